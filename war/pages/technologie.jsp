<%-- Technologies (TechnologieAction): the property types of the shop's products that have a description
     (seznamTypuVlastnosti), each with its logo when it has one. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Technologie</h1>
<c:if test="${empty seznamTypuVlastnosti}"><p>Žádné technologie.</p></c:if>
<c:forEach var="t" items="${seznamTypuVlastnosti}">
  <h2><c:if test="${not empty t.logo}"><img src="${koren}dbimg/<c:out value="${t.logo}"/>" alt=""></c:if><c:out value="${t.nazev}"/></h2>
  <div class="technologie"><c:out value="${t.popis}" escapeXml="false"/></div>
</c:forEach>
<%@ include file="/pages/paticka.jsp" %>
