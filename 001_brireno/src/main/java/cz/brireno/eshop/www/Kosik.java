/*
 * Holds one visitor's shopping state as a serializable bean: item counts and price totals,
 * discounts, the signed-in user, the last pages visited, sort choice, brand and category filters,
 * favourites and compared items. Nearly every member is a plain getter or setter. setRazeniASmer
 * validates the sort settings, and setZnacka and setKategorie parse comma-separated id strings
 * into lookup maps. Those maps stay consistent with their strings only when the strings are set
 * through these two methods.
 */
package cz.brireno.eshop.www;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class Kosik implements Serializable {
	/**
	 * Valid values for razeni and smerRazeni; setRazeniASmer compares them ignoring case. They are
	 * instance fields, not static.
	 */
	public final String RAZENI_NAZEV = "nazev";
	public final String RAZENI_CENAI = "cenai";
	public final String RAZENI_NEURCENO = "-1";
	public final String RAZENI_SMER_VZESTUPNE = "asc";
	public final String RAZENI_SMER_SESTUPNE = "desc";
	/**
	 * Linked maps keep entries in insertion order.
	 */
	private Map pocty = new LinkedHashMap(0);
	private Integer pocet = new Integer(0);
	private Float celkovaCena = new Float(0);
	private Integer uzivatelId = null;
	private String uzivatelJmeno = null;
	private String posledniStranka = null;
	private String posledniStrankaVsechny = null;
	private String razeni = RAZENI_NEURCENO;
	private String smerRazeni = RAZENI_SMER_VZESTUPNE;
	/**
	 * Starts as "-1", but vybraneZnackyMap stays empty until setZnacka is called.
	 */
	private String znacka = "-1"; // id značek oddělené čárkou
	private LinkedHashMap<String, String> oblibene = new LinkedHashMap(0);
	private LinkedHashMap<String, String> porovnavane = new LinkedHashMap(0);
	private HashMap slevy = new HashMap();
	private Float celkovaSleva = new Float(0);
	private Float celkovaCenaPoSleve = new Float(0);
	private Integer dostupnost = -1;
	private Map filtr = new HashMap();
	private Integer idKategorie;

	private LinkedHashMap vybraneZnackyMap = new LinkedHashMap();
	private LinkedHashMap vybraneKategorieMap = new LinkedHashMap();
	/**
	 * Unlike brands, setKategorie treats "-1" as no selection.
	 */
	private String vybraneKategorie = "-1";// id kategorií oddělené čárkou
	private Double nejvyssiDopravne = new Double(0);
	private String nazev;
	private String akce;
	private Integer muzemePujcit;

	public Float getCelkovaCena() {
		return celkovaCena;
	}

	public void setCelkovaCena(Float celkovaCena) {
		this.celkovaCena = celkovaCena;
	}

	public Integer getPocet() {
		return pocet;
	}

	public void setPocet(Integer pocet) {
		this.pocet = pocet;
	}

	public Map getPocty() {
		return pocty;
	}

	public void setPocty(Map pocty) {
		this.pocty = pocty;
	}

	public String getPosledniStranka() {
		return posledniStranka;
	}

	public void setPosledniStranka(String posledniStranka) {
		this.posledniStranka = posledniStranka;
	}

	public Integer getUzivatelId() {
		return uzivatelId;
	}

	public void setUzivatelId(Integer uzivatelId) {
		this.uzivatelId = uzivatelId;
	}

	public String getUzivatelJmeno() {
		return uzivatelJmeno;
	}

	public void setUzivatelJmeno(String uzivatelJmeno) {
		this.uzivatelJmeno = uzivatelJmeno;
	}

	public String getPosledniStrankaVsechny() {
		return posledniStrankaVsechny;
	}

	public void setPosledniStrankaVsechny(String posledniStrankaVsechny) {
		this.posledniStrankaVsechny = posledniStrankaVsechny;
	}

	/**
	 * An unknown sort key resets to unsorted, but an unknown direction keeps the previous one,
	 * e.g. ("cena","desc") gives razeni "-1" and smerRazeni "desc". Accepted values keep the
	 * caller's casing, e.g. "NAZEV".
	 */
	public void setRazeniASmer(String co, String smer) {
		if (co != null && (co.equalsIgnoreCase(RAZENI_CENAI) || co.equalsIgnoreCase(RAZENI_NAZEV))) {
			razeni = co;
		} else {
			// neznámá hodnota řazení
			razeni = RAZENI_NEURCENO;
		}

		if (smer != null && (smer.equalsIgnoreCase(RAZENI_SMER_VZESTUPNE) || smer.equalsIgnoreCase(RAZENI_SMER_SESTUPNE))) {
			smerRazeni = smer;
		}
	}

	public String getRazeni() {
		return razeni;
	}

	/**
	 * Sets the value directly, without the checks setRazeniASmer applies.
	 */
	public void setRazeni(String razeni) {
		this.razeni = razeni;
	}

	public String getSmerRazeni() {
		return smerRazeni;
	}

	public void setSmerRazeni(String smerRazeni) {
		this.smerRazeni = smerRazeni;
	}

	public LinkedHashMap<String, String> getOblibene() {
		return oblibene;
	}

	public void setOblibene(LinkedHashMap<String, String> oblibene) {
		this.oblibene = oblibene;
	}

	public String getZnacka() {
		return znacka;
	}

	/**
	 * Rebuilds the map from the string, with each token as both key and value. Example: "3,,7,3"
	 * gives keys "3" and "7", because empty tokens are skipped and a repeat keeps its first
	 * position. Null just empties the map.
	 */
	public void setZnacka(String znacka) {
		this.znacka = znacka;
		vybraneZnackyMap.clear();
		try {
			if (this.znacka != null) {
				StringTokenizer st = new StringTokenizer(this.znacka, ",");

				while (st.hasMoreTokens()) {
					String token = st.nextToken();

					vybraneZnackyMap.put(token, token);
				}
			}
		} catch (Exception e) {

		}
	}

	public LinkedHashMap<String, String> getPorovnavane() {
		return porovnavane;
	}

	public void setPorovnavane(LinkedHashMap<String, String> porovnavane) {
		this.porovnavane = porovnavane;
	}

	public HashMap getSlevy() {
		return slevy;
	}

	public void setSlevy(HashMap slevy) {
		this.slevy = slevy;
	}

	public Float getCelkovaSleva() {
		return celkovaSleva;
	}

	public void setCelkovaSleva(Float celkovaSleva) {
		this.celkovaSleva = celkovaSleva;
	}

	public Float getCelkovaCenaPoSleve() {
		return celkovaCenaPoSleve;
	}

	public void setCelkovaCenaPoSleve(Float celkovaCenaPoSleve) {
		this.celkovaCenaPoSleve = celkovaCenaPoSleve;
	}

	public Integer getDostupnost() {
		return dostupnost;
	}

	public void setDostupnost(Integer dostupnost) {
		this.dostupnost = dostupnost;
	}

	public Map getFiltr() {
		return filtr;
	}

	public void setFiltr(Map filtr) {
		this.filtr = filtr;
	}

	public Integer getIdKategorie() {
		return idKategorie;
	}

	public void setIdKategorie(Integer idKategorie) {
		this.idKategorie = idKategorie;
	}

	/**
	 * Returns the live map, so changes by callers affect this object.
	 */
	public LinkedHashMap getVybraneZnackyMap() {
		return vybraneZnackyMap;
	}

	/**
	 * Keys are parsed as Integers, e.g. "4,12" gives {4=4, 12=12}. A non-numeric token ends
	 * parsing there, so "4,x,12" keeps only 4, while the raw string is stored unchanged.
	 */
	public void setKategorie(String id_kategorii) {
		this.vybraneKategorie = id_kategorii;
		vybraneKategorieMap.clear();
		try {
			if (id_kategorii != null && !id_kategorii.equalsIgnoreCase("-1")) {
				StringTokenizer st = new StringTokenizer(id_kategorii, ",");

				while (st.hasMoreTokens()) {
					String token = st.nextToken();

					vybraneKategorieMap.put(new Integer(token), new Integer(token));
				}
			}
		} catch (Exception e) {

		}
	}

	public LinkedHashMap getVybraneKategorieMap() {
		return vybraneKategorieMap;
	}

	public void setVybraneKategorieMap(LinkedHashMap vybraneKategorieMap) {
		// Replaces the map without updating vybraneKategorie, so the two can disagree.
		this.vybraneKategorieMap = vybraneKategorieMap;
	}

	public String getVybraneKategorie() {
		return vybraneKategorie;
	}

	public void setVybraneKategorie(String vybraneKategorie) {
		// Stores the string without rebuilding vybraneKategorieMap; use setKategorie to keep both
		// in step.
		this.vybraneKategorie = vybraneKategorie;
	}

	public Double getNejvyssiDopravne() {
		return nejvyssiDopravne;
	}

	public void setNejvyssiDopravne(Double nejvyssiDopravne) {
		this.nejvyssiDopravne = nejvyssiDopravne;
	}

	public String getNazev() {
		return nazev;
	}

	public void setNazev(String nazev) {
		this.nazev = nazev;
	}

	public String getAkce() {
		return akce;
	}

	public void setAkce(String akce) {
		this.akce = akce;
	}

	public Integer getMuzemePujcit() {
		return muzemePujcit;
	}

	public void setMuzemePujcit(Integer muzemePujcit) {
		this.muzemePujcit = muzemePujcit;
	}
}
