/*
 * Serializable bean for a registered customer: login name, password, billing and delivery contact
 * blocks, contact preferences, a shipping charge and a set of favourites. Every property is a
 * plain getter and setter pair with no validation or derived values. The contact fields carry the
 * same names and types as in Objednavka, so an order can take them over field by field, and an
 * order refers back to its customer through Objednavka.getUzivatel.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Registrovany zakaznik; uzivatel je prihlasovaci jmeno.
 */
public class Uzivatel implements Serializable {

    private Integer id;
    /**
     * Billing contact block; all fields are nullable Strings, including psc, so leading zeros or
     * spaces are kept as entered.
     */
    private String jmeno;
    private String prijmeni;
    private String email;
    private String telefon;
    private String ulice;
    private String mesto;
    private String psc;
    /**
     * Bank and company identification fields are optional text, stored without format checks.
     */
    private String nazevBanky;
    private String cisloUctu;
    private String nazevSpolecnosti;
    private String ic;
    private String dic;
    /**
     * Delivery contact block, parallel to the billing one; the bean does not fill it from the
     * billing values.
     */
    private String dorucovaciJmeno;
    private String dorucovaciPrijmeni;
    private String dorucovaciEmail;
    private String dorucovaciTelefon;
    private String dorucovaciUlice;
    private String dorucovaciMesto;
    private String dorucovaciPsc;
    private String dorucovaciNazevSpolecnosti;
    /**
     * The login field has the same name as the class, so getUzivatel here returns a String,
     * whereas Objednavka.getUzivatel returns the Uzivatel object.
     */
    private String uzivatel;
    /**
     * Password text exactly as set; this class neither transforms nor checks it.
     */
    private String heslo;
    /**
     * Boxed flag that may be null besides true and false.
     */
    private Boolean zasilani;
    /**
     * Free text, a field also present on Objednavka.
     */
    private String kdyVolat;
    private Date t;
    /**
     * Shipping charge for this customer as a nullable Double; Objednavka has a field of the same
     * name and type.
     */
    private Double dopravne;
    /**
     * Starts as an empty raw set, so getOblibene returns no null before a set is assigned; this
     * class does not fix its element type.
     */
    private Set oblibene = new HashSet(0);

    public Uzivatel() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getUzivatel() {
        return this.uzivatel;
    }

    /**
     * Setting this changes only the login String; orders pointing to this Uzivatel object are not
     * touched.
     */
    public void setUzivatel(String uzivatel) {
        this.uzivatel = uzivatel;
    }

    public String getHeslo() {
        return this.heslo;
    }

    public void setHeslo(String heslo) {
        this.heslo = heslo;
    }

    public Boolean getZasilani() {
        return this.zasilani;
    }

    public void setZasilani(Boolean zasilani) {
        this.zasilani = zasilani;
    }

    public String getKdyVolat() {
        return this.kdyVolat;
    }

    public void setKdyVolat(String kdyVolat) {
        this.kdyVolat = kdyVolat;
    }

    public Date getT() {
        return this.t;
    }

    public void setT(Date t) {
        this.t = t;
    }

    public Double getDopravne() {
        return this.dopravne;
    }

    public void setDopravne(Double dopravne) {
        this.dopravne = dopravne;
    }

    public Set getOblibene() {
        return this.oblibene;
    }

    /**
     * Replaces the set reference instead of copying it, so later changes to the passed set show
     * through this object.
     */
    public void setOblibene(Set oblibene) {
        this.oblibene = oblibene;
    }
}
