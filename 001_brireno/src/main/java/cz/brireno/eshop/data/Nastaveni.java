/*
 * Serializable bean for one setting row: a code, a textual value, a type name and a shop id. The
 * value is always stored as a String, so whatever reads it must convert it according to typ.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

/**
 * Jedno nastaveni aplikace: kod, textova hodnota, typ (jmeno tridy Java, na kterou se hodnota prevadi)
 * a obchod, pro ktery plati.
 */
public class Nastaveni implements Serializable {

    private Integer id;
    private String kod;
    private String hodnota;
    /**
     * For example, typ java.lang.Integer with hodnota "25" should yield the integer 25 after
     * conversion.
     */
    private String typ;
    private String idObchod;

    public Nastaveni() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getKod() {
        return this.kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public String getHodnota() {
        return this.hodnota;
    }

    public void setHodnota(String hodnota) {
        this.hodnota = hodnota;
    }

    public String getTyp() {
        return this.typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public String getIdObchod() {
        return this.idObchod;
    }

    public void setIdObchod(String idObchod) {
        this.idObchod = idObchod;
    }
}
