<%-- Category page (forward "uvod2" of UvodAction): vybranaKategorie with its subcategories, the brands (seznamZnacek, links:
     UvodAction reads vyberZnacky from the address), the filters (seznamFiltru, availability, name, price range; a form
     sent in the body; kept in the session basket), sorting, the products of strankaVyrobku
     with their pages, specialniNabidkaVKategorii and seznamNejprodavanejsich. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<c:set var="k" value="${vybranaKategorie}"/>
<c:set var="adresa" value="${koren}oddeleni-${k.dlouhyKod}.do?id=${k.id}&amp;"/>
<h1><c:out value="${k.dlouhyNazev}"/></h1>
<c:if test="${not empty k.kategories}">
  <ul class="podkategorie">
    <c:forEach var="p" items="${k.kategories}">
      <li><a href="${koren}oddeleni-${p.dlouhyKod}.do?id=${p.id}"><c:out value="${p.nazev}"/></a></li>
    </c:forEach>
  </ul>
</c:if>
<c:if test="${not empty seznamZnacek}">
  <p class="znacky">Značka: <a href="${adresa}vyberZnacky=-1">vše</a>
    <c:forEach var="z" items="${seznamZnacek}">
      | <a href="<c:url value="/oddeleni-${k.dlouhyKod}.do"><c:param name="id" value="${k.id}"/><c:param name="vyberZnacky" value="${z}"/></c:url>"<c:if test="${z == kosik.znacka}"> class="vybrana"</c:if>><c:out value="${z}"/></a>
    </c:forEach>
  </p>
</c:if>
<form class="filtr" action="${koren}oddeleni-${k.dlouhyKod}.do" method="post">
  <input type="hidden" name="id" value="${k.id}">
  <c:forEach var="f" items="${seznamFiltru}">
    <c:out value="${f.key.nazev}"/>:
    <select name="filtr_${f.key.id}">
      <option value="-1">vše</option>
      <c:forEach var="h" items="${f.value}">
        <option value="<c:out value="${h}"/>"<c:if test="${h == kosik.filtr[k.id][f.key.id]}"> selected</c:if>><c:out value="${h}"/></option>
      </c:forEach>
    </select>
  </c:forEach>
  Dostupnost:
  <select name="dostupnost">
    <option value="-1">vše</option>
    <option value="0"<c:if test="${kosik.dostupnost == 0}"> selected</c:if>>skladem</option>
  </select>
  Název: <input type="text" name="filtrNazev" value="<c:out value="${kosik.nazev}"/>">
  Cena od <input type="text" name="minrange" size="6" value="<c:out value="${param.minrange}"/>">
  do <input type="text" name="maxrange" size="6" value="<c:out value="${param.maxrange}"/>"> Kč
  <input type="submit" value="Filtrovat">
</form>
<p class="razeni">Řadit:
  <a href="${adresa}razeni=nazev&amp;smer_razeni=asc">podle názvu</a> |
  <a href="${adresa}razeni=cenai&amp;smer_razeni=asc">od nejlevnějšího</a> |
  <a href="${adresa}razeni=cenai&amp;smer_razeni=desc">od nejdražšího</a>
</p>
<c:set var="sn" value="${strankaVyrobku}"/>
<p>Výrobky <c:out value="${sn.minNalezenec}"/>–<c:out value="${sn.maxNalezenec}"/> z <c:out value="${sn.celkemNalezenych}"/></p>
<c:set var="seznam" value="${sn.seznam}"/>
<c:set var="zpet" value="${adresa}stranka=${sn.stranka}&amp;"/>
<%@ include file="/pages/vyrobky.jsp" %>
<c:set var="strankaOdkaz" value="${adresa}"/>
<%@ include file="/pages/strankovani.jsp" %>
<c:if test="${not empty specialniNabidkaVKategorii.seznam}">
  <h2>Speciální nabídka</h2>
  <c:set var="seznam" value="${specialniNabidkaVKategorii.seznam}"/>
  <%@ include file="/pages/vyrobky.jsp" %>
</c:if>
<c:if test="${not empty seznamNejprodavanejsich}">
  <h2>Nejprodávanější v kategorii</h2>
  <c:set var="seznam" value="${seznamNejprodavanejsich}"/>
  <%@ include file="/pages/vyrobky.jsp" %>
</c:if>
<%@ include file="/pages/paticka.jsp" %>
