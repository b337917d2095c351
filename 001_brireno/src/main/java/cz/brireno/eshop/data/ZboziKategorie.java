/*
 * Holds one record pairing a Kategorie with a znacka string and a procento value. All accessors
 * read or replace a field with no checks, and the no-argument constructor leaves every field null
 * until setters or the full constructor fill it.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class ZboziKategorie implements java.io.Serializable {

	private Integer id;
	private Kategorie kategorie;
	private String znacka;
	/**
	 * Boxed Double, so it stays null when unset.
	 */
	private Double procento;

	public ZboziKategorie() {}

	public ZboziKategorie(Integer id) {
		this.id = id;
	}

	public ZboziKategorie(Integer id, Kategorie kategorie, String znacka, Double procento) {
		this.id = id;
		this.kategorie = kategorie;
		this.znacka = znacka;
		this.procento = procento;
	}
	
	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getZnacka() {
		return this.znacka;
	}
	
	public void setZnacka(String znacka) {
		this.znacka = znacka;
	}
	
	public Double getProcento() {
		return this.procento;
	}
	
	public void setProcento(Double procento) {
		this.procento = procento;
	}
	
	public Kategorie getKategorie() {
		return this.kategorie;
	}
	
	public void setKategorie(Kategorie kategorie) {
		this.kategorie = kategorie;
	}
}
