/*
 * Estimates a product's price from a price search site. parsujVyrobek searches for a name and
 * returns one of three things: the address of the product's offer listing, the marker "fulltext"
 * when the search ends in plain results, or null. parsujCeny and parsujCenyFulltextove then read
 * up to five prices from the listing or from the fulltext result page. doporucCenu chains these
 * calls and averages the prices. Every search and listing address is built from adresa, and page
 * reading relies on fixed child-element indexes in the Jericho parse tree.
 */
package cz.brireno.eshop.administrace.action;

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

public class TestParsovani3 {

	// address of the price search site; main takes another from its argument
	String adresa = "http://zbozi.cz/";

	public static void main(String[] args) throws MalformedURLException, IOException, ParseException {
		
		
		String sourceUrlString = "http://zbozi.cz/p28580-/?prevItemType=new&maxStockAvailability=-1&atDepotOnlyFlag=0&order=cheap";
		String sourceUrlVyrobekString = "http://zbozi.cz/?q=diamond+2";
		
		TestParsovani3 tp = new TestParsovani3();
		// A first argument replaces adresa. It must end with "/", because "?q=" and "items?q=" are
		// appended to it directly.
		if (args.length > 0) tp.adresa = args[0];
		
		System.out.println(tp.doporucCenu("sygic mcguider"));
		
	}
	
	public double doporucCenu(String nazev) throws MalformedURLException, IOException, ParseException {
		
		// The name is URL-encoded as UTF-8, so "sygic mcguider" is sent as "?q=sygic+mcguider".
		String url = adresa + "?q=" + URLEncoder.encode(nazev, "UTF-8");
		
		String urlVypisu = parsujVyrobek(url);
		
		List ceny = null;
		
		//jde o fulltextove vyhledavani
		if (urlVypisu != null && urlVypisu.equalsIgnoreCase("fulltext")) {
			urlVypisu = adresa + "items?q=" + URLEncoder.encode(nazev, "UTF-8") + "&order=cheap";
			ceny = parsujCenyFulltextove(urlVypisu);
		} else {
			// A null listing address makes parsujCeny return null, and the result then stays 0.
			ceny = parsujCeny(urlVypisu);
		}
		
		// Returns 0 when no prices were found, and otherwise the unrounded mean; for example, 499
		// and 599 give 549.0.
		double vysledek = 0L;
		
		double celkem = 0;
		
		Number cena;
		
		if (ceny != null) {
			for(Iterator it = ceny.iterator(); it.hasNext(); ) {
				cena = (Number)it.next();
				celkem += cena.doubleValue();
			}
			
			if (ceny.size() > 0)
				vysledek = celkem/ceny.size();
		}
		
		return vysledek;
		
	}
	
	public String parsujVyrobek(String sourceUrlString) throws IOException, MalformedURLException {
		String vysledek = null;

		URL url = new URL(sourceUrlString);
		
		Source source=new Source(url);
		NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("cs"));

		Element node, nodetmp;
		
		node = source.getFirstElement("body");
		
		// The body id decides how the page is read. "searchPage" means a fulltext result,
		// "productItemsPage" means a single product's offers, and any other id is read as a result
		// list. A body without an id makes equalsIgnoreCase throw NullPointerException.
		String idBody = node.getAttributeValue("id");
		
		//je to fulltextove hledani...
		if (idBody.equalsIgnoreCase("searchPage")) {
			return "fulltext";
		}
		
		if (idBody.equalsIgnoreCase("productItemsPage")) {
			//tahame URL na konkretni vyrobek
			Socket sock = null;
			try {
				// The listing address is learned from a redirect. A raw HTTP/1.0 HEAD request for
				// the same path is sent on port 80, and the Location header is read from the
				// reply.
				sock = new Socket(url.getHost(), 80);
				
				BufferedReader is = new BufferedReader(new InputStreamReader(sock.getInputStream()));
				PrintWriter os = new PrintWriter(sock.getOutputStream(), true);
				os.print("HEAD " + url.getFile()+" HTTP/1.0\r\n\r\n");
				os.flush();
			
				String reply=null;
				
				while ((reply = is.readLine()) != null) {
					// substring(11) skips "Location: " plus one more character, and the text up to
					// the next '/' is kept. For example, "Location: /p123-/x" gives "p123-". A
					// later Location line overwrites an earlier one.
					if(reply.startsWith("Location:")) {
						vysledek = reply.substring(11);
					    vysledek = vysledek.substring(0, vysledek.indexOf('/'));
					    vysledek = adresa + vysledek + "/?prevItemType=new&maxStockAvailability=-1&atDepotOnlyFlag=0&order=cheap";
					}
				}
				
				return vysledek;
				
			} catch (IOException e) {
				// IOExceptions reach the caller. Other failures, such as a Location value without
				// a second '/', are printed and the value found so far is returned, possibly null.
				// The finally block closes the socket in both cases.
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				//zavreme socket
				if (sock != null && !sock.isClosed()) sock.close();
			}
			
			return vysledek;
		}
		
		node = (Element)node.getChildElements().get(0);
		node = (Element)node.getChildElements().get(3);
		node = (Element)node.getChildElements().get(2);

		// A result area with fewer than two children means there are no results, and null is
		// returned.
		if (node.getChildElements().size() < 2)
			return null;
		
