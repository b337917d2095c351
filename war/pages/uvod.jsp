<%-- Home page (forward "uvod" of UvodAction). --%>
<%@ include file="/pages/hlavicka.jsp" %>
<c:if test="${not empty vybranyClanek}">
  <h1><c:out value="${vybranyClanek.nadpis}"/></h1>
  <div class="clanek"><c:out value="${vybranyClanek.anotace}" escapeXml="false"/></div>
</c:if>
<c:if test="${not empty seznamAkcnichVyrobku}">
  <h2>Akční nabídka</h2>
  <ul class="vyrobky">
    <c:forEach var="v" items="${seznamAkcnichVyrobku}">
      <li><a href="${koren}${v.link}.html"><c:out value="${v.nazev}"/></a>
        <fmt:formatNumber value="${v.cenaiPrevedena}" maxFractionDigits="2"/> Kč</li>
    </c:forEach>
  </ul>
</c:if>
<c:if test="${not empty seznamNejprodavanejsichUvod}">
  <h2>Nejprodávanější</h2>
  <ul class="vyrobky">
    <c:forEach var="v" items="${seznamNejprodavanejsichUvod}">
      <li><a href="${koren}${v.link}.html"><c:out value="${v.nazev}"/></a></li>
    </c:forEach>
  </ul>
</c:if>
<c:if test="${not empty seznamNejnavstevovanejsichUvod}">
  <h2>Nejnavštěvovanější</h2>
  <ul class="vyrobky">
    <c:forEach var="n" items="${seznamNejnavstevovanejsichUvod}">
      <li><a href="${koren}${n.vyrobek.link}.html"><c:out value="${n.vyrobek.nazev}"/></a></li>
    </c:forEach>
  </ul>
</c:if>
<%@ include file="/pages/paticka.jsp" %>
