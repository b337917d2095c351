<%-- Registration (RegistraceAction; again after a refusal by PotvrzeniRegistraceAction): registraceForm, and the captcha
     image captcha.do issued for this session. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Registrace</h1>
<form action="${koren}potvrzeni-registrace.do" method="post">
  <c:set var="f" value="${registraceForm}"/>
  <c:set var="pole" value="uzivatel:Uživatelské jméno *,heslo:Heslo *,potvrzeniHesla:Heslo znovu *,jmeno:Jméno *,prijmeni:Příjmení *,email:E-mail *,telefon:Telefon *,ulice:Ulice *,mesto:Město *,psc:PSČ *,nazevSpolecnosti:Firma,ic:IČ,dic:DIČ,dorucovaciJmeno:Doručit - jméno,dorucovaciPrijmeni:Doručit - příjmení,dorucovaciUlice:Doručit - ulice,dorucovaciMesto:Doručit - město,dorucovaciPsc:Doručit - PSČ,dorucovaciTelefon:Doručit - telefon,dorucovaciEmail:Doručit - e-mail,kdyVolat:Kdy volat"/>
  <%@ include file="/pages/pole.jsp" %>
  <label><input type="checkbox" name="zasilani" value="true"<c:if test="${f.zasilani == 'true'}"> checked</c:if>> Zasílat novinky</label><br>
  <label><input type="checkbox" name="souhlasUdaje" value="ano"> Souhlasím se zpracováním osobních údajů *</label><br>
  <img src="${koren}captcha.do" alt="kód"><br>
  <label>Opište kód z obrázku * <input type="text" name="captcha"></label><br>
  <input type="submit" value="Registrovat">
</form>
<%@ include file="/pages/paticka.jsp" %>
