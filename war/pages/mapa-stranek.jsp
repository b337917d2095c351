<%-- Site map (MapaStranekAction): the information page informace (kod mapa-stranek), the category tree of
     seznamKategorii, the information pages, the articles and the XML feeds. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1><c:out value="${informace.titulek}"/></h1>
<div class="informace"><c:out value="${informace.obsah}" escapeXml="false"/></div>
<ul class="mapa">
  <c:forEach var="k" items="${seznamKategorii.seznamPrvniUroven}">
    <li><a href="${koren}oddeleni-${k.dlouhyKod}.do?id=${k.id}"><c:out value="${k.nazev}"/></a>
      <ul>
        <c:forEach var="p" items="${k.kategories}">
          <li><a href="${koren}oddeleni-${p.dlouhyKod}.do?id=${p.id}"><c:out value="${p.nazev}"/></a>
            <c:if test="${not empty p.kategories}"><ul>
              <c:forEach var="p3" items="${p.kategories}">
                <li><a href="${koren}oddeleni-${p3.dlouhyKod}.do?id=${p3.id}"><c:out value="${p3.nazev}"/></a></li>
              </c:forEach>
            </ul></c:if>
          </li>
        </c:forEach>
      </ul>
    </li>
  </c:forEach>
  <c:forEach var="i" items="${seznamInformaci}">
    <li><a href="${koren}informace-${i.kod}.do"><c:out value="${i.napis}"/></a></li>
  </c:forEach>
  <li><a href="${koren}clanky-seznam.do">Články</a></li>
  <li><a href="${koren}specialni-nabidka.do">Speciální nabídka</a></li>
  <li><a href="${koren}akcni-zbozi.do">Akční zboží</a></li>
  <li><a href="${koren}technologie.do">Technologie</a></li>
  <li>XML: <a href="${koren}zbozi.do">zboží</a>,
    <a href="${koren}vypis-zbozi.do?id_obchod=${seznamKategorii.aktualniObchod.id}">výrobky</a>,
    <a href="${koren}vypis-kategorii.do?id_obchod=${seznamKategorii.aktualniObchod.id}">seznam kategorií</a>,
    <a href="${koren}kategorie-xml.do">kategorie</a></li>
</ul>
<%@ include file="/pages/paticka.jsp" %>
