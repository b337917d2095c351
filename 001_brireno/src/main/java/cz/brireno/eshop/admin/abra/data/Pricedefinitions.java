/*
 * Serializable bean for an ABRA price definition: a string id plus an Integer code, which stays
 * null until set, so callers comparing codes must handle null.
 */
package cz.brireno.eshop.admin.abra.data;

import java.io.Serializable;

/**
 * Definice ceny v ABRA, hledana podle ciselneho kodu.
 */
public class Pricedefinitions implements Serializable {

    private String id;
    private Integer code;

    public Pricedefinitions() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getCode() {
        return this.code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
