/*
 * Maps a sort on id_voobchod, compared without case, to the path voobchod.id; other fields return
 * null.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.smartclient.service.ScDataService;

public class ScDataPravidloCenaObchodService extends ScDataService {
	
	public String getSpecialniRazeni(String sortByField) {
		if (sortByField.equalsIgnoreCase("id_voobchod")) {
			return "voobchod.id";
		}
		return null;
	}

}
