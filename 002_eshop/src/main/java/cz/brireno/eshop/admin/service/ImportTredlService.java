/*
 * Imports one downloaded XML product feed into a single category. The constructor keeps the feed
 * URL from the shop's settings, and stahniSoubory saves that URL's content to a local file whose
 * path it returns under "soubor". vlozKategorie creates the "tredl" category and then streams that
 * file, turning each shopitem element into one product, and uklid deletes the file. vlozKategorie
 * and uklid both depend on the map from stahniSoubory.
 */
package cz.brireno.eshop.admin.service;

import com.ibm.icu.util.StringTokenizer;

import cz.brireno.eshop.data.Voobchod;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.Translate;

public class ImportTredlService extends ImportAbstractService {

	HashMap<String, String> parametryMap = new HashMap<String, String>();

	public ImportTredlService(Voobchod voobchod, Date casRazitko) {
		super(voobchod, casRazitko);

		// Every token is stored under the same "url" key, so with "a;b" the map ends up holding
		// "b" and only the last semicolon-separated token is used.
		StringTokenizer st = new StringTokenizer(voobchod.getParametry(), ";");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			parametryMap.put("url", token);
		}
	}

	public Map<String, String> stahniSoubory() throws IOException {

		HashMap<String, String> vysledek = new HashMap<String, String>();
		vysledek.put("soubor", ulozSoubor(parametryMap.get("url"), "tredl"));

		return vysledek;
	}

	public void uklid(Map<String, String> soubory) {
		File soubor = new File(soubory.get("soubor"));
		soubor.delete();
	}

	public void vlozKategorie(Map<String, String> soubory) throws Exception {

		HashMap<String, String> parametry = null;

		parametry = new HashMap<String, String>();
		parametry.put("kod", "tredl");
		parametry.put("nazev", "Tredl");

		// The top category is created before the feed is read, because every product below is
		// inserted with "tredl" as its category code.
		vlozKategorii(parametry, null);

		InputStream in = new BufferedInputStream(new FileInputStream(new File(soubory.get("soubor"))));
		XMLStreamReader parser = null;
		try {

		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Stops the reader from resolving external entities declared in the downloaded feed.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		parser = factory.createXMLStreamReader(in);

		for (int event = parser.next(); event != XMLStreamConstants.END_DOCUMENT; event = parser.next()) {

			if (event == XMLStreamConstants.START_ELEMENT) {
				String nazevElementu = parser.getLocalName();
				if (nazevElementu.equalsIgnoreCase("shopitem")) {
					parametry = new HashMap<String, String>();
					// Reads the item's fields up to the matching shopitem end tag; each child is
					// stored under its local name with case kept, so "PRODUCT" and "product" would
					// be different keys.
					for (int event2 = parser.next(); !(event2 == XMLStreamConstants.END_ELEMENT && parser.getLocalName()
							.equalsIgnoreCase("shopitem")); event2 = parser.next()) {
						if (event2 == XMLStreamConstants.START_ELEMENT) {
							String nazev = parser.getLocalName();
							// getElementText reads on to the field's end tag, so a field that
							// contains child elements makes it throw and ends the whole import.
							parametry.put(nazev, parser.getElementText());
						}
					}

					// Copies feed fields to the keys the product insert reads; a field missing
					// from the item gives null.
					parametry.put("kod", parametry.get("PRODUCT"));
					parametry.put("nazev", parametry.get("PRODUCT"));
					parametry.put("znacka", parametry.get("LABEL"));
					parametry.put("moCena", parametry.get("price_vat"));
					parametry.put("popis", parametry.get("DESCRIPTION"));
					parametry.put("ostatni", upraveniPopisu(parametry.get("DESCRIPTION_ALL")));
					parametry.put("obr2", parametry.get("IMGURL1"));

					parametry.put("NCena", parametry.get("NCPRICE"));
					// Replaces the "price_vat" value put above, so "moCena" ends up holding PRICE.
					parametry.put("moCena", parametry.get("PRICE"));
					vlozVyrobek(parametry, "tredl", false);
				}
			}
		}
		} finally {
			// Closing an XMLStreamReader does not close its input, and the nested finally closes
			// the stream even when parser.close throws.
			try {
				if (parser != null) {
					parser.close();
				}
			} finally {
				in.close();
			}
		}
	}

	/**
	 * Turns an HTML description into text with line breaks as <br/>; "&lt;b&gt;A&lt;/b&gt;\nB"
	 * becomes "A<br/>B". Any exception yields null.
	 */
	private String upraveniPopisu(String vstup) {
		try {
			Parser parser = new Parser();
			parser.setEncoding("utf-8");

			vstup = Translate.decode(vstup);
			// The body wrapper gives the TagNameFilter one element that holds the whole decoded
			// description.
			vstup = new StringBuilder("<body>").append(vstup).append("</body>").toString();
			parser.setInputHTML(vstup);

			NodeFilter filter = new TagNameFilter("body");

			NodeList list = parser.parse(filter);

			final Node node = list.elementAt(0);
			vstup = node.toPlainTextString();

			vstup = vstup.replaceAll("\n", "<br/>");

			return vstup;
		} catch (Exception e) {
			return null;
		}
	}

	public void vlozVyrobky(Map<String, String> soubory) throws Exception {
	}

}
