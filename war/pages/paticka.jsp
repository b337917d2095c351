<%-- Layout, bottom part: closes what hlavicka.jsp opened. --%>
</div>
<div id="paticka">
  <a href="${koren}clanky-seznam.do">Články</a> |
  <a href="${koren}specialni-nabidka.do">Speciální nabídka</a> |
  <a href="${koren}akcni-zbozi.do">Akční zboží</a> |
  <a href="${koren}technologie.do">Technologie</a> |
  <a href="${koren}porovnavane.do">Porovnání</a> |
  <a href="${koren}oblibene.do">Oblíbené</a> |
  <a href="${koren}mapa-stranek.do">Mapa stránek</a> |
  <a href="${koren}poptavkovy-formular.do">Poptávka</a>
</div>
</body>
</html>
