/*
 * Imports one shop's catalogue from two XML files downloaded from the category URL and the product
 * URL in the shop's parameter string. vlozKategorie streams each kategorie element into a map
 * keyed by child element name and inserts it with its rodic child as the parent code. vlozVyrobky
 * does the same for each zbozi element, converts the cena and PRICE_PHE prices from Czech number
 * format, and inserts the product under kodKategorie. The keys returned by stahniSoubory are the
 * ones both insert methods and uklid read.
 */
package cz.brireno.eshop.admin.service;

import com.ibm.icu.util.StringTokenizer;

import cz.brireno.eshop.data.Voobchod;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class ImportNovypanasonicService extends ImportAbstractService {

	HashMap<String, String> parametryMap = new HashMap<String, String>();
	
	/**
	 * Czech-locale parser with a comma decimal separator: "1299,50" parses to 1299.5 and is stored
	 * as "1299.5".
	 */
	private NumberFormat nf = NumberFormat.
		getNumberInstance(new Locale("cs", "CZ"));


	public ImportNovypanasonicService(Voobchod voobchod, Date casRazitko) {
		super(voobchod, casRazitko);
		// Tokens are read in pairs of category URL then product URL; any later pair overwrites the
		// first.
		StringTokenizer st = new StringTokenizer(voobchod.getParametry(), ";");
		while (st.hasMoreTokens()) {
			parametryMap.put("urlKategorie", st.nextToken());
			parametryMap.put("urlZbozi", st.nextToken());
		}
	}

	public Map<String, String> stahniSoubory() throws Exception {
		Map<String, String> vysledek = new HashMap<String, String>();
		vysledek.put("souborKategorii", ulozSoubor(parametryMap.get("urlKategorie"), "kategorie_novypanasonic"));
		vysledek.put("souborZbozi", ulozSoubor(parametryMap.get("urlZbozi"), "zbozi_novypanasonic"));
		return vysledek;
	}

	@Override
	public void uklid(Map<String, String> soubory) {
		// new File(null) throws NullPointerException, so if souborKategorii is missing the catch
		// also skips deleting the product file.
		try {
			File file = new File(soubory.get("souborKategorii"));
			file.delete();
			file = new File(soubory.get("souborZbozi"));
			file.delete();
		} catch (Exception e) {
			// nedelame nic
		}
	}

	public void vlozKategorie(Map<String, String> soubory) throws Exception {
		InputStream in = new BufferedInputStream(new FileInputStream(
				new File(soubory.get("souborKategorii"))));
		try {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader parser = factory.createXMLStreamReader(in);
        int i=0;
        int event = parser.next();
        while (event!=XMLStreamConstants.END_DOCUMENT) {
        	HashMap<String, String> parametry = null;
            if (event == XMLStreamConstants.START_ELEMENT) {
                if (parser.getLocalName().equalsIgnoreCase("kategorie")) {
                	parametry = new HashMap<String, String>();
                	int innerEvent = parser.nextTag();
                	// Children are read as flat text elements: nextTag reaches a child's start,
                	// next yields its text or its end, and when there is text nextTag moves to
                	// that child's end before the next child is sought.
                	while (innerEvent != XMLStreamConstants.END_ELEMENT 
                			|| !parser.getLocalName().equalsIgnoreCase("kategorie")) {
                		String nazev = parser.getLocalName();
                		parser.next();
                		if (!parser.isEndElement()) {
                			parametry.put(nazev, parser.getText().trim());
                			// If a child has more than plain text, the kod read so far is printed
                			// for diagnosis and the exception is rethrown, ending the import.
                			try {
                				parser.nextTag();
                			} catch (Exception e) {
                				System.out.println(parametry.get("kod")); 
                				throw e;
                			}
                		}
                		innerEvent = parser.nextTag();
                	}
                	
                    // A category without a rodic child passes a null parent, the same value the
                    // top-level category calls in the other importers pass.
                    vlozKategorii(parametry, parametry.get("rodic"));
                    i++;
                }
            }
        	event = parser.next();
        }
		} finally {
        in.close();
		}
	}

	public void vlozVyrobky(Map<String, String> soubory) throws Exception {
		InputStream in = new BufferedInputStream(new FileInputStream(
				new File(soubory.get("souborZbozi"))));
		try {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader parser = factory.createXMLStreamReader(in);
        int i=0;
        int event = parser.next();
        while (event!=XMLStreamConstants.END_DOCUMENT) {
        	HashMap<String, String> parametry = null;
            if (event == XMLStreamConstants.START_ELEMENT) {
                if (parser.getLocalName().equalsIgnoreCase("zbozi")) {
                	parametry = new HashMap<String, String>();
                	int innerEvent = parser.nextTag();
                	// Advancing with next and acting only on start events means whitespace between
                	// children is skipped and nested elements are also recorded under their own
                	// names.
                	while (innerEvent != XMLStreamConstants.END_ELEMENT
                			|| !parser.getLocalName().equalsIgnoreCase("zbozi")) {
                		if (innerEvent == XMLStreamConstants.START_ELEMENT) {
	                		String nazev = parser.getLocalName();
	                		parser.next();
	                		if (!parser.isEndElement()) {
	                			parametry.put(nazev, parser.getText().trim());
	                		}
                		}
                		innerEvent = parser.next();
                	}
                	
                	// Each price parse sits in its own try, so a missing or unparseable value only
                	// leaves moCena or pheBezDph unset.
                	try {
                		parametry.put("moCena", nf.parse(parametry.get("cena")).toString());
                	} catch (Exception e) {
                	}
                	try {
                		parametry.put("pheBezDph", nf.parse(parametry.get("PRICE_PHE")).toString());
                	} catch (Exception e) {
                	}
                	
                    // The category code comes from the record's kodKategorie child; all other
                    // children are passed through under their element names.
                    vlozVyrobek(parametry, parametry.get("kodKategorie"), false);
                    i++;
                }
            }
        	event = parser.next();
        }
		} finally {
        in.close();
		}
	}
	
}