		// The item list is the last child of the result area.
		node = (Element)node.getChildElements().get(node.getChildElements().size()-1);
		
		List<Element> nl = node.getChildElements();
		String trida = "-1";
		int i = 0;
		for(Iterator it = nl.iterator(); it.hasNext(); ) {
			node = (Element)it.next();
			
			trida = node.getAttributeValue("class");
			
			//jsme skoro nahore
			if (trida != null && trida.startsWith("item")) {
				
				nodetmp = (Element)node.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				
				// i is 1 after the first item, so the break below always fires there and only the
				// first item's link is used.
				i++;
				
		        try {
			        // Only an href starting with "/clickthru?url=" leads to a product listing, and
			        // any other href returns "fulltext". A missing href throws
			        // NullPointerException, which the catch turns into null.
			        vysledek = nodetmp.getAttributeValue("href");

				
				//jakysi retezec nedosahl na uroven vyrobku, ale vysledku fulltextoveho vyhledavani
			    if (!vysledek.startsWith("/clickthru?url=")) {
			    	return "fulltext";
			    }
			    
		        	//upravime si vysledek
		            vysledek = vysledek.substring(16);
				    // substring(16) drops the 15-character prefix plus one more character, and the
				    // text up to the next '/' is kept. For example, "/clickthru?url=/p28580-/x"
				    // gives "p28580-".
				    vysledek = vysledek.substring(0, vysledek.indexOf('/'));
				    vysledek = adresa + vysledek + "/?prevItemType=new&maxStockAvailability=-1&atDepotOnlyFlag=0&order=cheap";
		            
				} catch (Exception e) {
					//vysledek nebude
					return null;
				}
				
				//jestli uz jsme na limitu, skoncime taky...
				if (i > 0 || trida.equalsIgnoreCase("item last")) break;
				
			}
		}		
		
		//hotovo
		return vysledek;
		
	}

	public List parsujCeny(String sourceUrlString) throws IOException, MalformedURLException, ParseException {
		
		List vysledek = new ArrayList();
		
		// A null address yields null rather than an empty list, and callers treat both as having
		// no prices.
		if(sourceUrlString == null)
			return null;
		Source source=new Source(new URL(sourceUrlString));
		// All whitespace is removed before parsing with the Czech number format, so "1 299"
		// becomes "1299" and parses as 1299. Text that does not start with a number throws
		// ParseException out of the method.
		NumberFormat nf = NumberFormat.getNumberInstance(new Locale("cs"));

		Element node, nodetmp;
		
		node = source.getFirstElement("body");
		
		node = (Element)node.getChildElements().get(0);
		node = (Element)node.getChildElements().get(3);
		node = (Element)node.getChildElements().get(2);
		node = (Element)node.getChildElements().get(0);
		
		List<Element> nl = node.getChildElements();
		String trida = "-1";
		int i = 0;
		for(Iterator it = nl.iterator(); it.hasNext(); ) {
			node = (Element)it.next();
			
			trida = node.getAttributeValue("class");
			
			//jsme skoro nahore
			if (trida != null && trida.startsWith("item")) {
				
				nodetmp = (Element)node.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(2);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				
				vysledek.add(nf.parse(nodetmp.getTextExtractor().toString().replaceAll("\\s", "")));
				
				// The loop ends after the fifth price (i > 4) or at an item whose class is exactly
				// "item last", so at most five prices are returned, in page order.
				i++;
					
				//jestli uz jsme na limitu, skoncime taky...
				if (i > 4 || trida.equalsIgnoreCase("item last")) break;
				
			}
		}		
		
		//hotovo
		return vysledek;
		
	}

	/**
	 * Reads fulltext result pages the same way as parsujCeny, but the item list is at a different
	 * child index and each price sits on a deeper path with different indexes.
	 */
	public List parsujCenyFulltextove(String sourceUrlString) throws ParseException, MalformedURLException, IOException {

		List vysledek = new ArrayList();
		
		if(sourceUrlString == null)
			return null;
		Source source=new Source(new URL(sourceUrlString));
		NumberFormat nf = NumberFormat.getNumberInstance(new Locale("cs"));

		Element node, nodetmp;
		
		node = source.getFirstElement("body");
		
		node = (Element)node.getChildElements().get(0);
		node = (Element)node.getChildElements().get(3);
		node = (Element)node.getChildElements().get(2);
		node = (Element)node.getChildElements().get(2);
		
		List<Element> nl = node.getChildElements();
		
		String trida = "-1";
		
		int i = 0;
		
		for(Iterator it = nl.iterator(); it.hasNext(); ) {
			node = (Element)it.next();
			
			trida = node.getAttributeValue("class");
			
			//jsme skoro nahore
			if (trida != null && trida.startsWith("item")) {
				
				nodetmp = (Element)node.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(1);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(1);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				nodetmp = (Element)nodetmp.getChildElements().get(0);
				
				vysledek.add(nf.parse(nodetmp.getTextExtractor().toString().replaceAll("\\s", "")));
				
				i++;
					
				//jestli uz jsme na limitu, skoncime taky...
				if (i > 4 || trida.equalsIgnoreCase("item last")) break;
				
			}
		}		
		
		//hotovo
		return vysledek;
		
	}
	
	
}
