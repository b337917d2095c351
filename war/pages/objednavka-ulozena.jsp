<%-- The order is saved (/obj_ulozena.do): the return address of the payment gateways. After CetelemAction (obj,
     cenaZbozi, url_back_ok) the customer goes on to Cetelem with this form. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Objednávka byla uložena</h1>
<c:choose>
  <c:when test="${not empty obj}">
    <p>Objednávka <c:out value="${obj}"/> za <c:out value="${cenaZbozi}"/> Kč bude placena na splátky Cetelem.</p>
    <form action="http://localhost:8090/cetelem" method="post">
      <input type="hidden" name="obj" value="<c:out value="${obj}"/>">
      <input type="hidden" name="cenaZbozi" value="<c:out value="${cenaZbozi}"/>">
      <input type="hidden" name="url_back_ok" value="<c:out value="${url_back_ok}"/>">
      <input type="submit" value="Pokračovat k žádosti o úvěr Cetelem">
    </form>
  </c:when>
  <c:otherwise><p>Děkujeme, o vyřízení objednávky Vás budeme informovat.</p></c:otherwise>
</c:choose>
<%@ include file="/pages/paticka.jsp" %>
