/*
 * Downloads the HTML page named by the "soubor" attribute and turns its specification tables into
 * name and value rows for a list response. fetch normalizes the URL, calls parsuj and puts the
 * rows into vysledek under "seznam" with the paging keys startRow, endRow and totalRows. parsuj
 * reads the page with commons HttpClient and parses it with Jericho. Each matching table's heading
 * and each row spanning two columns become entries prefixed with "==" and an empty value. Other
 * rows become name and value pairs.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.smartclient.mvc.SmartClientRequest;
import cz.brireno.smartclient.service.ScDataService;
import cz.brireno.util.UpravaRetezce;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class ScDataPredlohaService extends ScDataService {

	@SuppressWarnings("unchecked")
	public void fetch(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws Exception {
		String url = predaneAtributy.get("soubor");
		url = UpravaRetezce.odstranDiakritiku(url);
		// Spaces become '+' after diacritics are removed; other characters pass to the request
		// unchanged.
		url = url.replace(' ', '+');
		List rozparsovane = parsuj(url);
		vysledek.put("atributy", parametry.get_atributy());
		vysledek.put("startRow", new Long(0));
		// endRow is the last index: 5 rows give 0..4, while an empty list gives start 0, end 0 and
		// total 0.
		vysledek.put("endRow", new Long(rozparsovane.size() == 0 ? 0 : rozparsovane.size() - 1));
		vysledek.put("totalRows", new Long(rozparsovane.size()));
		vysledek.put("seznam", rozparsovane);
	}
	
	public List parsuj(String sourceUrlString) throws IOException, MalformedURLException {
		List vysledek = new ArrayList();
		Source source = null;
		// Create an instance of HttpClient.
		HttpClient client = new HttpClient();
		GetMethod method = new GetMethod(sourceUrlString);
		// Provide custom retry handler
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,new DefaultHttpMethodRetryHandler(3, false));
		try {
			// Execute the method.
			int statusCode = client.executeMethod(method);

			// Any status other than 200 raises IOException, which the IOException catch below logs
			// and rethrows.
			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("Method failed: "+ method.getStatusLine());
				throw new IOException("Method failed: " + method.getStatusLine());
			}
			// Read the response body.
			source = new Source(method.getResponseBodyAsStream());
		    // Matches elements whose whole class attribute equals this string, compared without
		    // case.
		    List<Element> tabulky = source.getAllElements("class", "tableLayout inwidth4 specifications", false);
		    for(Element tabulka : tabulky) {
			    // The heading is the text four first-child levels below the table's first child; a
			    // table of another shape throws IndexOutOfBoundsException, which aborts the whole
			    // parse.
			    String nadpis = ((Element) ((Element) ((Element) ((Element) tabulka.getChildElements().get(0)).getChildElements().get(0)).getChildElements().get(0)).getChildElements().get(0)).getContent().toString().trim();
			    vysledek.add(new String[]{"==" + nadpis, ""});
			    // Rows are the children of the table's second child element.
			    List<Element> radky = ((Element) tabulka.getChildElements().get(1)).getChildElements();
			    for(Element radek : radky) {
			        String colspan = ((Element) radek.getChildElements().get(0)).getAttributeValue("colspan");
			        if (colspan != null && colspan.equals("2")) {
			        	vysledek.add(new String[]{"==" + ((Element) ((Element) radek.getChildElements().get(0)).getChildElements().get(0)).getContent().toString().trim(), ""});
			        }
			        else {
			        	String hodnotaParametru = "";
			        	String nazevParametru = null;
				        // A row with fewer than two cells is still added: with a null name if the
				        // first cell fails, or with an empty value if only the second is missing.
				        try {
				        	nazevParametru = ((Element) radek.getChildElements().get(0)).getContent().toString().trim();
				        	hodnotaParametru = ((Element) radek.getChildElements().get(1)).getContent().toString().trim();
				        }
				        catch (Exception e) {
				        }
				        vysledek.add(new String[]{nazevParametru, hodnotaParametru});
			        }
			    }
			}
		} catch (HttpException e) {
			// HttpException extends IOException, so it must be caught first; both branches log and
			// rethrow.
			System.err.println("Fatal protocol violation: " + e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			System.err.println("Fatal transport error: " + e.getMessage());
			e.printStackTrace();
			throw e;
		} finally {
			// Releases the connection after success or failure, once the body has been read into
			// the Source.
			method.releaseConnection();
		}
		return vysledek;
	}
	
}
