<%-- Text fields of a form (included): pole lists "property:Label" pairs, comma-separated; values from the bean f.
     heslo and potvrzeniHesla are password fields. --%>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<c:forTokens var="p" items="${pole}" delims=",">
  <c:set var="n" value="${fn:substringBefore(p, ':')}"/>
  <label>${fn:substringAfter(p, ':')}: <input type="${n == 'heslo' || n == 'potvrzeniHesla' ? 'password' : 'text'}" name="${n}" value="<c:out value="${n == 'heslo' || n == 'potvrzeniHesla' ? '' : f[n]}"/>"></label><br>
</c:forTokens>
<%-- the errors of the form beyond the first, which the header shows --%>
<c:forEach var="ch" items="${validacni_chyby}"><c:if test="${ch != validacni_chyba}"><p class="chyba"><c:out value="${ch}"/></p></c:if></c:forEach>
