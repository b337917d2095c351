package cz.brireno.eshop.administrace.action;

import cz.brireno.smartclient.mvc.ScView;

import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Odpoved datovych akci pro SmartClient (RestDataSource XML), zapisuje ji ScView stejne jako Spring obsluha.
 */
public class ClientResponse {

	private Map parametry = new HashMap();

	/**
	 * @param operationType fetch, add, update, remove, reorder
	 * @param hibernate zaznamy jsou objekty z Hibernate
	 */
	public ClientResponse(String operationType, boolean hibernate) {
		parametry.put("typ", operationType);
		parametry.put("hibernate", hibernate);
	}

	public void setDodatecneAtributy(String[] dodatecneAtributy) { parametry.put("dodatecneAtributy", dodatecneAtributy); }
	public void setZaznam(Object zaznam) { parametry.put("zaznam", zaznam); }
	public void setId(Integer id) { parametry.put("id", id); }
	/** vypisovane atributy oddelene carkou */
	public void setAtributy(String atributy) { parametry.put("atributy", atributy); }
	public void setStartRow(long startRow) { parametry.put("startRow", startRow); }
	public void setEndRow(long endRow) { parametry.put("endRow", endRow); }
	public void setTotalRows(long totalRows) { parametry.put("totalRows", totalRows); }
	public void setSeznam(List seznam) { parametry.put("seznam", seznam); }
	/** sloupce radku SQL dotazu oddelene carkou */
	public void setPole(String pole) { parametry.put("atributy", pole); }

	public void vypis(Writer writer) throws Exception {
		ScView.vypis(parametry, writer);
	}
}
