/*
 * Downloads four XML result sets from a web service whose base address and login come from the
 * shop's semicolon-separated parameter string, and saves each one as a local file. It then reads
 * these files with a streaming StAX parser and passes categories and product data to vlozKategorii
 * and vlozVyrobek. stahniSoubory must run first, because it stores the saved file paths in the map
 * that vlozKategorie, vlozVyrobky and uklid look up by key. Categories are loaded together with
 * the products nested in them. vlozVyrobky then adds each product's base fields and its grouped
 * property rows, all keyed by product code.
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

/**
 * orava xml GetResult bere argument resultType:
 * GetResult(string resultType)
 * SPresentTree
 * StoItemBase  
 * AttSti
 * CpsStiVal
 */
public class ImportOravaService extends ImportAbstractService {

	/**
	 * Holds the settings parsed in the constructor and, after stahniSoubory, the four file paths.
	 * stahniSoubory returns this same map, so callers also see the settings keys.
	 */
	HashMap<String, String> parametryMap = new HashMap<String, String>();

	private NumberFormat nf = NumberFormat.getNumberInstance(new Locale("cs", "CZ"));

	/**
	 * Splits the parameter string on ';'. For "a;b;c" this gives url=a, jmeno=b, heslo=c, with no
	 * souborKategorii. Each pass of the loop takes three or four tokens. Any further group
	 * overwrites the same keys. Fewer than three tokens makes nextToken throw.
	 */
	public ImportOravaService(Voobchod voobchod, Date casRazitko) {
		super(voobchod, casRazitko);
		StringTokenizer st = new StringTokenizer(voobchod.getParametry(), ";");
		while (st.hasMoreTokens()) {
			parametryMap.put("url", 						st.nextToken());
			parametryMap.put("jmeno", 						st.nextToken());
			parametryMap.put("heslo", 						st.nextToken());
			if(st.hasMoreTokens()) parametryMap.put("souborKategorii", 	st.nextToken()); //nepovinny argument
		}
	}
	

	/**
	 * The resource path is appended straight to url, so the configured url has to end with its own
	 * separator. Each download is saved under a name prefix with the "xml" extension. The returned
	 * path is stored under the key that the readers below use.
	 */
	public Map<String, String> stahniSoubory() throws Exception {
		String vstup = ulozSoubor(parametryMap.get("url") + "Default.asmx/GetResult?resultType=SPresentTree", 
						"kategorieorava", parametryMap.get("jmeno"), parametryMap.get("heslo"), "xml");
		parametryMap.put("souborkategorie", vstup);
		vstup = ulozSoubor(parametryMap.get("url") + "Default.asmx/GetResult?resultType=StoItemBase", 
						"vyrobkyzakladorava", parametryMap.get("jmeno"), parametryMap.get("heslo"), "xml");
		parametryMap.put("souborvyrobkyzaklad", vstup);
		vstup = ulozSoubor(parametryMap.get("url") + "Default.asmx/GetResult?resultType=CpsStiVal", 
						"vyrobkyvlastnostiorava", parametryMap.get("jmeno"), parametryMap.get("heslo"), "xml");
		parametryMap.put("souborvyrobkyvlastnosti", vstup);
		vstup = ulozSoubor(parametryMap.get("url") + "Default.asmx/GetResult?resultType=AttSti", 
						"vyrobkyobrazkyorava", parametryMap.get("jmeno"), parametryMap.get("heslo"), "xml");
		parametryMap.put("souborvyrobkyobrazky", vstup);
		return parametryMap;
	}


	/**
	 * Deletes the four downloaded files. All four keys must be present, because new File(null)
	 * throws NullPointerException.
	 */
	public void uklid(Map<String, String> soubory) {
		new File(soubory.get("souborkategorie")).delete();
		new File(soubory.get("souborvyrobkyzaklad")).delete();
		new File(soubory.get("souborvyrobkyvlastnosti")).delete();
		new File(soubory.get("souborvyrobkyobrazky")).delete();
	}


	/**
	 * Each SPresentTree start tag creates a category: Id becomes kod, Name becomes nazev, and IdP
	 * is the parent. The inner loop then uses up events until the next SPresentTree end tag. Every
	 * StoItem that has attributes inside that range is linked to this category by its Code. An
	 * SPresentTree start tag inside that range is not created as a category, and its end tag ends
	 * the inner scan.
	 */
	public void vlozKategorie(Map<String, String> soubory) throws Exception {
		InputStream in = new BufferedInputStream(new FileInputStream(new File(soubory.get("souborkategorie"))));
		try {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// External entities are turned off, so entity references in the downloaded XML are not
		// resolved to outside resources.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader parser = factory.createXMLStreamReader(in);
		HashMap<String, String> parametry = null;
		for (int event = parser.next(); event != XMLStreamConstants.END_DOCUMENT; event = parser.next()) {
			if (event == XMLStreamConstants.START_ELEMENT && parser.getLocalName().equalsIgnoreCase("SPresentTree")) {
				parametry = new HashMap<String, String>();
				String kodKategorie = parser.getAttributeValue(null, "Id");
				parametry.put("kod", kodKategorie);
				parametry.put("nazev",  parser.getAttributeValue(null, "Name"));
				vlozKategorii(parametry, parser.getAttributeValue(null, "IdP"));
				
				// vyrobky uvnitr elementu kategorie se zaradi do teto kategorie
				for (int event2 = parser.next(); event2 != XMLStreamConstants.END_ELEMENT ||
											!parser.getLocalName().equalsIgnoreCase("SPresentTree"); 
									event2 = parser.next()) {
					if (event2 == XMLStreamConstants.START_ELEMENT && parser.getLocalName() != null &&
										parser.getLocalName().equalsIgnoreCase("StoItem") && 
										parser.getAttributeCount() > 0) {
						parametry = new HashMap<String, String>();
						parametry.put("kod", parser.getAttributeValue(null, "Code"));
						vlozVyrobek(parametry, kodKategorie, false);
					}
				}
			}
		}
		} finally {
			// The stream is closed even when parsing or an insert throws.
			in.close();
		}
		
	}
	
