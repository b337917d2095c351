<%-- Delivery, payment, coupon, note and consent of an order form (included); f is the form bean. --%>
<fieldset><legend>Doprava</legend>
  <c:forEach var="d" items="${dopravy}">
    <label><input type="radio" name="doprava" value="${d.id}"<c:if test="${f.doprava == d.id}"> checked</c:if>>
      <c:out value="${d.nazev}"/> (<fmt:formatNumber value="${d.castka}"/> Kč)</label><br>
  </c:forEach>
</fieldset>
<fieldset><legend>Platba</legend>
  <c:forEach var="pl" items="${platby}">
    <label><input type="radio" name="platba" value="${pl.id}"<c:if test="${f.platba == pl.id}"> checked</c:if>>
      <c:out value="${pl.nazev}"/> (<fmt:formatNumber value="${pl.castka}"/> Kč)</label><br>
  </c:forEach>
</fieldset>
<label>Slevový kupón <input type="text" name="kupon" value="<c:out value="${f.kupon}"/>"></label><br>
<label>Poznámka <textarea name="poznamka"><c:out value="${f.poznamka}"/></textarea></label><br>
<label><input type="checkbox" name="souhlas" value="ano"<c:if test="${not empty f.souhlas}"> checked</c:if>>
  Souhlasím s obchodními podmínkami</label><br>
