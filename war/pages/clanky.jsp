<%-- Articles (ClankyAction): vybranyClanek (the one of the link, or the first for clanky-seznam) and the list
     seznamClanku. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<c:if test="${not empty vybranyClanek}">
  <h1><c:out value="${vybranyClanek.nadpis}"/></h1>
  <c:if test="${not empty vybranyClanek.podnadpis}"><h2><c:out value="${vybranyClanek.podnadpis}"/></h2></c:if>
  <p class="datum"><fmt:formatDate value="${vybranyClanek.datum}" dateStyle="long"/></p>
  <div class="clanek"><c:out value="${vybranyClanek.obsah}" escapeXml="false"/></div>
</c:if>
<h2>Články</h2>
<ul class="clanky">
  <c:forEach var="c" items="${seznamClanku}">
    <li><a href="${koren}clanky-${c.link}.do"><c:out value="${c.nadpis}"/></a>: <c:out value="${c.anotace}" escapeXml="false"/></li>
  </c:forEach>
</ul>
<%@ include file="/pages/paticka.jsp" %>
