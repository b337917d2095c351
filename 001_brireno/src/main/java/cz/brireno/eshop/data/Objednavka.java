/*
 * Serializable bean for a placed order: header data such as the number, date, read flag, source,
 * payment and transport, an optional link to a registered Uzivatel, the billing and delivery
 * contact blocks, and a set of order items. The class holds no logic, since every property is a
 * plain getter and setter pair, so consistency between fields, such as idDoprava matching
 * dopravaNazev, is up to the code that fills it. The contact fields mirror those of Uzivatel one
 * for one, which lets callers copy a registered customer's data field by field.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Objednavka z obchodu; udaje zakaznika se kopiruji z ObjednavkaForm, obchod je id obchodu.
 */
public class Objednavka implements Serializable {

    private Integer id;
    /**
     * Order number kept as text, separate from the Integer key id.
     */
    private String cislo;
    /**
     * java.util.Date for the order time; the bean does not fill it, so it stays null until set.
     */
    private Date datum;
    /**
     * Boxed Boolean, so besides true and false it may be null when never set.
     */
    private Boolean precteno;
    private String odkud;
    /**
     * Payment is kept as a single text, while transport has both a name and an id, so the two are
     * stored in different shapes.
     */
    private String platba;
    private String dopravaNazev;
    private String idDoprava;
    /**
     * Nullable link to a registered customer; the order's own contact columns are separate fields,
     * so they keep the values given at order time even if that Uzivatel changes later.
     */
    private Uzivatel uzivatel;
    /**
     * Shipping charge as a nullable Double; Uzivatel has its own dopravne field of the same type.
     */
    private Double dopravne;
    /**
     * Coupon stored as a String rather than a Kupon reference, so there is no object link to Kupon
     * here.
     */
    private String kupon;
    private String obchod;
    private String poznObchod;
    /**
     * Billing contact block; the same names with the dorucovaci prefix form the delivery block
     * further down.
     */
    private String jmeno;
    private String prijmeni;
    private String email;
    private String telefon;
    private String ulice;
    private String mesto;
    private String psc;
    /**
     * Bank and company identification fields are optional text with no format checks in this
     * class.
     */
    private String nazevBanky;
    private String cisloUctu;
    private String nazevSpolecnosti;
    private String ic;
    private String dic;
    /**
     * Delivery contact block, parallel to the billing fields above; nothing here copies the
     * billing values into it when it is left empty.
     */
    private String dorucovaciJmeno;
    private String dorucovaciPrijmeni;
    private String dorucovaciEmail;
    private String dorucovaciTelefon;
    private String dorucovaciUlice;
    private String dorucovaciMesto;
    private String dorucovaciPsc;
    private String dorucovaciNazevSpolecnosti;
    private String poznamka;
    private String kdyVolat;
    /**
     * Two boxed flags, odvoz and zasilani; each may be null as well as true or false.
     */
    private Boolean odvoz;
    private Boolean zasilani;
    /**
     * Starts as an empty raw set, so getPolozkaObjednavkies returns no null before a set is
     * assigned.
     */
    private Set polozkaObjednavkies = new HashSet(0);

    public Objednavka() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCislo() {
        return this.cislo;
    }

    public void setCislo(String cislo) {
        this.cislo = cislo;
    }

