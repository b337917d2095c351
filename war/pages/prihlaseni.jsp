<%-- Login (PrihlaseniAction, prihlaseniForm); the header shows chyba and validacni_chyba. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Přihlášení</h1>
<form action="${koren}prihlaseni.do" method="post">
  <c:set var="f" value="${prihlaseniForm}"/>
  <c:set var="pole" value="jmeno:Uživatelské jméno,heslo:Heslo"/>
  <%@ include file="/pages/pole.jsp" %>
  <input type="submit" value="Přihlásit">
</form>
<p><a href="${koren}registrace.do">Registrace</a> | <a href="${koren}zaslani-hesla.do">Zapomenuté heslo</a></p>
<%@ include file="/pages/paticka.jsp" %>
