/*
 * Configures DataAction so responses carry the extra attributes nazev, znacka and cenai, and
 * fetches join-load the vyrobek association.
 */
package cz.brireno.eshop.administrace.action;

public class AkcniZboziVyrobekDataAction extends DataAction {
    
    @Override
    public String[] getDodatecneAtributy() {
        return new String[] {"nazev", "znacka", "cenai"};
    }

    @Override
    public String[] getJoinObjekty() {
        return new String[] {"vyrobek"};
    }
    
    
}
