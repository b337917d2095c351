<%-- Fragment (static include) of the views: the page links of ${sn} (StrankaNalezenych or StrankaNalezenychHledani)
     to ${strankaOdkaz}stranka=N. --%>
<c:if test="${sn.pocetStranek > 1}">
  <p class="strankovani">Strana
    <c:forEach var="i" begin="1" end="${sn.pocetStranek}">
      <c:if test="${i > 1}"> | </c:if>
      <c:choose>
        <c:when test="${i == sn.stranka}"><strong>${i}</strong></c:when>
        <c:otherwise><a href="${strankaOdkaz}stranka=${i}">${i}</a></c:otherwise>
      </c:choose>
    </c:forEach>
  </p>
</c:if>
