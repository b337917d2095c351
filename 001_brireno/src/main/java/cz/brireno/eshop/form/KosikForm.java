/*
 * Holds the cart page's per-product inputs in two maps keyed by product id. Struts request
 * population fills the maps through the mapped properties pocet(id) and vyprazdnit(id), which
 * resolve to setPocet and setVyprazdnit, and it fills submitValue as plain text. Checking is left
 * entirely to the declarative rules bound to the action path, and reset clears nothing.
 */
package cz.brireno.eshop.form;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.ValidatorActionForm;

public class KosikForm extends ValidatorActionForm {

    private Map pocetMap = new HashMap();
    private Map vyprazdnitMap = new HashMap();
    private String submitValue;

    public KosikForm() {
        super();
    }

    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        return super.validate(actionMapping, httpServletRequest);
    }

    public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
    }


    /**
     * Returns null for an id that was never set. Values are typed Object, so callers have to cast
     * them.
     */
    public Object getPocet(String idProduktu) {
        return getPocetMap().get(idProduktu);
    }


    /**
     * A repeated id overwrites the value stored earlier under that key.
     */
    public void setPocet(String idProduktu, Object hodnota) {
        getPocetMap().put(idProduktu, hodnota);
    }


    public Map getPocetMap() {
        return pocetMap;
    }

    /**
     * Setting null here makes getPocet and setPocet throw NullPointerException, because both
     * dereference the map.
     */
    public void setPocetMap(Map pocetMap) {
        this.pocetMap = pocetMap;
    }


    public Object getVyprazdnit(String idProduktu) {
        return getVyprazdnitMap().get(idProduktu);
    }


    public void setVyprazdnit(String idProduktu, Object hodnota) {
        getVyprazdnitMap().put(idProduktu, hodnota);
    }


    public Map getVyprazdnitMap() {
        return vyprazdnitMap;
    }

    public void setVyprazdnitMap(Map vyprazdnitMap) {
        this.vyprazdnitMap = vyprazdnitMap;
    }


    public String getSubmitValue() {
        return submitValue;
    }

    public void setSubmitValue(String submitValue) {
        this.submitValue = submitValue;
    }
}
