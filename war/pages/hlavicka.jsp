<%-- Layout, top part: every shop view starts with <%@ include file="/pages/hlavicka.jsp" %> and ends with
     <%@ include file="/pages/paticka.jsp" %>. Reads the request attributes the actions set: seznamKategorii,
     vybranaKategorie, seznamInformaci, titulek_dynamicky, oznameni, chyba, validacni_chyba, validacniChyba,
     and the session basket kosik. ${koren} is the context path with a trailing slash. --%>
<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<fmt:setLocale value="cs_CZ"/>
<c:set var="koren" value="${pageContext.request.contextPath}/"/>
<c:set var="obchod" value="${seznamKategorii.aktualniObchod}"/>
<!DOCTYPE html>
<html lang="cs">
<head>
<meta charset="UTF-8">
<title><c:out value="${empty titulek_dynamicky ? obchod.titulek : titulek_dynamicky}"/></title>
<meta name="description" content="<c:out value="${obchod.description}"/>">
<meta name="keywords" content="<c:out value="${obchod.keywords}"/>">
</head>
<body>
<div id="hlavicka">
  <a href="${koren}"><c:out value="${empty obchod.nazev ? 'E-shop' : obchod.nazev}"/></a>
  <form id="hledani" action="${koren}hledani.do" method="get">
    <input type="text" name="dotaz" value="<c:out value="${sessionScope.eshopHledaniDotaz}"/>">
    <input type="submit" value="Hledat">
  </form>
  <div id="kosik">
    <a href="${koren}kosik.do">Košík</a>:
    <c:out value="${empty kosik.pocet ? 0 : kosik.pocet}"/> ks,
    <fmt:formatNumber value="${empty kosik.celkovaCena ? 0 : kosik.celkovaCena}" minFractionDigits="0" maxFractionDigits="2"/> Kč
  </div>
  <div id="uzivatel">
    <c:choose>
      <c:when test="${not empty kosik.uzivatelId}">
        <a href="${koren}osobni-udaje.do"><c:out value="${kosik.uzivatelJmeno}"/></a>
        | <a href="${koren}odhlaseni.do">Odhlásit</a>
      </c:when>
      <c:otherwise>
        <form action="${koren}prihlaseni.do" method="post">
          <input type="text" name="jmeno" placeholder="uživatel">
          <input type="password" name="heslo" placeholder="heslo">
          <input type="submit" value="Přihlásit">
        </form>
        <a href="${koren}registrace.do">Registrace</a> | <a href="${koren}zaslani-hesla.do">Zapomenuté heslo</a>
      </c:otherwise>
    </c:choose>
  </div>
</div>
<div id="menu">
  <ul class="kategorie">
    <c:forEach var="k" items="${seznamKategorii.seznamPrvniUroven}">
      <li><a href="${koren}oddeleni-${k.dlouhyKod}.do?id=${k.id}"<c:if test="${k.id == vybranaKategorie.id}"> class="vybrana"</c:if>><c:out value="${k.nazev}"/></a></li>
    </c:forEach>
  </ul>
  <c:forEach var="uroven" items="${seznamKategorii.urovneKategorii}" begin="1">
    <ul class="podkategorie">
      <c:forEach var="k" items="${uroven}">
        <li><a href="${koren}oddeleni-${k.dlouhyKod}.do?id=${k.id}"<c:if test="${k.id == vybranaKategorie.id}"> class="vybrana"</c:if>><c:out value="${k.nazev}"/></a></li>
      </c:forEach>
    </ul>
  </c:forEach>
  <ul class="informace">
    <c:forEach var="i" items="${seznamInformaci}">
      <li><a href="${koren}informace-${i.kod}.do"><c:out value="${i.napis}"/></a></li>
    </c:forEach>
  </ul>
</div>
<div id="obsah">
<c:if test="${not empty oznameni}"><p class="oznameni"><c:out value="${oznameni}"/></p></c:if>
<c:if test="${not empty chyba}"><p class="chyba"><c:out value="${chyba}"/></p></c:if>
<c:if test="${not empty validacni_chyba}"><p class="chyba"><c:out value="${validacni_chyba}"/></p></c:if>
<c:if test="${not empty validacniChyba}"><p class="chyba"><c:out value="${validacniChyba}"/></p></c:if>
<html:messages id="zprava"><p class="chyba"><c:out value="${zprava}"/></p></html:messages>
