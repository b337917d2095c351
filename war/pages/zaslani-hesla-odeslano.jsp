<%-- The password was mailed (PotvrzeniZaslaniHeslaAction). --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Heslo bylo odesláno</h1>
<p>Přihlašovací údaje jsme poslali na e-mail Vašeho účtu.</p>
<%@ include file="/pages/paticka.jsp" %>
