/*
 * Serializable bean describing one kind of product property: name, sort key, comparison flag,
 * logo, short and long description, two filter fields and the set of Vlastnost values of this
 * kind. VlastnostComparator orders these objects by razeni, then nazev, then id, and Vlastnost
 * exposes most of these fields through delegating getters.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Typ vlastnosti vyrobku (napr. barva, prikon).
 */
public class TypVlastnosti implements Serializable {

    private Integer id;
    private String nazev;
    /**
     * Sort key read by VlastnostComparator; a null razeni sorts after every non-null one.
     */
    private Integer razeni;
    private Boolean porovnavat;
    private String logo;
    private String popisKratky;
    private String popis;
    /**
     * Two separate filter fields: implicitniFiltr is text while filtr is an Integer, and this
     * class does not relate them.
     */
    private String implicitniFiltr;
    private Integer filtr;
    /**
     * Starts as an empty raw set, so getVlastnosts returns no null before a set is assigned.
     */
    private Set vlastnosts = new HashSet(0);

    public TypVlastnosti() {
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

    public Integer getRazeni() {
        return this.razeni;
    }

    public void setRazeni(Integer razeni) {
        this.razeni = razeni;
    }

    public Boolean getPorovnavat() {
        return this.porovnavat;
    }

    public void setPorovnavat(Boolean porovnavat) {
        this.porovnavat = porovnavat;
    }

    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPopisKratky() {
        return this.popisKratky;
    }

    public void setPopisKratky(String popisKratky) {
        this.popisKratky = popisKratky;
    }

    public String getPopis() {
        return this.popis;
    }

    public void setPopis(String popis) {
        this.popis = popis;
    }

    public String getImplicitniFiltr() {
        return this.implicitniFiltr;
    }

    public void setImplicitniFiltr(String implicitniFiltr) {
        this.implicitniFiltr = implicitniFiltr;
    }

    public Integer getFiltr() {
        return this.filtr;
    }

    public void setFiltr(Integer filtr) {
        this.filtr = filtr;
    }

    public Set getVlastnosts() {
        return this.vlastnosts;
    }

    public void setVlastnosts(Set vlastnosts) {
        this.vlastnosts = vlastnosts;
    }
}
