/*
 * Carries a reduced set of Vyrobek fields as a serializable bean. setVyrobekVO fills it from a
 * full Vyrobek through BeanUtils, which matches properties by name. The getter and setter names
 * here therefore decide what gets copied; the other accessors are plain.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Tato třída obsahuje zkrácená data o výrobku.
 */
public class VyrobekVO implements Serializable {

  /**
   * Kept constant so serialized instances stay readable for as long as this value is unchanged.
   */
  private static final long serialVersionUID = -5804822680241067616L;

  private String id;
  private Integer idKategorie;
  private String idObchod;
  private String ostatniInformace;
  private Integer obrx;
  private Integer obry;
  private String znacka;
  private String nazev;
  private Double cena;
  private Double cenai;
  private Double doplatek1;
  private Double doplatek2;
  private Double doplatek3;
  private String obrazek;
  private String klicovaSlova;
  private String popis;
  private String idSklad;

  /**
   * 
   *  Metoda naplní data výrobku do aktuálního objektu
   * 
   * @param vyrobek - objekt výrobku
   * @throws InvocationTargetException 
   * @throws IllegalAccessException 
   */
  public void setVyrobekVO(Vyrobek vyrobek) throws IllegalAccessException, InvocationTargetException {
    // copyProperties reads each Vyrobek property that has a same-named setter here: id,
    // ostatniInformace, znacka, nazev, cena, cenai, doplatek1 to doplatek3, and popis.
    // idKategorie, idObchod, obrx, obry, obrazek, klicovaSlova and idSklad have no getter of that
    // name on Vyrobek, so they keep their current values. Reflection failures surface as the two
    // declared exceptions.
    BeanUtils.copyProperties(this, vyrobek);
  }

	public Double getCena() {
		return cena;
	}

	public void setCena(Double cena) {
		this.cena = cena;
	}

	public Double getCenai() {
		return cenai;
	}

	public void setCenai(Double cenai) {
		this.cenai = cenai;
	}

	public Double getDoplatek1() {
		return doplatek1;
	}

	public void setDoplatek1(Double doplatek1) {
		this.doplatek1 = doplatek1;
	}

	public Double getDoplatek2() {
		return doplatek2;
	}

	public void setDoplatek2(Double doplatek2) {
		this.doplatek2 = doplatek2;
	}

	public Double getDoplatek3() {
		return doplatek3;
	}

	public void setDoplatek3(Double doplatek3) {
		this.doplatek3 = doplatek3;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getIdKategorie() {
		return idKategorie;
	}

	public void setIdKategorie(Integer idKategorie) {
		this.idKategorie = idKategorie;
	}

	public String getIdObchod() {
		return idObchod;
	}

	public void setIdObchod(String idObchod) {
		this.idObchod = idObchod;
	}

	public String getIdSklad() {
		return idSklad;
	}

	public void setIdSklad(String idSklad) {
		this.idSklad = idSklad;
	}

	public String getKlicovaSlova() {
		return klicovaSlova;
	}

	public void setKlicovaSlova(String klicovaSlova) {
		this.klicovaSlova = klicovaSlova;
	}

	public String getNazev() {
		return nazev;
	}

	public void setNazev(String nazev) {
		this.nazev = nazev;
	}

	public String getObrazek() {
		return obrazek;
	}

	public void setObrazek(String obrazek) {
		this.obrazek = obrazek;
	}

	public Integer getObrx() {
		return obrx;
	}

	public void setObrx(Integer obrx) {
		this.obrx = obrx;
	}

	public Integer getObry() {
		return obry;
	}

	public void setObry(Integer obry) {
		this.obry = obry;
	}

	public String getOstatniInformace() {
		return ostatniInformace;
	}

	public void setOstatniInformace(String ostatniInformace) {
		this.ostatniInformace = ostatniInformace;
	}

	public String getPopis() {
		return popis;
	}

	public void setPopis(String popis) {
		this.popis = popis;
	}

	public String getZnacka() {
		return znacka;
	}

	public void setZnacka(String znacka) {
		this.znacka = znacka;
	}
}
