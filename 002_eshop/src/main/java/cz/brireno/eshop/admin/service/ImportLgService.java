/*
 * Inherits all import behaviour from its parent and passes the constructor arguments through
 * unchanged.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.eshop.data.Voobchod;

import java.util.Date;

public class ImportLgService extends ImportNovypanasonicService {

	public ImportLgService(Voobchod voobchod, Date casRazitko) {
		super(voobchod, casRazitko);
	}
	
	
}
