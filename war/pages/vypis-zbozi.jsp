<%@ page contentType="text/xml; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/fmt" prefix="fmt" %>
<%-- Product XML feed (VypisZboziAction, ?id_obchod=): vyrobky of the shop with their category, prices and
     parameters; absolute addresses from the request. --%>
<?xml version="1.0" encoding="UTF-8"?>
<fmt:setLocale value="en"/>
<c:set var="adresa" value="${pageContext.request.scheme}://${pageContext.request.serverName}:${pageContext.request.serverPort}${pageContext.request.contextPath}/"/>
<vyrobky obchod="<c:out value="${param.id_obchod}"/>">
<c:forEach var="v" items="${vyrobky}">
<vyrobek id="<c:out value="${v.id}"/>">
<znacka><c:out value="${v.znacka}"/></znacka>
<nazev><c:out value="${v.nazevVyplneny}"/></nazev>
<kod><c:out value="${v.codeSklad}"/></kod>
<kategorie id="<c:out value="${v.kategorie.id}"/>"><c:out value="${v.kategorie.dlouhyNazev}"/></kategorie>
<cena><fmt:formatNumber value="${v.cena}" pattern="0.##"/></cena>
<cenai><fmt:formatNumber value="${v.cenaiPrevedena}" pattern="0.##"/></cenai>
<c:if test="${not empty v.phe1}"><phe><fmt:formatNumber value="${v.phe1.cena}" pattern="0.##"/></phe></c:if>
<dostupnost><c:out value="${v.dostupnost}"/></dostupnost>
<popis><c:out value="${empty v.popisUpraveny ? v.popis : v.popisUpraveny}"/></popis>
<odkaz><c:out value="${adresa}${v.link}.html"/></odkaz>
<c:if test="${not empty v.prvniObrazek}"><obrazek><c:out value="${adresa}dbimg/obr1/${v.prvniObrazek.soubor}"/></obrazek></c:if>
<c:forEach var="p" items="${v.parametry}"><parametr nazev="<c:out value="${p.key}"/>"><c:out value="${p.value.hodnota}"/></parametr></c:forEach>
</vyrobek>
</c:forEach>
</vyrobky>
