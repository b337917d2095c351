<%-- Compared products by their properties (PorovnavaneVlastnostiAction): seznamPorovnavanych maps each category to
     its vyrobky and the property types (vlastnosti) they have; akce=odebrat&id= removes one, pokracovat=ano goes back
     to the last category page. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Porovnání vlastností</h1>
<c:if test="${empty seznamPorovnavanych}"><p>Žádné výrobky k porovnání.</p></c:if>
<c:forEach var="skupina" items="${seznamPorovnavanych}">
  <h2><c:out value="${skupina.key}"/></h2>
  <table class="porovnani">
    <tr><th></th>
      <c:forEach var="v" items="${skupina.value.vyrobky}">
        <th><a href="${koren}${v.link}.html"><c:out value="${v.znacka} ${v.nazev}"/></a>
          (<a href="${koren}porovnavane-vlastnosti.do?akce=odebrat&amp;id=${v.id}">odebrat</a>)</th>
      </c:forEach>
    </tr>
    <tr><th>Cena</th>
      <c:forEach var="v" items="${skupina.value.vyrobky}"><td><fmt:formatNumber value="${v.cenaiPrevedena}" maxFractionDigits="2"/> Kč</td></c:forEach>
    </tr>
    <c:forEach var="t" items="${skupina.value.vlastnosti}">
      <tr><th><c:out value="${t.nazev}"/></th>
        <c:forEach var="v" items="${skupina.value.vyrobky}"><td><c:out value="${v.vlastnosts[t.id].hodnota}"/></td></c:forEach>
      </tr>
    </c:forEach>
  </table>
</c:forEach>
<p><a href="${koren}porovnavane-vlastnosti.do?pokracovat=ano">Pokračovat v nákupu</a></p>
<%@ include file="/pages/paticka.jsp" %>
