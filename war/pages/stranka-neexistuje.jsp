<%-- Unknown address (OznameniAction, after PrvniAction answered 404). --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Stránka neexistuje</h1>
<p>Požadovaná stránka v obchodě není. Pokračujte prosím z <a href="${koren}">úvodní stránky</a> nebo z <a href="${koren}mapa-stranek.do">mapy stránek</a>.</p>
<%@ include file="/pages/paticka.jsp" %>
