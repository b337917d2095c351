/*
 * PravidloCenaKategorie attaches a String pravidlo and several Double amounts to one Kategorie,
 * plus the flag drzetDoporucenou and a reference to a Phe. It keeps two separate phe-related
 * fields. The Double pheStary is filled by the full constructor from its phe argument, while the
 * Phe object phe is filled only by setPhe.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class PravidloCenaKategorie implements Serializable {

    /**
     * Primitive int, so an object made with the default constructor has id 0 rather than null.
     */
    private int id;

    private Kategorie kategorie;

    private String pravidlo;

    private Double vypocetIceny;

    private Double doprava1;

    private Double doprava2;

    private Double pheStary;
    
    /**
     * Primitive boolean and set by no constructor, so it stays false until
     * setDrzetDoporucenou(true) is called.
     */
    private boolean drzetDoporucenou;
    
    private Phe phe;       

    /** full constructor */
    public PravidloCenaKategorie(int id, Kategorie kategorie, String pravidlo, Double vypocetIceny, Double doprava1, Double doprava2, Double phe) {
        this.id = id;
        this.kategorie = kategorie;
        this.pravidlo = pravidlo;
        this.vypocetIceny = vypocetIceny;
        this.doprava1 = doprava1;
        this.doprava2 = doprava2;
        // The Double argument named phe goes into pheStary; the Phe field stays null here.
        this.pheStary = phe;
    }

    /** default constructor */
    public PravidloCenaKategorie() {
    }

    /** minimal constructor */
    public PravidloCenaKategorie(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Kategorie getKategorie() {
        return this.kategorie;
    }

    public void setKategorie(Kategorie kategorie) {
        this.kategorie = kategorie;
    }

    public String getPravidlo() {
        return this.pravidlo;
    }

    public void setPravidlo(String pravidlo) {
        this.pravidlo = pravidlo;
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

    public Double getPheStary() {
        return this.pheStary;
    }

    /**
     * The parameter is named phe, but it writes pheStary, not the Phe field.
     */
    public void setPheStary(Double phe) {
        this.pheStary = phe;
    }

    public boolean isDrzetDoporucenou() {
        return drzetDoporucenou;
    }

    public void setDrzetDoporucenou(boolean drzetDoporucenou) {
        this.drzetDoporucenou = drzetDoporucenou;
    }

    public Phe getPhe() {
		return phe;
	}

	public void setPhe(Phe phe) {
		this.phe = phe;
	}    
}
