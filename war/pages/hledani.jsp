<%-- Search (HledaniAction): the words (session eshopHledaniDotaz) and strankaVyrobku with its pages: through SQL a
     StrankaNalezenych of products (Vyrobek), through the Lucene index (setting pouzit_lucene) a
     StrankaNalezenychHledani of Nalezenec. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Hledání: <c:out value="${sessionScope.eshopHledaniDotaz}"/></h1>
<c:set var="sn" value="${strankaVyrobku}"/>
<c:choose>
  <c:when test="${empty sn or sn.celkemNalezenych == 0}"><p>Nebylo nalezeno nic.</p></c:when>
  <c:when test="${sn['class'].simpleName == 'StrankaNalezenychHledani'}">
    <p>Nalezeno <c:out value="${sn.celkemNalezenych}"/> výrobků.</p>
    <ul class="vyrobky">
      <c:forEach var="n" items="${sn.seznam}">
        <li><a href="${koren}${n.odkaz}.html"><c:out value="${n.znacka} ${n.nazev}"/></a>
          (<c:out value="${n.nazevKategorie}"/>)
          <fmt:formatNumber value="${n.cenai}" maxFractionDigits="2"/> Kč,
          <a href="${koren}kosik.do?akce=pridat&amp;id=${n.idVyrobku}">do košíku</a>
          | <a href="${koren}hledani.do?stranka=${sn.stranka}&amp;porovnavane=pridat&amp;porovnavane_id=${n.idVyrobku}">porovnat</a>
          | <a href="${koren}hledani.do?stranka=${sn.stranka}&amp;oblibene=pridat&amp;oblibene_id=${n.idVyrobku}">do oblíbených</a></li>
      </c:forEach>
    </ul>
  </c:when>
  <c:otherwise>
    <p>Nalezeno <c:out value="${sn.celkemNalezenych}"/> výrobků.</p>
    <c:set var="seznam" value="${sn.seznam}"/>
    <c:set var="zpet" value="${koren}hledani.do?stranka=${sn.stranka}&amp;"/>
    <%@ include file="/pages/vyrobky.jsp" %>
  </c:otherwise>
</c:choose>
<c:set var="strankaOdkaz" value="${koren}hledani.do?"/>
<%@ include file="/pages/strankovani.jsp" %>
<%@ include file="/pages/paticka.jsp" %>
