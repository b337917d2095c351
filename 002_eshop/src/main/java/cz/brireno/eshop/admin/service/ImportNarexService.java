/*
 * Imports one shop's catalogue from a single XML file downloaded from the URL in the shop's
 * parameter string. Categories and products are both written in vlozKategorie, which is why
 * vlozVyrobky is empty. Each ShopItem element is streamed into a map of child name to text. Icons
 * blocks are skipped, Parameters become tab-separated name and value lines, and the HTML
 * Description and the Product name are turned into plain text by upraveniPopisu. From each item, a
 * top category, its subcategory and the product under that subcategory are inserted. uklid deletes
 * the downloaded file.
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
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.Translate;

public class ImportNarexService extends ImportAbstractService {

	HashMap<String, String> parametryMap = new HashMap<String, String>();

	public ImportNarexService(Voobchod voobchod, Date casRazitko) {
		super(voobchod, casRazitko);
		// Every token overwrites url, so when the string has several tokens the last one is used.
		StringTokenizer st = new StringTokenizer(voobchod.getParametry(), ";");
		while (st.hasMoreTokens()) {
			parametryMap.put("url", st.nextToken());
		}
	}

	public Map<String, String> stahniSoubory() throws IOException {
		HashMap<String,String> vysledek = new HashMap<String,String>();
		// Stored under key soubor, which vlozKategorie reads and uklid deletes.
		vysledek.put("soubor", ulozSoubor(parametryMap.get("url"), "narex"));
		return vysledek;
	}
	
	public void vlozKategorie(Map<String, String> soubory) throws XMLStreamException, IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(new File(soubory.get("soubor"))));
		try {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader parser = factory.createXMLStreamReader(in);
        try {
        int event = parser.next();
        while (event!=XMLStreamConstants.END_DOCUMENT) {
        	HashMap<String, String> parametry = null;
            if (event == XMLStreamConstants.START_ELEMENT) {
                if (parser.getLocalName().equalsIgnoreCase("ShopItem")) {
                	parametry = new HashMap<String, String>();
                	// This loop advances with next rather than nextTag, so whitespace between
                	// children is visited and ignored, and each child is handled only at its start
                	// event.
                	int innerEvent = parser.next();
                	while (innerEvent != XMLStreamConstants.END_ELEMENT || !parser.getLocalName().equalsIgnoreCase("ShopItem")) {
                		if (innerEvent == XMLStreamConstants.START_ELEMENT) {
	                		String nazev = parser.getLocalName();
	                		// Icons content is dropped by advancing to the matching end tag;
	                		// continue then skips the shared advance at the bottom of the loop,
	                		// since innerEvent was already moved on.
	                		if (parser.getLocalName().equalsIgnoreCase("Icons")) {
	                			// neimportuj tohle
	                			int nestedEvent = parser.next();
	    	            		while (nestedEvent != XMLStreamConstants.END_ELEMENT 
	    	            				|| !parser.getLocalName().equalsIgnoreCase("Icons")) {
	    	            			nestedEvent = parser.next();
	    	            		}
	    	            		innerEvent = parser.next();
	                			continue;
	                		}
	                		if (parser.getLocalName().equalsIgnoreCase("Parameters")) {
	                			StringBuffer sb = new StringBuffer();
	    	            		int nestedEvent = parser.next();
	    	            		while (nestedEvent != XMLStreamConstants.END_ELEMENT
	    	            				|| !parser.getLocalName().equalsIgnoreCase("Parameters")) {
	    	            			// Relies on a fixed layout: one text event between the
	    	            			// Parameter start and Name, and one between the Name end and
	    	            			// Value. getElementText then reads each value, so
	    	            			// <Name>Weight</Name><Value>2 kg</Value> appends "Weight\t2
	    	            			// kg\n".
	    	            			if (nestedEvent == XMLStreamConstants.START_ELEMENT
	    	            					&& parser.getLocalName().equalsIgnoreCase("Parameter")) {
    	            				parser.next(); // Name
    	            				parser.next();
    	            				sb.append(parser.getElementText().trim());
    	            				sb.append('\t');
    	            				parser.next(); // Value
    	            				parser.next();
    	            				sb.append(parser.getElementText().trim());
    	            				sb.append('\n');
	    	            			}
		                			nestedEvent = parser.next();
		                		}
		                		parametry.put("ostatni", sb.toString());
		                		innerEvent = parser.next();
		                		continue;
	                		}
	                		if (parser.getLocalName().equalsIgnoreCase("Description")) {
	                			// HTML Description
	                			StringBuffer sb = new StringBuffer();
	    	            		int nestedEvent = parser.next();
	    	            		while (nestedEvent != XMLStreamConstants.END_ELEMENT 
	    	            				|| !parser.getLocalName().equalsIgnoreCase("Description")) {
	    	            			// getText throws on events that carry no text, such as start
	    	            			// tags, so only the text parts inside Description are joined,
	    	            			// untrimmed.
	    	            			try {
	    	            				sb.append(parser.getText());
	    	            			} catch (Exception e) {
	    	            				System.out.println("hu");
	    	            			}
	    	            			nestedEvent = parser.next();
	    	            		}
	    	            		parametry.put("Description", sb.toString());
	    	            		innerEvent = parser.next();
		                		continue;
	                		}
		                	// A plain child stores its trimmed text; an empty child stores
		                	// nothing.
		                	parser.next();
		                	if (!parser.isEndElement()) {
		                		parametry.put(nazev, parser.getText().trim());
		                		System.out.println("ArtCode: " + parametry.get("ArtCode"));
		                	}
                		}
	                	innerEvent = parser.next();
                	}
                	
                	// Items without GroupName insert neither category nor product. The one map is
                	// reused: kod and nazev are overwritten for the top category, then for the
                	// subcategory with GroupName as parent, then for the product.
                	if (parametry.get("GroupName") != null) {
	                	parametry.put("kod", parametry.get("GroupName"));
	                	parametry.put("nazev", parametry.get("GroupName"));
	                	vlozKategorii(parametry, null);
	                	parametry.put("kod", parametry.get("UnderGroupName"));
	                	parametry.put("nazev", parametry.get("UnderGroupName"));
	                	vlozKategorii(parametry, parametry.get("GroupName"));
	                	
	                	parametry.put("kod", parametry.get("ArtCode"));
	                	System.out.println("ArtCode: " + parametry.get("ArtCode"));
	                	// Product
	                	parametry.put("nazev", upraveniPopisu(parametry.get("Product")));
	                	// Price
	                	parametry.put("moCena", parametry.get("Price"));
	                	// HTML to Description
	                	parametry.put("popis", upraveniPopisu(parametry.get("Description")));
	                	parametry.put("znacka", "NAREX");
	                	// String ImgUrl
	                	parametry.put("obr2", parametry.get("ImgUrl"));
	                	// The product goes under the subcategory code; this overload takes no
	                	// preloaded maps.
	                	vlozVyrobek(parametry, parametry.get("UnderGroupName"), false);
                	}
                }
            }
        	event = parser.next();
        }
        } finally {
        	parser.close();
        }
		} finally {
			in.close();
		}
	}

	/**
	 * Decodes HTML entities, then wraps the result in body so the filter yields a single node. It
	 * returns that node's plain text with newlines replaced by <br/>: "&lt;p&gt;A&lt;/p&gt;" gives
	 * "A". Any exception gives null.
	 */
	private String upraveniPopisu(String vstup) {
		try {
			Parser parser = new Parser();
			parser.setEncoding("utf-8");
			vstup = Translate.decode(vstup);
			vstup = new StringBuilder()
					.append("<body>")
					.append(vstup)
					.append("</body>").toString();
			parser.setInputHTML(vstup);
			NodeFilter filter = new TagNameFilter("body");
			NodeList list = parser.parse(filter);
			Node node = list.elementAt(0);
			vstup = node.toPlainTextString();
			return vstup.replaceAll("\n", "<br/>");
		} catch (Exception e) {
			return null;
		}
	}

	public void vlozVyrobky(Map<String, String> soubory) {
		// vyrobky se vkladaji uz ve vlozKategorie
	}

	@Override
	public void uklid(Map<String, String> soubory) {
		// The boolean result of delete is ignored, so a file that cannot be removed is left in
		// place without an error.
		new File(soubory.get("soubor")).delete();
	}
}
