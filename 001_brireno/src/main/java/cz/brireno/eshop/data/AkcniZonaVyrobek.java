/*
 * Serializable bean that places a Vyrobek in an AkcniZona with an ordering number and two free
 * text fields. The name, brand and getCenai getters read through to the product and return null
 * when no product is set, so a partly filled instance yields null instead of throwing.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class AkcniZonaVyrobek implements Serializable {

	// Fields    

	 private Integer id;
	 private AkcniZona akcniZona;
	 private Vyrobek vyrobek;
	 /**
	  * Boxed Integer, so it can be null; nothing in this class sorts by it or checks it.
	  */
	 private Integer razeni;
	 private String text1;
	 private String text2;


	// Constructors

	/** default constructor */
	public AkcniZonaVyrobek() {
	}
    
	/** minimal constructor */
	public AkcniZonaVyrobek(Integer id) {
        // Only the id is set; the zone, product, order and both texts stay null.
        this.id = id;
    }
    
	/** full constructor */
	public AkcniZonaVyrobek(Integer id, AkcniZona akcniZona, Vyrobek vyrobek, Integer razeni, String text1, String text2) {
        this.id = id;
        this.akcniZona = akcniZona;
        this.vyrobek = vyrobek;
        this.razeni = razeni;
        this.text1 = text1;
        this.text2 = text2;
    }

   
    // Property accessors

    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }

    public AkcniZona getAkcniZona() {
        return this.akcniZona;
    }
    
    public void setAkcniZona(AkcniZona akcniZona) {
        this.akcniZona = akcniZona;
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

    public String getText1() {
        return this.text1;
    }
    
    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return this.text2;
    }
    
    public void setText2(String text2) {
        this.text2 = text2;
    }
    
    public String getNazev() {
        // The null check guards only the product; a null name on the product is passed through
        // unchanged.
        return this.getVyrobek()!= null?this.getVyrobek().getNazev():null;
    }
    
    public String getZnacka() {
        return this.getVyrobek()!= null?this.getVyrobek().getZnacka():null;
    }
    
    /**
     * Returns the product's boxed value as is, so both a missing product and a missing value give
     * null.
     */
    public Double getCenai() {
        return this.getVyrobek()!= null?this.getVyrobek().getCenai():null;
    }

}
