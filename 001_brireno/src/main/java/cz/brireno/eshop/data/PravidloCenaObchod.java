/*
 * PravidloCenaObchod keeps, for one Voobchod, a String pravidlo, a String zdrojNakupniCeny and
 * several Double amounts, plus an aktivni flag and an Integer dostupnost. Every field has a plain
 * getter and setter with no checks or calculations. Unlike PravidloCenaKategorie, its phe is a
 * plain Double, and it has no Phe object.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class PravidloCenaObchod implements Serializable {

    /**
     * Primitive int; the default constructor leaves it at 0.
     */
    private int id;

    private Voobchod voobchod;

    private String pravidlo;

    private String zdrojNakupniCeny;

    private Double vypocetNakupniCeny;

    private Double vypocetIceny;

    private Double doprava1;

    private Double doprava2;

    private Double phe;
    
    /**
     * Primitive boolean that no constructor sets, so a rule built through any constructor reads as
     * false until setAktivni(true) is called.
     */
    private boolean aktivni;
    
    /**
     * Boxed, so it can be null, which is its value after every constructor.
     */
    private Integer dostupnost;

    /** full constructor */
    public PravidloCenaObchod(int id, String pravidlo, String zdrojNakupniCeny, Double vypocetNakupniCeny, Double vypocetIceny, Double doprava1, Double doprava2, Double phe) {
        // voobchod, aktivni and dostupnost are not arguments, so they stay null, false and null
        // respectively.
        this.id = id;
        this.pravidlo = pravidlo;
        this.zdrojNakupniCeny = zdrojNakupniCeny;
        this.vypocetNakupniCeny = vypocetNakupniCeny;
        this.vypocetIceny = vypocetIceny;
        this.doprava1 = doprava1;
        this.doprava2 = doprava2;
        this.phe = phe;
    }

    /** default constructor */
    public PravidloCenaObchod() {
    }

    /** minimal constructor */
    public PravidloCenaObchod(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPravidlo() {
        return this.pravidlo;
    }

    public void setPravidlo(String pravidlo) {
        this.pravidlo = pravidlo;
    }

    public String getZdrojNakupniCeny() {
        return this.zdrojNakupniCeny;
    }

    public void setZdrojNakupniCeny(String zdrojNakupniCeny) {
        this.zdrojNakupniCeny = zdrojNakupniCeny;
    }

    public Double getVypocetNakupniCeny() {
        return this.vypocetNakupniCeny;
    }

    public void setVypocetNakupniCeny(Double vypocetNakupniCeny) {
        this.vypocetNakupniCeny = vypocetNakupniCeny;
    }

    public Double getVypocetIceny() {
        return this.vypocetIceny;
    }

    public void setVypocetIceny(Double vypocetIceny) {
        this.vypocetIceny = vypocetIceny;
    }

    public Double getDoprava1() {
        return this.doprava1;
    }

    public void setDoprava1(Double doprava1) {
        this.doprava1 = doprava1;
    }

    public Double getDoprava2() {
        return this.doprava2;
    }

    public void setDoprava2(Double doprava2) {
        this.doprava2 = doprava2;
    }

    public Double getPhe() {
        return this.phe;
    }

    public void setPhe(Double phe) {
        this.phe = phe;
    }

	public boolean isAktivni() {
		return aktivni;
	}

	public void setAktivni(boolean aktivni) {
		this.aktivni = aktivni;
	}

	public Voobchod getVoobchod() {
		return voobchod;
	}

	public void setVoobchod(Voobchod voobchod) {
		this.voobchod = voobchod;
	}

	public Integer getDostupnost() {
		return dostupnost;
	}

	public void setDostupnost(Integer dostupnost) {
		this.dostupnost = dostupnost;
	}
}
