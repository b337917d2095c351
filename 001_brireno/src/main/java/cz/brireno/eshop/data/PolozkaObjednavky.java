/*
 * PolozkaObjednavky stores, against one Objednavka, a nazev, a piece count ks, a per-piece price
 * cenaKus, the strings idSklad, codeSklad and znacka, a Date t, and the optional amounts phe1,
 * phe2 and sleva. getCenaKusPoSleve is its only derived value; it subtracts sleva from cenaKus
 * when a sleva is present.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;

public class PolozkaObjednavky implements Serializable {

    private Integer id;

    private Objednavka objednavka;

    private String nazev;

    private Integer ks;

    private Double cenaKus;

    private String idSklad;

    private Date t;

    private String znacka;

    private String codeSklad;

    private Double phe1;

    private Double phe2;

    /**
     * getCenaKusPoSleve subtracts this directly from cenaKus, so it acts as an absolute amount per
     * piece, not a percentage.
     */
    private Double sleva;
    
    /** full constructor */
    public PolozkaObjednavky(Objednavka objednavka, String nazev, Integer ks, Double cenaKus, String idSklad, Date t, String znacka, String codeSklad) {
        // The full constructor omits id, phe1, phe2 and sleva, which stay null until set.
        this.objednavka = objednavka;
        this.nazev = nazev;
        this.ks = ks;
        this.cenaKus = cenaKus;
        this.idSklad = idSklad;
        this.t = t;
        this.znacka = znacka;
        this.codeSklad = codeSklad;
    }

    /** default constructor */
    public PolozkaObjednavky() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Objednavka getObjednavka() {
        return this.objednavka;
    }

    public void setObjednavka(Objednavka objednavka) {
        this.objednavka = objednavka;
    }

    public String getNazev() {
        return this.nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public Integer getKs() {
        return this.ks;
    }

    public void setKs(Integer ks) {
        this.ks = ks;
    }

    public Double getCenaKus() {
        return this.cenaKus;
    }

    public void setCenaKus(Double cenaKus) {
        this.cenaKus = cenaKus;
    }

    public String getIdSklad() {
        return this.idSklad;
    }

    public void setIdSklad(String idSklad) {
        this.idSklad = idSklad;
    }

    public Date getT() {
        return this.t;
    }

    public void setT(Date t) {
        this.t = t;
    }

    public String getZnacka() {
        return this.znacka;
    }

    public void setZnacka(String znacka) {
        this.znacka = znacka;
    }

    public String getCodeSklad() {
        return this.codeSklad;
    }

    public void setCodeSklad(String codeSklad) {
        this.codeSklad = codeSklad;
    }

	public Double getPhe1() {
		return phe1;
	}

	public void setPhe1(Double phe1) {
		this.phe1 = phe1;
	}

	public Double getPhe2() {
		return phe2;
	}

	public void setPhe2(Double phe2) {
		this.phe2 = phe2;
	}

	public Double getSleva() {
		return sleva;
	}

	public void setSleva(Double sleva) {
		this.sleva = sleva;
	}

	public Double getCenaKusPoSleve() {
		// With no sleva, the stored cenaKus is returned as is, and it may itself be null.
		if( getSleva() == null ) {
			return getCenaKus();
		}
		else {
			// Both values are unboxed here, so a null cenaKus with a non-null sleva throws
			// NullPointerException. For example, cenaKus 250.0 and sleva 30.0 give 220.0, and a
			// sleva larger than cenaKus gives a negative result.
			return getCenaKus() - getSleva();
		}
	}    
}
