<%-- Information page (InformaceAction): informace (Informace3), its HTML content as the administration saved it. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1><c:out value="${informace.titulek}"/></h1>
<div class="informace"><c:out value="${informace.obsah}" escapeXml="false"/></div>
<%@ include file="/pages/paticka.jsp" %>
