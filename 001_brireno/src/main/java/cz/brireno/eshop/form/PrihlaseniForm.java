/*
 * Struts validator form holding a customer's login name and password, each filled by name from the
 * request and returned unchanged as plain strings.
 */
package cz.brireno.eshop.form;

import org.apache.struts.validator.ValidatorActionForm;

/**
 * Customer login form.
 */
public class PrihlaseniForm extends ValidatorActionForm {

    private String jmeno;
    private String heslo;


    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public String getHeslo() {
        return heslo;
    }

    public void setHeslo(String heslo) {
        this.heslo = heslo;
    }

}
