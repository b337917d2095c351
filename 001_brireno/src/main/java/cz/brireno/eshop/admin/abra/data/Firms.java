/*
 * Serializable bean for an ABRA firm record, holding only an id and a name behind plain accessors;
 * the no-argument constructor leaves both null.
 */
package cz.brireno.eshop.admin.abra.data;

import java.io.Serializable;

/**
 * Firma v ABRA (vyrobce skladove karty).
 */
public class Firms implements Serializable {

    private String id;
    private String name;

    public Firms() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
