<%-- Login of the administration (LoginAction, forward "neuspech"); on success the client's host page. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html lang="cs">
<head><meta charset="UTF-8"><title>Administrace - přihlášení</title></head>
<body>
<% if (request.getParameter("username") != null) { %><p>Nesprávné jméno nebo heslo.</p><% } %>
<form action="<%= request.getContextPath() %>/administrace/login.do" method="post">
  <label>Jméno <input type="text" name="username"></label>
  <label>Heslo <input type="password" name="password"></label>
  <input type="submit" value="Přihlásit">
</form>
</body>
</html>
