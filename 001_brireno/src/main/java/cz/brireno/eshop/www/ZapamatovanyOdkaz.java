/*
 * Builds a link from a base path plus query parameters added one by one, URL-encoding each name
 * and value as UTF-8. Parameters with a null name, a null value or an empty value are ignored. A
 * repeated name keeps its last value, and parameters come out in HashMap order, not in the order
 * they were added.
 */
package cz.brireno.eshop.www;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ZapamatovanyOdkaz {

	private String odkaz;
	private Map parametry;
	
	public ZapamatovanyOdkaz( String path ) {
		parametry = new HashMap();
		
		odkaz = path;
	}
	
	public void pridatParametr( String nazev, String hodnota ) {
		if ( nazev != null && hodnota != null && ( ! hodnota.equalsIgnoreCase( "" ) ) ) {
			parametry.put(nazev,hodnota);
		}
	}

	public String getOdkaz() {
		StringBuffer sb = new StringBuffer(odkaz);
		
		int i = 0;
		String klic;
		// The first parameter is introduced with ? and the rest with &, e.g. /hledat?q=a&s=2.
		for ( Iterator iter = parametry.keySet().iterator(); iter.hasNext(); i++ ) {
			klic = (String)iter.next();
			if ( i == 0 ) {
				sb.append('?');
			} else {
				sb.append('&');
			}
			sb.append(zakodovat(klic));
			sb.append('=');
			sb.append(zakodovat((String)parametry.get(klic)));
		}
		
		return sb.toString();
	}

	private static String zakodovat( String s ) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the JVM, so this only wraps the checked exception.
			throw new RuntimeException(e);
		}
	}
	
}
