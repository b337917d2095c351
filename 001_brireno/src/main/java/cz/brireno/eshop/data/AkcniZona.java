/*
 * Serializable bean for a named zone that holds a set of AkcniZonaVyrobek records; the set is raw,
 * so the code that fills it decides the element type.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Zona na strance s vybranymi akcnimi vyrobky (AkcniZonaVyrobek).
 */
public class AkcniZona implements Serializable {

    private Integer id;
    private String nazev;
    /**
     * Starts as an empty set, so getAkcniZonaVyrobeks returns no null until a caller sets one.
     */
    private Set akcniZonaVyrobeks = new HashSet(0);

    public AkcniZona() {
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

    public Set getAkcniZonaVyrobeks() {
        return this.akcniZonaVyrobeks;
    }

    public void setAkcniZonaVyrobeks(Set akcniZonaVyrobeks) {
        this.akcniZonaVyrobeks = akcniZonaVyrobeks;
    }
}
