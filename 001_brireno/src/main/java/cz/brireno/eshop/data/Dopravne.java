/*
 * Holds one record with an Integer id, a reference to a DodaciList, a Date, a Boolean vraceno, a
 * Float castka and a poznamka string. It is filled field by field through setters or all at once
 * through the six-argument constructor.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;

public class Dopravne implements Serializable {

	private Integer id;
	/**
	 * Setting this does not add the record to the DodaciList's dopravnes set; keeping both sides
	 * consistent is left to the caller.
	 */
	private DodaciList dodaciList;
	private Date datum;
	private Boolean vraceno;
	/**
	 * This is a Float, whereas DodaciList.dopravne is a Double, so moving amounts between them
	 * needs an explicit conversion.
	 */
	private Float castka;
	private String poznamka;

	public Dopravne() {
	}

	public Dopravne(Integer id) {
		this.id = id;
	}

	public Dopravne(Integer id, DodaciList dodaciList, Date datum,
			Boolean vraceno, Float castka, String poznamka) {
		this.id = id;
		this.dodaciList = dodaciList;
		this.datum = datum;
		this.vraceno = vraceno;
		this.castka = castka;
		this.poznamka = poznamka;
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

	public Date getDatum() {
		return this.datum;
	}

	public void setDatum(Date datum) {
		this.datum = datum;
	}

	public Boolean getVraceno() {
		return this.vraceno;
	}

	public void setVraceno(Boolean vraceno) {
		this.vraceno = vraceno;
	}

	public Float getCastka() {
		return this.castka;
	}

	public void setCastka(Float castka) {
		this.castka = castka;
	}

	public String getPoznamka() {
		return this.poznamka;
	}

	public void setPoznamka(String poznamka) {
		this.poznamka = poznamka;
	}

}
