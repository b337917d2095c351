<%-- The enquiry was sent (PotvrzeniPoptavkovehoFormulareAction). --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Poptávka byla odeslána</h1>
<p>Děkujeme, ozveme se Vám.</p>
<%@ include file="/pages/paticka.jsp" %>
