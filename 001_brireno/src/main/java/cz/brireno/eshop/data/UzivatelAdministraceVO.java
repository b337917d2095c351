/*
 * Serializable user holder with the same fields as UzivatelAdministrace, plus a set of tokens
 * derived from ds. maOpravneni uses that set to decide whether a given string is allowed. setDs
 * rebuilds the set, so changing ds through it keeps the string and the set in step.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class UzivatelAdministraceVO implements Serializable {

	// Fields    

	private Integer id;
	private String jmeno;
	private String prijmeni;
	private String uzivJmeno;
	private String heslo;
	private String moduly;
	private String ds;
	
	/**
	 * Filled through setDs, which the full constructor also uses.
	 */
	private Set dsSet = new HashSet(); /* extra */

	// Constructors

	/** default constructor */
	public UzivatelAdministraceVO() {
	}

	/** minimal constructor */
	public UzivatelAdministraceVO(Integer id) {
		// The set stays empty here, so maOpravneni returns false for every input.
		this.id = id;
	}

	/** full constructor */
	public UzivatelAdministraceVO(Integer id, String jmeno, String prijmeni, String uzivJmeno, String heslo, String moduly, String ds) {
		this.id = id;
		this.jmeno = jmeno;
		this.prijmeni = prijmeni;
		this.uzivJmeno = uzivJmeno;
		this.heslo = heslo;
		this.moduly = moduly;
		setDs(ds);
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
		
		// vytvoření setu oprávnění
		dsSet = new HashSet();
		// A null ds gives an empty set. Tokens are split on whitespace and duplicates collapse, so
		// "a b a" yields {a, b}.
		StringTokenizer st = new StringTokenizer(ds == null ? "" : ds);
		while (st.hasMoreTokens()) {
			dsSet.add(st.nextToken());
		}
	}

	public Set getDsSet() {
		return dsSet;
	}

	/**
	 * This replaces the set without touching ds, so getDs may no longer match it afterward.
	 */
	public void setDsSet(Set dsSet) {
		this.dsSet = dsSet;
	}
	
	public boolean maOpravneni(String vstupDs) {
		// Returns true when the set holds "*", for any input including null, or holds vstupDs
		// exactly. For example, ds "a b" allows "b" but not "c" or null.
		if (dsSet.contains("*") || (vstupDs != null && dsSet.contains(vstupDs)))
			return true;
		else
			return false;
	}
	
}
