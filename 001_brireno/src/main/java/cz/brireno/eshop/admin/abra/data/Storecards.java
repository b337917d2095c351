/*
 * Holds one store card record as a mutable bean: each getter returns its field as-is and each
 * setter replaces it, with no validation and no derived values. A card links out to a producer
 * Firms object and to a raw Set of price entries, and Storeprices objects point back to a card.
 * Neither side updates the other, so code that links them must set both ends. No method relies on
 * another having been called first.
 */
package cz.brireno.eshop.admin.abra.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Because the class is Serializable, Java serialization of a card also walks the producer and
 * every element of storepriceses, and it succeeds only if those objects are serializable too.
 */
public class Storecards implements Serializable {

    /**
     * The identifier is kept as a String and is assigned only by the two-argument constructor and
     * setId; nothing checks it for null or empty.
     */
    private String id;
    private String code;
    /**
     * Numeric fields use wrapper types so that an unset value stays null; unboxing one of them
     * into an int or double throws NullPointerException.
     */
    private Integer plu;
    private String ean;
    private String name;
    private String foreignname;
    private String specification;
    private String specification2;
    private Double spendingtaxtariff;
    private Double customstariff;
    private Integer category;
    private String note;
    private String serialnumberstructure;
    /**
     * Flag-like fields such as this one, isscalable, isproduct, withcontainers, discountsexcluded
     * and the two useoutofstock fields are Strings, so tests on them need string comparison rather
     * than boolean logic.
     */
    private String hidden;
    /**
     * The value is stored and returned unchanged; no method here increments or compares it.
     */
    private Integer objversion;
    private String customstariffnumber;
    private String mainunitcode;
    private String isscalable;
    private String shortname;
    private Integer expirationdue;
    private String withcontainers;
    /**
     * Despite its name this is a Double, not a java.util.Date, so any conversion to a date is left
     * to the caller.
     */
    private Double authorizedatDate;
    private String isproduct;
    private String intrastatunitcode;
    private Double intrastatunitrate;
    private Double intrastatweight;
    private Integer intrastatweightunit;
    private Double intrastatunitrateref;
    private Integer outofstockdelivery;
    private Integer outofstockbatchdelivery;
    private String useoutofstockdelivery;
    private String useoutofstockbatchdelivery;
    private String discountsexcluded;
    /**
     * Only a menu item identifier is kept here, not a Storemenu reference, so resolving the item
     * needs a separate lookup.
     */
    private String storemenuitemId;
    /**
     * This is a raw Set, so the compiler does not enforce its element type and readers must cast.
     * It starts as an empty HashSet, so it is null only if setStorepriceses is given null.
     */
    private Set storepriceses = new HashSet(0);
    /**
     * The producer stays null until setProducer is called, because neither constructor sets it.
     */
    private Firms producer;

	public Storecards() {
	}

