/*
 * Holds one image entry linked to a Vyrobek, with a file name in soubor, popis, a razeni value and
 * t, each behind plain getters and setters. getSouborRnd derives a varying string from soubor.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;

public class VyrobekObrazek implements Serializable {

  private Integer id;

  private String soubor;

  private String popis;

  private Integer razeni;

  private java.util.Date t;

  private Vyrobek vyrobek;

  public VyrobekObrazek() {
	}

  public VyrobekObrazek(Integer id) {
    this.id = id;
  }

  public VyrobekObrazek(Integer id, String soubor, String popis, 
    Integer razeni, java.util.Date t) {
    this.id = id;
    this.soubor = soubor;
    this.popis = popis;
    this.razeni = razeni;
    this.t = t;
  }

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSoubor() {
		return soubor;
	}

	public void setSoubor(String soubor) {
		this.soubor = soubor;
	}

	public String getPopis() {
		return popis;
	}

	public void setPopis(String popis) {
		this.popis = popis;
	}

	public Integer getRazeni() {
		return razeni;
	}

	public void setRazeni(Integer razeni) {
		this.razeni = razeni;
	}

	public java.util.Date getT() {
		return t;
	}

	public void setT(java.util.Date t) {
		this.t = t;
	}

	public Vyrobek getVyrobek() {
		return vyrobek;
	}

	public void setVyrobek(Vyrobek vyrobek) {
		this.vyrobek = vyrobek;
	}

	/**
	 * Appends "?rnd=" and a fresh Math.random() value, so every call returns a different string
	 * for the same file, such as "a.jpg?rnd=0.42…". A null soubor stays null.
	 */
	public String getSouborRnd() {
		return soubor == null ? null : soubor + "?rnd=" + Math.random();
	}
}
