<!-- stand-in for a maker's product page (vyrobek.aspx?id=...) in the layout that TestParsovani2 walks by position:
     the description and the parameter table with headings, check marks and bullets -->
<html><head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"></head><body>
<div>
  <div>1</div><div>2</div><div>3</div><div>4</div><div>5</div><div>6</div><div>7</div><div>8</div><div>9</div>
  <div>
    <div>a</div><div>b</div>
    <div><div>x</div><div>x</div><div>x</div><div><div>x</div><div><div><div>Logo</div></div></div></div></div>
    <div>c</div><div>d</div>
    <div>Cesta</div>
    <div><div>x</div><div>x</div><div>x</div><div><div><div>
      <div>
        <div><div>TX-55LZ1000</div><div><p>OLED televize s procesorem HCX Pro.</p></div></div>
        <div>Obrázky</div>
        <table>
          <tr><td>Obraz</td></tr>
          <tr><td>Úhlopříčka</td><td>55"</td></tr>
          <tr><td>HDR10+</td><td><span class="black18"><b>x</b></span></td></tr>
          <tr><td>Zvuk</td><td>• Dolby Atmos</td></tr>
          <tr><td><img src="ikona.gif"></td><td>ikona</td></tr>
        </table>
      </div>
    </div></div></div></div>
  </div>
</div>
</body></html>
