<%-- Basket (forward "kosik" of KosikAction): vyrobky, kosikForm (pocet per product id), session kosik. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Košík</h1>
<c:choose>
  <c:when test="${empty vyrobky}"><p>Košík je prázdný.</p></c:when>
  <c:otherwise>
    <form action="${koren}kosik.do" method="post">
      <table class="kosik">
        <tr><th>Zboží</th><th>Cena za kus</th><th>Kusů</th><th>Odstranit</th><th></th></tr>
        <c:forEach var="v" items="${vyrobky}">
          <tr><td><a href="${koren}${v.link}.html"><c:out value="${v.znacka} ${v.nazev}"/></a></td>
            <td><fmt:formatNumber value="${v.cenaiPrevedena}" maxFractionDigits="2"/> Kč</td>
            <td><input type="text" size="3" name="pocet(${v.id})" value="${kosikForm.pocetMap[v.id]}"></td>
            <td><input type="checkbox" name="vyprazdnit(${v.id})" value="true"></td>
            <td><a href="${koren}kosik.do?akce=odebrat&amp;id=${v.id}">o kus méně</a></td></tr>
        </c:forEach>
      </table>
      <p>Celkem: <fmt:formatNumber value="${kosik.celkovaCena}" maxFractionDigits="2"/> Kč (slevový kupón se uplatní v objednávce)</p>
      <input type="submit" name="submitValue" value="Přepočítat a odstranit vybrané">
      <input type="submit" name="submitValue" value="Vyprázdnit košík">
      <input type="submit" name="submitValue" value="Pokračovat v nákupu">
    </form>
    <p><a href="${koren}objednavka-krok1.do">Objednat</a> | <a href="${koren}objednavka.do">Objednat na jedné stránce</a>
      | <a href="${koren}homecredit-iprescoring.do">Ověřit splátky Home Credit</a></p>
    <c:if test="${not empty kosik.muzemePujcit}"><p>Home Credit: můžeme půjčit <c:out value="${kosik.muzemePujcit}"/> Kč.</p></c:if>
  </c:otherwise>
</c:choose>
<%@ include file="/pages/paticka.jsp" %>
