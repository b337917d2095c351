/*
 * Extends DataAction for Kategorie entities. After the request values are copied, the hook
 * regenerates a unique kod from the name and stamps t with the current time. On add, it places the
 * category after the highest razeni among categories without a parent. On update, it passes every
 * product of the category to VlastnostDataAction, which moves the product's properties to the
 * category.
 */
package cz.brireno.eshop.administrace.action;

import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.util.UpravaRetezce;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.Hibernate;
import org.hibernate.Session;

/**
 * Doplnuje kod, cas a razeni kategorie; pri update prehazuje vlastnosti vyrobku kategorie.
 */
public class KategorieDataAction extends DataAction {
	
    @Override
    protected void doupravPredani(HashMap predaneAtributy, Session hsess, Class trida, Object novaPolozka, 
        String operationType, HttpServletRequest request) throws Exception {

        Kategorie kategorie = (Kategorie)novaPolozka;
        
        // kod is recomputed on every add, update and reorder, so it always follows the current
        // nazev.
        vytvorKod(hsess, kategorie);
        kategorie.setT(new Date());
        
        // u nove polozky si zjistime posledni cislo razeni a zaradime ji za nej
        if(operationType.equalsIgnoreCase("add")) {
            // The maximum is taken over top-level categories only, whatever parent the new
            // category has. For example, a maximum of 7 gives 8, and no rows give 1. Because
            // razeni is no longer null afterwards, DataAction's own razeni fill is skipped.
            Integer nej = (Integer) hsess.createQuery("select max(kategorie.razeni) from Kategorie kategorie where kategorie.kategorie is null").uniqueResult();
            kategorie.setRazeni((nej == null ? 0 : nej) + 1);
        }
        
        if(operationType.equalsIgnoreCase("update")) {
        	String skupina = (String)predaneAtributy.get("skupina");
        	
            // U kazdeho vyrobku kategorie prehodim vlastnosti do nove kategorie
            VlastnostDataAction vda = new VlastnostDataAction();
            Iterator iterator = kategorie.getVyrobeks().iterator();
            while(iterator.hasNext()) {
            	Vyrobek vyrobek = (Vyrobek)iterator.next();
            	vda.prehodVlastnostiDoNoveKategorie(hsess, vyrobek, kategorie);
            }
        	
            return;
        }
        
    }

    private void vytvorKod(Session hsess, Kategorie kategorie) { 
        String novyKod = UpravaRetezce.odstranVse(kategorie.getNazev());
        int doplnek = 0;
        // The loop tries the base code, then the base code with -1, -2 and so on until no category
        // has it. If "obuv" and "obuv-1" exist, the result is "obuv-2".
        Iterator iter = hsess.createQuery("from Kategorie kategorie where kod=?").setString(0, novyKod).iterate();
        while(iter.hasNext()) {
        	doplnek++;
        	// Each probe's iterator is closed before the next query reopens one.
        	Hibernate.close(iter);
            iter = hsess.createQuery("from Kategorie kategorie where kod=?").setString(0, novyKod+"-"+doplnek).iterate();
        }
        kategorie.setKod(novyKod+(doplnek == 0 ? "":"-"+doplnek));
    }
}
