/*
 * Links one card to one price list and owns a raw Set of Storeprices2 rows, each of which points
 * back to an instance of this class. Fields are set only through the constructors and setters, and
 * nothing cross-checks them.
 */
package cz.brireno.eshop.admin.abra.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Storeprices implements Serializable {

    private String id;
    private Storecards storecards;
    private Pricelists pricelists;
    private Integer objversion;
    private Set storeprices2s = new HashSet(0);

	public Storeprices() {
	}

	public Storeprices(String id) {
		this.id = id;
	}

	/**
	 * Every argument is assigned as given, so passing null for storeprices2s replaces the default
	 * empty set and getStoreprices2s then returns null.
	 */
	public Storeprices(String id, Storecards storecards, Pricelists pricelists, Integer objversion, Set storeprices2s) {
		this.id = id;
		this.storecards = storecards;
		this.pricelists = pricelists;
		this.objversion = objversion;
		this.storeprices2s = storeprices2s;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Storecards getStorecards() {
		return this.storecards;
	}

	public void setStorecards(Storecards storecards) {
		this.storecards = storecards;
	}

	public Pricelists getPricelists() {
		return this.pricelists;
	}

	public void setPricelists(Pricelists pricelists) {
		this.pricelists = pricelists;
	}

	public Integer getObjversion() {
		return this.objversion;
	}

	public void setObjversion(Integer objversion) {
		this.objversion = objversion;
	}

	public Set getStoreprices2s() {
		return this.storeprices2s;
	}

	public void setStoreprices2s(Set storeprices2s) {
		this.storeprices2s = storeprices2s;
	}
   

}
