/*
 * Passes the shop and timestamp to the parent constructor and adds no behaviour of its own.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.eshop.data.Voobchod;

import java.util.Date;

public class ImportPhilipsService extends ImportNovypanasonicService {

	public ImportPhilipsService(Voobchod voobchod, Date casRazitko) {
		super(voobchod, casRazitko);
	}

	
}
