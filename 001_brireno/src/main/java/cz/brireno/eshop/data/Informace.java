/*
 * Holds a kod, napis and titulek texts and an Integer razeni as a serializable bean with plain
 * getters and setters.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class Informace implements Serializable {

	private String kod;
	private String napis;
	private String titulek;
	private Integer razeni;

	public Informace() {
	}

	/**
	 * Does not set kod, so a record built this way has a null kod until setKod is called.
	 */
	public Informace(String napis, String titulek, Integer razeni) {
		this.napis = napis;
		this.titulek = titulek;
		this.razeni = razeni;
	}

	public String getKod() {
		return this.kod;
	}

	public void setKod(String kod) {
		this.kod = kod;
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

}
