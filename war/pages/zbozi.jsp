<%@ page contentType="text/xml; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%-- Price-comparison feed (ZboziAction): vyrobky of the shop as SHOP/SHOPITEM, the form the administration's import
     writes zbozi.xml and heureka.xml in; absolute addresses from the request. --%>
<?xml version="1.0" encoding="UTF-8"?>
<fmt:setLocale value="en"/>
<c:set var="adresa" value="${pageContext.request.scheme}://${pageContext.request.serverName}:${pageContext.request.serverPort}${pageContext.request.contextPath}/"/>
<SHOP>
<c:forEach var="v" items="${vyrobky}">
<SHOPITEM>
<ITEM_ID><c:out value="${v.id}"/></ITEM_ID>
<PRODUCT><c:out value="${v.znacka} ${v.nazevVyplneny}"/></PRODUCT>
<PRODUCTNAME><c:out value="${v.znacka} ${v.nazevVyplneny}"/></PRODUCTNAME>
<MANUFACTURER><c:out value="${v.znacka}"/></MANUFACTURER>
<DESCRIPTION><c:out value="${empty v.popisUpraveny ? v.popis : v.popisUpraveny}"/></DESCRIPTION>
<URL><c:out value="${adresa}${v.link}.html"/></URL>
<c:if test="${not empty v.prvniObrazek}"><IMGURL><c:out value="${adresa}dbimg/obr2/${v.prvniObrazek.soubor}"/></IMGURL></c:if>
<PRICE_VAT><fmt:formatNumber value="${v.cenaiPrevedena}" pattern="0.##"/></PRICE_VAT>
<DELIVERY_DATE><c:out value="${v.dostupnost}"/></DELIVERY_DATE>
<CATEGORYTEXT><c:out value="${v.kategorieByIdKategorie2.dlouhyNazev}"/></CATEGORYTEXT>
</SHOPITEM>
</c:forEach>
</SHOP>
