/*
 * Imports one shop's catalogue from files that the first step downloads. The constructor splits
 * the shop's semicolon-separated parameter string into FTP location, login, a directory of price
 * spreadsheets and an optional category workbook. stahniSoubory must run first: it fetches two XML
 * feeds, optionally the category workbook, and fills specialniCenyMap, which vyrobkyZaklad reads
 * later. vlozKategorie builds a four-level category tree from the workbook. vlozVyrobky maps the
 * shop's existing products and categories by code, turns the description feed into a code-to-text
 * map, then streams the main feed and hands each record to vlozVyrobek.
 */
package cz.brireno.eshop.admin.service;

import com.ibm.icu.util.StringTokenizer;

import cz.brireno.eshop.data.Vokategorie;
import cz.brireno.eshop.data.Voobchod;
import cz.brireno.eshop.data.Vovyrobek;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ImportFastService extends ImportAbstractService {

	/**
	 * Filled by the constructor with the keys url, jmeno, heslo, specialniCenyDir and, when
	 * present, souborKategorii; stahniSoubory reads it.
	 */
	HashMap<String, String> parametryMap = new HashMap<String, String>();
	
	/**
	 * Czech-locale parser, so the decimal separator is a comma: nf.parse("1299,5") gives the
	 * Double 1299.5, whose toString is "1299.5", while "100" gives the Long 100, written as "100".
	 */
	private NumberFormat nf = NumberFormat.
		getNumberInstance(new Locale("cs", "CZ"));

	/**
	 * Stays null until stahniSoubory runs, then maps a product code to a whole-number price
	 * string; vyrobkyZaklad reads it, so both must run on the same instance in that order.
	 */
	private HashMap<String,String> specialniCenyMap = null;
	
	public ImportFastService(Voobchod voobchod, Date casRazitko) {
		super(voobchod, casRazitko);
		// Expected token order is url;jmeno;heslo;specialniCenyDir with an optional fifth
		// souborKategorii; each loop pass consumes one such group, and any later group overwrites
		// the earlier values.
		StringTokenizer st = new StringTokenizer(voobchod.getParametry(), ";");
		while (st.hasMoreTokens()) {
			parametryMap.put("url", st.nextToken());
			parametryMap.put("jmeno", st.nextToken());
			parametryMap.put("heslo", st.nextToken());
			parametryMap.put("specialniCenyDir", st.nextToken());
			
			// The fifth token is optional; without it souborKategorii stays unset, and
			// vlozKategorie and smazKategorie then return at once.
			if (st.hasMoreTokens()) {
				parametryMap.put("souborKategorii", st.nextToken());
			}
		}
	}

	public Map<String, String> stahniSoubory() throws Exception {
		Map<String, String> vysledek = new HashMap<String,String>();
		
		// The map returned for the two fixed feed names replaces the empty one above, so the
		// category and price entries below are added to it.
		vysledek = ulozFtpSoubory(parametryMap.get("url"), parametryMap.get("jmeno"),
				parametryMap.get("heslo"),
				new String[] {"30008451_MPdata.xml", "B2BFASTCR_MPdataDesc.xml"});
		
		String souborKategorii = parametryMap.get("souborKategorii");
		if (souborKategorii != null) {
			// Stored under the same key that vlozKategorie and smazKategorie test for null.
			vysledek.put("souborKategorii", ulozSoubor(souborKategorii, "kategorie_fast"));
		}

		specialniCenyMap = new HashMap<String, String>();
		String specialniCenyDir = this.parametryMap.get("specialniCenyDir");
		// Paths are plain concatenation, so specialniCenyDir must end with a separator. Both
		// spreadsheets fill one map, so for a code found in both the second file's price wins.
		nactiCeny(new StringBuilder(String.valueOf(specialniCenyDir)).append("cernymesic_web.xls").toString(), specialniCenyMap);
		nactiCeny(new StringBuilder(String.valueOf(specialniCenyDir)).append("bilymesic_web.xls").toString(), specialniCenyMap);
		
		return vysledek;
	}

	@Override
	public void uklid(Map<String, String> soubory) {
	}

	public void vlozKategorie(Map<String, String> soubory) throws Exception {
		String souborKategorii = soubory.get("souborKategorii");
		if (souborKategorii == null) {
			return;
		}
		// The whole workbook is read into memory before the stream is closed in finally, so the
		// sheet can be walked after the file is released.
		InputStream inp = new FileInputStream(souborKategorii);
		HSSFWorkbook wb;
		try {
			wb = new HSSFWorkbook(new POIFSFileSystem(inp));
		} finally {
			inp.close();
		}
		HSSFSheet sheet = wb.getSheetAt(0);
		String id1 = "";
		String id2 = "";
		String id3 = "";
		// j counts rows only so that the first row the iterator returns, the header, is skipped.
		int j = 0;
		Iterator rit = sheet.rowIterator();
		while (rit.hasNext()) {
			HSSFRow row = (HSSFRow)rit.next();
			if (j==0) {
				j++;
				continue;
			}

			// id1 - hlavni kategorie
			// id2 - podkategorie
			// id3 - podpodkategorie
			String tmp_id1 = getCellHodnota(row, 0);
			String tmp_id2 = getCellHodnota(row, 2);
			String tmp_id3 = getCellHodnota(row, 4);

			// One param map serves every level: kod and nazev are overwritten before each
			// vlozKategorii call, and each level's parent is the code of the level above. Columns
			// 0/1, 2/3, 4/5 and 6/7 hold code and name for the four levels. An upper level is
			// inserted only when its code differs from the previous row's, so rows must be grouped
			// by code: rows with A=1,C=10 then A=1,C=11 insert main category 1 once and
			// subcategories 10 and 11.
			Map<String,String> param = new HashMap<String,String>();
			// hlavni kategorie
			if (!id1.equals(tmp_id1)) {
				id1 = tmp_id1;
				param.put("kod", getCellHodnota(row, 0));
				param.put("nazev", getCellHodnota(row, 1));
				vlozKategorii(param, null);
			}
			// podkategorie
			if (!id2.equals(tmp_id2)) {
				id2 = tmp_id2;
				param.put("kod", getCellHodnota(row, 2));
				param.put("nazev", getCellHodnota(row, 3));
				vlozKategorii(param, getCellHodnota(row, 0));
			}
			// podpodkategorie
			if (!id3.equals(tmp_id3)) {
				id3 = tmp_id3;
				param.put("kod", getCellHodnota(row, 4));
				param.put("nazev", getCellHodnota(row, 5));
				vlozKategorii(param, getCellHodnota(row, 2));
			}
			// posledni uroven kategorii
			param.put("kod", getCellHodnota(row, 6));
			param.put("nazev", getCellHodnota(row, 7));
			vlozKategorii(param, getCellHodnota(row, 4));
			j++;
		}
	}

	public void vlozVyrobky(Map<String, String> soubory) throws Exception {
		// Every product of the shop, keyed by code; for a duplicate code the later row replaces
		// the earlier one in the map.
		List vovyrobky = sessionFactory.getCurrentSession().createQuery("from Vovyrobek vovyrobek where " +
				"vovyrobek.voobchod.id='fast'").list();
		HashMap<String,Vovyrobek> vovyrobkyMap = new HashMap<String,Vovyrobek>();
		for (Iterator vyrobekIterator = vovyrobky.iterator(); vyrobekIterator.hasNext(); ) {
			Vovyrobek vovyrobek = (Vovyrobek)vyrobekIterator.next();
			vovyrobkyMap.put(vovyrobek.getKod(), vovyrobek);
		}

		List vokategorie = sessionFactory.getCurrentSession().createQuery("from Vokategorie vokategorie where " +
				"vokategorie.voobchod.id='fast'").list();
		HashMap<String,Vokategorie> vokategorieMap = new HashMap<String,Vokategorie>();
		for (Iterator kategorieIterator = vokategorie.iterator(); kategorieIterator.hasNext(); ) {
			Vokategorie vokat = (Vokategorie)kategorieIterator.next();
			vokategorieMap.put(vokat.getKod(), vokat);
		}

		// Descriptions are parsed first because vyrobkyZaklad looks one up for each record it
		// inserts.
		HashMap<String,String> popisy = vyrobkyPopis(soubory);
		vyrobkyZaklad(soubory, vovyrobkyMap, vokategorieMap, popisy);
	}

	@Override
	public void smazKategorie(Map<String, String> soubory) {
		// bez souboru kategorii se kategorie nemazou
		String souborKategorii = soubory.get("souborKategorii");
		if (souborKategorii == null) {
			return;
		}

		// The parent's deletion runs only when a category file was downloaded.
		super.smazKategorie(soubory);
	}

	public void vyrobkyZaklad(Map<String, String> soubory, HashMap<String,Vovyrobek> vovyrobkyMap, 
			HashMap<String,Vokategorie> vokategorieMap, HashMap<String,String> popisy) 
				throws FileNotFoundException, FactoryConfigurationError,
			XMLStreamException, ParseException, IOException {
		// Reads the main feed under key soubor0; the stream is closed in finally even if parsing
		// fails.
		InputStream in = new BufferedInputStream(new FileInputStream(new File(soubory.get("soubor0"))));
		try {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // External entities are turned off, so entity references in the feed do not make the
        // parser load other resources.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader parser = factory.createXMLStreamReader(in);
        int i=0;
        int event = parser.next();
        while (event!=XMLStreamConstants.END_DOCUMENT) {
        	HashMap<String, String> parametry = null;
            if (event == XMLStreamConstants.START_ELEMENT) {
                // Each record element becomes one map of child local name to trimmed text.
                if (parser.getLocalName().equalsIgnoreCase("record")) {
                	parametry = new HashMap<String, String>();
                	int innerEvent = parser.nextTag();
                	// Children are read as flat text elements: nextTag reaches a child's start,
                	// next yields its text or its end, and when there is text it is stored and
                	// nextTag moves to that child's end. An empty child such as <X/> stores
                	// nothing. The loop ends at the closing record tag.
                	while (innerEvent != XMLStreamConstants.END_ELEMENT || !parser.getLocalName().equalsIgnoreCase("record")) {
                		String nazev = parser.getLocalName();

                		parser.next();
                		if (!parser.isEndElement()) {
                			parametry.put(nazev, parser.getText().trim());
                			parser.nextTag();
                		}
                		
                		innerEvent = parser.nextTag();
                	}
                	
                	String kod = parametry.get("MATNR");
                	parametry.put("kod", kod);
                	String nazev = parametry.get("TEXT");
                	// Strips a trailing brand from the name: TEXT "Kettle 2000 ABC" with ZNACKA
                	// "ABC" becomes "Kettle 2000". If either value is missing, the exception is
                	// swallowed and nazev keeps its current value.
                	try {
                		if (nazev.endsWith(parametry.get("ZNACKA"))) {
                			nazev = nazev.substring(0, nazev.length() - parametry.get("ZNACKA").length());
                		}
                		nazev = nazev.trim();
                	} catch (Exception e) {
                	}
                	// TITLE zustava jako puvodni popis
                	parametry.put("popis", parametry.get("TITLE"));
                	parametry.put("nazev", nazev);
                	parametry.put("mnozstvi", parametry.get("ZMENGE"));
                	
                	parametry.put("znacka", parametry.get("ZNACKA"));
                		// moCena is the parsed PRICE_MO unless the special price map has this code
                		// with a value other than "0". If PRICE_MO is missing or does not parse,
                		// moCena is left unset even when a special price exists.
                		try {
                			String moCena = nf.parse(parametry.get("PRICE_MO")).toString();
                			String specialniMoCena = this.specialniCenyMap.get(kod);
                			if (specialniMoCena != null && !specialniMoCena.equalsIgnoreCase("0")) {
                				moCena = specialniMoCena;
                			}
                			parametry.put("moCena", moCena);
                		} catch (Exception e) {
                		}
                    	// Each price is parsed in its own try, so a missing or unparseable value
                    	// only leaves its own key absent.
                    	try {
                    		parametry.put("voCena", nf.parse(parametry.get("PRICE_VO")).toString());
                    	} catch (Exception e) {
                    	}
                    	try {
                    		parametry.put("NCena", nf.parse(parametry.get("PRICE")).toString());
                    	} catch (Exception e) {
                    	}
                    	parametry.put("obr1", parametry.get("PATH_SIM"));
                    	parametry.put("obr2", parametry.get("PATH_LIM"));
                    	try {
                    		parametry.put("pheBezDph", nf.parse(parametry.get("PRICE_PHE")).toString());
                    	} catch (Exception e) {
                    	}
                    	parametry.put("dph", parametry.get("DPH"));
                    	// Text from the description feed for this code, or null when that feed had
                    	// no record for it.
                    	parametry.put("ostatni", popisy.get(parametry.get("kod")));
                    // MATKL is the category code; the maps built in vlozVyrobky are passed so that
                    // existing products and categories are found by code.
                    vlozVyrobek(parametry, parametry.get("MATKL"), false, vovyrobkyMap, vokategorieMap);
                    i++;
                }
            }
        	event = parser.next();
        }
		} finally {
			in.close();
		}
	}

	/**
	 * Reads the description feed under key soubor1 into a map of MATNR to description text.
	 */
	public HashMap<String,String> vyrobkyPopis(Map<String, String> soubory) throws FileNotFoundException,
			FactoryConfigurationError, XMLStreamException, ParseException, IOException {
		HashMap vysledek = new HashMap<String,String>();
		InputStream in = new BufferedInputStream(new FileInputStream(new File(soubory.get("soubor1"))));
		try {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader parser = factory.createXMLStreamReader(in);
        int i=0;
        int event = parser.next();
        while (event!=XMLStreamConstants.END_DOCUMENT) {
        	HashMap<String, String> parametry = null;
            if (event == XMLStreamConstants.START_ELEMENT) {
                if (parser.getLocalName().equalsIgnoreCase("record")) {
                	parametry = new HashMap<String, String>();
                	int innerEvent = parser.nextTag();
                	while (innerEvent != XMLStreamConstants.END_ELEMENT || !parser.getLocalName().equalsIgnoreCase("record")) {
                		String nazev = parser.getLocalName();
                		StringBuffer sb = new StringBuffer();
                		// A DESCRIPTION child may hold nested markup: every non-blank text chunk
                		// inside it is trimmed and followed by a newline, so " a <b>b</b> " gives
                		// "a\nb\n".
                		if (innerEvent == XMLStreamConstants.START_ELEMENT 
                				&& nazev.equalsIgnoreCase("DESCRIPTION")) {
	                		int nestedEvent = parser.next();
	                		while (nestedEvent != XMLStreamConstants.END_ELEMENT 
	                				|| !parser.getLocalName().equalsIgnoreCase("DESCRIPTION")) {
	                			if (nestedEvent == XMLStreamConstants.CHARACTERS) {
	                				String text = parser.getText().trim();
	                				if (text.length() > 0) {
		                				sb.append(text);
		                				sb.append('\n');
	                				}
	                			}
	                			nestedEvent = parser.next();
	                		}
	                		parametry.put("ostatni", sb.toString());
                		} else {
	                		parser.next();
	                		if (!parser.isEndElement()) {
	                			parametry.put(nazev, parser.getText().trim());
	                			parser.nextTag();
	                		}
                		}
                		
                		innerEvent = parser.nextTag();
                	}
                	
                	parametry.put("kod", parametry.get("MATNR"));
                	
                	// A record without DESCRIPTION maps its code to null; for a repeated code the
                	// last record wins.
                	vysledek.put(parametry.get("kod"), parametry.get("ostatni"));
                    i++;
                }
            }
        	event = parser.next();
        }
		} finally {
			in.close();
		}
        return vysledek;
	}
	
	/**
	 * Numeric cells are cast to int, so 12.7 gives "12"; text cells are returned as is, and any
	 * other cell type gives null.
	 */
	public String getCellHodnota(HSSFRow row, int i) {
		String hodnota=null;
		HSSFCell cell = row.getCell(i);
		if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
			hodnota = String.valueOf((int)cell.getNumericCellValue());
		}
		if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
			hodnota = cell.getStringCellValue();
		}
		return hodnota;
	}

	/**
	 * Reads the first sheet, skipping row 0 and rows that are missing or have at most seven
	 * physical cells. Only rows whose column C matches a fixed brand name, ignoring case, are
	 * used: the column A code maps to the column H price truncated to int, so A=12345 and H=1999.9
	 * store "12345" to "1999".
	 */
	protected void nactiCeny(String soubor, Map<String,String> vysledek) throws IOException, FileNotFoundException {
		FileInputStream fis = new FileInputStream(soubor);
		HSSFWorkbook wb;
		try {
			wb = new HSSFWorkbook(fis);
		} finally {
			fis.close();
		}
		HSSFSheet sheet = wb.getSheetAt(0);
		// getLastRowNum is zero-based, so adding one gives the loop bound.
		int rows = sheet.getLastRowNum() + 1;
		for (int r=1 ; r<rows ; r++) {
			HSSFRow row = sheet.getRow(r);
			if (row == null) {
				continue;
			}
			int cells = row.getPhysicalNumberOfCells();
			if (cells <= 7) {
				continue;
			}
			HSSFCell kodCell = row.getCell(0); // sloupec A
			HSSFCell znackaCell = row.getCell(2); // sloupec C
			HSSFCell mocCell = row.getCell(7); // sloupec H
			String znacka = znackaCell.getStringCellValue().trim();
			if (znacka.equalsIgnoreCase("Sencor")) {
				String kod = null;
				if (kodCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
					kod = String.valueOf(new Double(kodCell.getNumericCellValue()).intValue());
				} else {
					kod = kodCell.getStringCellValue();
				}
				String cena = String.valueOf(new Double(mocCell.getNumericCellValue()).intValue());
				vysledek.put(kod, cena);
			}
		}
	}
	
	
}
