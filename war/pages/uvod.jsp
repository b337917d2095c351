<%-- Home page (forward "uvod" of UvodAction). --%>
<%@ include file="/pages/hlavicka.jsp" %>
<c:if test="${not empty vybranyClanek}">
  <h1><c:out value="${vybranyClanek.nadpis}"/></h1>
  <div class="clanek"><c:out value="${vybranyClanek.anotace}" escapeXml="false"/></div>
</c:if>
<c:if test="${not empty seznamAkcnichVyrobku}">
  <h2>Akční nabídka</h2>
  <ul class="vyrobky">
    <c:forEach var="v" items="${seznamAkcnichVyrobku}">
      <li><a href="${koren}${v.link}.html"><c:out value="${v.nazev}"/></a>
        <fmt:formatNumber value="${v.cenaiPrevedena}" maxFractionDigits="2"/> Kč</li>
    </c:forEach>
  </ul>
</c:if>
<c:if test="${not empty seznamNejprodavanejsichUvod}">
  <h2>Nejprodávanější</h2>
  <ul class="vyrobky">
    <c:forEach var="v" items="${seznamNejprodavanejsichUvod}">
      <li><a href="${koren}${v.link}.html"><c:out value="${v.nazev}"/></a></li>
    </c:forEach>
  </ul>
</c:if>
<c:if test="${not empty seznamNejnavstevovanejsichUvod}">
  <h2>Nejnavštěvovanější</h2>
  <ul class="vyrobky">
    <c:forEach var="n" items="${seznamNejnavstevovanejsichUvod}">
      <li><a href="${koren}${n.vyrobek.link}.html"><c:out value="${n.vyrobek.nazev}"/></a></li>
    </c:forEach>
  </ul>
</c:if>
<%-- the mail forms (UvodAction, EmailService.zkontrolujFormulare by odeslat_email; formular.stranka is this page) --%>
<c:forTokens var="typ" items="dotaz,odkaz,kontakt" delims=",">
  <form class="mail" action="${koren}uvod.do" method="post">
    <input type="hidden" name="odeslat_email" value="${typ}">
    <input type="hidden" name="stranka" value="<c:out value="${formular.stranka}"/>">
    <c:choose>
      <c:when test="${typ == 'dotaz'}"><h2>Napište nám</h2>
        <select name="type"><option value="dotaz">dotaz</option><option value="pripominka">připomínka</option><option value="stiznost">stížnost</option></select>
        <input type="text" name="name" placeholder="jméno"> <input type="text" name="email" placeholder="e-mail"></c:when>
      <c:when test="${typ == 'odkaz'}"><h2>Doporučte nás známému</h2>
        <input type="text" name="name" placeholder="Vaše jméno"> <input type="text" name="email" placeholder="e-mail známého"></c:when>
      <c:otherwise><h2>Zavolejte mi</h2>
        <input type="text" name="name" placeholder="jméno"> <input type="text" name="telefon" placeholder="telefon"></c:otherwise>
    </c:choose>
    <textarea name="message" placeholder="zpráva"></textarea> <input type="submit" value="Odeslat">
  </form>
</c:forTokens>
<%@ include file="/pages/paticka.jsp" %>
