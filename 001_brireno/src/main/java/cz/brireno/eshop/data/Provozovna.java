/*
 * Provozovna holds nazev, a Float zustatekPokladny and three raw Sets. One is vyskladnenis. The
 * other two are prevodkasForIdKam and prevodkasForIdOdkud, whose names mirror the
 * provozovnaByIdKam and provozovnaByIdOdkud fields of Prevodka. Every member is a plain accessor,
 * and the sets are handed out directly, not copied.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Provozovna implements Serializable {

    private Integer id;

    private String nazev;

    /**
     * Boxed Float, null until set. It keeps about seven significant digits, so 123456.78f widened
     * to double is 123456.78125.
     */
    private Float zustatekPokladny;

    private Set vyskladnenis = new HashSet(0);

    /**
     * No code here adds to these sets when a Prevodka's references are set; each side must be
     * updated separately.
     */
    private Set prevodkasForIdKam = new HashSet(0);

    private Set prevodkasForIdOdkud = new HashSet(0);

    /** full constructor */
    public Provozovna(Integer id, String nazev, Float zustatekPokladny, Set vyskladnenis, Set prevodkasForIdKam, Set prevodkasForIdOdkud) {
        // Stores the given Sets as passed, so null arguments make the matching getters return null
        // instead of an empty set.
        this.id = id;
        this.nazev = nazev;
        this.zustatekPokladny = zustatekPokladny;
        this.vyskladnenis = vyskladnenis;
        this.prevodkasForIdKam = prevodkasForIdKam;
        this.prevodkasForIdOdkud = prevodkasForIdOdkud;
    }

    /** default constructor */
    public Provozovna() {
    }

    /** minimal constructor */
    public Provozovna(Integer id, String nazev) {
        // Sets only id and nazev; zustatekPokladny stays null and the three sets stay empty.
        this.id = id;
        this.nazev = nazev;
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

    public Float getZustatekPokladny() {
        return this.zustatekPokladny;
    }
    
    public void setZustatekPokladny(Float zustatekPokladny) {
        this.zustatekPokladny = zustatekPokladny;
    }

    public Set getVyskladnenis() {
        return this.vyskladnenis;
    }
    
    public void setVyskladnenis(Set vyskladnenis) {
        this.vyskladnenis = vyskladnenis;
    }

    public Set getPrevodkasForIdKam() {
        return this.prevodkasForIdKam;
    }
    
    public void setPrevodkasForIdKam(Set prevodkasForIdKam) {
        this.prevodkasForIdKam = prevodkasForIdKam;
    }

    public Set getPrevodkasForIdOdkud() {
        return this.prevodkasForIdOdkud;
    }

    public void setPrevodkasForIdOdkud(Set prevodkasForIdOdkud) {
        this.prevodkasForIdOdkud = prevodkasForIdOdkud;
    }
}
