/*
 * Holds the nine String properties of a later order step. Each of them also exists with the same
 * name and type on ObjednavkaForm, so values can be carried across by matching names. Struts fills
 * them from the request, checking is left to the validator rules keyed by the action path, and
 * reset clears nothing.
 */
package cz.brireno.eshop.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorActionForm;

public class ObjednavkaKrok2Form extends ValidatorActionForm {

    /**
     * A String rather than a boolean. An unchecked box sends nothing, and because reset is empty
     * the field keeps any earlier value on a reused instance.
     */
    private String souhlas;
    private String doprava;
    private String platba;
    private String poznamka;
    private String odkudSeznam;
    private String odkud;
    private String zasilani;
    private String kupon;
    private String odvoz;


    public ObjednavkaKrok2Form() {
        super();
    }


    /**
     * Adds no checks of its own; the result is whatever the rules for this mapping's path report.
     */
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        return super.validate(actionMapping, httpServletRequest);
    }

    /**
     * Leaves every field untouched before population, so a parameter missing from the request does
     * not overwrite the current value.
     */
    public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
    }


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

}
