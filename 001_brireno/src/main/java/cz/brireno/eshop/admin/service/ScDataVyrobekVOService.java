/*
 * Adds one filter key to the generic SmartClient data service: nevlozene=true keeps only records
 * with no linked vyrobek, and other keys return true.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.smartclient.service.ScDataService;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class ScDataVyrobekVOService extends ScDataService{

	@Override
	public boolean specialniFiltr(String klic, String hodnota, Criteria criteria) {
		if (klic.equalsIgnoreCase("nevlozene")){
			if(hodnota.equalsIgnoreCase("true")) criteria.add(Restrictions.isNull("vyrobek"));																	
			return false;	
		}		
		return true;
	}
	
	

}
