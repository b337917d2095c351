<%-- The whole order form (included by objednavka.jsp and, after an error, potvrzeni-objednavky.jsp): objednavkaForm
     (session) with the preview objednavka; recalculated by objednavka.do, sent to potvrzeni-objednavky.do. --%>
<c:if test="${not empty objednavka}"><c:set var="o" value="${objednavka}"/><%@ include file="/pages/polozky.jsp" %></c:if>
<form action="${koren}potvrzeni-objednavky.do" method="post">
  <c:set var="f" value="${objednavkaForm}"/>
  <c:set var="pole" value="jmeno:Jméno *,prijmeni:Příjmení *,email:E-mail *,telefon:Telefon *,ulice:Ulice *,mesto:Město *,psc:PSČ *,nazevSpolecnosti:Firma,ic:IČ,dic:DIČ,dorucovaciJmeno:Doručit - jméno,dorucovaciPrijmeni:Doručit - příjmení,dorucovaciNazevSpolecnosti:Doručit - firma,dorucovaciUlice:Doručit - ulice,dorucovaciMesto:Doručit - město,dorucovaciPsc:Doručit - PSČ,dorucovaciTelefon:Doručit - telefon,dorucovaciEmail:Doručit - e-mail,kdyVolat:Kdy volat"/>
  <%@ include file="/pages/pole.jsp" %>
  <%@ include file="/pages/doprava-platba.jsp" %>
  <input type="submit" formaction="${koren}objednavka.do" value="Přepočítat">
  <input type="submit" value="Odeslat objednávku">
</form>
