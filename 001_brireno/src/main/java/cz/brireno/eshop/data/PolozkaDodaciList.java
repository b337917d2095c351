/*
 * PolozkaDodaciList links a DodaciList, a Vyskladneni and a Vyrobek to a line with a count ks, a
 * price cena, nazev, sleva, poznamka and two Float values, phe and phe2. Every member only reads
 * or writes its field; nothing is computed. ks and cena are primitives, so unlike the other fields
 * they can never be null and start at zero.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

/**
 * Entita reprezentujici polozku dodaciho listu.
 */
public class PolozkaDodaciList implements Serializable {

    private Integer id;

    private DodaciList dodaciList;

    private Vyskladneni vyskladneni;

    private Vyrobek vyrobek;

    /**
     * A short holds -32768 to 32767, so a larger count must be narrowed by the caller before
     * setKs. A cast wraps around: (short) 40000 becomes -25536.
     */
    private short ks;

    /**
     * Primitive double, 0.0 after the default constructor. It cannot express a missing price the
     * way the boxed sleva can with null.
     */
    private double cena;

    private String nazev;

    private Double sleva;

    private String poznamka;

    /**
     * phe and phe2 are Float while sleva is Double. Values pass through unchanged, so widening
     * them to double shows float rounding: 0.1f reads as 0.10000000149011612.
     */
    private Float phe;
    
    private Float phe2;    
    
    /** full constructor */
    public PolozkaDodaciList(Integer id, DodaciList dodaciList, Vyskladneni vyskladneni, Vyrobek vyrobek, short ks, double cena, String nazev, Double sleva, String poznamka, Float phe, Float phe2) {
        this.id = id;
        this.dodaciList = dodaciList;
        this.vyskladneni = vyskladneni;
        this.vyrobek = vyrobek;
        this.ks = ks;
        this.cena = cena;
        this.nazev = nazev;
        this.sleva = sleva;
        this.poznamka = poznamka;
        this.phe = phe;
        this.phe2 = phe2;        
    }

    /** default constructor */
    public PolozkaDodaciList() {
    }

    /** minimal constructor */
    public PolozkaDodaciList(Integer id, DodaciList dodaciList, short ks, double cena) {
        // vyskladneni, vyrobek, nazev, sleva, poznamka, phe and phe2 stay null here.
        this.id = id;
        this.dodaciList = dodaciList;
        this.ks = ks;
        this.cena = cena;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public DodaciList getDodaciList() {
        return this.dodaciList;
    }

    public void setDodaciList(DodaciList dodaciList) {
        this.dodaciList = dodaciList;
    }

    public Vyskladneni getVyskladneni() {
        return this.vyskladneni;
    }

    public void setVyskladneni(Vyskladneni vyskladneni) {
        this.vyskladneni = vyskladneni;
    }

    public Vyrobek getVyrobek() {
        return this.vyrobek;
    }

    public void setVyrobek(Vyrobek vyrobek) {
        this.vyrobek = vyrobek;
    }

    public short getKs() {
        return this.ks;
    }

    public void setKs(short ks) {
        this.ks = ks;
    }

    public double getCena() {
        return this.cena;
    }

    public void setCena(double cena) {
        this.cena = cena;
    }

    public String getNazev() {
        return this.nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public Double getSleva() {
        return this.sleva;
    }

    public void setSleva(Double sleva) {
        this.sleva = sleva;
    }

    public String getPoznamka() {
        return this.poznamka;
    }

    public void setPoznamka(String poznamka) {
        this.poznamka = poznamka;
    }

	public Float getPhe() {
		return phe;
	}

	public void setPhe(Float phe) {
		this.phe = phe;
	}

	public Float getPhe2() {
		return phe2;
	}

	public void setPhe2(Float phe2) {
		this.phe2 = phe2;
	}    
}
