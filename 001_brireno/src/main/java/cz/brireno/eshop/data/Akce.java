/*
 * Serializable data bean for a named action with start and end dates, header and footer text, a
 * type string and a set of AkcniCena entries, each of which refers to an Akce through its akce
 * field. It has only constructors and plain accessors, so setting one side of that link does not
 * update the other.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Akce implements Serializable {

	// Fields    

	 private Integer id;
	 private String nazev;
	 private Date zacatek;
	 private Date konec;
	 private String hlavicka;
	 private String paticka;
	 private String typ;
	 /**
	  * Starts as an empty set so a new instance can be iterated without a null check; the full
	  * constructor and setAkcniCenas replace it with whatever set is passed, including null.
	  */
	 private Set akcniCenas = new HashSet(0);


	// Constructors

	/** default constructor */
	public Akce() {
	}
    
	/** minimal constructor */
	public Akce(Integer id) {
        // Leaves every other field null and the set empty.
        this.id = id;
    }
    
	/** full constructor */
	public Akce(Integer id, String nazev, Date zacatek, Date konec, String hlavicka, String paticka, String typ, Set akcniCenas) {
        this.id = id;
        this.nazev = nazev;
        this.zacatek = zacatek;
        this.konec = konec;
        this.hlavicka = hlavicka;
        this.paticka = paticka;
        this.typ = typ;
        this.akcniCenas = akcniCenas;
    }

   
    // Property accessors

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

    public Date getZacatek() {
        return this.zacatek;
    }
    
    public void setZacatek(Date zacatek) {
        this.zacatek = zacatek;
    }

    public Date getKonec() {
        return this.konec;
    }
    
    public void setKonec(Date konec) {
        this.konec = konec;
    }

    public String getHlavicka() {
        return this.hlavicka;
    }
    
    public void setHlavicka(String hlavicka) {
        this.hlavicka = hlavicka;
    }

    public String getPaticka() {
        return this.paticka;
    }
    
    public void setPaticka(String paticka) {
        this.paticka = paticka;
    }

    public String getTyp() {
        return this.typ;
    }
    
    public void setTyp(String typ) {
        this.typ = typ;
    }

    /**
     * Returns the stored set itself, so changes made by the caller are seen through this object.
     */
    public Set getAkcniCenas() {
        return this.akcniCenas;
    }
    
    public void setAkcniCenas(Set akcniCenas) {
        this.akcniCenas = akcniCenas;
    }
}
