/*
 * Holds the same fields as the shown Informace2 plus an Integer id and an obsah string. It is a
 * serializable bean whose getters and setters store and return values unchanged.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class Informace3 implements Serializable {

	/**
	 * Kept separate from kod. No constructor sets it, so it is null until setId is called.
	 */
	private Integer id;
	private String kod;
	private Obchod obchod;
	private String napis;
	private String titulek;
	private Integer razeni;
	private String parametr1;
	private String parametr2;
	private String parametr3;
	/**
	 * Filled only through setObsah; neither constructor takes it.
	 */
	private String obsah;

	public Informace3() {
	}

	/**
	 * Sets only kod, leaving id, obchod, obsah and the other fields null.
	 */
	public Informace3(String kod) {
		this.kod = kod;
	}

	/**
	 * Sets every field except id and obsah, which stay null until their setters run.
	 */
	public Informace3(String kod, Obchod obchod, String napis, String titulek, Integer razeni, String parametr1,
			String parametr2, String parametr3) {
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

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getObsah() {
		return obsah;
	}

	public void setObsah(String obsah) {
		this.obsah = obsah;
	}

}
