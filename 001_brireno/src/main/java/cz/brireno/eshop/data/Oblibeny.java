/*
 * Oblibeny ties one Uzivatel to one Vyrobek, together with an Integer razeni and its own Integer
 * id, and exposes each through an unchecked getter and setter.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class Oblibeny implements Serializable {

    /**
     * Boxed, so an object made with the default constructor has a null id.
     */
    private Integer id;

    private Uzivatel uzivatel;

    private Vyrobek vyrobek;

    private Integer razeni;

    /** full constructor */
    public Oblibeny(Integer id, Uzivatel uzivatel, Vyrobek vyrobek, Integer razeni) {
        this.id = id;
        this.uzivatel = uzivatel;
        this.vyrobek = vyrobek;
        this.razeni = razeni;
    }

    /** default constructor */
    public Oblibeny() {
    }

    /** minimal constructor */
    public Oblibeny(Integer id, Uzivatel uzivatel, Vyrobek vyrobek) {
        // Leaves razeni null; use the full constructor or setRazeni to give it a value.
        this.id = id;
        this.uzivatel = uzivatel;
        this.vyrobek = vyrobek;
    }

    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }

    public Uzivatel getUzivatel() {
        return this.uzivatel;
    }
    
    public void setUzivatel(Uzivatel uzivatel) {
        this.uzivatel = uzivatel;
    }

    public Vyrobek getVyrobek() {
        return this.vyrobek;
    }
    
    public void setVyrobek(Vyrobek vyrobek) {
        this.vyrobek = vyrobek;
    }

    public Integer getRazeni() {
        return this.razeni;
    }
    
    public void setRazeni(Integer razeni) {
        this.razeni = razeni;
    }
}
