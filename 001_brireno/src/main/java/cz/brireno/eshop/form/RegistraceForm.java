/*
 * Carries a registration form's fields and, besides the Commons Validator rules bound to the
 * action path, requires a correct captcha answer. validate first collects the declarative errors.
 * It then asks the shared captcha service whether the captcha property answers the challenge
 * stored under the current session id, and adds one more error if it does not. The contact and
 * address fields use the same names as in ObjednavkaForm, every property is a String, and reset
 * clears none of them.
 */
package cz.brireno.eshop.form;

import com.octo.captcha.service.CaptchaServiceException;

import cz.brireno.util.CaptchaServiceSingleton;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.ValidatorActionForm;

public class RegistraceForm extends ValidatorActionForm {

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
    private String dorucovaciJmeno;
    private String dorucovaciPrijmeni;
    private String dorucovaciEmail;
    private String dorucovaciTelefon;
    private String dorucovaciUlice;
    private String dorucovaciMesto;
    private String dorucovaciPsc;
    private String uzivatel;
    private String heslo;
    private String potvrzeniHesla;
    private String souhlasUdaje;
    /**
     * The user's answer to the captcha. validate passes it to the captcha service unchanged, with
     * no trimming or change of case.
     */
    private String captcha;
    private String zasilani;
    private String kdyVolat;

    public RegistraceForm() {
        super();
    }


    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        // Runs the declarative rules first and keeps their errors, so the captcha check below adds
        // to them instead of replacing them. The later errors.add relies on the superclass
        // returning a non-null ActionErrors.
        ActionErrors errors = super.validate(actionMapping, httpServletRequest);

        // getSession() creates a session if none exists, so an id is always available. Only a
        // challenge stored under this same id can be matched.
        String captchaId = httpServletRequest.getSession().getId();
        // Starting at FALSE is what makes the empty catch below end in a failure rather than a
        // pass.
        Boolean isResponseCorrect = Boolean.FALSE;

        try {
            isResponseCorrect = CaptchaServiceSingleton.getInstance().validateResponseForID(captchaId, getCaptcha());
        } catch (CaptchaServiceException e) {
            // an unknown captcha id counts as a wrong answer
        }

        // Example: if every declarative rule passes but the answer is wrong, the result holds
        // exactly one message, under the property captcha. If email also failed, both messages are
        // returned together.
        if (!isResponseCorrect) {
            // The property name captcha lets the view show this message beside the captcha input.
            // The text comes from the message resources under the given key.
            errors.add("captcha", new ActionMessage("validace.registrace.captcha_nedpovida"));
        }

        // A non-empty result makes Struts return to the mapping's input page instead of running
        // the action.
        return errors;
    }

    /**
     * Empty, so the captcha answer and the password fields from an earlier request stay on a
     * reused instance if the next request omits them.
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

    public String getHeslo() {
        return heslo;
    }

    public void setHeslo(String heslo) {
        this.heslo = heslo;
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

    public String getUzivatel() {
        return uzivatel;
    }

    public void setUzivatel(String uzivatel) {
        this.uzivatel = uzivatel;
    }

    public String getPotvrzeniHesla() {
        return potvrzeniHesla;
    }

    public void setPotvrzeniHesla(String potvrzeniHesla) {
        this.potvrzeniHesla = potvrzeniHesla;
    }

    public String getSouhlasUdaje() {
        return souhlasUdaje;
    }

    public void setSouhlasUdaje(String souhlasUdaje) {
        this.souhlasUdaje = souhlasUdaje;
    }


    /**
     * Returns null if no captcha parameter was posted; validate passes that value to the service
     * as it is.
     */
    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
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

}
