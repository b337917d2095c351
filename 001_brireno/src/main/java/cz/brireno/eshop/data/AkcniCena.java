/*
 * Serializable bean that ties one Vyrobek to one Akce with a price, and exposes the product's
 * name, brand and stock code through delegating getters.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class AkcniCena implements Serializable {

	// Fields
	private Integer id;
	private Akce akce;
	private Vyrobek vyrobek;
	/**
	 * Boxed, so null stands for no price; the minimal constructor leaves it null.
	 */
	private Double cena;

	// Constructors

	/** default constructor */
	public AkcniCena() {
	}

	/** minimal constructor */
	public AkcniCena(Integer id, Akce akce, Vyrobek vyrobek) {
		this.id = id;
		this.akce = akce;
		this.vyrobek = vyrobek;
	}

	/** full constructor */
	public AkcniCena(Integer id, Akce akce, Vyrobek vyrobek, Double cena) {
		this.id = id;
		this.akce = akce;
		this.vyrobek = vyrobek;
		this.cena = cena;
	}

	// Property accessors
	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Akce getAkce() {
		return this.akce;
	}

	public void setAkce(Akce akce) {
		this.akce = akce;
	}

	public Vyrobek getVyrobek() {
		return this.vyrobek;
	}

	public void setVyrobek(Vyrobek vyrobek) {
		this.vyrobek = vyrobek;
	}

	public Double getCena() {
		return this.cena;
	}

	public void setCena(Double cena) {
		this.cena = cena;
	}

	/**
	 * Delegates without a null check, so calling this or either of the two getters below while
	 * vyrobek is unset throws NullPointerException.
	 */
	public String getNazev() {
		return this.vyrobek.getNazev();
	}

	public String getZnacka() {
		return this.vyrobek.getZnacka();
	}

	public String getCodeSklad() {
		return this.vyrobek.getCodeSklad();
	}
}
