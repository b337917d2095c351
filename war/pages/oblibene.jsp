<%-- Favourites (OblibeneAction): seznamOblibenych; akce=odebrat&id= removes one. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Oblíbené výrobky</h1>
<c:if test="${empty seznamOblibenych}"><p>Nemáte žádné oblíbené výrobky.</p></c:if>
<ul class="vyrobky">
  <c:forEach var="v" items="${seznamOblibenych}">
    <li><a href="${koren}${v.link}.html"><c:out value="${v.znacka} ${v.nazev}"/></a>
      <fmt:formatNumber value="${v.cenaiPrevedena}" maxFractionDigits="2"/> Kč,
      <a href="${koren}kosik.do?akce=pridat&amp;id=${v.id}">do košíku</a>
      | <a href="${koren}oblibene.do?porovnavane=pridat&amp;porovnavane_id=${v.id}">porovnat</a>
      | <a href="${koren}oblibene.do?akce=odebrat&amp;id=${v.id}">odebrat</a></li>
  </c:forEach>
</ul>
<%@ include file="/pages/paticka.jsp" %>
