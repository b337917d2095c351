/*
 * Serves a Struts request that passes the address in the "soubor" request parameter to
 * TestParsovani4.parsuj and returns the resulting pairs as an XML record list with row counts. The
 * parameter's bytes are re-read as UTF-8 and its diacritics are removed before the address is
 * checked. Any exception instead produces a status -1 response from chyba. The content type and
 * no-cache header are set before anything is written, so both kinds of output go out as uncached
 * UTF-8 XML.
 */
package cz.brireno.eshop.administrace.action;

import cz.brireno.smartclient.mvc.ScView;
import cz.brireno.util.UpravaRetezce;

import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ParseAction extends Action {
	
	public ActionForward execute(ActionMapping mapping,
	                             ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response) {
		
		response.setContentType("text/xml;charset=UTF-8");
		response.setHeader("Cache-Control", "no-cache");

		try {
			TestParsovani4 test = new TestParsovani4();
			
			//dekodovani
			String url = new String(request.getParameter("soubor").getBytes("ISO-8859-1"), "UTF-8");

			//odstraneni diakritiky
			url = UpravaRetezce.odstranDiakritiku(url);

			//jen webove adresy
			String protokol = new URL(url).getProtocol();
			// Only http and https pass, compared case-insensitively; for example an ftp: address
			// throws MalformedURLException here and is reported with status -1.
			if (!"http".equalsIgnoreCase(protokol) && !"https".equalsIgnoreCase(protokol)) {
				throw new MalformedURLException("nepodporovany protokol: " + protokol);
			}

			//fetch...
			List vysledek = test.parsuj(url);
			Writer writer = response.getWriter();

			//response
			writer.write("<response>");
			writer.write("<status>0</status>");
			writer.write("<startRow>0</startRow>");
			// endRow and totalRows both equal the number of pairs, so the whole list is sent as a
			// single page starting at row 0.
			writer.write("<endRow>" + vysledek.size() + "</endRow>");
			writer.write("<totalRows>" + vysledek.size() + "</totalRows>");
			writer.write("<data>");
			
			for(Iterator it = vysledek.iterator(); it.hasNext(); ) {
				writer.write("<record>");
				// Each list element must be a String array whose index 0 is the type name (escaped
				// for XML) and whose index 1 is the value.
				String[] dvojice = (String[])it.next();
				String klic = dvojice[0];
				writer.write("<nazevTypu>" + ScView.escape(klic) + "</nazevTypu>");
				// String.valueOf turns a null value into the text "null". Any "]]>" in the value
				// is split across two CDATA sections so that it cannot end the section early.
				writer.write("<hodnota><![CDATA[" + String.valueOf(dvojice[1]).replaceAll("]]>", "]]]]><![CDATA[>") + "]]></hodnota>");
				writer.write("</record>");
			}
			
			writer.write("</data>");
			writer.write("</response>");

			//hotovo
			return null;
			
		} catch (Exception e) {
			//chyba
			try {
				// A null exception message ends up as the text "null" inside data, because the
				// message is concatenated as a string.
				chyba(e.getMessage(), response.getWriter());
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}			
			
		}
		
		return null;
	}

	/**
	 * Writes the error envelope: status -1 with the message inserted into data as is. An
	 * IOException while writing is only printed.
	 */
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

}
