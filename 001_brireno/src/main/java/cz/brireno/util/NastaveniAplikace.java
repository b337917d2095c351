package cz.brireno.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * zde se nactou vsechna globalni nastaveni ulozena v tabulce, see nactiNastaveni
 * 
 * 
 */
public class NastaveniAplikace {

	private static HashMap nastaveni = null;

	public static void nactiNastaveni() throws ClassNotFoundException {

		nastaveni = new HashMap();

		// informace o aktualni domene (zjit pokud mozno z JNDI)
		Context initCtx = null;
		Context envCtx = null;

		String obchod = null;

		try {
			initCtx = new InitialContext();
			envCtx = (Context) initCtx.lookup("java:comp/env");
			// If any lookup step fails, every row is loaded, whatever its id_obchod.
			obchod = (String) envCtx.lookup("obchod");
		} catch (Exception e) {
			obchod = null;
		}

		String sql = "select * from nastaveni";
		if (obchod != null) {
			sql = "select * from nastaveni where id_obchod=:obchod";
		}

		List vysledek;
		if (obchod != null) {
			vysledek = HibernateUtil.getSessionFactory().getCurrentSession().createSQLQuery(sql)
					.setParameter("obchod", obchod).list();
		} else {
			vysledek = HibernateUtil.getSessionFactory().getCurrentSession().createSQLQuery(sql).list();
		}

		for (Iterator iterator = vysledek.iterator(); iterator.hasNext();) {
			Object[] object = (Object[]) iterator.next();
			Class trida = null;

			try {
				// Column 4 holds the class name, column 1 the key and column 2 the value text. An
				// unknown class stops the load and clears the map, so it is read again on next access.
				trida = Class.forName(((String) object[4]).trim());
			} catch (ClassNotFoundException e) {
				System.out.println("neznama trida: " + object[4] + "pro " + object[1]);
				nastaveni = null;
				throw e;
			}

			Object hodnota = null;

			if (trida.equals(Integer.class)) {
				hodnota = new Integer((String) object[2]);
			}

			if (trida.equals(Boolean.class)) {
				hodnota = new Boolean((String) object[2]);
			}

			if (trida.equals(String.class)) {
				hodnota = new String((String) object[2]);
			}
			if (trida.equals(Map.class)) {
				hodnota = vytvorMapu((String) object[2]);
			}

			// A class other than Integer, Boolean, String or Map stores null under the key.
			nastaveni.put(object[1], hodnota);
		}

	}

	static {
		try {
			NastaveniAplikace.nactiNastaveni();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Provede parsovani textu na dvojice klic/hodnota s k tomu patrici mape <br/>
	 * <b>Z:</b> <code>polozka1;hodnota1&amp;polozka2;hodnota2...</code><br/>
	 * 
	 * <b>k:</b> <code>
	 * map.put("polozka1", "hodnota1"); <br/>
	 * map.put("polozka2", "hodnota2");</code><br/>...<br/>
	 * <b>vraci:</b> vytvorenou mapu
	 * 
	 * @param vstup
	 *            text k parsovani
	 * @return vytvorena mapa
	 */
	private static Map vytvorMapu(String vstup) {
		LinkedHashMap map = new LinkedHashMap();
		StringTokenizer st = new StringTokenizer(vstup, "&");
		while (st.hasMoreTokens()) {
			String dvojice = st.nextToken();
			int indexRozdelovniku = dvojice.indexOf(';');
			// A pair without ';' makes indexOf return -1, so substring throws. Only the first ';'
			// splits: "a;1&b;x;y" gives a=1, b=x;y. A repeated key keeps its first position but
			// takes the last value.
			map.put(dvojice.substring(0, indexRozdelovniku), dvojice.substring(++indexRozdelovniku, dvojice.length()));
		}
		return map;
	}

	public static Map getNastaveniMap() throws ClassNotFoundException {
		if (NastaveniAplikace.nastaveni == null) {
			nactiNastaveni();
		}
		return nastaveni;
	}

	public static Object getHodnota(String klic) {
		try {
			return NastaveniAplikace.getNastaveniMap().get(klic);
		} catch (ClassNotFoundException e) {
			// Null here also means a missing key or an unsupported class.
			return null;
		}
	}

}
