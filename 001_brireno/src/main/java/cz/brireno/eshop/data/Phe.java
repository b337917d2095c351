/*
 * Phe carries a nazev with two Double amounts, cena and cenaBezDph, plus popis and razeni.
 * getNazevProZobrazeni builds a one-line label from nazev and cenaBezDph; every other member is a
 * plain accessor.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class Phe implements Serializable {

    private Integer id;

    private String nazev;

    private Double cena;

    private String popis;

    private Integer razeni;

    /** full constructor */
    public Phe(String nazev, Double cena, String popis, Integer razeni) {
        this.nazev = nazev;
        this.cena = cena;
        this.popis = popis;
        this.razeni = razeni;
    }

    /** default constructor */
    public Phe() {
    }

    /** minimal constructor */
    public Phe(String nazev, Double cena) {
        this.nazev = nazev;
        this.cena = cena;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNazev() {
        return this.nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public Double getCena() {
        return this.cena;
    }

    public void setCena(Double cena) {
        this.cena = cena;
    }


	public String getPopis() {
		return popis;
	}

	public void setPopis(String popis) {
		this.popis = popis;
	}

	public Integer getRazeni() {
		return razeni;
	}

	public void setRazeni(Integer razeni) {
		this.razeni = razeni;
	}
    
    /**
     * Filled only through setCenaBezDph; no constructor sets it, so it is null until then.
     */
    private Double cenaBezDph;    

    public String getNazevProZobrazeni() {
		// Builds nazev + " - " + amount + " CZK", where the amount is String.valueOf(cenaBezDph),
		// or "?" when it is null. For example, nazev "A" with 120.5 gives "A - 120.5 CZK", and
		// with null it gives "A - ? CZK". nazev must be non-null, because concat is called on it.
		return nazev.concat(" - ".concat(cenaBezDph != null ? String.valueOf(cenaBezDph) : "?").concat(" CZK"));
	}

	public Double getCenaBezDph() {
		return cenaBezDph;
	}

	public void setCenaBezDph(Double cenaBezDph) {
		this.cenaBezDph = cenaBezDph;
	}    
}
