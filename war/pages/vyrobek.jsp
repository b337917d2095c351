<%-- Product detail (VyrobekAction): vybranyVyrobek with its images (only those it has: dbimg/obr2, obr4 -> obr1),
     price, properties (vlastnostiMap, rozhozeneVlastnosti, technologieMap), rating (its row among
     seznamNejnavstevovanejsichUvod), variants, similar products, the basket, compare and favourite switches and the
     Home Credit instalment calculator. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<c:set var="v" value="${vybranyVyrobek}"/>
<p class="drobky">
  <c:forEach var="k" items="${seznamKategorii.vybraneKategorie}" varStatus="s">
    <c:if test="${!s.first}"> &gt; </c:if><a href="${koren}oddeleni-${k.dlouhyKod}.do?id=${k.id}"><c:out value="${k.nazev}"/></a>
  </c:forEach>
</p>
<h1><c:out value="${v.znacka} ${v.nazevVyplneny}"/></h1>
<c:if test="${not empty v.prvniObrazek}">
  <a href="${koren}dbimg/obr1/${v.prvniObrazek.soubor}"><img src="${koren}dbimg/obr2/${v.prvniObrazek.soubor}" alt="<c:out value="${v.nazev}"/>"></a>
</c:if>
<c:forEach var="o" items="${v.vyrobekObrazeks}">
  <a href="${koren}dbimg/obr1/${o.soubor}"><img src="${koren}dbimg/obr4/${o.soubor}" alt="<c:out value="${o.popis}"/>"></a>
</c:forEach>
<p class="cena">Cena: <strong><fmt:formatNumber value="${v.cenaiPrevedena}" maxFractionDigits="2"/> Kč</strong>
  <c:if test="${v.jeAkcni}">(<c:out value="${v.akce.nazev}"/>, běžně <fmt:formatNumber value="${v.cenai}" maxFractionDigits="2"/> Kč)</c:if>
  <c:if test="${not empty v.phe1}">, z toho <c:out value="${v.phe1.nazev}"/>: <fmt:formatNumber value="${v.phe1.cena}" maxFractionDigits="2"/> Kč</c:if>
</p>
<p>Dostupnost:
  <c:choose>
    <c:when test="${v.dostupnost == 0}">skladem</c:when>
    <c:when test="${v.dostupnost > 0}">do <c:out value="${v.dostupnost}"/> dnů</c:when>
    <c:otherwise>nedostupné</c:otherwise>
  </c:choose>
  | Kód: <c:out value="${v.codeSklad}"/>
</p>
<p>
  <a href="${koren}kosik.do?akce=pridat&amp;id=${v.id}">Do košíku</a>
  | <a href="${koren}${v.link}.html?porovnavane=pridat">Porovnat</a>
  | <c:choose>
      <c:when test="${not empty kosik.oblibene[v.id]}"><a href="${koren}${v.link}.html?oblibene=odebrat">Odebrat z oblíbených</a></c:when>
      <c:otherwise><a href="${koren}${v.link}.html?oblibene=pridat">Do oblíbených</a></c:otherwise>
    </c:choose>
  | <a href="${koren}homecredit-kalkulacka.do?id=${v.id}">Splátková kalkulačka Home Credit</a>
</p>
<c:forEach var="n" items="${seznamNejnavstevovanejsichUvod}">
  <c:if test="${n.vyrobek.id == v.id}">
    <p class="hodnoceni">Hodnocení: <fmt:formatNumber value="${n.hodnoceni}" maxFractionDigits="1"/>
      (<c:out value="${n.pocetHodnoceni}"/> hodnocení, <c:out value="${n.navstev}"/> návštěv)</p>
  </c:if>
</c:forEach>
<div class="popis"><c:out value="${empty v.popisUpraveny ? v.popis : v.popisUpraveny}" escapeXml="false"/></div>
<c:if test="${not empty v.vlastnostiMap}">
  <h2>Vlastnosti</h2>
  <table class="vlastnosti">
    <c:forEach var="e" items="${v.vlastnostiMap}">
      <tr><th><c:out value="${e.key.nazev}"/></th><td><c:out value="${e.value.hodnota}"/></td>
        <td><c:out value="${technologieMap[e.key.nazev].popisKratky}"/></td></tr>
    </c:forEach>
  </table>
</c:if>
<c:if test="${not empty rozhozeneVlastnosti}">
  <h2>Parametry</h2>
  <table class="parametry">
    <c:forEach var="e" items="${rozhozeneVlastnosti}">
      <tr><th><c:out value="${e.key}"/></th><td><c:out value="${e.value}"/></td></tr>
    </c:forEach>
  </table>
</c:if>
<c:if test="${not empty seznamVariant}">
  <h2>Varianty</h2>
  <c:set var="seznam" value="${seznamVariant}"/>
  <%@ include file="/pages/vyrobky.jsp" %>
</c:if>
<c:if test="${not empty seznamPodobnych}">
  <h2>Podobné výrobky</h2>
  <c:set var="seznam" value="${seznamPodobnych}"/>
  <%@ include file="/pages/vyrobky.jsp" %>
</c:if>
<c:if test="${not empty seznamNejprodavanejsich}">
  <h2>Nejprodávanější</h2>
  <c:set var="seznam" value="${seznamNejprodavanejsich}"/>
  <%@ include file="/pages/vyrobky.jsp" %>
</c:if>
<%@ include file="/pages/paticka.jsp" %>
