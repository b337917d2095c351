/*
 * Gives DataAction one custom filter and two fixed lists of property names.
 */
package cz.brireno.eshop.administrace.action;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class ZboziDataAction extends DataAction {

	public ZboziDataAction() {
	}

	public boolean specialniFiltr(String klic, String hodnota, Criteria criteria) {
		if (klic.equalsIgnoreCase("id_obchod")) {
			// The id_obchod key, in any letter case, joins kategorie and requires
			// kategorie.obchod.id to equal the raw string value.
			criteria.createAlias("kategorie", "kategorie").add(Restrictions.eq("kategorie.obchod.id", hodnota));
			return false;
		}

		return true; // předat vstupní kritéria dál, je potřeba sestavit dotaz bez tohoto filtru
	}

	public String[] getDodatecneAtributy() {
		return new String[]{"zboziPrumerna", "zboziNejnizsi"};
	}

	public String[] getJoinObjekty() {
		return new String[]{"vyrobekObrazekPrvnis", "konkurencniZbozi"};
	}
}
