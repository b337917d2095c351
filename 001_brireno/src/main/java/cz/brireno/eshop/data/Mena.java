/*
 * Serializable bean for a currency record with an Integer key and a name, exposing both through
 * plain getters and setters.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

/**
 * Mena, ve ktere je vyrobek nabizen.
 */
public class Mena implements Serializable {

    private Integer id;
    private String nazev;

    public Mena() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNazev() {
        return this.nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }
}
