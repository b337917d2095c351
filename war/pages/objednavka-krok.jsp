<%-- Order in steps (ObjednavkaKrok1Action, ObjednavkaKrok2Action, ObjednavkaKrok3Action), by krok:
     1 the customer (objednavkaKrok1Form), posted to step 2 with akce=odeslan_formular; 2 delivery, payment and coupon
     (objednavkaKrok2Form, dopravy, platby), posted to step 3; 3 the preview (objednavka), sent to potvrzeni-objednavky. --%>
<%@ include file="/pages/hlavicka.jsp" %>
<h1>Objednávka, krok ${krok} ze 3</h1>
<c:choose>
  <c:when test="${krok == 1}">
    <form action="${koren}objednavka-krok2.do" method="post">
      <input type="hidden" name="akce" value="odeslan_formular">
      <c:set var="f" value="${objednavkaKrok1Form}"/>
      <c:set var="pole" value="jmeno:Jméno *,prijmeni:Příjmení *,email:E-mail *,telefon:Telefon *,ulice:Ulice *,mesto:Město *,psc:PSČ *,nazevSpolecnosti:Firma,ic:IČ,dic:DIČ,dorucovaciJmeno:Doručit - jméno,dorucovaciPrijmeni:Doručit - příjmení,dorucovaciNazevSpolecnosti:Doručit - firma,dorucovaciUlice:Doručit - ulice,dorucovaciMesto:Doručit - město,dorucovaciPsc:Doručit - PSČ,dorucovaciTelefon:Doručit - telefon,dorucovaciEmail:Doručit - e-mail,kdyVolat:Kdy volat"/>
      <%@ include file="/pages/pole.jsp" %>
      <input type="submit" value="Pokračovat">
    </form>
  </c:when>
  <c:when test="${krok == 2}">
    <form action="${koren}objednavka-krok3.do" method="post">
      <c:set var="f" value="${objednavkaKrok2Form}"/>
      <%@ include file="/pages/doprava-platba.jsp" %>
      <c:forEach var="ch" items="${validacni_chyby}"><p class="chyba"><c:out value="${ch}"/></p></c:forEach>
      <input type="submit" value="Pokračovat">
    </form>
    <p><a href="${koren}objednavka-krok1.do">Zpět na krok 1</a></p>
  </c:when>
  <c:otherwise>
    <c:set var="o" value="${objednavka}"/>
    <%@ include file="/pages/polozky.jsp" %>
    <p><c:out value="${o.jmeno} ${o.prijmeni}, ${o.ulice}, ${o.psc} ${o.mesto}, ${o.email}, ${o.telefon}"/></p>
    <form action="${koren}potvrzeni-objednavky.do" method="post">
      <input type="submit" value="Odeslat objednávku">
    </form>
    <p><a href="${koren}objednavka-krok2.do">Zpět na krok 2</a></p>
  </c:otherwise>
</c:choose>
<%@ include file="/pages/paticka.jsp" %>
