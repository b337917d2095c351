/*
 * Bean that ServletRequestDataBinder fills from SmartClient request parameters. A getter named
 * get_operationType yields the property name _operationType, so the underscore fields match the
 * parameter names directly. ScDataService reads these fields to choose the operation, the class or
 * table, paging, sorting and the attributes to output.
 */
package cz.brireno.smartclient.mvc;

/**
 * Parametry pozadavku SmartClient zacinajici podtrzitkem (_operationType, _startRow, ...),
 * navazane z requestu v ScDataService. Ostatni parametry jdou do predanych atributu.
 */
public class SmartClientRequest {

	private String _operationType;
	/**
	 * Used with Class.forName for Hibernate operations and as a raw table name for sql fetches.
	 */
	private String _class;
	private String _typDat;
	/**
	 * A leading minus selects descending order.
	 */
	private String _sortBy;
	private String _oldValues;
	private String _atributy;
	private String _dodatecneAtributy;
	private String _joinObjekty;
	private String _distinct;
	private String _akce;
	/**
	 * Target position for reorder, which unboxes it, so a reorder without _index fails.
	 */
	private Integer _index;
	/**
	 * The row window, with an exclusive end. A missing start counts as 0, and a missing or
	 * non-positive end counts as the total row count.
	 */
	private Long _startRow;
	private Long _endRow;

	public String get_operationType() { return _operationType; }
	public void set_operationType(String operationType) { _operationType = operationType; }
	public String get_class() { return _class; }
	public void set_class(String trida) { _class = trida; }
	public String get_typDat() { return _typDat; }
	public void set_typDat(String typDat) { _typDat = typDat; }
	public String get_sortBy() { return _sortBy; }
	public void set_sortBy(String sortBy) { _sortBy = sortBy; }
	/** stare hodnoty zaznamu pri update (JSON) */
	public String get_oldValues() { return _oldValues; }
	public void set_oldValues(String oldValues) { _oldValues = oldValues; }
	/** vypisovane atributy, oddelene carkou (u _typDat=sql strednikem) */
	public String get_atributy() { return _atributy; }
	public void set_atributy(String atributy) { _atributy = atributy; }
	public String get_dodatecneAtributy() { return _dodatecneAtributy; }
	public void set_dodatecneAtributy(String dodatecneAtributy) { _dodatecneAtributy = dodatecneAtributy; }
	/** spojene objekty, oddelene carkou (napr. vyrobek,vyrobek.vovyrobeks) */
	public String get_joinObjekty() { return _joinObjekty; }
	public void set_joinObjekty(String joinObjekty) { _joinObjekty = joinObjekty; }
	/** atribut, jehoz ruzne hodnoty se vraci */
	public String get_distinct() { return _distinct; }
	public void set_distinct(String distinct) { _distinct = distinct; }
	public String get_akce() { return _akce; }
	public void set_akce(String akce) { _akce = akce; }
	public Integer get_index() { return _index; }
	public void set_index(Integer index) { _index = index; }
	public Long get_startRow() { return _startRow; }
	public void set_startRow(Long startRow) { _startRow = startRow; }
	public Long get_endRow() { return _endRow; }
	public void set_endRow(Long endRow) { _endRow = endRow; }
}
