/*
 * Estimates a suggested price for a product name by scraping a price search site and averaging the
 * first prices it lists. doporucCenu drives the flow. It asks parsujVyrobek to classify the search
 * result page, then passes the listing URL it returns to parsujCeny, or builds a full-text listing
 * URL for parsujCenyFulltextove when the answer is the "fulltext" marker. Pages are fetched
 * through dejStranku, through the HTML parser's own URL loading, or, for one page type, through a
 * raw socket HEAD request. All navigation relies on fixed child-element positions in the fetched
 * HTML, and every URL is built by appending to the shared adresa field.
 */
package cz.brireno.eshop.admin.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class ZboziczParsovaniService {
	
	// address of the price search site (beans.xml sets the one on this machine)
	private String adresa = "http://zbozi.cz/";

	public void setAdresa(String adresa) {
		this.adresa = adresa;
	}

	/**
	 * Runs one lookup from the command line; an optional first argument replaces the base address
	 * before the query is sent, and the average is printed.
	 */
	public static void main(String[] args) throws Exception {
		String sourceUrlString = "http://zbozi.cz/p28580-/?prevItemType=new&maxStockAvailability=-1&atDepotOnlyFlag=0&order=cheap";
		String sourceUrlVyrobekString = "http://zbozi.cz/?q=diamond+2";
		ZboziczParsovaniService tp = new ZboziczParsovaniService();
		if (args.length > 0) tp.setAdresa(args[0]);
		System.out.println(tp.doporucCenu("diamond 2"));

	}

	/**
	 * Vrati doporucenou cenu pro dany text, 
	 * nebo 0 pokud zbozi.cz nevrati zadna data
	 * pro dany dotaz
	 */
	public double doporucCenu(String nazev) throws Exception{
		//prvni dotaz, zda jde o konkretni vyrobek, zda jde o fulltext nebo zda nenalezne zbozi
		String url = adresa + "?q=" + URLEncoder.encode(nazev, "UTF-8");
		
		// The answer is the marker "fulltext", a price-sorted listing URL, or null when no usable
		// item was found.
		String urlVypisu = parsujVyrobek(url);
		List ceny = null;
		if (urlVypisu != null && urlVypisu.equalsIgnoreCase("fulltext")) {
			//je fulltextove vyhledavani
			urlVypisu = adresa + "items?q=" + URLEncoder.encode(nazev, "UTF-8") + "&order=cheap";
			ceny = parsujCenyFulltextove(urlVypisu);
		} else {
			// A null URL makes parsujCeny return null, so the method then yields 0.
			ceny = parsujCeny(urlVypisu);
		}

		
		// Average of the parsed prices: for example 100 and 150 give (100 + 150) / 2 = 125; an
		// empty list leaves the result at 0 instead of dividing by zero.
		double vysledek = 0;
		double celkem = 0;
		if (ceny != null) {
			for (Iterator iterator = ceny.iterator(); iterator.hasNext();) {
				// NumberFormat.parse vraci Long nebo Double
				Number cena = (Number) iterator.next();
				celkem += cena.doubleValue();
			}
			if (ceny.size() > 0) {
				vysledek = celkem / ceny.size();
			}
			return vysledek;
		}
		return vysledek;
	}

	/**
	 * Classifies the search result page by its body id and, where possible, derives the
	 * price-sorted listing URL of the matched product. Returns "fulltext" for a search page or
	 * when the first item's link lacks the clickthru prefix. Returns null when the result area has
	 * too few children, a row lacks the expected nesting, or no item row exists. Otherwise it
	 * returns the listing URL.
	 */
	public String parsujVyrobek(String sourceUrlString) throws Exception,
			MalformedURLException {
		String vysledek = null;
		URL url = new URL(sourceUrlString);
		// The page is fetched as text through dejStranku rather than by the parser loading the
		// URL, so dejStranku's user agent and retry handler apply.
		Source source = new Source(dejStranku(sourceUrlString));
		// creates new CurrencyFormatter instance for czech formatting
		NumberFormat.getCurrencyInstance(new Locale("cs"));

		// Find the body element
		Element node = source.getFirstElement("body");

		String idBody = node.getAttributeValue("id");
		// The body id selects the page type; the marker returned here is what doporucCenu tests
		// with equalsIgnoreCase.
		if (idBody.equalsIgnoreCase("searchPage")) {
			return "fulltext";

		} else if (idBody.equalsIgnoreCase("productItemsPage")) {
			// idiotska stranka na ktere rovnou vypise ceny

			Socket sock = null;
			try {
				// The page is requested again with a bare HEAD on the URL's port so that its
				// Location header is read rather than followed.
				sock = new Socket(url.getHost(), url.getPort() != -1 ? url.getPort() : url.getDefaultPort());

				BufferedReader is = new BufferedReader(new InputStreamReader(
						sock.getInputStream()));
				PrintWriter os = new PrintWriter(sock.getOutputStream(), true);
				os.print("HEAD " + url.getFile() + " HTTP/1.0\r\n\r\n");
				os.flush();

				String reply = null;
				// HTTP/1.0 lets the server close the connection after the headers, which ends this
				// loop; if several Location lines arrive, the last one wins.
				while ((reply = is.readLine()) != null) {
					if (reply.startsWith("Location:")) {
						// Drops the first 11 characters of the header line, keeps the text up to
						// the next slash, and appends it to adresa with the fixed query that sorts
						// by lowest price; a value with no further slash throws
						// StringIndexOutOfBoundsException, which the catch below prints and
						// rethrows.
						vysledek = reply.substring(11);
						vysledek = vysledek.substring(0, vysledek.indexOf('/'));
						vysledek = adresa
								+ vysledek
								+ "/?prevItemType=new&maxStockAvailability=-1&atDepotOnlyFlag=0&order=cheap";
					}
				}
				return vysledek;
			} catch (Exception e) {
				e.printStackTrace();
				// Errors are printed and rethrown, while finally still closes the socket.
				throw e;
			} finally {
				if (sock != null && !sock.isClosed()) {

					sock.close();
				}
			}
		}

		// Walks a fixed path of child positions (first, fourth, third) from body to reach the
		// result area; a page with another layout throws IndexOutOfBoundsException here.
		node = (Element) node.getChildElements().get(0);
		node = (Element) node.getChildElements().get(3);
		node = (Element) node.getChildElements().get(2);
		if (node.getChildElements().size() < 2) {
			return null;
		}
		// The last child of the result area holds the item rows.
		node = (Element) node.getChildElements().get(
				node.getChildElements().size() - 1);

		List<Element> nl = node.getChildElements();
		Element nodetmp = null;
		String trida = "-1";
		int i = 0;
		for (Element element : nl) {
			trida = element.getAttributeValue("class");
			// Only children whose class starts with "item" count as rows; others, including ones
			// with no class, are skipped.
			if (trida == null || !trida.startsWith("item")) {
				continue;
			}
			// The link sits three first-child levels below the row.
			nodetmp = (Element) ((Element) ((Element) element
					.getChildElements().get(0)).getChildElements().get(0))
					.getChildElements().get(0);

			i++;
			try {
				vysledek = nodetmp.getAttributeValue("href");
				if (!vysledek.startsWith("/clickthru?url=")) {
					return "fulltext";
				} else {
					// Removes the 16 leading characters (the 15-character clickthru prefix and the
					// one after it) and keeps the text up to the next slash as the product segment
					// of the listing URL.
					vysledek = vysledek.substring(16);
					vysledek = vysledek.substring(0, vysledek.indexOf('/'));
					vysledek = adresa
							+ vysledek
							+ "/?prevItemType=new&maxStockAvailability=-1&atDepotOnlyFlag=0&order=cheap";
				}

			} catch (Exception e) {
				// Any failure in reading the link, such as a missing href or no slash, makes the
				// whole lookup report no match.
				return null;
			}

			// i was just incremented, so this always stops after the first item row.
			if (i > 0 || trida.equalsIgnoreCase("item last")) {
				break;
			}
		}
		return vysledek;
	}

	/**
	 * Collects up to five prices from a product listing page, in page order, parsed with the Czech
	 * number format. Returns null for a null URL and an empty list when the listing has no item
	 * rows. An unexpected layout or an unparsable price throws, which ends the whole lookup.
	 */
	public List parsujCeny(String sourceUrlString) throws IOException,
			MalformedURLException, ParseException {
		List vysledek = new ArrayList();
		if (sourceUrlString == null) {
			return null;
		}
		// The parser loads the URL itself here, so dejStranku's user agent and retry settings do
		// not apply.
		Source source = new Source(new URL(sourceUrlString));
		// creates new NumberFormat instance for czech formatting
		NumberFormat nf = NumberFormat.getNumberInstance(new Locale("cs"));
		// Find the body element
		Element node = source.getFirstElement("body");
		// Same fixed path as parsujVyrobek, except that the first child of the result area holds
		// the rows.
		node = (Element) node.getChildElements().get(0);
		node = (Element) node.getChildElements().get(3);
		node = (Element) node.getChildElements().get(2);
		node = (Element) node.getChildElements().get(0);
		List<Element> nl = node.getChildElements();
		Element nodetmp = null;
		String trida = "-1";
		int i = 0;
		for (Element element : nl) {
			trida = element.getAttributeValue("class");
			if (trida == null || !trida.startsWith("item")) {
				continue;
			}
			// Six first-child steps and then the third child, followed by three more first-child
			// steps below, reach the element holding the price text.
			nodetmp = (Element) ((Element) ((Element) ((Element) ((Element)((Element) ((Element) element
					.getChildElements().get(0)).getChildElements().get(0))
					.getChildElements().get(0)).getChildElements().get(0))
					.getChildElements().get(0)).getChildElements().get(0))
					.getChildElements().get(2);
			nodetmp = (Element) nodetmp.getChildElements().get(0).getChildElements().get(0).getChildElements().get(0);
			
			// Whitespace is stripped because a plain space would stop the parse early.
			// NumberFormat.parse reads the longest leading number and ignores trailing text, so "1
			// 299,50 Kč" becomes the Double 1299.5 and "1 299" becomes the Long 1299.
			Number number = nf.parse(nodetmp.getTextExtractor().toString().replaceAll("\\s", ""));
			vysledek.add(number);
			i++;
			// The count is checked after adding, so at most five prices are taken (i reaches 5),
			// or fewer if the row marked "item last" comes first.
			if (i > 4 || trida.equalsIgnoreCase("item last")) {
				break;
			}
		}
		return vysledek;
	}
	
	
	
	/**
	 * Same collection as parsujCeny for the full-text result listing, whose rows sit in the third
	 * child of the result area and nest deeper. A row whose price cannot be reached or parsed is
	 * skipped and not counted, so later rows can still fill the five places.
	 */
	public List parsujCenyFulltextove(String sourceUrlString) throws ParseException,
	MalformedURLException, IOException {
		List vysledek = new ArrayList();
		if (sourceUrlString == null) {
			return null;
		}
		// source URL to parse
		Source source = new Source(new URL(sourceUrlString));
		// creates new NumberFormat instance for czech formatting
		NumberFormat nf = NumberFormat.getNumberInstance(new Locale("cs"));
		// Find the body element
		Element node = source.getFirstElement("body");
		node = (Element) node.getChildElements().get(0);
		node = (Element) node.getChildElements().get(3);
		node = (Element) node.getChildElements().get(2);
		node = (Element) node.getChildElements().get(2);
		List<Element> nl = node.getChildElements();
		Element nodetmp = null;
		String trida = "-1";
		int i = 0;
		for (Element element : nl) {
			trida = element.getAttributeValue("class");
			if (trida == null || !trida.startsWith("item")) {
				continue;
			}
			
			try {
				nodetmp = (Element) ((Element) ((Element) ((Element) ((Element) ((Element) ((Element) ((Element) ((Element) ((Element)
					(element.getChildElements().get(0))
					.getChildElements().get(0)).getChildElements().get(1))
					.getChildElements().get(0)).getChildElements().get(0))
					.getChildElements().get(0)).getChildElements().get(1))
					.getChildElements().get(0)).getChildElements().get(0))
					.getChildElements().get(0)).getChildElements().get(0);
				
				Number number = nf.parse(nodetmp.getTextExtractor().toString()
						.replaceAll("\\s", ""));
				vysledek.add(number);
			} catch (Exception e) {
				// Continuing here also skips the "item last" check for that row.
				continue;
			}
			i++;
			if (i > 4 || trida.equalsIgnoreCase("item last")) {
				break;
			}
		}
		return vysledek;
	}

	/**
	 * Vrati obsah URL adresy jako String nebo null pokud narazi na chybu
	 */
	public String dejStranku(String adresa) {

		// Create an instance of HttpClient.
		HttpClient client = new HttpClient();
		// Sends a browser-style user agent header with each request.
		client.getParams().setParameter("http.useragent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		// Create a method instance.
		GetMethod method = new GetMethod(adresa);

		// Provide custom retry handler
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler(3, false));
		// The retry handler set above allows up to three retries and does not resend a request
		// that was already fully sent.
		try {
			// Execute the method.
			int statusCode = client.executeMethod(method);
			// A non-200 status is only logged; the body of that response is still returned.
			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("Method failed: " + method.getStatusLine());
			}

			// The body is read before finally releases the connection, because the return value is
			// computed first.
			return method.getResponseBodyAsString();

		} catch (HttpException e) {
			System.err.println("Fatal protocol violation: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("Fatal transport error: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Release the connection.
			method.releaseConnection();
		}
		// Reached only after a protocol or transport error, which callers receive as null.
		return null;
	}

}
