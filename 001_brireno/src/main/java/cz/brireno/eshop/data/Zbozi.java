/*
 * Holds per-product values, mostly Double amounts such as prumerna, nejnizsi, the nc* and icena*
 * fields and cena1 to cena4, plus a date, availability and a link to its Vyrobek. Plain fields are
 * read and written directly. Name, brand, suplik and adjusted availability are read from, or
 * written through to, the linked Vyrobek, and the MoCena and NCena values go one step further,
 * through vyrobek.getVovyrobek(). Those pass-through accessors need vyrobek to be set first; only
 * getVovyrobek, getMoCena and getNCena check it for null.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;

public class Zbozi implements java.io.Serializable {

	private Integer id;
	private Double prumerna;
	private Double nejnizsi;
	private Boolean nezaradit;
	private Date t;
	/**
	 * Backing entity for every derived accessor below. The 12-argument constructor leaves it null,
	 * so it must be set before getNazev, getZnacka, getSuplik or the dostupnostUpravena methods
	 * are called.
	 */
	private Vyrobek vyrobek;
	private String konkurence;
	private Double ncSklad;
	private Double ncAkcni;
	private Double ncVypocitana;
	private Double icenaVypocitana;
	private Double icenaAutomaticka;
	private String priorita;
	private Double icenaRucne;
	private Double ncPoplatky;
	private Double cenaDoprava;
	private Double icena;
	private Integer dostupnost;
	private Phe pheByIdPhe1;
	private Double cena1;
	private Double cena2;
	private Double cena3;
	private Double cena4;
	private Boolean puvodVelkoobchod;

	public Zbozi() {
	}

	public Zbozi(Integer id) {
		this.id = id;
	}

	/**
	 * Sets only id through priorita; vyrobek, icenaRucne, ncPoplatky, cenaDoprava, icena,
	 * dostupnost, pheByIdPhe1, cena1 to cena4 and puvodVelkoobchod stay null until their setters
	 * run.
	 */
	public Zbozi(Integer id, Double prumerna, Double nejnizsi,
			Boolean nezaradit, Date t, String konkurence, Double ncSklad,
			Double ncAkcni, Double ncVypocitana, Double icenaVypocitana,
			Double icenaAutomaticka, String priorita) {
		this.id = id;
		this.prumerna = prumerna;
		this.nejnizsi = nejnizsi;
		this.nezaradit = nezaradit;
		this.t = t;
		this.konkurence = konkurence;
		this.ncSklad = ncSklad;
		this.ncAkcni = ncAkcni;
		this.ncVypocitana = ncVypocitana;
		this.icenaVypocitana = icenaVypocitana;
		this.icenaAutomaticka = icenaAutomaticka;
		this.priorita = priorita;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Double getPrumerna() {
		return this.prumerna;
	}

	public void setPrumerna(Double prumerna) {
		this.prumerna = prumerna;
	}

	public Double getNejnizsi() {
		return this.nejnizsi;
	}

	public void setNejnizsi(Double nejnizsi) {
		this.nejnizsi = nejnizsi;
	}

	public Boolean getNezaradit() {
		return this.nezaradit;
	}

	public void setNezaradit(Boolean nezaradit) {
		this.nezaradit = nezaradit;
	}

	public Date getT() {
		return this.t;
	}

	public void setT(Date t) {
		this.t = t;
	}

	public String getKonkurence() {
		return this.konkurence;
	}

	public void setKonkurence(String konkurence) {
		this.konkurence = konkurence;
	}

	public Double getNcSklad() {
		return this.ncSklad;
	}

	public void setNcSklad(Double ncSklad) {
		this.ncSklad = ncSklad;
	}

	public Double getNcAkcni() {
		return this.ncAkcni;
	}

	public void setNcAkcni(Double ncAkcni) {
		this.ncAkcni = ncAkcni;
	}

	public Double getNcVypocitana() {
		return this.ncVypocitana;
	}

	public void setNcVypocitana(Double ncVypocitana) {
		this.ncVypocitana = ncVypocitana;
	}

	public Double getIcenaVypocitana() {
		return this.icenaVypocitana;
	}

	public void setIcenaVypocitana(Double icenaVypocitana) {
		this.icenaVypocitana = icenaVypocitana;
	}

	public Double getIcenaAutomaticka() {
		return this.icenaAutomaticka;
	}

	public void setIcenaAutomaticka(Double icenaAutomaticka) {
		this.icenaAutomaticka = icenaAutomaticka;
	}

	public String getPriorita() {
		return this.priorita;
	}

	public void setPriorita(String priorita) {
		this.priorita = priorita;
	}

	public Vyrobek getVyrobek() {
		return this.vyrobek;
	}

	public void setVyrobek(Vyrobek vyrobek) {
		this.vyrobek = vyrobek;
	}
	
	/**
	 * Prefers the Vyrobek's nazevUpraveny when it has any non-space text, and otherwise returns
	 * its nazev. For example, a nazevUpraveny of "  " trims to length 0, so nazev is returned.
	 */
	public String getNazev(){
		if(vyrobek.getNazevUpraveny() != null && vyrobek.getNazevUpraveny().trim().length() > 0) return vyrobek.getNazevUpraveny();
		return vyrobek.getNazev();
	}
	/**
	 * Writes to nazevUpraveny on the Vyrobek, never to nazev; passing null or blank text makes
	 * getNazev fall back to the Vyrobek's nazev.
	 */
	public void setNazev(String nazev){
		vyrobek.setNazevUpraveny(nazev);
	}
	public String getZnacka(){
		return vyrobek.getZnacka();
	}

	public Double getIcenaRucne() {
		return icenaRucne;
	}

	public void setIcenaRucne(Double icenaRucne) {
		this.icenaRucne = icenaRucne;
	}
	
	/**
	 * Returns null when no Vyrobek is linked, and otherwise whatever the Vyrobek holds, which may
	 * itself be null.
	 */
	public Vovyrobek getVovyrobek(){
		if(getVyrobek() != null) return vyrobek.getVovyrobek();
		return null;
	}
	/**
	 * Calls getVovyrobek twice and returns null if either the Vyrobek or its Vovyrobek is missing.
	 */
	public Double getMoCena(){
		if(getVovyrobek() != null) return getVovyrobek().getMoCena();
		return null;
	}
	public Double getNCena(){
		if(getVovyrobek() != null) return getVovyrobek().getNCena();
		return null;
	}

	public Double getNcPoplatky() {
		return ncPoplatky;
	}

	public void setNcPoplatky(Double ncPoplatky) {
		this.ncPoplatky = ncPoplatky;
	}

	public Double getCenaDoprava() {
		return cenaDoprava;
	}

	public void setCenaDoprava(Double cenaDoprava) {
		this.cenaDoprava = cenaDoprava;
	}

	public Double getIcena() {
		return icena;
	}

	public void setIcena(Double icena) {
		this.icena = icena;
	}

	public Integer getDostupnost() {
		return dostupnost;
	}

	public void setDostupnost(Integer dostupnost) {
		this.dostupnost = dostupnost;
	}

	public Phe getPheByIdPhe1() {
		return pheByIdPhe1;
	}

	public void setPheByIdPhe1(Phe pheByIdPhe1) {
		this.pheByIdPhe1 = pheByIdPhe1;
	}

	public Double getCena1() {
		return cena1;
	}

	public void setCena1(Double cena1) {
		this.cena1 = cena1;
	}

	public Double getCena2() {
		return cena2;
	}

	public void setCena2(Double cena2) {
		this.cena2 = cena2;
	}

	public Double getCena3() {
		return cena3;
	}

	public void setCena3(Double cena3) {
		this.cena3 = cena3;
	}

	public Double getCena4() {
		return cena4;
	}

	public void setCena4(Double cena4) {
		this.cena4 = cena4;
	}
	
	public Boolean getSuplik(){
		return vyrobek.getSuplik();
	}
	public Boolean getPuvodVelkoobchod() {
		return puvodVelkoobchod;
	}
	public void setPuvodVelkoobchod(Boolean puvodVelkoobchod) {
		this.puvodVelkoobchod = puvodVelkoobchod;
	}
	
	/**
	 * Returns -9 in place of null when the Vyrobek has no adjusted availability, so the result is
	 * never null.
	 */
	public Integer getDostupnostUpravena() {
		if (vyrobek.getDostupnostUpravena() == null) {
			return -9;
		}
		return vyrobek.getDostupnostUpravena();
	}
	
	/**
	 * Stores the value on the Vyrobek, so anything else reading that Vyrobek sees it too, and a
	 * null stored here reads back as -9.
	 */
	public void setDostupnostUpravena(Integer dostupnost) {
		vyrobek.setDostupnostUpravena(dostupnost);
	}

}
