package cz.brireno.eshop.data;

import java.io.Serializable;

/**
 * Hodnota jednoho typu vlastnosti u vyrobku.
 */
public class Vlastnost implements Serializable {

    private Integer id;
    private String hodnota;
    private TypVlastnosti typVlastnosti;
    private Vyrobek vyrobek;

    public Vlastnost() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getHodnota() {
        return this.hodnota;
    }

    public void setHodnota(String hodnota) {
        this.hodnota = hodnota;
    }

    public TypVlastnosti getTypVlastnosti() {
        return this.typVlastnosti;
    }

    public void setTypVlastnosti(TypVlastnosti typVlastnosti) {
        this.typVlastnosti = typVlastnosti;
    }

    public Vyrobek getVyrobek() {
        return this.vyrobek;
    }

    public void setVyrobek(Vyrobek vyrobek) {
        this.vyrobek = vyrobek;
    }
}
