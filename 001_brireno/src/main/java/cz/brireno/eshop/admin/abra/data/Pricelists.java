/*
 * Serializable bean for an ABRA price list with a string id and a string code; unlike
 * Pricedefinitions, the code here is text, not a number.
 */
package cz.brireno.eshop.admin.abra.data;

import java.io.Serializable;

/**
 * Cenik v ABRA, hledany podle kodu.
 */
public class Pricelists implements Serializable {

    private String id;
    private String code;

    public Pricelists() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
