package cz.brireno.eshop.form;

import org.apache.struts.validator.ValidatorActionForm;

/**
 * Forgotten password form: the login or the e-mail of the account.
 */
public class ZaslaniHeslaForm extends ValidatorActionForm {

    private String jmeno;
    private String email;


    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