	/**
	 * Base data goes in first, then the grouped property text for the same product codes.
	 */
	public void vlozVyrobky(Map<String, String> soubory) throws Exception {
		vyrobkyZaklad(soubory);
		vyrobkyVlastnosti(soubory);
	}
				
	/**
	 * Every StoItem is turned into one product update with no category. Code is used for both kod
	 * and nazev. Price and quantity are passed on as raw attribute strings, not parsed with nf.
	 * The thumbnail address is built by appending the element's Id.
	 */
	private void vyrobkyZaklad(Map<String, String> soubory) throws Exception {
		InputStream in = new BufferedInputStream(new FileInputStream(new File(soubory.get("souborvyrobkyzaklad"))));
		try {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader parser = factory.createXMLStreamReader(in);
		HashMap<String, String> parametry = null;
		for (int event = parser.next(); event != XMLStreamConstants.END_DOCUMENT; event = parser.next()) {
			if (event == XMLStreamConstants.START_ELEMENT && parser.getLocalName().equalsIgnoreCase("StoItem")) {
				parametry = new HashMap<String, String>();
				parametry.put("kod", parser.getAttributeValue(null, "Code"));
				parametry.put("znacka", "ORAVA");
				parametry.put("nazev",  parser.getAttributeValue(null, "Code"));
				String note = parser.getAttributeValue(null, "Note");
				// An empty or whitespace-only Note falls back to Name. For example, Note="  " and
				// Name="Lamp" gives popis "Lamp".
				if(note == null || note.trim().length() == 0) {
					note = parser.getAttributeValue(null, "Name");
				}
				parametry.put("popis", 	note);
				parametry.put("NCena",  parser.getAttributeValue(null, "PriceDea"));
				parametry.put("mnozstvi",  parser.getAttributeValue(null, "QtyFreeIs"));
				parametry.put("obr2",  "http://www.orava-system.com/cz/img.asp?attname=thumbnail&attpedid=52&attsrcid="
							+ parser.getAttributeValue(null, "Id"));
				
				vlozVyrobek(parametry, null, true);
			}
		}
		} finally {
			in.close();
		}
	}



	/**
	 * Groups consecutive Row elements by StiCode into one "Name\tValue\n" text per product and
	 * sends it as ostatni. "-1" means no product has been seen yet. For example, the rows (A,x,1),
	 * (A,y,2), (B,z,3) send A with "x\t1\ny\t2\n" when B appears, and then send B with "z\t3\n"
	 * after the loop. If rows for one code are not next to each other, that code is sent once per
	 * run, each time with only that run's rows.
	 */
	private void vyrobkyVlastnosti(Map<String, String> soubory) throws Exception {
		InputStream in = new BufferedInputStream(new FileInputStream(new File(soubory.get("souborvyrobkyvlastnosti"))));
		try {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader parser = factory.createXMLStreamReader(in);
		HashMap<String, String> parametry = new HashMap<String, String>();
		String kodVyrobku = "-1";
		StringBuffer sb = new StringBuffer();
		for (int event = parser.next(); event != XMLStreamConstants.END_DOCUMENT; event = parser.next()) {
			if (event == XMLStreamConstants.START_ELEMENT && parser.getLocalName().equalsIgnoreCase("Row")) {
				String novyKodVyrobku = parser.getAttributeValue(null, "StiCode");
				if(kodVyrobku.equalsIgnoreCase("-1")) {
					kodVyrobku = novyKodVyrobku;
					parametry.put("kod", kodVyrobku);
				} 
				// A change of code first sends the text built so far for the previous product,
				// then starts a new map and buffer for the new code.
				if(!kodVyrobku.equalsIgnoreCase(novyKodVyrobku) && 
						!kodVyrobku.equalsIgnoreCase("-1")) {

					parametry.put("ostatni", sb.toString());
					vlozVyrobek(parametry, null, true);
					
					kodVyrobku = novyKodVyrobku;
					parametry = new HashMap<String, String>();
					parametry.put("kod", kodVyrobku);
					sb = new StringBuffer();
				}
				sb.append(parser.getAttributeValue(null, "Name")).append('\t').
					append(parser.getAttributeValue(null, "Value")).append('\n');
			}
		}
		// posledni vyrobek
		if(!kodVyrobku.equalsIgnoreCase("-1")) {
			parametry.put("ostatni", sb.toString());
			vlozVyrobek(parametry, null, true);
		}
		} finally {
			in.close();
		}
		
	}

	/**
	 * Each AttSti element sets obr2 from its Url attribute for the product given by StiCode.
	 */
	private void vyrobkyObrazky(Map<String, String> soubory) throws Exception {
		InputStream in = new BufferedInputStream(new FileInputStream(new File(soubory.get("souborvyrobkyobrazky"))));
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader parser = factory.createXMLStreamReader(in);
		HashMap<String, String> parametry = null;
		for (int event = parser.next(); event != XMLStreamConstants.END_DOCUMENT; event = parser.next()) {
			if (event == XMLStreamConstants.START_ELEMENT && parser.getLocalName().equalsIgnoreCase("AttSti")) {
				parametry = new HashMap<String, String>();
				parametry.put("kod", parser.getAttributeValue(null, "StiCode"));
				parametry.put("obr2", parser.getAttributeValue(null, "Url"));
				vlozVyrobek(parametry, null, true);
			}
		}
		in.close();				
	}
	
}
