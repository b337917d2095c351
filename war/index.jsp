<%-- Welcome page: the home page is UvodAction. --%>
<jsp:forward page="/uvod.do"/>
