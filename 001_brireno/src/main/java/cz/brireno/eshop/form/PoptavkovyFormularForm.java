/*
 * Collects the fifteen text fields of an inquiry form as String properties. Struts populates them
 * by parameter name, and the action reads them back unchanged. Validation comes only from the
 * Commons Validator rules tied to the action path, and the empty reset leaves earlier values in
 * place when the instance is reused.
 */
package cz.brireno.eshop.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorActionForm;

public class PoptavkovyFormularForm extends ValidatorActionForm {

    /**
     * Every field is kept as raw text, including cenaDo, mnozstvi and termin. No number or date
     * parsing takes place in this class, and blank or malformed input is not rejected here.
     */
    private String proKancelar;
    private String textZpravy;
    private String mobil;
    private String popis;
    private String telefon;
    private String material;
    private String cenaDo;
    private String jmeno;
    private String prijmeni;
    private String mnozstvi;
    private String termin;
    private String email;
    private String predmetZpravy;
    private String firma;
    /**
     * Populated by name like the others, so a request that carries an odeslano parameter sets it
     * directly.
     */
    private String odeslano;


    public PoptavkovyFormularForm() {
        super();
    }


    /**
     * Returns exactly the inherited rule-based result; no check that spans several fields is added
     * here.
     */
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        return super.validate(actionMapping, httpServletRequest);
    }

    /**
     * Empty: fields are not cleared before population, so on a reused instance a field absent from
     * the request keeps its previous text.
     */
    public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
    }


    public String getProKancelar() {
        return proKancelar;
    }

    public void setProKancelar(String proKancelar) {
        this.proKancelar = proKancelar;
    }

    public String getTextZpravy() {
        return textZpravy;
    }

    public void setTextZpravy(String textZpravy) {
        this.textZpravy = textZpravy;
    }

    public String getMobil() {
        return mobil;
    }

    public void setMobil(String mobil) {
        this.mobil = mobil;
    }

    public String getPopis() {
        return popis;
    }

    public void setPopis(String popis) {
        this.popis = popis;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getCenaDo() {
        return cenaDo;
    }

    public void setCenaDo(String cenaDo) {
        this.cenaDo = cenaDo;
    }

    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public String getMnozstvi() {
        return mnozstvi;
    }

    public void setMnozstvi(String mnozstvi) {
        this.mnozstvi = mnozstvi;
    }


    public String getTermin() {
        return termin;
    }

    public void setTermin(String termin) {
        this.termin = termin;
    }

    /**
     * Stored as posted; any format check has to come from the validator rules.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPredmetZpravy() {
        return predmetZpravy;
    }

    public void setPredmetZpravy(String predmetZpravy) {
        this.predmetZpravy = predmetZpravy;
    }

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    public String getOdeslano() {
        return odeslano;
    }

    public void setOdeslano(String odeslano) {
        this.odeslano = odeslano;
    }
}
