/*
 * Holds a String kod, a link to an Obchod, napis and titulek texts, an Integer razeni and three
 * string parameters. It is a serializable bean whose accessors store and return values unchanged.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class Informace2 implements Serializable {

	private String kod;
	/**
	 * Kept by reference with no null check. It is absent when the record is built through the
	 * no-arg or kod-only constructor and setObchod is not called.
	 */
	private Obchod obchod;
	private String napis;
	private String titulek;
	private Integer razeni;
	private String parametr1;
	private String parametr2;
	private String parametr3;

	public Informace2() {
	}

	/**
	 * Sets only kod; every other field stays null.
	 */
	public Informace2(String kod) {
		this.kod = kod;
	}

	/**
	 * Sets every field in declaration order. Nothing is validated, so null arguments are stored as
	 * null.
	 */
	public Informace2(String kod, Obchod obchod, String napis, String titulek,
			Integer razeni, String parametr1, String parametr2, String parametr3) {
		this.kod = kod;
		this.obchod = obchod;
		this.napis = napis;
		this.titulek = titulek;
		this.razeni = razeni;
		this.parametr1 = parametr1;
		this.parametr2 = parametr2;
		this.parametr3 = parametr3;
	}

	public String getKod() {
		return this.kod;
	}

	public void setKod(String kod) {
		this.kod = kod;
	}

	public Obchod getObchod() {
		return this.obchod;
	}

	public void setObchod(Obchod obchod) {
		this.obchod = obchod;
	}

	public String getNapis() {
		return this.napis;
	}

	public void setNapis(String napis) {
		this.napis = napis;
	}

	public String getTitulek() {
		return this.titulek;
	}

	public void setTitulek(String titulek) {
		this.titulek = titulek;
	}

	public Integer getRazeni() {
		return this.razeni;
	}

	public void setRazeni(Integer razeni) {
		this.razeni = razeni;
	}

	public String getParametr1() {
		return this.parametr1;
	}

	public void setParametr1(String parametr1) {
		this.parametr1 = parametr1;
	}

	public String getParametr2() {
		return this.parametr2;
	}

	public void setParametr2(String parametr2) {
		this.parametr2 = parametr2;
	}

	public String getParametr3() {
		return this.parametr3;
	}

	public void setParametr3(String parametr3) {
		this.parametr3 = parametr3;
	}

}
