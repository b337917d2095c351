/*
 * Holds one record linking a Vyskladneni to its optional DodaciList, Prevodka and DobropisPohyb, a
 * Provozovna, a cena and two associated collections. Every accessor just reads or replaces a
 * field, with no checks and no derived values. It implements Serializable and has a no-argument
 * constructor, so it can be built empty and then filled through its setters.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Vyskladneni implements java.io.Serializable {

	private Integer id;
	private DodaciList dodaciList;
	private Prevodka prevodka;
	private DobropisPohyb dobropisPohyb;
	private Provozovna provozovna;
	private Double cena;
	/**
	 * Raw Set that starts as an empty HashSet, so getSklads returns an empty set rather than null
	 * on a new instance; no element type is checked at compile time.
	 */
	private Set sklads = new HashSet(0);
	private Set polozkaDodaciLists = new HashSet(0);

	public Vyskladneni() {
	}

	public Vyskladneni(Integer id) {
		this.id = id;
	}

	/**
	 * Unlike the field initialisers, this constructor stores the given sets as passed, so a null
	 * argument leaves that collection null.
	 */
	public Vyskladneni(Integer id, DodaciList dodaciList, Prevodka prevodka,
			DobropisPohyb dobropisPohyb, Provozovna provozovna, Double cena,
			Set sklads, Set polozkaDodaciLists) {
		this.id = id;
		this.dodaciList = dodaciList;
		this.prevodka = prevodka;
		this.dobropisPohyb = dobropisPohyb;
		this.provozovna = provozovna;
		this.cena = cena;
		this.sklads = sklads;
		this.polozkaDodaciLists = polozkaDodaciLists;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public DodaciList getDodaciList() {
		return this.dodaciList;
	}

	public void setDodaciList(DodaciList dodaciList) {
		this.dodaciList = dodaciList;
	}

	public Prevodka getPrevodka() {
		return this.prevodka;
	}

	public void setPrevodka(Prevodka prevodka) {
		this.prevodka = prevodka;
	}

	public DobropisPohyb getDobropisPohyb() {
		return this.dobropisPohyb;
	}

	public void setDobropisPohyb(DobropisPohyb dobropisPohyb) {
		this.dobropisPohyb = dobropisPohyb;
	}

	public Provozovna getProvozovna() {
		return this.provozovna;
	}

	public void setProvozovna(Provozovna provozovna) {
		this.provozovna = provozovna;
	}

	public Double getCena() {
		return this.cena;
	}

	public void setCena(Double cena) {
		this.cena = cena;
	}

	public Set getSklads() {
		return this.sklads;
	}

	public void setSklads(Set sklads) {
		this.sklads = sklads;
	}

	public Set getPolozkaDodaciLists() {
		return this.polozkaDodaciLists;
	}

	public void setPolozkaDodaciLists(Set polozkaDodaciLists) {
		this.polozkaDodaciLists = polozkaDodaciLists;
	}

}
