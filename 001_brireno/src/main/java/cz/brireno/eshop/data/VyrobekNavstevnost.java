/*
 * Serializable record tied to one Vyrobek and keyed by a VyrobekNavstevnostId, whose equals and
 * hashCode decide identity. It carries two Integer values and a Double and has no logic of its
 * own.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class VyrobekNavstevnost implements Serializable {

	// Fields    

	private VyrobekNavstevnostId id;
	private Vyrobek vyrobek;
	private Integer navstev;
	private Double hodnoceni;
	private Integer pocetHodnoceni;

	// Constructors

	/** default constructor */
	public VyrobekNavstevnost() {
	}

	/** minimal constructor */
	public VyrobekNavstevnost(VyrobekNavstevnostId id, Vyrobek vyrobek) {
		// The minimal constructor leaves navstev, hodnoceni and pocetHodnoceni null, so code that
		// unboxes them must check for null first.
		this.id = id;
		this.vyrobek = vyrobek;
	}

	/** full constructor */
	public VyrobekNavstevnost(VyrobekNavstevnostId id, Vyrobek vyrobek, Integer navstev, Double hodnoceni, Integer pocetHodnoceni) {
		this.id = id;
		this.vyrobek = vyrobek;
		this.navstev = navstev;
		this.hodnoceni = hodnoceni;
		this.pocetHodnoceni = pocetHodnoceni;
	}

	// Property accessors

	public VyrobekNavstevnostId getId() {
		return this.id;
	}

	/**
	 * The id is kept by reference, and its hashCode depends on mutable fields, so changing those
	 * fields after it is placed in a hashed collection breaks lookup.
	 */
	public void setId(VyrobekNavstevnostId id) {
		this.id = id;
	}

	public Vyrobek getVyrobek() {
		return this.vyrobek;
	}

	public void setVyrobek(Vyrobek vyrobek) {
		this.vyrobek = vyrobek;
	}

	public Integer getNavstev() {
		return this.navstev;
	}

	public void setNavstev(Integer navstev) {
		this.navstev = navstev;
	}

	public Double getHodnoceni() {
		return this.hodnoceni;
	}

	public void setHodnoceni(Double hodnoceni) {
		this.hodnoceni = hodnoceni;
	}

	public Integer getPocetHodnoceni() {
		return this.pocetHodnoceni;
	}

	public void setPocetHodnoceni(Integer pocetHodnoceni) {
		this.pocetHodnoceni = pocetHodnoceni;
	}

}
