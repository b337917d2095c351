/*
 * Serializable bean with an Integer key and three text fields: a product id, an ip string and a
 * hodnota value kept as a String, so any numeric use must parse it.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

/**
 * Zaznam, ze navstevnik z adresy ip uz vyrobek hodnotil, s jeho hodnotou.
 */
public class Hodnoceni implements Serializable {

    private Integer id;
    /**
     * Holds the product as a plain String id rather than a Vyrobek reference, unlike Vlastnost.
     */
    private String idVyrobek;
    private String ip;
    private String hodnota;

    public Hodnoceni() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIdVyrobek() {
        return this.idVyrobek;
    }

    public void setIdVyrobek(String idVyrobek) {
        this.idVyrobek = idVyrobek;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHodnota() {
        return this.hodnota;
    }

    public void setHodnota(String hodnota) {
        this.hodnota = hodnota;
    }
}
