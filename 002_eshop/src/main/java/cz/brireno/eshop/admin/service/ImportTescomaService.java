/*
 * Downloads six zip archives named in the shop's parameter string and unpacks them all into one
 * temporary directory. It then builds categories and products from the unpacked Windows-1250
 * tab-separated catalogue. vlozKategorie first loads three attribute files into lookup maps. It
 * then walks the catalogue lines: rows whose type starts with S become categories on up to three
 * levels, and ZB rows become products. A ZB product is split into one product per assigned
 * attribute value when there are any. stahniSoubory must run first, because every reader opens
 * files in the cestatmp directory it records.
 */
package cz.brireno.eshop.admin.service;

import com.ibm.icu.util.StringTokenizer;

import cz.brireno.eshop.data.Voobchod;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang.text.StrTokenizer;

/**
 * ovladace pro nacteni katalogu tescomy
 */
public class ImportTescomaService extends ImportAbstractService {

	/**
	 * Holds the eight settings from the constructor plus cestatmp. The readers take their paths
	 * from here, not from the soubory argument.
	 */
	HashMap<String, String> parametryMap = new HashMap<String, String>();
	
	/**
	 * Uses Czech number format, where the comma is the decimal separator. "12,50" parses to 12.5,
	 * and "0123" parses to the long 123, whose toString is "123".
	 */
	private NumberFormat nf = NumberFormat.getNumberInstance(new Locale("cs", "CZ"));

	/**
	 * Expects at least eight ';'-separated tokens in this order. A missing token makes nextToken
	 * throw.
	 */
	public ImportTescomaService(Voobchod voobchod, Date casRazitko) {
		super(voobchod, casRazitko);
		StringTokenizer st = new StringTokenizer(voobchod.getParametry(), ";");
		parametryMap.put("vyrobkyzip", 		st.nextToken());
		parametryMap.put("popisyzip", 		st.nextToken());
		parametryMap.put("obrazkyzip", 		st.nextToken());
		parametryMap.put("seznamzip", 		st.nextToken());
		parametryMap.put("hodnotyzip", 		st.nextToken());
		parametryMap.put("prirazenizip", 	st.nextToken());
		parametryMap.put("username", 		st.nextToken());
		parametryMap.put("password", 		st.nextToken());
	}

	/**
	 * Builds the directory tmp/tescoma under the path stored as the "cesta" message, and uses the
	 * returned path as cestatmp. Each archive is saved and then unpacked into that same directory,
	 * so a later archive overwrites any entry with the same name from an earlier one.
	 */
	public Map<String,String> stahniSoubory() throws Exception {
		String ctmp = getContext().getMessage("cesta" , null, Locale.getDefault());
		parametryMap.put("cestatmp", obrazkyService.overAdresar(ctmp+File.separator+"tmp" + File.separator + "tescoma"));
		
		String vstup = ulozSoubor( parametryMap.get("vyrobkyzip"), 
								   "vyrobky", parametryMap.get("username"), parametryMap.get("password"), "csv");
		unzip(vstup, parametryMap.get("cestatmp"));
		
		String vstup2 = ulozSoubor( parametryMap.get("popisyzip"), 
				   "popisy", parametryMap.get("username"), parametryMap.get("password"), "csv");
		unzip(vstup2, parametryMap.get("cestatmp"));
		

		String vstup3 = ulozSoubor( parametryMap.get("obrazkyzip"), 
				   "obrazky", parametryMap.get("username"), parametryMap.get("password"), "csv");
		unzip(vstup3, parametryMap.get("cestatmp"));
		

		String vstup4 = ulozSoubor( parametryMap.get("seznamzip"), 
				   "seznam", parametryMap.get("username"), parametryMap.get("password"), "csv");
		unzip(vstup4, parametryMap.get("cestatmp"));
		

		String vstup5 = ulozSoubor( parametryMap.get("hodnotyzip"), 
				   "hodnoty", parametryMap.get("username"), parametryMap.get("password"), "csv");
		unzip(vstup5, parametryMap.get("cestatmp"));
		

		String vstup6 = ulozSoubor( parametryMap.get("prirazenizip"), 
				   "prirazeni", parametryMap.get("username"), parametryMap.get("password"), "csv");
		unzip(vstup6, parametryMap.get("cestatmp"));
		
		return parametryMap;
	}


