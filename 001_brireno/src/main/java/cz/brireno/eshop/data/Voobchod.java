/*
 * Serializable bean for one wholesaler: a text id, a name, a parameter string, a current flag, and
 * when the last load happened and what error it left. The accessors only store and return values.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Velkoobchod (dodavatel), ze ktereho se nacitaji vyrobky. Podle id se hleda trida Import<Id>Service,
 * parametry jsou jeji udaje oddelene strednikem.
 */
public class Voobchod implements Serializable {

    private String id;
    private String nazev;
    private String parametry;
    /**
     * A primitive boolean, so a fresh instance reads false and the value can never be null.
     */
    private boolean aktualni;
    private Date posledniNacteni;
    /**
     * Text of the last load error; nothing in this class clears it when posledniNacteni is set.
     */
    private String chybaNacteni;

    public Voobchod() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNazev() {
        return this.nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getParametry() {
        return this.parametry;
    }

    public void setParametry(String parametry) {
        this.parametry = parametry;
    }

    public boolean isAktualni() {
        return this.aktualni;
    }

    public void setAktualni(boolean aktualni) {
        this.aktualni = aktualni;
    }

    public Date getPosledniNacteni() {
        return this.posledniNacteni;
    }

    public void setPosledniNacteni(Date posledniNacteni) {
        this.posledniNacteni = posledniNacteni;
    }

    public String getChybaNacteni() {
        return this.chybaNacteni;
    }

    public void setChybaNacteni(String chybaNacteni) {
        this.chybaNacteni = chybaNacteni;
    }
}
