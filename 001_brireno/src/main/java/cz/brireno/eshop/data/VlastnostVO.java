/*
 * Flat serializable bean carrying one property value together with its type's attributes, with the
 * type as an Integer id and the product as a String id instead of object references. Its property
 * names match the delegating getters of Vlastnost, so either object can be read with the same
 * attribute names; nothing here converts between them, and all fields are plain getter and setter
 * pairs.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

/**
 * Vlastnost vyrobku i s udaji jejiho typu, jak je cte administrace (VlastnostDS).
 */
public class VlastnostVO implements Serializable {

    private Integer id;
    private String hodnota;
    /**
     * Type key as an Integer, matching the Integer id of TypVlastnosti.
     */
    private Integer idTypu;
    /**
     * Product key as a String, the same shape as idVyrobek in Hodnoceni.
     */
    private String idVyrobku;
    private String nazevTypu;
    /**
     * These fields hold values of the type's fields; once stored, they do not follow later changes
     * to the TypVlastnosti object.
     */
    private Integer razeni;
    private Boolean porovnavat;
    private String logo;
    private String popisKratky;
    private String popis;
    private Integer filtr;
    private String implicitniFiltr;

    public VlastnostVO() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getHodnota() {
        return this.hodnota;
    }

    public void setHodnota(String hodnota) {
        this.hodnota = hodnota;
    }

    public Integer getIdTypu() {
        return this.idTypu;
    }

    public void setIdTypu(Integer idTypu) {
        this.idTypu = idTypu;
    }

    public String getIdVyrobku() {
        return this.idVyrobku;
    }

    public void setIdVyrobku(String idVyrobku) {
        this.idVyrobku = idVyrobku;
    }

    public String getNazevTypu() {
        return this.nazevTypu;
    }

    public void setNazevTypu(String nazevTypu) {
        this.nazevTypu = nazevTypu;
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

    public Integer getFiltr() {
        return this.filtr;
    }

    public void setFiltr(Integer filtr) {
        this.filtr = filtr;
    }

    public String getImplicitniFiltr() {
        return this.implicitniFiltr;
    }

    public void setImplicitniFiltr(String implicitniFiltr) {
        this.implicitniFiltr = implicitniFiltr;
    }
}
