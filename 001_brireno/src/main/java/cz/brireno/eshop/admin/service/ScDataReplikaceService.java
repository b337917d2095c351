/*
 * Maps the id_voobchod sort to voobchod.id and, after the inherited update saves a record, passes
 * its id to ReplikaceSchedulerFactoryBean.updateReplikaci.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.smartclient.mvc.SmartClientRequest;
import cz.brireno.smartclient.service.ScDataService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class ScDataReplikaceService extends ScDataService {
	
	@Autowired
	ReplikaceSchedulerFactoryBean schedulerBean;

	public String getSpecialniRazeni(String sortByField) {
		if (sortByField.equalsIgnoreCase("id_voobchod")) {
			return "voobchod.id";
		}
		return null;
	}

	@Override
	public void update(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, Exception {
		super.update(parametry, predaneAtributy, vysledek);
		// Runs only after super.update returns, so a failed save never reaches the scheduler; a
		// non-numeric "id" throws NumberFormatException after the save.
		schedulerBean.updateReplikaci(new Integer(predaneAtributy.get("id")));
	}
	
}
