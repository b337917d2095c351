/*
 * Platba holds nazev, razeni and a Double castka, plus a raw Set dopravas that is handed out and
 * replaced directly through its getter and setter.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Platba implements Serializable {

    private String id;

    private String nazev;

    private Integer razeni;

    private Double castka;

    /**
     * Starts empty rather than null, and no constructor touches it, so it stays empty until it is
     * filled or replaced.
     */
    private Set dopravas = new HashSet(0);

    /** full constructor */
    public Platba(String nazev, Integer razeni, Double castka) {
        // id is not among the arguments and stays null here.
        this.nazev = nazev;
        this.razeni = razeni;
        this.castka = castka;
    }

    /** default constructor */
    public Platba() {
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

    public Integer getRazeni() {
        return this.razeni;
    }

    public void setRazeni(Integer razeni) {
        this.razeni = razeni;
    }

    public Double getCastka() {
        return this.castka;
    }

    public void setCastka(Double castka) {
        this.castka = castka;
    }

    public Set getDopravas() {
        return this.dopravas;
    }
    
    public void setDopravas(Set dopravas) {
        this.dopravas = dopravas;
    }

}
