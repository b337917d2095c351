/*
 * Serializable bean for one product as loaded from a wholesaler: codes, texts, several prices,
 * VAT, EAN, image names, change dates, load flags, and links to its wholesaler, its category and a
 * Vyrobek. The accessors only store and return fields. Every field that is not a link is a
 * nullable wrapper, a String or a Date.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Vyrobek velkoobchodu, jak ho nacetl import; vyrobek je vyrobek obchodu, ke kteremu je prirazen.
 */
public class Vovyrobek implements Serializable {

    private Integer id;
    private String kod;
    private String nazev;
    private String znacka;
    private String popis;
    private String ostatni;
    /**
     * Kept as text, not a number, so whatever form the import supplies is stored unchanged.
     */
    private String mnozstvi;
    /**
     * Prices are Double wrappers, so a missing price is null rather than 0. ScView leaves null
     * numbers out of its output but writes empty strings, so a client sees no element at all for
     * an absent price.
     */
    private Double moCena;
    private Double voCena;
    /**
     * Because the getter is named getNCena, JavaBeans introspection keeps the property name as
     * NCena: two leading capitals are not lowercased. NCena is therefore the key that ScView
     * writes and that ScDataService sets by name.
     */
    private Double NCena;
    private Double voAkcniCena;
    private Double dph;
    private Double pheBezDph;
    private String ean;
    private String obr1;
    private String obr2;
    /**
     * A Boolean that may be null. ScDataService treats the filter value false as matching both
     * null and FALSE, so unset products also appear under false.
     */
    private Boolean akce;
    /**
     * When ScDataService receives an empty value for the property t, it stores the current time
     * here instead of parsing the value.
     */
    private Date t;
    private Date posledniZmena;
    private Date posledniZmenaVyrobek;
    /**
     * Nullable flags. A null flag does not match a true filter, which matches only TRUE, but it
     * does match a false filter.
     */
    private Boolean obrazekNacten;
    private Boolean vyrobekNacten;
    /**
     * Links are not written as nested records. ScView turns each one into id_voobchod,
     * id_vokategorie or id_vyrobek holding the linked id, or -1 when the link is null.
     */
    private Voobchod voobchod;
    private Vokategorie vokategorie;
    private Vyrobek vyrobek;

    public Vovyrobek() {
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

    public String getZnacka() {
        return this.znacka;
    }

    public void setZnacka(String znacka) {
        this.znacka = znacka;
    }

    public String getPopis() {
        return this.popis;
    }

    public void setPopis(String popis) {
        this.popis = popis;
    }

    public String getOstatni() {
        return this.ostatni;
    }

    public void setOstatni(String ostatni) {
        this.ostatni = ostatni;
    }

    public String getMnozstvi() {
        return this.mnozstvi;
    }

    public void setMnozstvi(String mnozstvi) {
        this.mnozstvi = mnozstvi;
    }

    public Double getMoCena() {
        return this.moCena;
    }

    public void setMoCena(Double moCena) {
        this.moCena = moCena;
    }

    public Double getVoCena() {
        return this.voCena;
    }

    public void setVoCena(Double voCena) {
        this.voCena = voCena;
    }

    public Double getNCena() {
        return this.NCena;
    }

    public void setNCena(Double NCena) {
        this.NCena = NCena;
    }

    public Double getVoAkcniCena() {
        return this.voAkcniCena;
    }

    public void setVoAkcniCena(Double voAkcniCena) {
        this.voAkcniCena = voAkcniCena;
    }

    public Double getDph() {
        return this.dph;
    }

    public void setDph(Double dph) {
        this.dph = dph;
    }

    public Double getPheBezDph() {
        return this.pheBezDph;
    }

    public void setPheBezDph(Double pheBezDph) {
        this.pheBezDph = pheBezDph;
    }

    public String getEan() {
        return this.ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getObr1() {
        return this.obr1;
    }

    public void setObr1(String obr1) {
        this.obr1 = obr1;
    }

    public String getObr2() {
        return this.obr2;
    }

    public void setObr2(String obr2) {
        this.obr2 = obr2;
    }

    public Boolean getAkce() {
        return this.akce;
    }

    public void setAkce(Boolean akce) {
        this.akce = akce;
    }

    public Date getT() {
        return this.t;
    }

    public void setT(Date t) {
        this.t = t;
    }

    public Date getPosledniZmena() {
        return this.posledniZmena;
    }

    public void setPosledniZmena(Date posledniZmena) {
        this.posledniZmena = posledniZmena;
    }

    public Date getPosledniZmenaVyrobek() {
        return this.posledniZmenaVyrobek;
    }

    public void setPosledniZmenaVyrobek(Date posledniZmenaVyrobek) {
        this.posledniZmenaVyrobek = posledniZmenaVyrobek;
    }

    public Boolean getObrazekNacten() {
        return this.obrazekNacten;
    }

    public void setObrazekNacten(Boolean obrazekNacten) {
        this.obrazekNacten = obrazekNacten;
    }

    public Boolean getVyrobekNacten() {
        return this.vyrobekNacten;
    }

    public void setVyrobekNacten(Boolean vyrobekNacten) {
        this.vyrobekNacten = vyrobekNacten;
    }

    public Voobchod getVoobchod() {
        return this.voobchod;
    }

    public void setVoobchod(Voobchod voobchod) {
        this.voobchod = voobchod;
    }

    public Vokategorie getVokategorie() {
        return this.vokategorie;
    }

    public void setVokategorie(Vokategorie vokategorie) {
        this.vokategorie = vokategorie;
    }

    public Vyrobek getVyrobek() {
        return this.vyrobek;
    }

    public void setVyrobek(Vyrobek vyrobek) {
        this.vyrobek = vyrobek;
    }
}
