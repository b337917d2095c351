<%-- Compared products (PorovnavaneAction): seznamPorovnavanych side by side with the parameters of each
     (parametryOblibenych by product id, rows nazvyParametruSet); akce=odebrat&id= removes one. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Porovnání výrobků</h1>
<c:choose>
  <c:when test="${empty seznamPorovnavanych}"><p>Žádné výrobky k porovnání.</p></c:when>
  <c:otherwise>
    <table class="porovnani">
      <tr><th></th>
        <c:forEach var="v" items="${seznamPorovnavanych}">
          <th><a href="${koren}${v.link}.html"><c:out value="${v.znacka} ${v.nazev}"/></a>
            (<a href="${koren}porovnavane.do?akce=odebrat&amp;id=${v.id}">odebrat</a>)</th>
        </c:forEach>
      </tr>
      <tr><th>Cena</th>
        <c:forEach var="v" items="${seznamPorovnavanych}"><td><fmt:formatNumber value="${v.cenaiPrevedena}" maxFractionDigits="2"/> Kč</td></c:forEach>
      </tr>
      <c:forEach var="p" items="${nazvyParametruSet}">
        <tr><th><c:out value="${p}"/></th>
          <c:forEach var="v" items="${seznamPorovnavanych}"><td><c:out value="${parametryOblibenych[v.id][p]}"/></td></c:forEach>
        </tr>
      </c:forEach>
    </table>
    <p><a href="${koren}porovnavane-vlastnosti.do">Porovnat podle vlastností</a></p>
  </c:otherwise>
</c:choose>
<%@ include file="/pages/paticka.jsp" %>
