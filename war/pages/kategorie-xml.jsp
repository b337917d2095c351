<%@ page contentType="text/xml; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%-- Category XML (KategorieXMLAction): the root categories of seznamKategorii with their subcategories. --%>
<?xml version="1.0" encoding="UTF-8"?>
<c:set var="adresa" value="${pageContext.request.scheme}://${pageContext.request.serverName}:${pageContext.request.serverPort}${pageContext.request.contextPath}/"/>
<kategorie>
<c:forEach var="k" items="${seznamKategorii}">
<kategorie id="<c:out value="${k.id}"/>" nazev="<c:out value="${k.nazev}"/>" odkaz="<c:out value="${adresa}oddeleni-${k.dlouhyKod}.do?id=${k.id}"/>">
<c:forEach var="p" items="${k.kategories}">
<kategorie id="<c:out value="${p.id}"/>" nazev="<c:out value="${p.nazev}"/>" odkaz="<c:out value="${adresa}oddeleni-${p.dlouhyKod}.do?id=${p.id}"/>"/>
</c:forEach>
</kategorie>
</c:forEach>
</kategorie>
