/*
 * Holds one record with a String id, a nazev and a nazevhtml, a Double castka, an Integer razeni,
 * a second Double odpustit and a set of Platba objects. getPlatbasTextove renders the ids of that
 * set as quoted, comma-separated text.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Doprava implements Serializable {

	private String id;
	private String nazev;
	private String nazevhtml;
	private Double castka;
	private Integer razeni;
	private Double odpustit;
	/**
	 * Declared as a raw Set, though created as HashSet<Platba>. getPlatbasTextove casts every
	 * element to Platba, so any other element type makes it throw ClassCastException.
	 */
	private Set platbas = new HashSet<Platba>(0);

	public Set getPlatbas() {
		return this.platbas;
	}

	public void setPlatbas(Set platbas) {
		this.platbas = platbas;
	}

	public Doprava() {
	}

	/**
	 * Leaves id and nazevhtml null and platbas empty.
	 */
	public Doprava(String nazev, Double castka, Integer razeni, Double odpustit) {
		this.nazev = nazev;
		this.castka = castka;
		this.razeni = razeni;
		this.odpustit = odpustit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNazev() {
		return this.nazev;
	}

	public void setNazev(String nazev) {
		this.nazev = nazev;
	}

	public Double getCastka() {
		return this.castka;
	}

	public void setCastka(Double castka) {
		this.castka = castka;
	}

	public Integer getRazeni() {
		return this.razeni;
	}

	public void setRazeni(Integer razeni) {
		this.razeni = razeni;
	}

	public Double getOdpustit() {
		return this.odpustit;
	}

	public void setOdpustit(Double odpustit) {
		this.odpustit = odpustit;
	}
	/**
	 * Writes each Platba id in single quotes, with a comma before every entry after the first, in
	 * the set's iteration order, which a HashSet does not fix. Ids X and Y give 'X','Y' or
	 * 'Y','X'. An empty set gives an empty string, and a null platbas throws NullPointerException.
	 */
	public String getPlatbasTextove() {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (Iterator iterator = platbas.iterator(); iterator.hasNext();) {
			if (i > 0)
				sb.append(',');
			Platba platba = (Platba) iterator.next();
			sb.append("'").append(platba.getId()).append("'");
			i++;
		}
		return sb.toString();
	}

	/**
	 * @return the nazevhtml
	 */
	public String getNazevhtml() {
		return nazevhtml;
	}

	/**
	 * @param nazevhtml
	 *            the nazevhtml to set
	 */
	public void setNazevhtml(String nazevhtml) {
		this.nazevhtml = nazevhtml;
	}

}
