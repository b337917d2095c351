/*
 * Serializable bean with an Integer id and six string fields, filled either by constructors or by
 * setters. Unlike UzivatelAdministraceVO, it derives nothing from ds and has no logic beyond
 * storing and returning its values.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class UzivatelAdministrace implements Serializable {

	// Fields    

	private Integer id;
	private String jmeno;
	private String prijmeni;
	private String uzivJmeno;
	private String heslo;
	private String moduly;
	private String ds;

	// Constructors

	/** default constructor */
	public UzivatelAdministrace() {
	}

	/** minimal constructor */
	public UzivatelAdministrace(Integer id) {
		// The minimal constructor leaves every string field null.
		this.id = id;
	}

	/** full constructor */
	public UzivatelAdministrace(Integer id, String jmeno, String prijmeni, String uzivJmeno, String heslo, String moduly, String ds) {
		this.id = id;
		this.jmeno = jmeno;
		this.prijmeni = prijmeni;
		this.uzivJmeno = uzivJmeno;
		this.heslo = heslo;
		this.moduly = moduly;
		// ds is stored as given and is not tokenized.
		this.ds = ds;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getJmeno() {
		return this.jmeno;
	}

	public void setJmeno(String jmeno) {
		this.jmeno = jmeno;
	}

	public String getPrijmeni() {
		return this.prijmeni;
	}

	public void setPrijmeni(String prijmeni) {
		this.prijmeni = prijmeni;
	}

	public String getUzivJmeno() {
		return this.uzivJmeno;
	}

	public void setUzivJmeno(String uzivJmeno) {
		this.uzivJmeno = uzivJmeno;
	}

	public String getHeslo() {
		return this.heslo;
	}

	public void setHeslo(String heslo) {
		this.heslo = heslo;
	}

	public String getModuly() {
		return this.moduly;
	}

	public void setModuly(String moduly) {
		this.moduly = moduly;
	}

	public String getDs() {
		return this.ds;
	}

	public void setDs(String ds) {
		this.ds = ds;
	}

}
