<%-- Enquiry form (/poptavkovy-formular, and again after an error of PotvrzeniPoptavkovehoFormulareAction). --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Poptávkový formulář</h1>
<form action="${koren}potvrzeni-poptavkoveho-formulare.do" method="post">
  <c:set var="f" value="${poptavkovyFormularForm}"/>
  <c:set var="pole" value="jmeno:Jméno *,prijmeni:Příjmení,firma:Firma,email:E-mail *,telefon:Telefon,predmetZpravy:Předmět,mnozstvi:Množství,material:Materiál,cenaDo:Cena do,termin:Termín"/>
  <%@ include file="/pages/pole.jsp" %>
  <label>Popis <textarea name="popis"><c:out value="${f.popis}"/></textarea></label><br>
  <label>Text zprávy * <textarea name="textZpravy"><c:out value="${f.textZpravy}"/></textarea></label><br>
  <input type="submit" value="Odeslat poptávku">
</form>
<%@ include file="/pages/paticka.jsp" %>
