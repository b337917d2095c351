/*
 * Adds one special filter to the inherited data service, answering false for a key named ids in
 * any case and true for every other key.
 */
package cz.brireno.eshop.admin.abra.service;

import cz.brireno.smartclient.service.ScDataService;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class ScStoremenuService extends ScDataService {

    @Override
    protected boolean specialniFiltr(String klic, String hodnota, Criteria criteria) {
        
        // specialni filtr podle seznamu id
        if (klic.equalsIgnoreCase("ids")) {
            // For hodnota '3','7' the apostrophes are stripped, and the split gives the strings 3
            // and 7 to match against id.
            criteria.add(Restrictions.in("id", hodnota.replaceAll("'", "").split(",")));
            return false;
        }
        
        return true;
    }

}
