/*
 * Downloads four XML exports from a supplier's web service and loads categories and products from
 * them. The constructor splits parametry into url, jmeno and heslo, plus an optional fourth value.
 * stahniSoubory saves each export with ulozSoubor and records the paths in parametryMap, which it
 * returns; vlozKategorie, vlozVyrobky and uklid then read those paths from that map. Categories
 * come from SPresentTree elements, each linked to the product codes listed inside it. vlozVyrobky
 * first inserts the base product data and then, in a second pass, adds property text to the same
 * codes.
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

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.Translate;

public class ImportConceptService extends ImportAbstractService {
	
	/**
	 * Shared state: it holds the constructor settings and, once stahniSoubory has run, the
	 * downloaded file paths; stahniSoubory returns this same map object.
	 */
	HashMap<String,String> parametryMap;
	private NumberFormat nf;
	
	public ImportConceptService(Voobchod v, Date casRazitko) {
		super(v, casRazitko);
		parametryMap = new HashMap<String, String>();
		nf = NumberFormat.getNumberInstance(new Locale("cs", "CZ"));
		// Unlike the Brandt import, a null Voobchod is not handled here.
		StringTokenizer st = new StringTokenizer(v.getParametry(), ";");
		while (st.hasMoreTokens()) {
			parametryMap.put("url", st.nextToken());
			parametryMap.put("jmeno", st.nextToken());
			parametryMap.put("heslo", st.nextToken());
			// The optional fourth token is stored as souborKategorii, a different key from the
			// souborkategorie path set in stahniSoubory.
			if (st.hasMoreTokens()) parametryMap.put("souborKategorii", st.nextToken());	
		}
	}

	@Override
	public Map<String, String> stahniSoubory() throws Exception {
		String vstup = ulozSoubor(parametryMap.get("url")+"Default.asmx/GetResult?resultType=SPresentTree", "kategorieconcept", parametryMap.get("jmeno"), parametryMap.get("heslo"),"xml");
		parametryMap.put("souborkategorie", vstup);
		
		vstup = ulozSoubor(parametryMap.get("url")+"Default.asmx/GetResult?resultType=X-StoItemBase-SL", "vyrobkyzakladconcept", parametryMap.get("jmeno"), parametryMap.get("heslo"),"xml");
		parametryMap.put("souborvyrobkyzaklad", vstup);
		
		vstup = ulozSoubor(parametryMap.get("url")+"Default.asmx/GetResult?resultType=CpsStiVal", "vyrobkyvlastnosticoncept", parametryMap.get("jmeno"), parametryMap.get("heslo"),"xml");
		parametryMap.put("souborvyrobkyvlastnosti", vstup);

		vstup = ulozSoubor(parametryMap.get("url")+"Default.asmx/GetResult?resultType=AttSti", "vyrobkyobrazkyconcept", parametryMap.get("jmeno"), parametryMap.get("heslo"),"xml");
		parametryMap.put("souborvyrobkyobrazky", vstup);

		return parametryMap;
	}

	@Override
	public void uklid(Map<String, String> soubory) {
		// The first failure, for example a missing key that gives new File(null), stops the
		// remaining deletions and is swallowed.
		try{
			new File(soubory.get("souborkategorie")).delete();
			new File(soubory.get("souborvyrobkyzaklad")).delete();
			new File(soubory.get("souborvyrobkyvlastnosti")).delete();
			new File(soubory.get("souborvyrobkyobrazky")).delete();
		} catch (Exception e) {}		
	}

	@Override
	public void vlozKategorie(Map<String, String> soubory) throws Exception {
		InputStream in = new BufferedInputStream(new FileInputStream(new File(soubory.get("souborkategorie"))));
		try {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// External entities are switched off for this parser and for every other parser in the
		// class.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader parser = factory.createXMLStreamReader(in);
		HashMap<String, String> parametry = null;

		int event = parser.next();
		while (event!=XMLStreamConstants.END_DOCUMENT){
			// Each SPresentTree start tag is one category, whose parent code comes from IdP; a
			// node without IdP passes null.
			if (event ==	XMLStreamConstants.START_ELEMENT && parser.getLocalName().equalsIgnoreCase("SPresentTree")){
				parametry = new HashMap<String, String>();
				String kodKategorie = parser.getAttributeValue(null, "Id");
				parametry.put("kod", kodKategorie);
				parametry.put("nazev", parser.getAttributeValue(null, "Name"));
				vlozKategorii(parametry, parser.getAttributeValue(null, "IdP"));
				int event2 = parser.next();
				// The inner loop consumes events up to the next SPresentTree end tag, then the
				// outer loop carries on from there.
				while (!(event2 ==	XMLStreamConstants.END_ELEMENT && parser.getLocalName().equalsIgnoreCase("SPresentTree"))){
					// StoItem elements without attributes are skipped; each remaining one links
					// its Code to the current category.
					if (event2 == XMLStreamConstants.START_ELEMENT && parser.getLocalName()!=null && parser.getLocalName().equalsIgnoreCase("StoItem") && parser.getAttributeCount()>0){
						parametry = new HashMap<String, String>();
						parametry.put("kod", parser.getAttributeValue(null, "Code"));
						vlozVyrobek(parametry, kodKategorie, false);
					}
					event2 = parser.next();
				}
			} 
			event=parser.next();
		}
		} finally {
			in.close();
		}
	}

	@Override
	public void vlozVyrobky(Map<String, String> soubory) throws Exception {
		//vkládáme výrobky nejdříve
		vyrobkyZaklad(soubory);
		
		//vkládáme vlastnosti na základě kódů výrobku
		vyrobkyVlastnosti(soubory);
	}
	
	
	/**
	 * Inserts one product per StoItem with its name, brand, prices and stock, passing no category
	 * and true as the flag; the Note attribute is converted by upraveniPopisu.
	 */
	private void vyrobkyZaklad(Map<String, String> soubory) throws Exception{
		InputStream in = new BufferedInputStream(new FileInputStream(new File(soubory.get("souborvyrobkyzaklad"))));
		try {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader parser = factory.createXMLStreamReader(in);
		HashMap<String, String> parametry = null;
		int event = parser.next();
		while (event!=XMLStreamConstants.END_DOCUMENT){
			if (event ==	XMLStreamConstants.START_ELEMENT && parser.getLocalName().equalsIgnoreCase("StoItem")){
				parametry = new HashMap<String, String>();
				parametry.put("kod", parser.getAttributeValue(null, "Code"));
				parametry.put("znacka", parser.getAttributeValue(null, "ManName"));
				parametry.put("nazev", parser.getAttributeValue(null, "Name"));
				String note = parser.getAttributeValue(null, "Note");
				parametry.put("popis", upraveniPopisu(note));
				parametry.put("NCena", parser.getAttributeValue(null, "PriceDea"));
				parametry.put("moCena", parser.getAttributeValue(null, "PriceMoc"));
				parametry.put("mnozstvi", parser.getAttributeValue(null, "QtyFreeIs"));
				//vložíme sem i obrázky
				if (parser.getAttributeValue(null, "ImgIs")!=null) {
					parametry.put("obr2", "http://eshop.my-concept.cz/eshop/img.asp?attname=enlargement&attpedid=52&attsrcid="+parser.getAttributeValue(null, "Id"));
				}
				vlozVyrobek(parametry, null, true);
			}
			event=parser.next();
		}
		} finally {
			in.close();
		}
	}
	
	/**
	 * Groups consecutive Row elements by StiCode into "Name<TAB>Value<NEWLINE>" text stored as
	 * ostatni. For example, rows A/color/red, A/size/L, B/color/blue give A the text
	 * "color\tred\nsize\tL\n" when B appears, and B is stored after the loop. Rows for one code
	 * must be adjacent; otherwise that code is inserted more than once, each time with only part
	 * of its properties.
	 */
	private void vyrobkyVlastnosti(Map<String, String> soubory) throws Exception{
		InputStream in = new BufferedInputStream(new FileInputStream(new File(soubory.get("souborvyrobkyvlastnosti"))));
		try {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader parser = factory.createXMLStreamReader(in);
		HashMap<String, String> parametry = new HashMap<String, String>();
		// "-1" marks that no row has been read yet.
		String kodVyrobku="-1";
		StringBuffer sb = new StringBuffer();
		int event = parser.next();
		while (event!=XMLStreamConstants.END_DOCUMENT){
			if (event ==	XMLStreamConstants.START_ELEMENT && parser.getLocalName().equalsIgnoreCase("Row")){
				String novyKodVyrobku = parser.getAttributeValue(null, "StiCode");
				if (kodVyrobku.equalsIgnoreCase("-1")) {
					kodVyrobku=novyKodVyrobku;
					parametry.put("kod", kodVyrobku);
				}
				if (!kodVyrobku.equalsIgnoreCase(novyKodVyrobku) && !kodVyrobku.equalsIgnoreCase("-1")){
					//vlozim vyrobek do DB a vytvorim novy pro dalsi zaznam
					parametry.put("ostatni", sb.toString());
					vlozVyrobek(parametry, null, true);
					kodVyrobku=novyKodVyrobku;
					parametry = new HashMap<String, String>();
					parametry.put("kod", kodVyrobku);
					sb = new StringBuffer();
				}
				//pridam dalsi vlastnost k vyrobku
				sb.append(parser.getAttributeValue(null, "Name"));
				sb.append('\t');
				sb.append(parser.getAttributeValue(null, "Value"));
				sb.append('\n');
			}
			event=parser.next();
		}
		//vlozim posledni vyrobek
		if (!kodVyrobku.equalsIgnoreCase("-1")) {
			parametry.put("ostatni", sb.toString());
			vlozVyrobek(parametry, null, true);
		}
		} finally {
			in.close();
		}
	}
	
	/**
	 * Sets obr2 to the Url of each AttSti element for the product named by StiCode.
	 */
	private void vyrobkyObrazky(Map<String, String> soubory) throws Exception{
		InputStream in = new BufferedInputStream(new FileInputStream(new File(soubory.get("souborvyrobkyobrazky"))));
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader parser = factory.createXMLStreamReader(in);
		HashMap<String, String> parametry = null;
		int event = parser.next();
		while (event!=XMLStreamConstants.END_DOCUMENT){
			if (event ==	XMLStreamConstants.START_ELEMENT && parser.getLocalName().equalsIgnoreCase("AttSti")){
				parametry = new HashMap<String, String>();
				parametry.put("kod", parser.getAttributeValue(null, "StiCode"));
				parametry.put("obr2", parser.getAttributeValue(null, "Url"));
				vlozVyrobek(parametry, null, true);
			}
			event=parser.next();
		}
		in.close();
	}	
	
	/**
	 * Decodes entities first, so that encoded tags such as "&lt;b&gt;" become real tags and are
	 * stripped as well. The text is then wrapped in a body element, parsed, reduced to its plain
	 * text, and its newlines are turned into "<br/>". For example, "<b>Nový</b>\nmodel" gives
	 * "Nový<br/>model". Any exception, such as a missing body node at elementAt(0), gives null.
	 */
	private String upraveniPopisu(String vstup){
		try{
			org.htmlparser.Parser parser = new org.htmlparser.Parser();    
			parser.setEncoding("utf-8");
			
			//prevedeme prebytecne entity
			vstup = Translate.decode(vstup);
			vstup = "<body>"+vstup+"</body>";
			parser.setInputHTML(vstup);	
			NodeFilter filter = new TagNameFilter("body");
			NodeList list = parser.parse(filter);
			Node node = list.elementAt(0);

			vstup = node.toPlainTextString();
			
			vstup=vstup.replaceAll("\n", "<br/>");
			
			return vstup;
		} catch (Exception e) {}
		return null;
	}

}
