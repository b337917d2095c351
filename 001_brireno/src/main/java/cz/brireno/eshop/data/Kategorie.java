/*
 * Holds one node of a chain of Kategorie records. Each instance has an id, a link to an Obchod, an
 * optional parent Kategorie, strings such as nazev and kod, and four raw sets. getDlouhyKod and
 * getDlouhyNazev walk the parent links upward from this node and build a path string from the top
 * down. Both therefore depend on the parent set through the constructor or setKategorie. The other
 * accessors store and return values unchanged.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Kategorie implements Serializable {

    private Integer id;
    private Obchod obchod;
    /**
     * Parent link read by getDlouhyKod and getDlouhyNazev; null marks the top of the chain.
     */
    private Kategorie kategorie;
    private String nazev;
    private String kod;
    private Integer razeni;
    private String idAbra;
    private Date t;
    private Boolean maObrazek;
    private String link;
    private String skupina;
    /**
     * The four raw sets start empty with capacity 0. The full constructor replaces them with its
     * arguments, which may be null.
     */
    private Set vyrobeks = new HashSet(0);
    private Set kategories = new HashSet(0);
    private Set vyrobeksForIdKategorie2 = new HashSet(0);
    private Set vyrobeksForIdKategorie = new HashSet(0);
    /**
     * keywords and uprednostnenaZnacka are not covered by any constructor and stay null until
     * their setters run.
     */
    private String keywords;
    private String uprednostnenaZnacka;

    public Kategorie() {
    }

    public Kategorie(Integer id) {
        this.id = id;
    }

    /**
     * Assigns fifteen of the seventeen fields; the sets passed in replace the empty defaults.
     */
    public Kategorie(Integer id, Obchod obchod, Kategorie kategorie, String nazev,
            String kod, Integer razeni, String idAbra, Date t, Boolean maObrazek,
            String link, String skupina, Set vyrobeks, Set kategories,
            Set vyrobeksForIdKategorie2, Set vyrobeksForIdKategorie) {
        this.id = id;
        this.obchod = obchod;
        this.kategorie = kategorie;
        this.nazev = nazev;
        this.kod = kod;
        this.razeni = razeni;
        this.idAbra = idAbra;
        this.t = t;
        this.maObrazek = maObrazek;
        this.link = link;
        this.skupina = skupina;
        this.vyrobeks = vyrobeks;
        this.kategories = kategories;
        this.vyrobeksForIdKategorie2 = vyrobeksForIdKategorie2;
        this.vyrobeksForIdKategorie = vyrobeksForIdKategorie;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Obchod getObchod() {
        return this.obchod;
    }

    public void setObchod(Obchod obchod) {
        this.obchod = obchod;
    }

    public Kategorie getKategorie() {
        return this.kategorie;
    }

    public void setKategorie(Kategorie kategorie) {
        this.kategorie = kategorie;
    }

    public String getNazev() {
        return this.nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getKod() {
        return this.kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public Integer getRazeni() {
        return this.razeni;
    }

    public void setRazeni(Integer razeni) {
        this.razeni = razeni;
    }

    public String getIdAbra() {
        return this.idAbra;
    }

    public void setIdAbra(String idAbra) {
        this.idAbra = idAbra;
    }

    public Date getT() {
        return this.t;
    }

    public void setT(Date t) {
        this.t = t;
    }

    public Boolean getMaObrazek() {
        return this.maObrazek;
    }

    public void setMaObrazek(Boolean maObrazek) {
        this.maObrazek = maObrazek;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSkupina() {
        return this.skupina;
    }

    public void setSkupina(String skupina) {
        this.skupina = skupina;
    }

    /**
     * Returns the live set, so changes made through it alter this instance.
     */
    public Set getVyrobeks() {
        return this.vyrobeks;
    }

    public void setVyrobeks(Set vyrobeks) {
        this.vyrobeks = vyrobeks;
    }

    public Set getKategories() {
        return this.kategories;
    }

    public void setKategories(Set kategories) {
        this.kategories = kategories;
    }

    public Set getVyrobeksForIdKategorie2() {
        return this.vyrobeksForIdKategorie2;
    }

    public void setVyrobeksForIdKategorie2(Set vyrobeksForIdKategorie2) {
        this.vyrobeksForIdKategorie2 = vyrobeksForIdKategorie2;
    }

    public Set getVyrobeksForIdKategorie() {
        return this.vyrobeksForIdKategorie;
    }

    public void setVyrobeksForIdKategorie(Set vyrobeksForIdKategorie) {
        this.vyrobeksForIdKategorie = vyrobeksForIdKategorie;
    }

    /**
     * Prepends each ancestor's kod followed by a hyphen, walking up until it reaches a null
     * parent. For example, a node C under B under root A gives A-B-C, and a node with no parent
     * returns its own kod. A null kod anywhere is concatenated as the text null. A parent chain
     * that loops back on itself keeps the loop running forever.
     */
    public String getDlouhyKod() {
        String vysledek = getKod();
        Kategorie tmpKategorie = getKategorie();
        while (tmpKategorie != null) {
            vysledek = tmpKategorie.getKod() + "-" + vysledek;
            tmpKategorie = tmpKategorie.getKategorie();
        }
        return vysledek;
    }

    /**
     * Uses the same walk as getDlouhyKod, but with nazev and a comma plus space as the separator.
     * With names A, B and C, the example chain gives A, B, C.
     */
    public String getDlouhyNazev() {
        String vysledek = getNazev();
        Kategorie tmpKategorie = getKategorie();
        while (tmpKategorie != null) {
            vysledek = tmpKategorie.getNazev() + ", " + vysledek;
            tmpKategorie = tmpKategorie.getKategorie();
        }
        return vysledek;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * @return the uprednostnenaZnacka
     */
    public String getUprednostnenaZnacka() {
        return uprednostnenaZnacka;
    }

    /**
     * @param uprednostnenaZnacka the uprednostnenaZnacka to set
     */
    public void setUprednostnenaZnacka(String uprednostnenaZnacka) {
        this.uprednostnenaZnacka = uprednostnenaZnacka;
    }
}
