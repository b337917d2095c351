/*
 * Carries every field of an order form as plain properties. Struts fills them from the request by
 * matching parameter names to setters, and the view and the handling action read them back through
 * the getters. Every property is a String except dopravne, a Double, so only that one depends on
 * number conversion during population. Checking is delegated wholly to the Commons Validator rules
 * registered for the action path, and reset is empty, so nothing is cleared between populations.
 */
package cz.brireno.eshop.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorActionForm;

public class ObjednavkaForm extends ValidatorActionForm {

    /**
     * The unprefixed contact and company fields, jmeno through dic, have the same names and types
     * as in RegistraceForm.
     */
    private String jmeno;
    private String prijmeni;
    private String email;
    private String telefon;
    private String ulice;
    private String mesto;
    private String psc;
    private String nazevBanky;
    private String cisloUctu;
    private String nazevSpolecnosti;
    private String ic;
    private String dic;
    /**
     * A second set of contact and address fields that mirrors jmeno through psc by suffix. This
     * form also has dorucovaciNazevSpolecnosti further down, which RegistraceForm lacks.
     */
    private String dorucovaciJmeno;
    private String dorucovaciPrijmeni;
    private String dorucovaciEmail;
    private String dorucovaciTelefon;
    private String dorucovaciUlice;
    private String dorucovaciMesto;
    private String dorucovaciPsc;
    /**
     * souhlas through odvoz, leaving out kdyVolat and dorucovaciNazevSpolecnosti, are the same
     * nine String properties that ObjednavkaKrok2Form holds. souhlas holds whatever text the page
     * posts, not a boolean.
     */
    private String souhlas;
    private String doprava;
    private String platba;
    private String poznamka;
    private String odkudSeznam;
    private String odkud;
    private String zasilani;
    private String kdyVolat;
    private String dorucovaciNazevSpolecnosti;
    private String kupon;
    private String odvoz;
    /**
     * Null until a value is set. As the only Double, it is the one property whose posted text must
     * be converted to a number during population.
     */
    private Double dopravne;


    public ObjednavkaForm() {
        super();
    }


    /**
     * Delegates to ValidatorActionForm, which finds its rule set by the mapping's path rather than
     * by the form name. The same form class can therefore be checked differently on different
     * actions.
     */
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        return super.validate(actionMapping, httpServletRequest);
    }

    /**
     * Empty, so the reset that Struts runs before population clears nothing. A property the
     * request does not send, such as an unchecked souhlas box, keeps the value this instance
     * already had, which matters when the form lives in session scope.
     */
    public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
    }


    public String getCisloUctu() {
        return cisloUctu;
    }

    public void setCisloUctu(String cisloUctu) {
        this.cisloUctu = cisloUctu;
    }

    public String getDic() {
        return dic;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public String getDorucovaciEmail() {
        return dorucovaciEmail;
    }

    public void setDorucovaciEmail(String dorucovaciEmail) {
        this.dorucovaciEmail = dorucovaciEmail;
    }

    public String getDorucovaciJmeno() {
        return dorucovaciJmeno;
    }

    public void setDorucovaciJmeno(String dorucovaciJmeno) {
        this.dorucovaciJmeno = dorucovaciJmeno;
    }

    public String getDorucovaciMesto() {
        return dorucovaciMesto;
    }

    public void setDorucovaciMesto(String dorucovaciMesto) {
        this.dorucovaciMesto = dorucovaciMesto;
    }

    public String getDorucovaciPrijmeni() {
        return dorucovaciPrijmeni;
    }

    public void setDorucovaciPrijmeni(String dorucovaciPrijmeni) {
        this.dorucovaciPrijmeni = dorucovaciPrijmeni;
    }

    public String getDorucovaciPsc() {
        return dorucovaciPsc;
    }

    public void setDorucovaciPsc(String dorucovaciPsc) {
        this.dorucovaciPsc = dorucovaciPsc;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public String getMesto() {
        return mesto;
    }

    public void setMesto(String mesto) {
        this.mesto = mesto;
    }

    public String getNazevBanky() {
        return nazevBanky;
    }

    public void setNazevBanky(String nazevBanky) {
        this.nazevBanky = nazevBanky;
    }

    public String getNazevSpolecnosti() {
        return nazevSpolecnosti;
    }

    public void setNazevSpolecnosti(String nazevSpolecnosti) {
        this.nazevSpolecnosti = nazevSpolecnosti;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    public String getPsc() {
        return psc;
    }

    public void setPsc(String psc) {
        this.psc = psc;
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

    /**
     * Returns the raw posted text or null; no conversion to a boolean happens here.
     */
    public String getSouhlas() {
        return souhlas;
    }

    public void setSouhlas(String souhlas) {
        this.souhlas = souhlas;
    }


    public String getDoprava() {
        return doprava;
    }

    public void setDoprava(String doprava) {
        this.doprava = doprava;
    }

    public String getPlatba() {
        return platba;
    }

    public void setPlatba(String platba) {
        this.platba = platba;
    }


    /**
     * Free text; no length limit is applied in this class.
     */
    public String getPoznamka() {
        return poznamka;
    }

    public void setPoznamka(String poznamka) {
        this.poznamka = poznamka;
    }


    public String getOdkudSeznam() {
        return odkudSeznam;
    }

    public void setOdkudSeznam(String odkudSeznam) {
        this.odkudSeznam = odkudSeznam;
    }

    public String getOdkud() {
        return odkud;
    }

    public void setOdkud(String odkud) {
        this.odkud = odkud;
    }

    public String getZasilani() {
        return zasilani;
    }

    public void setZasilani(String zasilani) {
        this.zasilani = zasilani;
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

    /**
     * Kept exactly as entered; this class does no lookup or format check on it.
     */
    public String getKupon() {
        return kupon;
    }

    public void setKupon(String kupon) {
        this.kupon = kupon;
    }

    public String getOdvoz() {
        return odvoz;
    }

    public void setOdvoz(String odvoz) {
        this.odvoz = odvoz;
    }


    /**
     * May return null, so callers that unbox it to a double need to check for null first.
     */
    public Double getDopravne() {
        return dopravne;
    }

    /**
     * Accepts null and applies no range or sign check.
     */
    public void setDopravne(Double dopravne) {
        this.dopravne = dopravne;
    }
}
