<%-- Goods on sale (AkcniZboziAction): vyrobky of the running actions (akce), each with its category and action. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Akční zboží</h1>
<c:if test="${empty vyrobky}"><p>Právě neprobíhá žádná akce.</p></c:if>
<ul class="vyrobky">
  <c:forEach var="v" items="${vyrobky}">
    <li><a href="${koren}${v.link}.html"><c:out value="${v.znacka} ${v.nazev}"/></a>
      (<a href="${koren}oddeleni-${v.kategorieObchod.dlouhyKod}.do?id=${v.kategorieObchod.id}"><c:out value="${v.kategorieObchod.nazev}"/></a>),
      <c:out value="${v.akce.nazev}"/>:
      <fmt:formatNumber value="${v.cenaiPrevedena}" maxFractionDigits="2"/> Kč, běžně <fmt:formatNumber value="${v.cenai}" maxFractionDigits="2"/> Kč,
      <a href="${koren}kosik.do?akce=pridat&amp;id=${v.id}">do košíku</a></li>
  </c:forEach>
</ul>
<%@ include file="/pages/paticka.jsp" %>
