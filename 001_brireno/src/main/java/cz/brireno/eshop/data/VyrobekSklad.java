/*
 * Plain serializable holder of a stav count, a rezervovano count and a prumCena value under a
 * String id, with no logic beyond getters and setters.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class VyrobekSklad implements Serializable {

  private String id;

  private Integer stav;
  
  private Integer rezervovano;
  
  /**
   * Primitive, so it reads 0.0 when never set, whereas stav and rezervovano read null.
   */
  private double prumCena;


  public VyrobekSklad() {
  }

  public VyrobekSklad(String id, Integer stav, Integer rezervovano, double prumCena) {
    this.id = id;
    this.stav = stav;
    this.rezervovano = rezervovano;
    this.prumCena = prumCena;
  }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getStav() {
		return stav;
	}

	public void setStav(Integer stav) {
		this.stav = stav;
	}

	public Integer getRezervovano() {
		return rezervovano;
	}

	public void setRezervovano(Integer rezervovano) {
		this.rezervovano = rezervovano;
	}

	public double getPrumCena() {
		return prumCena;
	}

	public void setPrumCena(double prumCena) {
		this.prumCena = prumCena;
	}
}
