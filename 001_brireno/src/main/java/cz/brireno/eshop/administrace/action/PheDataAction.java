/*
 * Extends DataAction with a single extra attribute, "nazevProZobrazeni".
 */
package cz.brireno.eshop.administrace.action;

public class PheDataAction extends DataAction {
	@Override
	public String[] getDodatecneAtributy() {
		return new String[] {
			"nazevProZobrazeni"
		};
	}
}
