/*
 * Turns a result map into the XML that a SmartClient RestDataSource reads, and writes it to the
 * response. render takes the map stored under parametry in the model and passes it to vypis. vypis
 * writes the status and any paging values, then a list of records, a deleted id or a single
 * record. zapisZaznam writes each record, either positionally from a row or value or by reading
 * bean properties, and zapisHodnotu formats and escapes each value.
 */
package cz.brireno.smartclient.mvc;

import java.beans.PropertyDescriptor;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.proxy.HibernateProxy;
import org.springframework.web.servlet.View;

/**
 * Zapise vysledek (model "parametry") ve formatu SmartClient RestDataSource (XML):
 * /response/status, startRow, endRow, totalRows a /response/data/record.
 * Typ "chyba" dava status -1 se zpravou, typ "loginRequired" status -7.
 */
public class ScView implements View {

	public String getContentType() {
		return "text/xml;charset=UTF-8";
	}

	public void render(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The content type is set before getWriter is called so that the writer uses UTF-8. A
		// model without parametry makes vypis fail on a null map.
		response.setContentType(getContentType());
		// Aby odpoved nebyla cachovana v prohlizeci
		response.setHeader("Cache-Control", "no-cache");
		vypis((Map) model.get("parametry"), response.getWriter());
	}

	/**
	 * Zapise odpoved. Klice: typ, chyba, startRow, endRow, totalRows, seznam (radky), zaznam (jeden zaznam),
	 * id (smazany zaznam), atributy (vypisovane atributy nebo nazvy sloupcu radku Object[]), dodatecneAtributy.
	 */
	public static void vypis(Map parametry, Writer writer) throws Exception {
		String typ = (String) parametry.get("typ");
		if ("chyba".equals(typ)) {
			writer.write("<response><status>-1</status><data>" + escape(parametry.get("chyba")) + "</data></response>");
			return;
		}
		if ("loginRequired".equals(typ)) {
			writer.write("<response><status>-7</status><data>hu</data></response>");
			return;
		}
		writer.write("<response><status>0</status>");
		// Each paging value is written only when the map holds it, so add and update results carry
		// no paging.
		for (String klic : new String[] {"startRow", "endRow", "totalRows"}) {
			if (parametry.get(klic) != null) writer.write("<" + klic + ">" + parametry.get(klic) + "</" + klic + ">");
		}
		// A null povolene means every readable property is written. Additional attributes widen
		// the set only when atributy is given; otherwise they are ignored.
		String[] atributy = seznam(parametry.get("atributy"));
		Set povolene = null;
		if (atributy != null) {
			povolene = new HashSet(Arrays.asList(atributy));
			String[] dodatecne = seznam(parametry.get("dodatecneAtributy"));
			if (dodatecne != null) povolene.addAll(Arrays.asList(dodatecne));
		}
		writer.write("<data>");
		// seznam takes precedence over id, and id over zaznam; when none is present the data
		// element is empty.
		if (parametry.get("seznam") != null) {
			for (Iterator it = ((List) parametry.get("seznam")).iterator(); it.hasNext();) {
				zapisZaznam(it.next(), atributy, povolene, writer);
			}
		} else if (parametry.get("id") != null) {
			writer.write("<record><id>" + escape(parametry.get("id")) + "</id></record>");
		} else if (parametry.get("zaznam") != null) {
			zapisZaznam(parametry.get("zaznam"), atributy, povolene, writer);
		}
		writer.write("</data></response>");
	}

	/** Radek SQL dotazu (Object[], String[]) nebo jedna hodnota se pojmenuje podle atributu, objekt po vlastnostech. */
	private static void zapisZaznam(Object zaznam, String[] atributy, Set povolene, Writer writer) throws Exception {
		writer.write("<record>");
		// Rows and simple values are named positionally by atributy, which must be non-null here.
		// Values beyond the last name are dropped.
		if (zaznam instanceof Object[] || jednoducha(zaznam.getClass())) {
			Object[] hodnoty = zaznam instanceof Object[] ? (Object[]) zaznam : new Object[] {zaznam};
			for (int i = 0; i < hodnoty.length && i < atributy.length; i++) {
				// "vyraz as nazev" se jmenuje nazev
				String nazev = atributy[i].trim();
				// For example, "upper(v.nazev) as Nazev" is cut after the last " as " found in the
				// lower-cased text, giving the element name Nazev.
				int as = nazev.toLowerCase().lastIndexOf(" as ");
				zapisHodnotu(as == -1 ? nazev : nazev.substring(as + 4).trim(), hodnoty[i], writer);
			}
		} else {
			// A lazy proxy is replaced by its real object, so introspection sees the entity's own
			// properties rather than those of the proxy class.
			if (zaznam instanceof HibernateProxy) {
				zaznam = ((HibernateProxy) zaznam).getHibernateLazyInitializer().getImplementation();
			}
			PropertyDescriptor[] vlastnosti = PropertyUtils.getPropertyDescriptors(zaznam);
			for (int i = 0; i < vlastnosti.length; i++) {
				String nazev = vlastnosti[i].getName();
				Class typ = vlastnosti[i].getPropertyType();
				// Skips properties without a getter, the class property, names outside povolene,
				// and collections and maps. Collections and maps are never written, even when
				// listed in atributy.
				if (vlastnosti[i].getReadMethod() == null || nazev.equals("class") || (povolene != null && !povolene.contains(nazev))
						|| typ == null || Collection.class.isAssignableFrom(typ) || Map.class.isAssignableFrom(typ)) continue;
				try {
					// A failure while reading the value or the linked id leaves that property out
					// without stopping the record.
					Object hodnota = vlastnosti[i].getReadMethod().invoke(zaznam);
					if (jednoducha(typ)) {
						// prazdny text se vypise, aby klient atribut znal (napr. v _oldValues)
						if (hodnota != null || typ == String.class) zapisHodnotu(nazev, hodnota, writer);
					} else {
						// vazba na jiny objekt jako id_<vlastnost>, bez vazby -1
						zapisHodnotu("id_" + nazev, hodnota == null ? "-1" : PropertyUtils.getProperty(hodnota, "id"), writer);
					}
				} catch (Exception e) {
					// hodnotu, kterou nelze zjistit, vynecham
				}
			}
		}
		writer.write("</record>");
	}

	private static void zapisHodnotu(String nazev, Object hodnota, Writer writer) throws Exception {
		// Dates are written without a time zone, in the same pattern ScDataService parses on
		// input; a new formatter is created for each value.
		if (hodnota instanceof Date) hodnota = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(hodnota);
		writer.write("<" + nazev + ">" + (hodnota == null ? "" : escape(hodnota)) + "</" + nazev + ">");
	}

	private static boolean jednoducha(Class typ) {
		// These types are printed as a single text value; any other type is treated as a link to
		// an object that has an id property.
		return typ.isPrimitive() || typ == String.class || Number.class.isAssignableFrom(typ) || typ == Boolean.class
			|| typ == Character.class || Date.class.isAssignableFrom(typ) || typ.isEnum();
	}

	private static String[] seznam(Object atributy) {
		// A comma-separated string is split, a String[] is returned as given, and null stays null;
		// any other type fails the cast.
		return atributy instanceof String ? ((String) atributy).split(",") : (String[]) atributy;
	}

	public static String escape(Object text) {
		// The ampersand is replaced first so the entities added next are not escaped twice; null
		// becomes the text "null" through String.valueOf.
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
