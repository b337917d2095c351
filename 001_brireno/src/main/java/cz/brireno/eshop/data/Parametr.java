/*
 * Parametr stores a pair of Strings, nazev and hodnota, with a Date t and a String idSklad, and
 * may point to one Vyrobek through an unchecked getter and setter.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;

public class Parametr implements Serializable {

    private Integer id;

    private String nazev;

    private String hodnota;

    private Date t;

    private String idSklad;

    private Vyrobek vyrobek;

    /** full constructor */
    public Parametr(String nazev, String hodnota, Date t, String idSklad) {
        // The full constructor sets neither id nor vyrobek; both stay null until their setters
        // run.
        this.nazev = nazev;
        this.hodnota = hodnota;
        this.t = t;
        this.idSklad = idSklad;
    }

    /** default constructor */
    public Parametr() {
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

    public String getHodnota() {
        return this.hodnota;
    }

    public void setHodnota(String hodnota) {
        this.hodnota = hodnota;
    }

    public Date getT() {
        return this.t;
    }

    public void setT(Date t) {
        this.t = t;
    }

    public String getIdSklad() {
        return this.idSklad;
    }

    public void setIdSklad(String idSklad) {
        this.idSklad = idSklad;
    }
    
    public Vyrobek getVyrobek() {
        return this.vyrobek;
    }    

    /**
     * Only this field changes. Nothing here adds the Parametr to any collection on the Vyrobek
     * side, so callers must update that side themselves.
     */
    public void setVyrobek(Vyrobek vyrobek) {
        this.vyrobek = vyrobek;
    }
}
