<%-- Answer of the Struts data actions without a logged-in administrator (forward "loginRequired"): the
     client's XML with status -7. --%><%@ page contentType="text/xml; charset=UTF-8" %><response><status>-7</status><data>hu</data></response>
