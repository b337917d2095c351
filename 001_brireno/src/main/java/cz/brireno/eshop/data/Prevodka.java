/*
 * Prevodka links two Provozovna objects, held as provozovnaByIdOdkud and provozovnaByIdKam, with a
 * String oznaceni, a Date datum and a raw Set vyskladnenis. Each field is read and written through
 * plain accessors with no checks.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Prevodka implements Serializable {

    private Integer id;

    /**
     * Nothing here requires the two Provozovna references to differ or to be non-null.
     */
    private Provozovna provozovnaByIdOdkud;

    private Provozovna provozovnaByIdKam;

    private String oznaceni;

    private Date datum;

    /**
     * Starts as an empty HashSet. The full constructor replaces it with whatever Set is passed,
     * including null.
     */
    private Set vyskladnenis = new HashSet(0);

    /** full constructor */
    public Prevodka(Integer id, Provozovna provozovnaByIdOdkud, Provozovna provozovnaByIdKam, String oznaceni, Date datum, Set vyskladnenis) {
        this.id = id;
        this.provozovnaByIdOdkud = provozovnaByIdOdkud;
        this.provozovnaByIdKam = provozovnaByIdKam;
        this.oznaceni = oznaceni;
        this.datum = datum;
        this.vyskladnenis = vyskladnenis;
    }

    /** default constructor */
    public Prevodka() {
    }

    /** minimal constructor */
    public Prevodka(Integer id, Date datum) {
        // Leaves both Provozovna references and oznaceni null, and vyskladnenis empty.
        this.id = id;
        this.datum = datum;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Provozovna getProvozovnaByIdOdkud() {
        return this.provozovnaByIdOdkud;
    }

    /**
     * Changes only this field; the Provozovna's own prevodkasForIdOdkud set is not updated, so
     * callers must keep both sides in step.
     */
    public void setProvozovnaByIdOdkud(Provozovna provozovnaByIdOdkud) {
        this.provozovnaByIdOdkud = provozovnaByIdOdkud;
    }

    public Provozovna getProvozovnaByIdKam() {
        return this.provozovnaByIdKam;
    }

    public void setProvozovnaByIdKam(Provozovna provozovnaByIdKam) {
        this.provozovnaByIdKam = provozovnaByIdKam;
    }

    public String getOznaceni() {
        return this.oznaceni;
    }

    public void setOznaceni(String oznaceni) {
        this.oznaceni = oznaceni;
    }

    public Date getDatum() {
        return this.datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public Set getVyskladnenis() {
        return this.vyskladnenis;
    }
    
    public void setVyskladnenis(Set vyskladnenis) {
        this.vyskladnenis = vyskladnenis;
    }
}
