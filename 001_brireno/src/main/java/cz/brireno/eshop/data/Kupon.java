/*
 * Serializable bean for a discount coupon with a short and a long name, a fraction, a product
 * filter and a validity window. It only stores values; the discount arithmetic and the date checks
 * happen in code that reads these fields.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Slevovy kupon. procento je podil ceny (0.1 = 10 %), vyrobky je seznam id vyrobku oddelenych carkou
 * nebo "@znacka=ZNACKA"; prazdny plati na vse.
 */
public class Kupon implements Serializable {

    private Integer id;
    private String nazev;
    private String nazevDlouhy;
    /**
     * A fraction of the price, not a percentage: a value of 0.15 on a price of 200 gives a
     * discount of 30.
     */
    private Double procento;
    private String vyrobky;
    /**
     * Both validity dates are nullable java.util.Date values; the class enforces no order between
     * them.
     */
    private Date platnostOd;
    private Date platnostDo;

    public Kupon() {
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

    public String getNazevDlouhy() {
        return this.nazevDlouhy;
    }

    public void setNazevDlouhy(String nazevDlouhy) {
        this.nazevDlouhy = nazevDlouhy;
    }

    public Double getProcento() {
        return this.procento;
    }

    public void setProcento(Double procento) {
        this.procento = procento;
    }

    public String getVyrobky() {
        return this.vyrobky;
    }

    public void setVyrobky(String vyrobky) {
        this.vyrobky = vyrobky;
    }

    public Date getPlatnostOd() {
        return this.platnostOd;
    }

    public void setPlatnostOd(Date platnostOd) {
        this.platnostOd = platnostOd;
    }

    public Date getPlatnostDo() {
        return this.platnostDo;
    }

    public void setPlatnostDo(Date platnostDo) {
        this.platnostDo = platnostDo;
    }
}
