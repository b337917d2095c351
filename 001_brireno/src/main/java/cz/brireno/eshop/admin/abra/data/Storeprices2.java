/*
 * Holds one price row: the Storeprices entry it belongs to, a Pricedefinitions reference, a
 * quantity unit code, a unit rate and an amount. The class computes nothing, so any relation
 * between amount and unitrate is worked out by callers. setStoreprices does not add the row to the
 * parent's storeprices2s set.
 */
package cz.brireno.eshop.admin.abra.data;

import java.io.Serializable;

public class Storeprices2 implements Serializable {

    private String id;
    private Pricedefinitions pricedefinitions;
    private Storeprices storeprices;
    private Integer objversion;
    private String qunit;
    /**
     * Both Double values are wrappers and may be null; a caller doing arithmetic with them must
     * check first, because unboxing null throws NullPointerException.
     */
    private Double unitrate;
    private Double amount;

	public Storeprices2() {
	}

	public Storeprices2(String id) {
		this.id = id;
	}

	/**
	 * All seven arguments are stored unchecked, nulls included.
	 */
	public Storeprices2(String id, Pricedefinitions pricedefinitions, Storeprices storeprices, Integer objversion, String qunit, Double unitrate, Double amount) {
		this.id = id;
		this.pricedefinitions = pricedefinitions;
		this.storeprices = storeprices;
		this.objversion = objversion;
		this.qunit = qunit;
		this.unitrate = unitrate;
		this.amount = amount;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Pricedefinitions getPricedefinitions() {
		return this.pricedefinitions;
	}

	public void setPricedefinitions(Pricedefinitions pricedefinitions) {
		this.pricedefinitions = pricedefinitions;
	}

	public Storeprices getStoreprices() {
		return this.storeprices;
	}

	public void setStoreprices(Storeprices storeprices) {
		this.storeprices = storeprices;
	}

	public Integer getObjversion() {
		return this.objversion;
	}

	public void setObjversion(Integer objversion) {
		this.objversion = objversion;
	}

	public String getQunit() {
		return this.qunit;
	}

	public void setQunit(String qunit) {
		this.qunit = qunit;
	}

	public Double getUnitrate() {
		return this.unitrate;
	}

	public void setUnitrate(Double unitrate) {
		this.unitrate = unitrate;
	}

	public Double getAmount() {
		return this.amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
   
}
