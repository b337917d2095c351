<%-- Items of an order (included): o is the Objednavka (saved, or a preview of the basket). --%>
<table class="polozky">
  <tr><th>Zboží</th><th>Kusů</th><th>Cena za kus</th><th>Sleva za kus</th><th>Celkem</th></tr>
  <c:set var="soucet" value="${0}"/>
  <c:forEach var="p" items="${o.polozkaObjednavkies}">
    <tr><td><c:out value="${p.znacka} ${p.nazev}"/></td><td>${p.ks}</td>
      <td><fmt:formatNumber value="${p.cenaKus}" maxFractionDigits="2"/> Kč</td>
      <td><fmt:formatNumber value="${empty p.sleva ? 0 : p.sleva}" maxFractionDigits="2"/> Kč</td>
      <td><fmt:formatNumber value="${p.cenaKusPoSleve * p.ks}" maxFractionDigits="2"/> Kč</td></tr>
    <c:set var="soucet" value="${soucet + p.cenaKusPoSleve * p.ks}"/>
  </c:forEach>
  <tr><td colspan="4">Doprava a platba: <c:out value="${o.dopravaNazev}, ${o.platba}"/></td>
    <td><fmt:formatNumber value="${o.dopravne}" maxFractionDigits="2"/> Kč</td></tr>
  <tr><th colspan="4">Celkem k úhradě</th><th id="celkem"><fmt:formatNumber value="${soucet + o.dopravne}" maxFractionDigits="2"/> Kč</th></tr>
</table>
<c:if test="${not empty o.kupon}"><p>Slevový kupón: <c:out value="${o.kupon}"/></p></c:if>
