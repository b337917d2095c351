<%-- Personal data of the logged-in customer (OsobniUdajeAction, PotvrzeniOsobnichUdajuAction): registraceFormUprava,
     dopravne; RegistraceForm checks the captcha on every save, so the form carries it too. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Osobní údaje</h1>
<form action="${koren}potvrzeni-osobnich-udaju.do" method="post">
  <c:set var="f" value="${registraceFormUprava}"/>
  <p>Uživatel: <c:out value="${f.uzivatel}"/></p>
  <c:set var="pole" value="heslo:Nové heslo,potvrzeniHesla:Nové heslo znovu,jmeno:Jméno *,prijmeni:Příjmení *,email:E-mail *,telefon:Telefon *,ulice:Ulice *,mesto:Město *,psc:PSČ *,nazevSpolecnosti:Firma,ic:IČ,dic:DIČ,dorucovaciJmeno:Doručit - jméno,dorucovaciPrijmeni:Doručit - příjmení,dorucovaciUlice:Doručit - ulice,dorucovaciMesto:Doručit - město,dorucovaciPsc:Doručit - PSČ,dorucovaciTelefon:Doručit - telefon,dorucovaciEmail:Doručit - e-mail,kdyVolat:Kdy volat"/>
  <%@ include file="/pages/pole.jsp" %>
  <label><input type="checkbox" name="zasilani" value="true"<c:if test="${f.zasilani == 'true'}"> checked</c:if>> Zasílat novinky</label><br>
  <c:if test="${not empty dopravne}"><p>Dopravné podle účtu: <fmt:formatNumber value="${dopravne}"/> Kč</p></c:if>
  <img src="${koren}captcha.do" alt="kód"><br>
  <label>Opište kód z obrázku * <input type="text" name="captcha"></label><br>
  <input type="submit" value="Uložit">
</form>
<%@ include file="/pages/paticka.jsp" %>
