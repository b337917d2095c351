/*
 * Struts validator form carrying one search text, set from the request parameter dotaz through its
 * setter.
 */
package cz.brireno.eshop.form;

import org.apache.struts.validator.ValidatorActionForm;

/**
 * Search form: the searched words.
 */
public class HledaniForm extends ValidatorActionForm {

    private String dotaz;


    public String getDotaz() {
        return dotaz;
    }

    public void setDotaz(String dotaz) {
        this.dotaz = dotaz;
    }

}