    public Date getDatum() {
        return this.datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public Boolean getPrecteno() {
        return this.precteno;
    }

    public void setPrecteno(Boolean precteno) {
        this.precteno = precteno;
    }

    public String getOdkud() {
        return this.odkud;
    }

    public void setOdkud(String odkud) {
        this.odkud = odkud;
    }

    public String getPlatba() {
        return this.platba;
    }

    public void setPlatba(String platba) {
        this.platba = platba;
    }

    public String getDopravaNazev() {
        return this.dopravaNazev;
    }

    public void setDopravaNazev(String dopravaNazev) {
        this.dopravaNazev = dopravaNazev;
    }

    public String getIdDoprava() {
        return this.idDoprava;
    }

    public void setIdDoprava(String idDoprava) {
        this.idDoprava = idDoprava;
    }

    public Uzivatel getUzivatel() {
        return this.uzivatel;
    }

    public void setUzivatel(Uzivatel uzivatel) {
        this.uzivatel = uzivatel;
    }

    public Double getDopravne() {
        return this.dopravne;
    }

    public void setDopravne(Double dopravne) {
        this.dopravne = dopravne;
    }

    public String getKupon() {
        return this.kupon;
    }

    public void setKupon(String kupon) {
        this.kupon = kupon;
    }

    public String getObchod() {
        return this.obchod;
    }

    public void setObchod(String obchod) {
        this.obchod = obchod;
    }

    public String getPoznObchod() {
        return this.poznObchod;
    }

    public void setPoznObchod(String poznObchod) {
        this.poznObchod = poznObchod;
    }

    public String getJmeno() {
        return this.jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public String getPrijmeni() {
        return this.prijmeni;
    }

    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefon() {
        return this.telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getUlice() {
        return this.ulice;
    }

    public void setUlice(String ulice) {
        this.ulice = ulice;
    }

    public String getMesto() {
        return this.mesto;
    }

    public void setMesto(String mesto) {
        this.mesto = mesto;
    }

    public String getPsc() {
        return this.psc;
    }

    public void setPsc(String psc) {
        this.psc = psc;
    }

    public String getNazevBanky() {
        return this.nazevBanky;
    }

    public void setNazevBanky(String nazevBanky) {
        this.nazevBanky = nazevBanky;
    }

    public String getCisloUctu() {
        return this.cisloUctu;
    }

    public void setCisloUctu(String cisloUctu) {
        this.cisloUctu = cisloUctu;
    }

    public String getNazevSpolecnosti() {
        return this.nazevSpolecnosti;
    }

    public void setNazevSpolecnosti(String nazevSpolecnosti) {
        this.nazevSpolecnosti = nazevSpolecnosti;
    }

    public String getIc() {
        return this.ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public String getDic() {
        return this.dic;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public String getDorucovaciJmeno() {
        return this.dorucovaciJmeno;
    }

    public void setDorucovaciJmeno(String dorucovaciJmeno) {
        this.dorucovaciJmeno = dorucovaciJmeno;
    }

    public String getDorucovaciPrijmeni() {
        return this.dorucovaciPrijmeni;
    }

    public void setDorucovaciPrijmeni(String dorucovaciPrijmeni) {
        this.dorucovaciPrijmeni = dorucovaciPrijmeni;
    }

    public String getDorucovaciEmail() {
        return this.dorucovaciEmail;
    }

    public void setDorucovaciEmail(String dorucovaciEmail) {
        this.dorucovaciEmail = dorucovaciEmail;
    }

    public String getDorucovaciTelefon() {
        return this.dorucovaciTelefon;
    }

    public void setDorucovaciTelefon(String dorucovaciTelefon) {
        this.dorucovaciTelefon = dorucovaciTelefon;
    }

    public String getDorucovaciUlice() {
        return this.dorucovaciUlice;
    }

    public void setDorucovaciUlice(String dorucovaciUlice) {
        this.dorucovaciUlice = dorucovaciUlice;
    }

    public String getDorucovaciMesto() {
        return this.dorucovaciMesto;
    }

    public void setDorucovaciMesto(String dorucovaciMesto) {
        this.dorucovaciMesto = dorucovaciMesto;
    }

    public String getDorucovaciPsc() {
        return this.dorucovaciPsc;
    }

    public void setDorucovaciPsc(String dorucovaciPsc) {
        this.dorucovaciPsc = dorucovaciPsc;
    }

    public String getDorucovaciNazevSpolecnosti() {
        return this.dorucovaciNazevSpolecnosti;
    }

    public void setDorucovaciNazevSpolecnosti(String dorucovaciNazevSpolecnosti) {
        this.dorucovaciNazevSpolecnosti = dorucovaciNazevSpolecnosti;
    }

    public String getPoznamka() {
        return this.poznamka;
    }

    public void setPoznamka(String poznamka) {
        this.poznamka = poznamka;
    }

    public String getKdyVolat() {
        return this.kdyVolat;
    }

    public void setKdyVolat(String kdyVolat) {
        this.kdyVolat = kdyVolat;
    }

    public Boolean getOdvoz() {
        return this.odvoz;
    }

    public void setOdvoz(Boolean odvoz) {
        this.odvoz = odvoz;
    }

    public Boolean getZasilani() {
        return this.zasilani;
    }

    public void setZasilani(Boolean zasilani) {
        this.zasilani = zasilani;
    }

    public Set getPolozkaObjednavkies() {
        return this.polozkaObjednavkies;
    }

    /**
     * Replaces the whole set reference without copying, so a caller still holding the old set
     * changes a set no longer attached to this order.
     */
    public void setPolozkaObjednavkies(Set polozkaObjednavkies) {
        this.polozkaObjednavkies = polozkaObjednavkies;
    }
}
