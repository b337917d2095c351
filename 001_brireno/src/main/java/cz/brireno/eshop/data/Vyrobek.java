/*
 * Holds one Vyrobek record as a serializable bean, with plain getters and setters for its columns
 * and linked objects, plus read-only getters that derive display and pricing values from those
 * fields. getCenaiPrevedena switches from cenai to cenaAkcni when getJeAkcni finds the linked Akce
 * running now. getCenaSPhe adds the prices of both Phe objects to cenai. setVyrobek and
 * nastavDostupnost copy data in from a Vovyrobek. The collection fields start as empty HashMap or
 * HashSet instances, so the derived getters can iterate them without null checks until a setter
 * replaces them.
 */
package cz.brireno.eshop.data;

import cz.brireno.util.UpravaRetezce;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class Vyrobek implements Serializable {

    private String id;

    private Phe pheByIdPhe1;

    private Kategorie kategorie;

    private Kategorie kategorieByIdKategorie2;

    private Phe pheByIdPhe2;

    private Obchod obchod;

    private String ostatniInformace;

    private String znacka;

    private String nazev;

    private Double cena;

    /**
     * Base price for getCenaiPrevedena, getCenaSPhe and getDph; the first two read a null as 0.
     */
    private Double cenai;

    private Double doplatek1;

    private Double doplatek2;

    private Double doplatek3;

    private String codeSklad;

    private java.util.Date t;

    private String popis;

    private Integer dostupnost;

    private Boolean smazano;

    private Boolean suplik;

    private String popis2;

    /**
     * Values must be Vlastnost objects, because getVlastnostiMap and getVlastnostiZakladniMap cast
     * each value and re-key it by its getTypVlastnosti.
     */
    private Map vlastnosts = new HashMap(0);

    private Map parametry = new HashMap(0);

    private Set vyrobekObrazeks = new HashSet(0);

    /**
     * getPrvniObrazek and getMaObrazek look only at whichever element this set's iterator yields
     * first.
     */
    private Set vyrobekObrazekPrvnis = new HashSet(0);

    private String popis3;

    private Set oblibenies = new HashSet(0);

    /**
     * Overwritten with a fresh TreeMap on every getVlastnostiMap call; nothing else here reads it,
     * so it does not act as a cache.
     */
    private Map vlastnostiMap = null;

    private Map vlastnostiZakladniMap = null;

    private Mena mena;

    private Boolean nezaraditKonkurence;

    private Map konkurencniCeny = new HashMap(0);

	/**
	 * Only the first element yielded by the iterator feeds getZboziPrumerna and getZboziNejnizsi.
	 */
	private Set konkurencniZbozi = new HashSet(0);

	private String link;

	private String nazevUpraveny;
	private String popisUpraveny;

	private Set vovyrobeks = new HashSet(0);
	
	private Double cenaDoprava;
	
	private Integer dostupnostUpravena;

	/**
	 * Keyed by an Obchod id, with a Kategorie as each value; getKategorieObchod and
	 * getKategorieDlouha both look it up this way.
	 */
	private Map kategories = new HashMap(0);
	
	private Vyrobek rodic;
	
	private Date novinka;
	
	private Akce akce;

	private Double cena1;

	private Double cena2;

	private Double cena3;

	private Double cena4;
	
	/**
	 * Used as the price only while getJeAkcni is true, and that check also requires this value to
	 * be non-null and above zero.
	 */
	private Double cenaAkcni;
	
	private boolean jeNovinka;
	
	private double cenaSPhe;

	public Vyrobek() {
    }

    public Vyrobek(String id) {
        this.id = id;
    }

    /**
     * Fills only the listed fields. The remaining collections keep their empty defaults, while
     * vlastnosts is replaced by the passed map exactly as given.
     */
    public Vyrobek(String id, Phe pheByIdPhe1, Kategorie kategorieByIdKategorie, Kategorie kategorieByIdKategorie2, Phe pheByIdPhe2, Obchod obchod, String ostatniInformace, String znacka, String nazev, Double cena, Double cenai, Double doplatek1, Double doplatek2, Double doplatek3, String codeSklad, java.util.Date t, String popis, Integer dostupnost, Boolean smazano, Boolean suplik, String popis2, Map vlastnosts) {
        this.id = id;
        this.pheByIdPhe1 = pheByIdPhe1;
        this.kategorie = kategorieByIdKategorie;
        this.kategorieByIdKategorie2 = kategorieByIdKategorie2;
        this.pheByIdPhe2 = pheByIdPhe2;
        this.obchod = obchod;
        this.ostatniInformace = ostatniInformace;
        this.znacka = znacka;
        this.nazev = nazev;
        this.cena = cena;
        this.cenai = cenai;
        this.doplatek1 = doplatek1;
        this.doplatek2 = doplatek2;
        this.doplatek3 = doplatek3;
        this.codeSklad = codeSklad;
        this.t = t;
        this.popis = popis;
        this.dostupnost = dostupnost;
        this.smazano = smazano;
        this.suplik = suplik;
        this.popis2 = popis2;
        this.vlastnosts = vlastnosts;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Phe getPheByIdPhe1() {
        return this.pheByIdPhe1;
    }

    public void setPheByIdPhe1(Phe pheByIdPhe1) {
        this.pheByIdPhe1 = pheByIdPhe1;
    }

    public Kategorie getKategorie() {
        return this.kategorie;
    }

    public void setKategorie(Kategorie kategorieByIdKategorie) {
        this.kategorie = kategorieByIdKategorie;
    }

    public Kategorie getKategorieByIdKategorie2() {
        return this.kategorieByIdKategorie2;
    }

    public void setKategorieByIdKategorie2(Kategorie kategorieByIdKategorie2) {
        this.kategorieByIdKategorie2 = kategorieByIdKategorie2;
    }

    public Phe getPheByIdPhe2() {
        return this.pheByIdPhe2;
    }

    public void setPheByIdPhe2(Phe pheByIdPhe2) {
        this.pheByIdPhe2 = pheByIdPhe2;
    }

    public Obchod getObchod() {
        return this.obchod;
    }

    public void setObchod(Obchod obchod) {
        this.obchod = obchod;
    }

    public String getOstatniInformace() {
        return this.ostatniInformace;
    }

    public void setOstatniInformace(String ostatniInformace) {
        this.ostatniInformace = ostatniInformace;
    }

    public String getZnacka() {
        return this.znacka;
    }

    public void setZnacka(String znacka) {
        this.znacka = znacka;
    }

    public String getNazev() {
        return this.nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public Double getCena() {
		return cena;
	}

	public void setCena(Double cena) {
		this.cena = cena;
	}

	public Double getCenai() {
        return this.cenai;
    }

    public void setCenai(Double cenai) {
        this.cenai = cenai;
    }

    public Double getDoplatek1() {
        return this.doplatek1;
    }

    public void setDoplatek1(Double doplatek1) {
        this.doplatek1 = doplatek1;
    }

    public Double getDoplatek2() {
        return this.doplatek2;
    }

    public void setDoplatek2(Double doplatek2) {
        this.doplatek2 = doplatek2;
    }

    public Double getDoplatek3() {
        return this.doplatek3;
    }

    public void setDoplatek3(Double doplatek3) {
        this.doplatek3 = doplatek3;
    }

    public String getCodeSklad() {
        return this.codeSklad;
    }

    public void setCodeSklad(String codeSklad) {
        this.codeSklad = codeSklad;
    }

    public java.util.Date getT() {
        return this.t;
    }

    public void setT(java.util.Date t) {
        this.t = t;
    }

    public String getPopis() {
        return this.popis;
    }

    public void setPopis(String popis) {
        this.popis = popis;
    }

    public Integer getDostupnost() {
        return this.dostupnost;
    }

    public void setDostupnost(Integer dostupnost) {
        this.dostupnost = dostupnost;
    }

    public Boolean getSmazano() {
        return this.smazano;
    }

    public void setSmazano(Boolean smazano) {
        this.smazano = smazano;
    }

    public Boolean getSuplik() {
        return this.suplik;
    }

    public void setSuplik(Boolean suplik) {
        this.suplik = suplik;
    }

    public String getPopis2() {
        return this.popis2;
    }

    public void setPopis2(String popis2) {
        this.popis2 = popis2;
    }

    public Map getVlastnosts() {
        return this.vlastnosts;
    }

    public void setVlastnosts(Map vlastnosts) {
        this.vlastnosts = vlastnosts;
    }
    
    /**
     * Turns each newline-separated line of ostatniInformace into an li item and drops one leading
     * "- ". StringTokenizer skips empty tokens, so blank lines give no item. Example: "- a\n\nb"
     * becomes <ul><li>a</li><li>b</li></ul>. An empty string gives <ul></ul>, and null gives null,
     * unlike getPopisHTML2.
     */
    public String getPopisHTML() {
    	if (ostatniInformace == null) {
    		return null;
    	}
    	
    	StringTokenizer st = new StringTokenizer(ostatniInformace, "\n");
    	StringBuffer sb = new StringBuffer("<ul>");
    	while (st.hasMoreTokens()) {
    		String segment = st.nextToken();
    		sb.append("<li>");
    		if (segment.startsWith("- ", 0)) {
    			segment = segment.substring(2);
    		}
    		sb.append(segment);
    		sb.append("</li>");
    	}
    	sb.append("</ul>");
    	
    	return sb.toString();
    }

    /**
     * Returns an empty string rather than null when ostatniInformace is null. Every \n becomes
     * <br>, so blank lines stay visible, unlike getPopisHTML.
     */
    public String getPopisHTML2() {
    	if (ostatniInformace == null) {
    		return "";
    	}
    	return ostatniInformace.replace("\n", "<br>");
    }
    
    /**
     * The lower-cased znacka plus a hyphen is prefixed only when znacka is non-empty; the rest is
     * UpravaRetezce.odstranVse applied to nazev. Example: znacka "ABC" gives "abc-" followed by
     * that result.
     */
    public String getNazevOptimalizovany() {
    	StringBuffer sb = new StringBuffer();
    	if (znacka != null && znacka.length() > 0) {
    		sb.append(znacka.toLowerCase());
    		sb.append('-');
    	}
    	sb.append(UpravaRetezce.odstranVse(nazev));
    	
    	return sb.toString();
    }

    public Map getParametry() {
        return this.parametry;
    }

    public void setParametry(Map parametry) {
        this.parametry = parametry;
    }

    public String getPopis3() {
        return this.popis3;
    }

    public void setPopis3(String popis3) {
        this.popis3 = popis3;
    }

    public Set getVyrobekObrazeks() {
        return this.vyrobekObrazeks;
    }

    public void setVyrobekObrazeks(Set vyrobekObrazeks) {
        this.vyrobekObrazeks = vyrobekObrazeks;
    }

    public Phe getPhe1() {
    	return pheByIdPhe1;
    	}

    public Phe getPhe2() {
    	return pheByIdPhe2;
    	}

    /**
     * The return opens a second iterator, which yields the same first element as the one tested
     * while the set is unchanged; an empty set gives null.
     */
    public VyrobekObrazek getPrvniObrazek() {
    	Iterator iter = vyrobekObrazekPrvnis.iterator();
    	if (iter.hasNext()) {
    		return (VyrobekObrazek)vyrobekObrazekPrvnis.iterator().next();
    	}
    	return null;
    }
    
    /**
     * Derived from getPrvniObrazek, so only vyrobekObrazekPrvnis counts here, not vyrobekObrazeks.
     */
    public Boolean getMaObrazek() {
    	if (getPrvniObrazek() != null) {
    		return Boolean.TRUE;
    	}
    	else {
    		return Boolean.FALSE;
    	}
    }

    public Set getVyrobekObrazekPrvnis() {
    	return vyrobekObrazekPrvnis;
    	}

    public void setVyrobekObrazekPrvnis(Set vyrobekObrazekPrvnis) {
    	this.vyrobekObrazekPrvnis = vyrobekObrazekPrvnis;
    }

    public Set getOblibenies() {
        return this.oblibenies;
    }

    public void setOblibenies(Set oblibenies) {
        this.oblibenies = oblibenies;
    }

    /**
     * Rebuilds the map on each call: each value of vlastnosts is re-keyed by its getTypVlastnosti
     * and ordered by VlastnostComparator. Two Vlastnost objects whose types the comparator treats
     * as equal collapse into one entry, the one iterated last.
     */
    public Map getVlastnostiMap() {
    	vlastnostiMap = new TreeMap(new VlastnostComparator());
    	Iterator iterator = vlastnosts.values().iterator();
    	while (iterator.hasNext()) {
    		Vlastnost vlastnost = (Vlastnost)iterator.next();
    		vlastnostiMap.put(vlastnost.getTypVlastnosti(), vlastnost);
    	}
    	return vlastnostiMap;
    }

    public Map getVlastnostiZakladniMap() {
    	vlastnostiZakladniMap = new TreeMap(new VlastnostComparator());
    	Iterator iterator = vlastnosts.values().iterator();
    	while (iterator.hasNext()) {
    		Vlastnost vlastnost = (Vlastnost)iterator.next();
    		// The null check stops the unboxing in the second operand from failing, and a null
    		// getPorovnavat counts as excluded.
    		if (vlastnost.getTypVlastnosti().getPorovnavat() != null
    				&& vlastnost.getTypVlastnosti().getPorovnavat()) {
    			vlastnostiZakladniMap.put(vlastnost.getTypVlastnosti(), vlastnost);
    		}
    	}
    	return vlastnostiZakladniMap;
    }

	public Mena getMena() {
		return mena;
	}

	public void setMena(Mena mena) {
		this.mena = mena;
	}

	/**
	 * Never null, because a null cenai reads as 0 and a running action replaces the whole value
	 * with cenaAkcni. Example: cenai 500 and cenaAkcni 450 give 450 between the action dates, and
	 * 500 once Akce.getKonec has passed.
	 */
	public Double getCenaiPrevedena() {
		double vysledek = cenai == null ? 0 : cenai.doubleValue();

		if (getJeAkcni()) {
			vysledek = cenaAkcni; // akcni cena
		}
		
		return vysledek;
	}

	/**
	 * Vyrobek je akcni, kdyz akcni cena plati (viz getCenaiPrevedena)
	 */
	public boolean getJeAkcni() {
		if (akce == null) {
			return false;
		}
		// Both ends are inclusive, so the action counts from the instant it starts until getKonec
		// has passed. A null or non-positive cenaAkcni turns it off even inside the dates.
		Date dnes = new Date();
		return akce.getZacatek().compareTo(dnes) <= 0 && akce.getKonec().compareTo(dnes) >= 0
				&& cenaAkcni != null && cenaAkcni > 0;
	}

	/**
	 * Kategorie vyrobku v jeho obchode, jinak prvni prirazena kategorie
	 */
	public Kategorie getKategorieObchod() {
		// The category stored for this shop's id comes first. Otherwise the first value iterated
		// from kategories is used, and the kategorie field is used only when that map is empty.
		if (obchod != null && kategories.get(obchod.getId()) != null) {
			return (Kategorie) kategories.get(obchod.getId());
		}
		Iterator iterator = kategories.values().iterator();
		return iterator.hasNext() ? (Kategorie) iterator.next() : kategorie;
	}

	/**
	 * Upraveny nazev, pokud je vyplneny, jinak puvodni nazev
	 */
	public String getNazevVyplneny() {
		// A nazevUpraveny made only of whitespace counts as empty, so nazev is returned instead.
		return (nazevUpraveny != null && nazevUpraveny.trim().length() > 0) ? nazevUpraveny : nazev;
	}

	/**
	 * Multiplies cenai by 0.1597, rounds to two decimals, then rounds to a whole number. Example:
	 * cenai 1000 gives 159.7, which scales to 15970 and back to 159.7, and finally rounds to 160.
	 */
	public int getDph() {
		return Math.round(Math.round(cenai.floatValue() * 0.1597 * 100) / 100f);
	}

	public String getKategorieDlouha(String idObchod) {
		StringBuffer sb = new StringBuffer();
		
		// This local kategorie hides the field. The chain starts at the category stored for
		// idObchod and climbs through getKategorie until it reaches null.
		Kategorie kategorie = (Kategorie) getKategories().get(idObchod);
		int i = 0;
		while (kategorie != null) {
			// Each parent is prepended, with " - " added only after the first name. Example: leaf
			// C with parent B and grandparent A builds "C", then "B - C", then "A - B - C". If
			// there is no entry for idObchod, the result is an empty string.
			sb.insert(0, i > 0 ? kategorie.getNazev() + " - " : kategorie.getNazev());
			kategorie = kategorie.getKategorie();
			i++;
		}
		return sb.toString();
	}

	public Boolean getNezaraditKonkurence() {
	    return nezaraditKonkurence;
	}

	public void setNezaraditKonkurence(Boolean nezaraditKonkurence) {
	    this.nezaraditKonkurence = nezaraditKonkurence;
	}

	public Map getKonkurencniCeny() {
	    return konkurencniCeny;
	}

	public void setKonkurencniCeny(Map konkurencniCeny) {
	    this.konkurencniCeny = konkurencniCeny;
	}

	/**
	 * Rounds the first Zbozi's getPrumerna to the nearest whole number, so 123.5 becomes 124.0. An
	 * empty set or a null first element gives 0.
	 */
	public Double getZboziPrumerna() {
		Iterator iter = konkurencniZbozi.iterator();
		if (iter.hasNext()) {
			Zbozi zbozi = (Zbozi)iter.next();
			if (zbozi != null) {
				return (double)Math.round(zbozi.getPrumerna());
			}
		}
		return 0d;
	}

	/**
	 * Unlike getZboziPrumerna, this returns the first Zbozi's value unrounded, and 0 when there is
	 * none.
	 */
	public Double getZboziNejnizsi() {
		Iterator iter = konkurencniZbozi.iterator();
		if (iter.hasNext()) {
			Zbozi zbozi = (Zbozi)iter.next();
			if (zbozi != null) {
				return zbozi.getNejnizsi();
			}
		}
		return 0d;
	}

	public Set getKonkurencniZbozi() {
		return konkurencniZbozi;
	}

	public void setKonkurencniZbozi(Set zboziList) {
		this.konkurencniZbozi = zboziList;
	}

	/**
	 * Computed on every call from cenai and the two Phe prices, with each missing object counting
	 * as 0. Example: cenai 1000 plus one Phe priced 50 gives 1050.
	 */
	public double getCenaSPhe() {
		return (getCenai() == null ? 0 : getCenai()) + (getPhe1() == null ? 0: getPhe1().getCena())
		+ (getPhe2() == null ? 0 : getPhe2().getCena());
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * Copies a Vovyrobek into this object. nazev and popis are always overwritten, even with null.
	 * znacka (upper-cased) and ostatniInformace change only when the source value is non-blank, so
	 * existing values survive blank input.
	 */
	public void setVyrobek(Vovyrobek vovyrobek) {
		setNazev(vovyrobek.getNazev());
		// If reading or rounding getMoCena throws, cena is cleared to null instead of failing the
		// whole copy. Otherwise cena becomes a whole number, so 99.5 becomes 100.0.
		try {
			setCena((double)Math.round(vovyrobek.getMoCena()));
		}
		catch (Exception e) {
			setCena(null);
		}
		if (vovyrobek.getZnacka() != null && vovyrobek.getZnacka().trim().length() > 0) {
			setZnacka(vovyrobek.getZnacka().toUpperCase());
		}
		if (vovyrobek.getOstatni() != null && vovyrobek.getOstatni().trim().length() > 0) {
			setOstatniInformace(vovyrobek.getOstatni());
		}
		setPopis(vovyrobek.getPopis());
		nastavDostupnost(vovyrobek);
		// codeSklad keeps at most the first 20 characters of getKod.
		if (vovyrobek.getKod().length() > 20) {
			setCodeSklad(vovyrobek.getKod().substring(0, 20));
		}
		else {
			setCodeSklad(vovyrobek.getKod());
		}
		
		// Runs last, after all fields are copied, and stores the source's getPosledniZmena value
		// through its own setPosledniZmenaVyrobek.
		vovyrobek.setPosledniZmenaVyrobek(vovyrobek.getPosledniZmena());
	}

	/**
	 * Sets dostupnost to 0 for any non-null getMnozstvi except "0", "NE" and "skladem: Ne",
	 * compared ignoring case, and to -1 otherwise. Example: "5" gives 0, and "ne" or null gives
	 * -1. " 0" with a leading space still gives 0, because matching is exact apart from case.
	 */
	public void nastavDostupnost(Vovyrobek vovyrobek) {
		if (vovyrobek.getMnozstvi() != null
				&& !vovyrobek.getMnozstvi().equalsIgnoreCase("0")
				&& !vovyrobek.getMnozstvi().equalsIgnoreCase("NE")
				&& !vovyrobek.getMnozstvi().equalsIgnoreCase("skladem: Ne")) {
			setDostupnost(0);
		}
		else {
			setDostupnost(-1);
		}
	}

	public String getNazevUpraveny() {
		return nazevUpraveny;
	}

	public void setNazevUpraveny(String nazevUpraveny) {
		this.nazevUpraveny = nazevUpraveny;
	}

	public String getPopisUpraveny() {
		return popisUpraveny;
	}

	public void setPopisUpraveny(String popisUpraveny) {
		this.popisUpraveny = popisUpraveny;
	}
	
	public Set getVovyrobeks() {
		return vovyrobeks;
	}

	public void setVovyrobeks(Set vovyrobeks) {
		this.vovyrobeks = vovyrobeks;
	}

	/**
	 * Returns the first element of vovyrobeks in iteration order, or null when the set is empty.
	 */
	public Vovyrobek getVovyrobek() {
		Iterator iter = vovyrobeks.iterator();
		if (iter.hasNext()) {
			return (Vovyrobek)vovyrobeks.iterator().next();
		}
		return null;
	}

	public Double getCenaDoprava() {
		return cenaDoprava;
	}

	public void setCenaDoprava(Double cenaDoprava) {
		this.cenaDoprava = cenaDoprava;
	}
	
	/**
	 * Maps null to -9, so callers always get a number.
	 */
	public Integer getDostupnostUpravena() {
		if (dostupnostUpravena == null) {
			return -9;
		}
		return dostupnostUpravena;
	}

	public void setDostupnostUpravena(Integer dostupnostUpravena) {
		this.dostupnostUpravena = dostupnostUpravena;
	}

	public Map getKategories() {
		return kategories;
	}

	public void setKategories(Map kategories) {
		this.kategories = kategories;
	}

	public Vyrobek getRodic() {
		return rodic;
	}

	public void setRodic(Vyrobek rodic) {
		this.rodic = rodic;
	}

	public Date getNovinka() {
		return novinka;
	}

	public void setNovinka(Date novinka) {
		this.novinka = novinka;
	}

	public Akce getAkce() {
		return akce;
	}

	public void setAkce(Akce akce) {
		this.akce = akce;
	}

	public Double getCena1() {
		return cena1;
	}

	public void setCena1(Double cena1) {
		this.cena1 = cena1;
	}

	public Double getCena2() {
		return cena2;
	}

	public void setCena2(Double cena2) {
		this.cena2 = cena2;
	}

	public Double getCena3() {
		return cena3;
	}

	public void setCena3(Double cena3) {
		this.cena3 = cena3;
	}

	public Double getCena4() {
		return cena4;
	}

	public void setCena4(Double cena4) {
		this.cena4 = cena4;
	}

	public Double getCenaAkcni() {
		return cenaAkcni;
	}

	public void setCenaAkcni(Double cenaAkcni) {
		this.cenaAkcni = cenaAkcni;
	}

	public boolean getJeNovinkou() {
		// True while novinka lies less than 30 days (2,592,000,000 ms) before now, and also for
		// any future date, because the difference is then negative. The 30L keeps the product in
		// long, since it exceeds the int range. A null novinka gives false.
		if (novinka != null && new Date().getTime() - novinka.getTime() < 30L*24*60*60*1000) {
			return true;
		}
		else {
			return false;
		}
	}
}
