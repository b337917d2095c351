<%-- Forgotten password (/zaslani-hesla, and again after an error of PotvrzeniZaslaniHeslaAction): the login or the
     e-mail of the account. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Zapomenuté heslo</h1>
<form action="${koren}potvrzeni-zaslani-hesla.do" method="post">
  <c:set var="f" value="${zaslaniHeslaForm}"/>
  <c:set var="pole" value="jmeno:Uživatelské jméno,email:nebo e-mail"/>
  <%@ include file="/pages/pole.jsp" %>
  <input type="submit" value="Zaslat heslo">
</form>
<%@ include file="/pages/paticka.jsp" %>
