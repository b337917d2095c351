/*
 * Holds one wholesaler category as a serializable bean: an integer key, a code, a name, a separate
 * text category id, a date, and references to its wholesaler and to another category of the same
 * class. The getters and setters only store and return the fields, with no checks or defaults.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Kategorie velkoobchodu, jak ji nacetl import.
 */
public class Vokategorie implements Serializable {

    private Integer id;
    private String kod;
    private String nazev;
    /**
     * This is a text value, unlike the Integer id, so lookups by it compare strings rather than
     * numbers.
     */
    private String idKategorie;
    private Date t;
    /**
     * Links to another Vokategorie and may be null; nothing here limits which category it points
     * to.
     */
    private Vokategorie vokategorie;
    private Voobchod voobchod;

    public Vokategorie() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getKod() {
        return this.kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public String getNazev() {
        return this.nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getIdKategorie() {
        return this.idKategorie;
    }

    public void setIdKategorie(String idKategorie) {
        this.idKategorie = idKategorie;
    }

    public Date getT() {
        return this.t;
    }

    public void setT(Date t) {
        this.t = t;
    }

    public Vokategorie getVokategorie() {
        return this.vokategorie;
    }

    public void setVokategorie(Vokategorie vokategorie) {
        this.vokategorie = vokategorie;
    }

    public Voobchod getVoobchod() {
        return this.voobchod;
    }

    public void setVoobchod(Voobchod voobchod) {
        this.voobchod = voobchod;
    }
}
