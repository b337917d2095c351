<%@ page contentType="text/xml; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%-- Category list (VypisKategoriiAction, ?id_obchod=): seznamKategorii, every category of the shop, each after its
     parent. --%>
<?xml version="1.0" encoding="UTF-8"?>
<c:set var="adresa" value="${pageContext.request.scheme}://${pageContext.request.serverName}:${pageContext.request.serverPort}${pageContext.request.contextPath}/"/>
<seznam obchod="<c:out value="${param.id_obchod}"/>">
<c:forEach var="k" items="${seznamKategorii}">
<kategorie id="<c:out value="${k.id}"/>" rodic="<c:out value="${k.kategorie.id}"/>" kod="<c:out value="${k.kod}"/>" odkaz="<c:out value="${adresa}oddeleni-${k.dlouhyKod}.do?id=${k.id}"/>"><c:out value="${k.dlouhyNazev}"/></kategorie>
</c:forEach>
</seznam>
