<%-- Special offer (SpecialniNabidkaAction): the products of strankaVyrobku (parametr specialni_nabidka=ano) with
     their pages. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Speciální nabídka</h1>
<c:set var="sn" value="${strankaVyrobku}"/>
<c:if test="${empty sn.seznam}"><p>Speciální nabídka je prázdná.</p></c:if>
<c:set var="seznam" value="${sn.seznam}"/>
<%@ include file="/pages/vyrobky.jsp" %>
<c:set var="strankaOdkaz" value="${koren}specialni-nabidka.do?${empty param.id ? '' : 'id='}${param.id}${empty param.id ? '' : '&amp;'}"/>
<%@ include file="/pages/strankovani.jsp" %>
<%@ include file="/pages/paticka.jsp" %>
