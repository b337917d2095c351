<%-- One-page order (ObjednavkaAction). --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Objednávka</h1>
<%@ include file="/pages/objednavka-formular.jsp" %>
<%@ include file="/pages/paticka.jsp" %>
