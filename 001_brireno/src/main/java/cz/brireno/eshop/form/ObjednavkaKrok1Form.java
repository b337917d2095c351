/*
 * Struts validator form for the first order step. It holds the customer's name, contact, address,
 * bank and company data, then a separate set of delivery contact and address fields plus a call
 * time. Struts fills each field from the request parameter of the same name through its setter.
 * ValidatorActionForm picks its validation rules by action path, so each mapping that uses this
 * form can validate it differently. There is no logic beyond storing and returning strings.
 */
package cz.brireno.eshop.form;

import org.apache.struts.validator.ValidatorActionForm;

/**
 * Step 1 of the order: the customer and delivery data, the ObjednavkaForm properties that
 * ObjednavkaKrok2Form does not hold, under identical names.
 */
public class ObjednavkaKrok1Form extends ValidatorActionForm {

    /**
     * Every field is a String, so values such as a postal code or phone number are kept exactly as
     * typed, including spaces and leading zeros. An absent parameter leaves the field null, while
     * an empty input sets it to an empty string.
     */
    private String jmeno;
    private String prijmeni;
    private String email;
    private String telefon;
    private String ulice;
    private String mesto;
    private String psc;
    /**
     * Bank name and account number travel with the customer data as plain text; nothing here
     * checks their format.
     */
    private String nazevBanky;
    private String cisloUctu;
    /**
     * Company name and the ic and dic values sit beside the personal name fields; the class
     * creates no dependency between them.
     */
    private String nazevSpolecnosti;
    private String ic;
    private String dic;
    /**
     * The delivery fields mirror the customer fields one for one with a dorucovaci prefix.
     * Renaming a property in either set breaks request binding for it as well as its match with
     * ObjednavkaForm.
     */
    private String dorucovaciJmeno;
    private String dorucovaciPrijmeni;
    private String dorucovaciEmail;
    private String dorucovaciTelefon;
    private String dorucovaciUlice;
    private String dorucovaciMesto;
    private String dorucovaciPsc;
    /**
     * The call time sits among the delivery fields and has no customer counterpart.
     */
    private String kdyVolat;
    /**
     * The delivery company name is declared last but belongs to the delivery set; declaration
     * order has no effect on binding, which goes by name.
     */
    private String dorucovaciNazevSpolecnosti;


    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getUlice() {
        return ulice;
    }

    public void setUlice(String ulice) {
        this.ulice = ulice;
    }

    public String getMesto() {
        return mesto;
    }

    public void setMesto(String mesto) {
        this.mesto = mesto;
    }

    public String getPsc() {
        return psc;
    }

    public void setPsc(String psc) {
        this.psc = psc;
    }

    public String getNazevBanky() {
        return nazevBanky;
    }

    public void setNazevBanky(String nazevBanky) {
        this.nazevBanky = nazevBanky;
    }

    public String getCisloUctu() {
        return cisloUctu;
    }

    public void setCisloUctu(String cisloUctu) {
        this.cisloUctu = cisloUctu;
    }

    public String getNazevSpolecnosti() {
        return nazevSpolecnosti;
    }

    public void setNazevSpolecnosti(String nazevSpolecnosti) {
        this.nazevSpolecnosti = nazevSpolecnosti;
    }

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public String getDic() {
        return dic;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public String getDorucovaciJmeno() {
        return dorucovaciJmeno;
    }

    public void setDorucovaciJmeno(String dorucovaciJmeno) {
        this.dorucovaciJmeno = dorucovaciJmeno;
    }

    public String getDorucovaciPrijmeni() {
        return dorucovaciPrijmeni;
    }

    public void setDorucovaciPrijmeni(String dorucovaciPrijmeni) {
        this.dorucovaciPrijmeni = dorucovaciPrijmeni;
    }

    public String getDorucovaciEmail() {
        return dorucovaciEmail;
    }

    public void setDorucovaciEmail(String dorucovaciEmail) {
        this.dorucovaciEmail = dorucovaciEmail;
    }

    public String getDorucovaciTelefon() {
        return dorucovaciTelefon;
    }

    public void setDorucovaciTelefon(String dorucovaciTelefon) {
        this.dorucovaciTelefon = dorucovaciTelefon;
    }

    public String getDorucovaciUlice() {
        return dorucovaciUlice;
    }

    public void setDorucovaciUlice(String dorucovaciUlice) {
        this.dorucovaciUlice = dorucovaciUlice;
    }

    public String getDorucovaciMesto() {
        return dorucovaciMesto;
    }

    public void setDorucovaciMesto(String dorucovaciMesto) {
        this.dorucovaciMesto = dorucovaciMesto;
    }

    public String getDorucovaciPsc() {
        return dorucovaciPsc;
    }

    public void setDorucovaciPsc(String dorucovaciPsc) {
        this.dorucovaciPsc = dorucovaciPsc;
    }

    public String getKdyVolat() {
        return kdyVolat;
    }

    public void setKdyVolat(String kdyVolat) {
        this.kdyVolat = kdyVolat;
    }

    public String getDorucovaciNazevSpolecnosti() {
        return dorucovaciNazevSpolecnosti;
    }

    public void setDorucovaciNazevSpolecnosti(String dorucovaciNazevSpolecnosti) {
        this.dorucovaciNazevSpolecnosti = dorucovaciNazevSpolecnosti;
    }

}
