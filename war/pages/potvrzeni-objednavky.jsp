<%-- Result of sending the order (PotvrzeniObjednavkyAction): the saved objednavka with its number, or after an error
     (validacni_chyba, chyba: the header shows them) the order form again. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<c:choose>
  <c:when test="${empty validacni_chyba and empty chyba}">
    <h1>Objednávka číslo <span id="cislo"><c:out value="${objednavka.cislo}"/></span> byla přijata</h1>
    <c:set var="o" value="${objednavka}"/>
    <%@ include file="/pages/polozky.jsp" %>
    <p>Potvrzení jsme Vám poslali na <c:out value="${objednavka.email}"/>. Děkujeme.</p>
  </c:when>
  <c:otherwise>
    <h1>Objednávka</h1>
    <%@ include file="/pages/objednavka-formular.jsp" %>
  </c:otherwise>
</c:choose>
<%@ include file="/pages/paticka.jsp" %>
