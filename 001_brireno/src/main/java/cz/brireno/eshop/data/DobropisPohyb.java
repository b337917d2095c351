/*
 * Serializable bean that records one movement for a Vyrobek: date, count, old and new price, a
 * document string, a confirmation flag, a returned flag and a set of related entries. Only
 * constructors and accessors exist, so nothing ties the two prices, the count or the flags
 * together.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class DobropisPohyb implements Serializable {

	// Fields    

	 private Integer id;
	 private Vyrobek vyrobek;
	 private Date datum;
	 private Integer pocet;
	 private Double cenaStara;
	 private Double cenaNova;
	 private String doklad;
	 /**
	  * Primitive, so it is false on a new instance and can never be null, unlike vraceno below.
	  */
	 private boolean potvrzeno;
	 /**
	  * Wrapper, so it has a third, unset state of null; the minimal constructor leaves it that
	  * way.
	  */
	 private Boolean vraceno;
	 /**
	  * Starts empty so a new instance can be iterated; the full constructor and the setter replace
	  * it with the passed set, which may be null.
	  */
	 private Set vyskladnenis = new HashSet(0);


	// Constructors

	/** default constructor */
	public DobropisPohyb() {
	}
    
	/** minimal constructor */
	public DobropisPohyb(Integer id, Date datum, boolean potvrzeno) {
        // Requires the date and the confirmation flag; product, count, prices, document and
        // returned flag stay null.
        this.id = id;
        this.datum = datum;
        this.potvrzeno = potvrzeno;
    }
    
	/** full constructor */
	public DobropisPohyb(Integer id, Vyrobek vyrobek, Date datum, Integer pocet, Double cenaStara, Double cenaNova, String doklad, boolean potvrzeno, Boolean vraceno, Set vyskladnenis) {
        this.id = id;
        this.vyrobek = vyrobek;
        this.datum = datum;
        this.pocet = pocet;
        this.cenaStara = cenaStara;
        this.cenaNova = cenaNova;
        this.doklad = doklad;
        this.potvrzeno = potvrzeno;
        this.vraceno = vraceno;
        this.vyskladnenis = vyskladnenis;
    }

   
    // Property accessors

    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }

    public Vyrobek getVyrobek() {
        return this.vyrobek;
    }
    
    public void setVyrobek(Vyrobek vyrobek) {
        this.vyrobek = vyrobek;
    }

    public Date getDatum() {
        return this.datum;
    }
    
    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public Integer getPocet() {
        return this.pocet;
    }
    
    public void setPocet(Integer pocet) {
        this.pocet = pocet;
    }

    public Double getCenaStara() {
        return this.cenaStara;
    }
    
    public void setCenaStara(Double cenaStara) {
        this.cenaStara = cenaStara;
    }

    public Double getCenaNova() {
        return this.cenaNova;
    }
    
    public void setCenaNova(Double cenaNova) {
        this.cenaNova = cenaNova;
    }

    public String getDoklad() {
        return this.doklad;
    }
    
    public void setDoklad(String doklad) {
        this.doklad = doklad;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, following the JavaBeans
     * convention; getVraceno keeps get because it returns the wrapper.
     */
    public boolean isPotvrzeno() {
        return this.potvrzeno;
    }
    
    public void setPotvrzeno(boolean potvrzeno) {
        this.potvrzeno = potvrzeno;
    }

    public Boolean getVraceno() {
        return this.vraceno;
    }
    
    public void setVraceno(Boolean vraceno) {
        this.vraceno = vraceno;
    }

    /**
     * Returns the stored set itself, not a copy.
     */
    public Set getVyskladnenis() {
        return this.vyskladnenis;
    }
    
    public void setVyskladnenis(Set vyskladnenis) {
        this.vyskladnenis = vyskladnenis;
    }
}