	public void uklid(Map<String, String> soubory) {
		//TODO: smazat tmp adresar
	}



	/**
	 * Column order per line: kod, nazev, two prices, three ignored columns, EAN (only for non-zero
	 * kod), type, parent. ZB rows then continue with a ZB code, a base file name and a quantity.
	 */
	public void vlozKategorie(Map<String, String> soubory) throws Exception {
		Map seznamMap = getSeznamMap();
		Map hodnotyMap = getHodnotyMap();
		Map prirazeniMap = getPrirazeniMap();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(parametryMap.get("cestatmp")+File.separator+"katalog_tescoma.txt"), "windows-1250"));
		String line = null;
		Reader is =null;
		try {
		while ((line = reader.readLine()) != null) {
			// Each line has its own try block, so any parse or insert failure drops only that line
			// and the import continues.
			try {
				// The parametry field is replaced on every line, so no values carry over from the
				// previous line.
				parametry = new HashMap<String, String>();
				StrTokenizer st = new StrTokenizer(line, "\t");
				// Setting the quote character keeps a quoted field that contains a tab together as
				// one token.
				st.setQuoteChar('"');
				// The code is normalised through nf, so "00457" becomes "457". A code that is not
				// numeric throws and the line is skipped.
				parametry.put("kod", 				nf.parse(st.nextToken()).toString());
				parametry.put("nazev",  			st.nextToken());
				// A missing or unparsable price becomes "0.0" instead of dropping the whole line.
				try {
					parametry.put("voCena",			 nf.parse(st.nextToken()).toString()); //jen ze to neshodi rest
				} catch (Exception e) {
					parametry.put("voCena", "0.0");
				}
				try {
					parametry.put("moCena",			nf.parse(st.nextToken()).toString()); //ten samej duvod
				} catch (Exception e) {
					parametry.put("moCena", "0.0");
				}
				st.nextToken();
				st.nextToken();
				st.nextToken();
				// A line whose kod parses to "0" has no EAN column, so the type is read straight
				// after the three ignored columns.
				if(!parametry.get("kod").equalsIgnoreCase("0")) {
					String ean = st.nextToken();
					parametry.put("ean", ean);
				}	
				String typPolozky = st.nextToken();
				String rodic = st.nextToken();
				// For S rows the category code is the parent column, and the parent category is a
				// prefix of it. For example, S2 with "ABCDE" gets parent "AB", and S3 with
				// "ABCDEFG" gets parent "ABCDE". A value shorter than the prefix throws and the
				// line is skipped.
				if(typPolozky.startsWith("S")) {
					parametry.put("kod", rodic);
					if(typPolozky.startsWith("S1") ) {
						vlozKategorii(parametry, null);
					}
					if(typPolozky.startsWith("S2") ) {
						vlozKategorii(parametry, rodic.substring(0,2));
					}
					if(typPolozky.startsWith("S3") ) {
						vlozKategorii(parametry, rodic.substring(0,5));
					}
					
				}
				// ZB rows become products placed in the category given by the unchanged parent
				// column.
				if(typPolozky.startsWith("ZB") ) {
					st.nextToken(); //kodzb
					String soubor = st.nextToken();
					String ostatni = null;
					try {
						is = new BufferedReader(new InputStreamReader(new FileInputStream(parametryMap.get("cestatmp")+File.separator+soubor+ "CZ.TXT"), "windows-1250"));
						try {
							ostatni = readerToString(is);
						} finally {
							is.close();
						}
						parametry.put("popis", ostatni);
					} catch (Exception e) {
						//popis neni
					}
					try {
						parametry.put("obr2", getContext().getMessage("weblocal", null, Locale.getDefault())+"tmp/tescoma/"+ soubor + ".jpg");
					} catch (Exception e) {
						//obrazek neni
					}
					String mnozstvi = st.nextToken();
					parametry.put("mnozstvi", mnozstvi);
					parametry.put("znacka", "Tescoma");
					
					// Variants are looked up by the normalised code, so the IDs in the assignment
					// file must match that form, for example "457" and not "00457".
					Map varianty = vratVarianty(parametry.get("kod"), seznamMap, hodnotyMap, prirazeniMap);
					if(varianty.size() > 0) {
						String puvodniNazev = parametry.get("nazev");
						String puvodniKod = parametry.get("kod");
						int i = 0;
						// The same map is changed and passed again for each variant. For example,
						// kod "457" with values "Red" and "Blue" gives "457-0" with "<name> red"
						// and then "457-1" with "<name> blue".
						for(Iterator it=varianty.keySet().iterator();it.hasNext();)  {
							String id_hodnoty = (String) it.next();
							String varianta = (String) varianty.get(id_hodnoty);
							parametry.put("kod", puvodniKod+"-"+i);
							parametry.put("nazev", puvodniNazev +" "+ varianta.toLowerCase());
							vlozVyrobek(parametry, rodic, false);
							i++;
						}
					} else {
						vlozVyrobek(parametry, rodic, false);
					}
				}
			} catch (Exception e) {
			}
		}
		} finally {
		reader.close();
		}
	}
	
	
	
	/**
	 * Maps the first tab-separated column to the second, with quotes handled. A repeated key keeps
	 * its last value.
	 */
	public Map getSeznamMap() throws Exception {
		HashMap map = new HashMap();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(parametryMap.get("cestatmp")+File.separator+"attrib_seznam.txt"), "windows-1250"));
		String line = null;
		while ((line = reader.readLine()) != null) {
			parametry = new HashMap<String, String>();
			StrTokenizer st = new StrTokenizer(line, "\t");
			st.setQuoteChar('"');
			map.put(st.nextToken(), st.nextToken());
		}
		reader.close();
		return map;
	}
	
	/**
	 * Builds a map from attribute ID to a map from value ID to value text. Here tabs are split
	 * with no quote handling, and a repeated value ID within an attribute keeps its last text.
	 */
	public Map getHodnotyMap() throws Exception {
		HashMap map = new HashMap();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(parametryMap.get("cestatmp")+File.separator+"attrib_hodnoty.txt"), "windows-1250"));
		String line = null;
		while ((line = reader.readLine()) != null) {
			parametry = new HashMap<String, String>();
			StrTokenizer st = new StrTokenizer(line, "\t");
			String id_atributu = st.nextToken();
			String id = st.nextToken();
			String hodnota = st.nextToken();
			Map submap = (Map)map.get(id_atributu);
			if(submap == null) {
				submap = new HashMap();
				map.put(id_atributu, submap);
			}
			submap.put(id, hodnota);
		}
		reader.close();
		return map;
	}
	
	/**
	 * Builds, from ';'-separated lines, a map from product ID to attribute ID to the list of value
	 * IDs in file order. Duplicate lines add duplicate list entries.
	 */
	public Map getPrirazeniMap() throws Exception {
		HashMap map = new HashMap();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(parametryMap.get("cestatmp")+File.separator+"attrib_prirazeni.csv"), "windows-1250"));
		String line = null;
		while ((line = reader.readLine()) != null) {
			parametry = new HashMap<String, String>();
			StrTokenizer st = new StrTokenizer(line, ";");
			String id_vyrobek = st.nextToken();
			String id_atributu = st.nextToken();
			String id_hodnoty = st.nextToken();
			Map submap = (Map)map.get(id_vyrobek);
			if(submap == null) {
				submap = new HashMap();
				map.put(id_vyrobek, submap);
			}
			List subsublist = (List)submap.get(id_atributu);
			if(subsublist == null) {
				subsublist = new ArrayList();
				submap.put(id_atributu, subsublist);
			}
			subsublist.add(id_hodnoty);
		}
		reader.close();
		return map;
	}
	
	
	/**
	 * Resolves each value ID assigned to the product through hodnotyMap and skips IDs that have no
	 * text. Results are keyed by value ID, so the same ID appearing twice stays at its first
	 * position. Attributes come out in HashMap order, while values keep file order within each
	 * attribute. An unknown product gives an empty map.
	 */
	public Map vratVarianty(String kodVyrobku, Map seznamMap, Map hodnotyMap, Map prirazeniMap) {
		Map vysledek = new LinkedHashMap(); //zachovame poradi
		Map atributyHodnotyMap = (Map)prirazeniMap.get(kodVyrobku);
		if(atributyHodnotyMap != null) {
			for(Iterator it=atributyHodnotyMap.keySet().iterator(); it.hasNext();) {
				String id_atributu = (String) it.next(); 
				List idHodnotyList = (List) atributyHodnotyMap.get(id_atributu);
				for(Iterator it2=idHodnotyList.iterator(); it2.hasNext();) {
					String id_hodnoty = (String) it2.next(); 
					Map hodnoty = (Map)hodnotyMap.get(id_atributu);
					if(hodnoty != null && hodnoty.get(id_hodnoty) != null) {
						vysledek.put(id_hodnoty, hodnoty.get(id_hodnoty));
					}
				}
			}
		}
		return vysledek;
	}




	/**
	 * Appends blocks of up to 8192 chars until read returns -1. The reader is left open, so the
	 * caller has to close it.
	 */
	public String readerToString(Reader is) throws IOException {
		StringBuffer sb = new StringBuffer();

	    char[] b = new char[8192];
	    int n;

	    // Read a block. If it gets any chars, append them.
	    while ((n = is.read(b)) > 0) {
	        sb.append(b, 0, n);
	    }
		
		return sb.toString();
	}




	public void vlozVyrobky(Map<String, String> soubory) throws Exception {
	}


	
	public void setObrazkyService(ObrazkyService obrazkyService) {
		this.obrazkyService = obrazkyService;
	}

	


	/**
	 * Unzip an archive to a directory.
	 *
	 * @param archive archive file to unzip
	 * @param destination destination directory
	 */
	public void unzip(String archive, String destination) {
	    ZipFile zipFile = null;
	    try {
	    	zipFile = new ZipFile(archive);
	        Enumeration entries = zipFile.entries();
	        ZipEntry entry;
	        // The trailing separator matters here. Without it, a target ".../tescoma" would also
	        // match the prefix of a sibling path ".../tescoma2/x".
	        String cilovyAdresar = new File(destination).getCanonicalPath() + File.separator;
	        while (entries.hasMoreElements()) {
	        	entry = (ZipEntry) entries.nextElement();
	        	// polozky mimo cilovy adresar se preskoci
	        	if (!new File(destination + File.separator + entry.getName()).getCanonicalPath().startsWith(cilovyAdresar)) {
	        		continue;
	        	}
	            if (entry.isDirectory()) {
	            	// Only the last directory level is created here. Parents are created per file
	            	// below, which covers archives that leave out directory entries or list them
	            	// after their files.
	            	new File(destination + File.separator + entry.getName()).mkdir();
	            	continue;
	            } 
            	System.err.println("Extracting file: " + entry.getName());
            	new File(destination + File.separator + entry.getName()).getParentFile().mkdirs();
                // copyInputStream closes both the entry stream and the file stream.
                copyInputStream(zipFile.getInputStream(entry),
                new BufferedOutputStream(new FileOutputStream(destination + File.separator + entry.getName())));
	        }
	        zipFile.close();
	    } catch (IOException ioe) {
	        System.err.println("Unhandled exception:");
	        ioe.printStackTrace();
	        // An IOException is printed and rethrown unchecked, which stops stahniSoubory. The
	        // finally block closes the archive in every case.
	        throw new RuntimeException(ioe);
	    } finally {
	        if (zipFile != null) {
	            try {
	                zipFile.close();
	            } catch (IOException e) {
	            }
	        }
	    }
	}

	/**
	 * copy streamu, oba streamy se na konci zavrou.
	 *
	 * @param in vstupni stream
	 * @param out vystupni stream
	 */
	public void copyInputStream(InputStream in, OutputStream out) throws IOException {
		// Copies through a 1024-byte buffer until read returns -1, then closes both streams even
		// if the copy fails.
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) >= 0)
				out.write(buffer, 0, len);
		} finally {
			in.close();
			out.close();
		}
	}

}
