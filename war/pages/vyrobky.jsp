<%-- Fragment (static include) of the views: the products (Vyrobek) of ${seznam}, each with its image only when it has
     one (dbimg/obr3), price, availability and the basket link; with ${zpet} (the page's address ending in ? or &amp;)
     also the compare and favourite switches of the page's action; the variants of the search (varianty). --%>
<ul class="vyrobky">
  <c:forEach var="v" items="${seznam}">
    <li>
      <c:if test="${not empty v.prvniObrazek}"><img src="${koren}dbimg/obr3/${v.prvniObrazek.soubor}" alt=""></c:if>
      <a href="${koren}${v.link}.html"><c:out value="${v.znacka} ${v.nazev}"/></a>
      <fmt:formatNumber value="${v.cenaiPrevedena}" maxFractionDigits="2"/> Kč
      <c:if test="${v.jeAkcni}">(akce, běžně <fmt:formatNumber value="${v.cenai}" maxFractionDigits="2"/> Kč)</c:if>
      <c:choose>
        <c:when test="${v.dostupnost == 0}">skladem</c:when>
        <c:when test="${v.dostupnost > 0}">do <c:out value="${v.dostupnost}"/> dnů</c:when>
        <c:otherwise>nedostupné</c:otherwise>
      </c:choose>, <a href="${koren}kosik.do?akce=pridat&amp;id=${v.id}">do košíku</a>
      <c:if test="${not empty zpet}">
        | <a href="${zpet}porovnavane=pridat&amp;porovnavane_id=${v.id}">porovnat</a>
        | <a href="${zpet}oblibene=pridat&amp;oblibene_id=${v.id}">do oblíbených</a>
      </c:if>
      <c:forEach var="va" items="${varianty[v.id]}">| <a href="${koren}${va.link}.html"><c:out value="${va.nazev}"/></a></c:forEach>
    </li>
  </c:forEach>
</ul>
