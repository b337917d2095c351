/*
 * Serializable bean tying a named rule text, pravidlo, to one Kategorie; the rule is stored as an
 * uninterpreted String, and this class never evaluates it.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

/**
 * Pravidlo stanoveni vlastnosti nazev pro vyrobky kategorie.
 */
public class KategoriePravidla implements Serializable {

    private Integer id;
    private String nazev;
    private String pravidlo;
    /**
     * Reference to the owning Kategorie object rather than its id, so reading it needs that object
     * to be set or loaded.
     */
    private Kategorie kategorie;

    public KategoriePravidla() {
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

    public String getPravidlo() {
        return this.pravidlo;
    }

    public void setPravidlo(String pravidlo) {
        this.pravidlo = pravidlo;
    }

    public Kategorie getKategorie() {
        return this.kategorie;
    }

    public void setKategorie(Kategorie kategorie) {
        this.kategorie = kategorie;
    }
}
