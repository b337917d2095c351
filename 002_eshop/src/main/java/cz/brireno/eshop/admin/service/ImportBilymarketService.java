/*
 * Runs the import of ImportNovypanasonicService unchanged; the constructor only hands its Voobchod
 * and timestamp on to it.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.eshop.data.Voobchod;

import java.util.Date;

public class ImportBilymarketService extends ImportNovypanasonicService {

	public ImportBilymarketService(Voobchod v, Date casRazitko) {
		super(v, casRazitko);
	}
}