	/**
	 * This constructor sets only id and expirationdue; every other field, including producer,
	 * stays null, while storepriceses keeps its empty set.
	 */
	public Storecards(String id, Integer expirationdue) {
		this.id = id;
		this.expirationdue = expirationdue;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getPlu() {
		return this.plu;
	}

	public void setPlu(Integer plu) {
		this.plu = plu;
	}

	public String getEan() {
		return this.ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getForeignname() {
		return this.foreignname;
	}

	public void setForeignname(String foreignname) {
		this.foreignname = foreignname;
	}

	public String getSpecification() {
		return this.specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getSpecification2() {
		return this.specification2;
	}

	public void setSpecification2(String specification2) {
		this.specification2 = specification2;
	}

	public Double getSpendingtaxtariff() {
		return this.spendingtaxtariff;
	}

	public void setSpendingtaxtariff(Double spendingtaxtariff) {
		this.spendingtaxtariff = spendingtaxtariff;
	}

	public Double getCustomstariff() {
		return this.customstariff;
	}

	public void setCustomstariff(Double customstariff) {
		this.customstariff = customstariff;
	}

	public Integer getCategory() {
		return this.category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public String getNote() {
		return this.note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSerialnumberstructure() {
		return this.serialnumberstructure;
	}

	public void setSerialnumberstructure(String serialnumberstructure) {
		this.serialnumberstructure = serialnumberstructure;
	}

	public String getHidden() {
		return this.hidden;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public Integer getObjversion() {
		return this.objversion;
	}

	public void setObjversion(Integer objversion) {
		this.objversion = objversion;
	}

	public String getCustomstariffnumber() {
		return this.customstariffnumber;
	}

	public void setCustomstariffnumber(String customstariffnumber) {
		this.customstariffnumber = customstariffnumber;
	}

	public String getMainunitcode() {
		return this.mainunitcode;
	}

	public void setMainunitcode(String mainunitcode) {
		this.mainunitcode = mainunitcode;
	}

	public String getIsscalable() {
		return this.isscalable;
	}

	public void setIsscalable(String isscalable) {
		this.isscalable = isscalable;
	}

	public String getShortname() {
		return this.shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}
	
	public Integer getExpirationdue() {
		return this.expirationdue;
	}

	public void setExpirationdue(Integer expirationdue) {
		this.expirationdue = expirationdue;
	}

	public String getWithcontainers() {
		return this.withcontainers;
	}

	public void setWithcontainers(String withcontainers) {
		this.withcontainers = withcontainers;
	}

	public Double getAuthorizedatDate() {
		return this.authorizedatDate;
	}

	public void setAuthorizedatDate(Double authorizedatDate) {
		this.authorizedatDate = authorizedatDate;
	}

	public String getIsproduct() {
		return this.isproduct;
	}

	public void setIsproduct(String isproduct) {
		this.isproduct = isproduct;
	}

	public String getIntrastatunitcode() {
		return this.intrastatunitcode;
	}

	public void setIntrastatunitcode(String intrastatunitcode) {
		this.intrastatunitcode = intrastatunitcode;
	}

	public Double getIntrastatunitrate() {
		return this.intrastatunitrate;
	}

	public void setIntrastatunitrate(Double intrastatunitrate) {
		this.intrastatunitrate = intrastatunitrate;
	}

	public Double getIntrastatweight() {
		return this.intrastatweight;
	}

	public void setIntrastatweight(Double intrastatweight) {
		this.intrastatweight = intrastatweight;
	}

	public Integer getIntrastatweightunit() {
		return this.intrastatweightunit;
	}

	public void setIntrastatweightunit(Integer intrastatweightunit) {
		this.intrastatweightunit = intrastatweightunit;
	}

	public Double getIntrastatunitrateref() {
		return this.intrastatunitrateref;
	}

	public void setIntrastatunitrateref(Double intrastatunitrateref) {
		this.intrastatunitrateref = intrastatunitrateref;
	}

	public Integer getOutofstockdelivery() {
		return this.outofstockdelivery;
	}

	public void setOutofstockdelivery(Integer outofstockdelivery) {
		this.outofstockdelivery = outofstockdelivery;
	}

	public Integer getOutofstockbatchdelivery() {
		return this.outofstockbatchdelivery;
	}

	public void setOutofstockbatchdelivery(Integer outofstockbatchdelivery) {
		this.outofstockbatchdelivery = outofstockbatchdelivery;
	}

	public String getUseoutofstockdelivery() {
		return this.useoutofstockdelivery;
	}

	public void setUseoutofstockdelivery(String useoutofstockdelivery) {
		this.useoutofstockdelivery = useoutofstockdelivery;
	}

	public String getUseoutofstockbatchdelivery() {
		return this.useoutofstockbatchdelivery;
	}

	public void setUseoutofstockbatchdelivery(String useoutofstockbatchdelivery) {
		this.useoutofstockbatchdelivery = useoutofstockbatchdelivery;
	}

	public String getDiscountsexcluded() {
		return this.discountsexcluded;
	}

	public void setDiscountsexcluded(String discountsexcluded) {
		this.discountsexcluded = discountsexcluded;
	}

	/**
	 * The live set is returned, not a copy, so adding or removing entries through the result
	 * changes this card.
	 */
	public Set getStorepriceses() {
		return this.storepriceses;
	}

	/**
	 * The field takes the caller's own set instance, so later changes the caller makes to that set
	 * show through this card.
	 */
	public void setStorepriceses(Set storepriceses) {
		this.storepriceses = storepriceses;
	}

	
	public String getStoremenuitemId() {
		return this.storemenuitemId;
	}

	public void setStoremenuitemId(String storemenuitemId) {
		this.storemenuitemId = storemenuitemId;
	}
	
	public Firms getProducer() {
		return this.producer;
	}

	/**
	 * Only the reference is stored; nothing is added to this card on the Firms side.
	 */
	public void setProducer(Firms producer) {
		this.producer = producer;
	}
   

}
