/*
 * Handles the "filtr" key: the value "pouzeBezDph" requires cenaBezDph to be set, and any other
 * value adds no restriction but still returns false.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.smartclient.service.ScDataService;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class ScDataPheService extends ScDataService {
	
	protected boolean specialniFiltr(String klic, String hodnota, Criteria criteria) {
		if (klic.equalsIgnoreCase("filtr")) {
			if (hodnota.equalsIgnoreCase("pouzeBezDph")) {
				Criterion cri = Restrictions.isNotNull("cenaBezDph");
				criteria.add(cri);
			}
			return false;
		}
		return true;
	}

	
}
