/*
 * Obchod holds a set of shop-level strings, a Date t, an Integer razeni and a Boolean
 * vybiratZnacky, plus three raw Sets. Every field has a plain getter and setter with no checks, so
 * callers may store null in any of them. Only getPrefixCesta changes a value on the way out,
 * turning a stored null into an empty string. The class is Serializable, so anything placed in its
 * Sets must also be serializable for a whole Obchod to be written out.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Obchod implements Serializable {

    /**
     * Plain String key; the minimal constructor sets only this field.
     */
    private String id;

    private String nazev;

    private Date t;

    private Integer razeni;

    /**
     * Boxed Boolean, so it has three states, true, false and null; null is what a new object holds
     * until the field is set.
     */
    private Boolean vybiratZnacky;

    private String titulek;

    private String seznamZnacek;

    private String description;

    private String keywords;

    private String napis1;

    private String napis2;

    private String napis3;

    private String text1;

    private String text2;

    private String text3;

    private String prefixCesta;

    /**
     * The three Sets start as empty HashSets, so on a new Obchod each getter returns an empty set,
     * not null, until a setter replaces it.
     */
    private Set informace3s = new HashSet(0);

    private Set claneks = new HashSet(0);

    private Set kategories = new HashSet(0);

    /** full constructor */
    public Obchod(String id, String nazev, Date t, Integer razeni, Boolean vybiratZnacky, String titulek, String seznamZnacek, String description, String keywords, String napis1, String napis2, String napis3, String text1, String text2, String text3, Set informace2s) {
        // Copies every argument in order without validation. prefixCesta stays null, and claneks
        // and kategories keep their empty default sets. The last Set argument replaces
        // informace3s, so passing null there makes getInformace3s return null.
        this.id = id;
        this.nazev = nazev;
        this.t = t;
        this.razeni = razeni;
        this.vybiratZnacky = vybiratZnacky;
        this.titulek = titulek;
        this.seznamZnacek = seznamZnacek;
        this.description = description;
        this.keywords = keywords;
        this.napis1 = napis1;
        this.napis2 = napis2;
        this.napis3 = napis3;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.informace3s = informace2s;
    }

    /** default constructor */
    public Obchod() {
    }

    /** minimal constructor */
    public Obchod(String id) {
        // Only id is set; every other field keeps its default, null or an empty set.
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNazev() {
        return this.nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public Date getT() {
        return this.t;
    }

    public void setT(Date t) {
        this.t = t;
    }

    public Integer getRazeni() {
        return this.razeni;
    }

    public void setRazeni(Integer razeni) {
        this.razeni = razeni;
    }

    public Boolean getVybiratZnacky() {
        return this.vybiratZnacky;
    }

    public void setVybiratZnacky(Boolean vybiratZnacky) {
        this.vybiratZnacky = vybiratZnacky;
    }

    public String getTitulek() {
        return this.titulek;
    }

    public void setTitulek(String titulek) {
        this.titulek = titulek;
    }

    public String getSeznamZnacek() {
        return this.seznamZnacek;
    }

    public void setSeznamZnacek(String seznamZnacek) {
        this.seznamZnacek = seznamZnacek;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getNapis1() {
        return this.napis1;
    }

    public void setNapis1(String napis1) {
        this.napis1 = napis1;
    }

    public String getNapis2() {
        return this.napis2;
    }

    public void setNapis2(String napis2) {
        this.napis2 = napis2;
    }

    public String getNapis3() {
        return this.napis3;
    }

    public void setNapis3(String napis3) {
        this.napis3 = napis3;
    }

    public String getText1() {
        return this.text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return this.text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return this.text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    /**
     * Returns the stored Set itself rather than a copy, so adding to the result changes this
     * Obchod's contents.
     */
    public Set getKategories() {
        return this.kategories;
    }
    
    public void setKategories(Set kategories) {
        // Replaces the whole set reference; null is accepted and is then returned by the getter.
        this.kategories = kategories;
    }

    /**
	 * @return Value of property claneks.
	 */
	public Set getClaneks() {
		return this.claneks;
	}

	/**
	 * @param claneks New value of property claneks.
	 */
	public void setClaneks(Set claneks) {
		this.claneks = claneks;
	}

	public void setInformace3s(Set informace3s) {
        this.informace3s = informace3s;
    }

	public Set getInformace3s() {
		return informace3s;
	}

	/**
	 * Predpona cesty stranek obchodu v URL (napr. "obchod2/"), prazdna pro obchod v koreni webu
	 */
	public String getPrefixCesta() {
		// A stored null gives "", and "obchod2/" comes back unchanged, so callers can prepend the
		// result without a null check. The setter below still stores null exactly as given.
		return prefixCesta == null ? "" : prefixCesta;
	}

	public void setPrefixCesta(String prefixCesta) {
		this.prefixCesta = prefixCesta;
	}
}
