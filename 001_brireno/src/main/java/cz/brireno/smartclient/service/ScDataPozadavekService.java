/*
 * Handles one-off SmartClient calls by reflection. After the login check it invokes the public
 * method named by the metoda parameter, passing the request, and writes the returned map.
 * Exceptions from the lookup or the call become a status -1 response and mark the transaction for
 * rollback. A map with podtyp soubor is returned as an HTML page that runs its data as a script.
 */
package cz.brireno.smartclient.service;

import cz.brireno.smartclient.mvc.ScView;

import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Obsluha jednorazovych pozadavku SmartClient: zavola metodu potomka public Map metoda(HttpServletRequest)
 * podle parametru "metoda" a odpovi &lt;response&gt;&lt;status&gt;0&lt;/status&gt;&lt;data&gt;..&lt;/data&gt;&lt;/response&gt;.
 * Vysledek s podtypem "soubor" (nahrani souboru skrytym iframe) je stranka, jejiz skript provede data.
 * Spring obdoba Struts PozadavekAction.
 */
public class ScDataPozadavekService implements Controller {

	@Transactional
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		response.setHeader("Cache-Control", "no-cache");
		// Passes the _class request parameter to the permission check, so callers must send it
		// even though no entity is loaded here.
		if (!ScDataService.prihlasen(request)) {
			response.setContentType("text/xml;charset=UTF-8");
			ScView.vypis(Collections.singletonMap("typ", "loginRequired"), response.getWriter());
			return null;
		}
		Map vysledek;
		try {
			// Only public methods, inherited ones included, can be found. A missing metoda
			// parameter fails in getMethod and is reported like any other error.
			vysledek = (Map) getClass().getMethod(request.getParameter("metoda"), HttpServletRequest.class).invoke(this, request);
		} catch (Exception e) {
			// Unwraps the exception thrown inside the called method so that its own message is
			// reported.
			Throwable chyba = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
			chyba.printStackTrace();
			ScDataService.zrusTransakci();
			response.setContentType("text/xml;charset=UTF-8");
			Map odpoved = new HashMap();
			odpoved.put("typ", "chyba");
			odpoved.put("chyba", chyba.getMessage() != null ? chyba.getMessage() : chyba.toString());
			ScView.vypis(odpoved, response.getWriter());
			return null;
		}
		if ("soubor".equals(vysledek.get("podtyp"))) {
			response.setContentType("text/html;charset=UTF-8");
			response.getWriter().write("<html><head></head><body><script type=\"text/javascript\">" + vysledek.get("data") + "</script></body></html>");
			return null;
		}
		response.setContentType("text/xml;charset=UTF-8");
		Writer writer = response.getWriter();
		writer.write("<response><status>0</status><data>");
		// Entries follow map iteration order. The value under data is escaped and written without
		// a wrapping element; every other key becomes an element of that name.
		for (Iterator it = vysledek.entrySet().iterator(); it.hasNext();) {
			Map.Entry polozka = (Map.Entry) it.next();
			String klic = (String) polozka.getKey();
			writer.write(klic.equals("data") ? ScView.escape(polozka.getValue()) : "<" + klic + ">" + ScView.escape(polozka.getValue()) + "</" + klic + ">");
		}
		writer.write("</data></response>");
		return null;
	}
}
