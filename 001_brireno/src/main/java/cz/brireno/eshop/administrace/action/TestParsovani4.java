/*
 * Fetches one web page over HTTP with Commons HttpClient, parses it with Jericho and flattens
 * every table whose class attribute has the given value into a list of two-string arrays. Headings
 * become entries whose first string starts with "==" and whose second string is empty. Other rows
 * become name/value pairs. main prints each pair separated by a tab. parsuj releases the
 * connection in every case, and on a caught HttpException or IOException it prints the error and
 * returns whatever it has collected so far.
 */
package cz.brireno.eshop.administrace.action;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class TestParsovani4 {

	/**
	 * Runs the parser once against a product page (the argument, else a fixed one) and prints the pairs.
	 */
	public static void main(String[] args) throws MalformedURLException, IOException {
		String sourceUrlString = args.length > 0 ? args[0] : "http://www.panasonic.cz/html/cs_CZ/Výrobky/DVD/DVD+rekordery+s+HDD/DMR-EX773/specifications/3355626/index.html?trackInfo=true";
		for (Object dvojice : new TestParsovani4().parsuj(sourceUrlString)) System.out.println(((String[]) dvojice)[0] + "\t" + ((String[]) dvojice)[1]);
	}

	public List parsuj(String sourceUrlString) throws IOException, MalformedURLException {
		List vysledek = new ArrayList();
		Source source = null;

		HttpClient client = new HttpClient();

		GetMethod method = new GetMethod(sourceUrlString);
		// The request is retried up to three times on recoverable I/O failures, and false means a
		// request that was already sent is not retried.
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));

		try {
			// Execute the method.
			int statusCode = client.executeMethod(method);

			// A non-200 status is only reported here, and the response body is still parsed after
			// it.
			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("Method failed: " + method.getStatusLine());
			}

			source = new Source(method.getResponseBodyAsStream());

			// False makes the comparison ignore case, but the whole attribute value must match, so
			// the same classes written in another order do not match.
			List<Element> tabulky = source.getAllElements("class", "tableLayout inwidth4 specifications", false);

			for (Element tabulka : tabulky) {
				// The heading text is read from the first child, four levels down. A table that
				// lacks any of these levels throws IndexOutOfBoundsException, which is not caught
				// here and ends the whole call.
				String nadpis = tabulka.getChildElements().get(0).getChildElements().get(0)
						.getChildElements().get(0).getChildElements().get(0).getContent().toString().trim();
				vysledek.add(new String[]{"==" + nadpis, ""});

				// The rows are the children of the table's second child element, so each table
				// must have at least two child elements.
				List<Element> radky = ((Element) tabulka.getChildElements().get(1)).getChildElements();

				for (Element radek : radky) {

					String colspan = radek.getChildElements().get(0).getAttributeValue("colspan");
					// A first cell with colspan="2" marks a sub-heading row, and its first child
					// element's text is added like a table heading.
					if (colspan != null && colspan.equals("2")) {
						// radek se zdvojenou buňkou
						vysledek.add(new String[]{"==" + radek.getChildElements().get(0).getChildElements().get(0).getContent().toString().trim(), ""});
						continue;
					}

					String hodnotaParametru = "";
					String nazevParametru = null;
					// If the row has only one cell, the name is kept and the value stays "". If it
					// has no cells, the name stays null. Either way the row is still added.
					try {
						// parametr
						nazevParametru = radek.getChildElements().get(0).getContent().toString().trim();
						// hodnota
						hodnotaParametru = radek.getChildElements().get(1).getContent().toString().trim();
					}
					catch (Exception ex) {
					}

					vysledek.add(new String[]{nazevParametru, hodnotaParametru});

				} // next: řádek v tabulce
			} // next: tabulka v tabulkách

		}
		catch (HttpException e) {
			System.err.println("Fatal protocol violation: " + e.getMessage());
			e.printStackTrace();
		}
		catch (IOException e) {
			System.err.println("Fatal transport error: " + e.getMessage());
			e.printStackTrace();
		}
		finally {
			// Release the connection.
			method.releaseConnection();
		}

		return vysledek;
	}
}
