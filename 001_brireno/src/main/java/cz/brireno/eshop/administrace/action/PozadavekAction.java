/*
 * Uses reflection to dispatch a Struts request to a public method of this class named by the
 * "metoda" parameter. That method must take the request and return a Map, and each map entry
 * becomes an element of the XML data block. zbozicz is one such method: it looks up the "nazev"
 * parameter on the price search site through TestParsovani3 and returns the average price, the
 * lowest price and the listing address. Any failure produces a status -1 response that names the
 * exception class and its message.
 */
package cz.brireno.eshop.administrace.action;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PozadavekAction extends Action {
	
	public ActionForward execute(ActionMapping mapping,
	                             ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response) {
		
		response.setContentType("text/xml;charset=UTF-8");
		response.setHeader("Cache-Control", "no-cache");

		try {
			// getMethod finds only public methods with exactly one HttpServletRequest parameter.
			// An unknown name throws NoSuchMethodException and a missing parameter throws
			// NullPointerException; both end in the catch below.
			Method method = this.getClass().getMethod(request.getParameter("metoda"), new Class[]{HttpServletRequest.class});
			// The invoked method must return a Map, otherwise the cast fails and the failure is
			// reported as an error.
			Map vysledek = (Map)method.invoke(this, new Object[] {request});
			Writer writer = response.getWriter();

			//response
			writer.write("<response>");
			writer.write("<status>0</status>");
			writer.write("<data>");
			
			String klic = null;
			
			for (Iterator it = vysledek.keySet().iterator(); it.hasNext(); ) {
				klic = (String)it.next();
				// Each key is used directly as an element name, and each value is wrapped in
				// CDATA. HashMap gives the elements no fixed order.
				writer.write("<" + klic + "><![CDATA[" + vysledek.get(klic) + "]]></" + klic +">");
			}
			
			writer.write("</data>");
			writer.write("</response>");

			//hotovo
			return null;
			
		} catch (Exception e) {
			//chyba
			try {
				// The class and message are joined without a separator, so a NullPointerException
				// without a message gives "class java.lang.NullPointerExceptionnull".
				chyba(e.getClass() +e.getMessage(), response.getWriter());
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}			
			
		}
		
		return null;
	}

	private void chyba(String chyba, Writer writer) {
		try {
			writer.write("<response>");
			writer.write("<status>-1</status>");
			writer.write("<data>" + chyba + "</data>");
			writer.write("</response>");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public Map zbozicz(HttpServletRequest request) throws MalformedURLException, IOException, ParseException {
		Map vysledek = new HashMap();
		
		TestParsovani3 tp = new TestParsovani3();
		
		//nazev produktu
		String nazev = request.getParameter("nazev");

		//zbavime se toho pluska na konci
		int index = nazev.lastIndexOf('+');
		// Only the text before the last '+' is kept, so "diamond 2+" becomes "diamond 2". A name
		// without '+' stays whole.
		if (index != -1) {
			nazev = nazev.substring(0, index);
		}
		
		//trim
		nazev = nazev.trim();
		
		String url = "http://zbozi.cz/?q=" + URLEncoder.encode(nazev, "UTF-8");
		
		String urlVypisu = tp.parsujVyrobek(url);

		List ceny = null;
		
		//jde o fulltextove vyhledavani nebo neco jineho, jedeme ho s fulltextem
		if (urlVypisu != null && urlVypisu.equalsIgnoreCase("fulltext")) {
			// The fallback searches items by the same name with order=cheap.
			urlVypisu = "http://zbozi.cz/items?q=" + URLEncoder.encode(nazev, "UTF-8") + "&order=cheap";
			ceny = tp.parsujCenyFulltextove(urlVypisu);
		} else {
			// parsujCeny returns null for a null listing address, which leaves both prices at 0
			// below.
			ceny = tp.parsujCeny(urlVypisu);
		}
		
		double prumer = 0L;
		
		Number nejnizsi = new Long(0L);
		
		double celkem = 0;
		
		Number cena;
		
		if (ceny != null) {
			
			int i = 0;
			
			for(Iterator it = ceny.iterator(); it.hasNext(); ) {
				cena = (Number)it.next();
				// The first price in list order is taken as the lowest. This relies on both
				// listing addresses built in TestParsovani3 carrying order=cheap.
				if (i == 0)
					nejnizsi = cena;
				celkem += cena.doubleValue();
				i++;
			}
			
			// For example, prices 100, 200 and 250 give 550/3 = 183.33, which is stored as 183
			// after rounding. An empty list keeps 0.
			if (ceny.size() > 0)
				prumer = celkem/ceny.size();
			
		}
		
		// All values are stored as strings. odkaz is null when parsujVyrobek found no listing
		// address.
		vysledek.put("prumernaCena", Long.toString(Math.round(prumer)));
		vysledek.put("nejnizsiCena", Long.toString(nejnizsi.longValue()));
		vysledek.put("odkaz", urlVypisu);
		
		return vysledek;
	}
}
