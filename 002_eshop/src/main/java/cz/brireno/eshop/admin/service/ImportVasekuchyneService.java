/*
 * Imports a downloaded XML product feed and builds a category tree from each product's URL path.
 * As in the other feed import, the last semicolon token of the settings is the URL, and the saved
 * file's path travels under "soubor". vlozKategorie streams the file and, for each shopitem, first
 * inserts every level of its category path and then the product into the deepest level, so
 * categories and products are created in one pass.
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
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang.text.StrTokenizer;

public class ImportVasekuchyneService extends ImportAbstractService {

	HashMap<String, String> parametryMap = new HashMap<String, String>();

	public ImportVasekuchyneService(Voobchod voobchod, Date casRazitko) {
		super(voobchod, casRazitko);

		StringTokenizer st = new StringTokenizer(voobchod.getParametry(), ";");

		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			parametryMap.put("url", token);

		}
	}

	public Map<String, String> stahniSoubory() throws IOException {

		HashMap<String, String> vysledek = new HashMap<String, String>();
		vysledek.put("soubor", ulozSoubor(parametryMap.get("url"), "vasekuchyne"));

		return vysledek;
	}

	public void uklid(Map<String, String> soubory) {
		File soubor = new File(soubory.get("soubor"));
		soubor.delete();
	}

	public void vlozKategorie(Map<String, String> soubory) throws Exception {

		InputStream in = new BufferedInputStream(new FileInputStream(new File(soubory.get("soubor"))));
		try {

		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader parser = factory.createXMLStreamReader(in);

		for (int event = parser.next(); event != XMLStreamConstants.END_DOCUMENT; event = parser.next()) {
			HashMap<String, String> parametry = null;
			if (event == XMLStreamConstants.START_ELEMENT) {
				String nazevElementu = parser.getLocalName();
				if (nazevElementu.equalsIgnoreCase("shopitem")) {
					parametry = new HashMap<String, String>();
					for (int event2 = parser.next(); !(event2 == XMLStreamConstants.END_ELEMENT && parser.getLocalName()
							.equalsIgnoreCase("shopitem")); event2 = parser.next()) {
						if (event2 == XMLStreamConstants.START_ELEMENT) {
							String nazev = parser.getLocalName();
							// The step past the start tag lands on the field's text; an empty
							// field yields its end tag at once and is left out of the map.
							parser.next();
							if (!parser.isEndElement()) {
								parametry.put(nazev, parser.getText().trim());
							}
						}
					}

					// kategorie se skladaji z casti URL produktu
					StrTokenizer st = new StrTokenizer(parametry.get("url"), "/");
					List<String> nazevKatList = st.getTokenList();
					StringBuffer kodKategorie = new StringBuffer();
					StringBuffer kodNadKategorie = new StringBuffer();
					// Tracing that URL: i=2 inserts code "a" with no parent, and i=3 inserts code
					// "ab" named "b" under parent "a". The parent code is built from the same
					// tokens one step behind, so it equals the code inserted at the previous
					// level. With four or fewer tokens nothing is inserted and the product's
					// category code is empty.
					for (int i = 2; i < nazevKatList.size() - 2; i++) {
						kodKategorie.append(nazevKatList.get(i));
						if (i > 2) {
							kodNadKategorie.append(nazevKatList.get(i - 1));
						}

						parametry.put("kod", kodKategorie.toString());
						parametry.put("nazev", nazevKatList.get(i));
						if (i == 2) {
							vlozKategorii(parametry, null);
						} else {
							vlozKategorii(parametry, kodNadKategorie.toString());
						}

					}

					// These puts overwrite the category "kod" and "nazev" that the loop left in
					// the same map.
					parametry.put("kod", parametry.get("product"));
					parametry.put("nazev", parametry.get("product"));
					parametry.put("moCena", parametry.get("price_vat"));
					parametry.put("popis", parametry.get("description"));
					parametry.put("obr2", parametry.get("imgurl"));

					vlozVyrobek(parametry, kodKategorie.toString(), false);

				}
			}
		}

		} finally {
			in.close();
		}
	}

	public void vlozVyrobky(Map<String, String> soubory) throws Exception {
	}

}
