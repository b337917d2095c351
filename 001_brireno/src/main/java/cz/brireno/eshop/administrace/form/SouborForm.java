/*
 * Struts form bean that carries a product id string, a type string and an uploaded file, with no
 * validation of its own.
 */
package cz.brireno.eshop.administrace.form;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

public class SouborForm extends ActionForm {
    private String id_vyrobek;
    private String typ;
    private FormFile soubor;

    public String getId_vyrobek() {
        return id_vyrobek;
    }

    public void setId_vyrobek(String id_vyrobek) {
        this.id_vyrobek = id_vyrobek;
    }

    public String getTyp() {
        return typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public FormFile getSoubor() {
        return soubor;
    }

    /**
     * Struts binds the upload by the property name soubor, which comes from this setter's name and
     * not from its parameter name.
     */
    public void setSoubor(FormFile obrazekFile) {
        this.soubor = obrazekFile;
    }

}
