/*
 * Customizes the generic SmartClient data service for Zbozi records, whose filters and sorts
 * mostly target the linked product through vyrobek paths. specialniFiltr returns false for each
 * key it turns into criteria and true otherwise. getSpecialniRazeni maps sort fields to product
 * properties. remove deletes through smazZbozi, and doupravPredani only copies the suplik flag
 * onto the product.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.eshop.data.VyrobekObrazek;
import cz.brireno.eshop.data.Zbozi;
import cz.brireno.smartclient.mvc.SmartClientRequest;
import cz.brireno.smartclient.service.ScDataService;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ScDataZboziService extends ScDataService {

	@Autowired
	ObrazkyService obrazkyService;

	@Autowired
	private ApplicationContext context;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public boolean specialniFiltr(String klic, String hodnota,Criteria criteria) {
		if (klic.equalsIgnoreCase("nazev")){
			criteria.add(Restrictions.ilike("vyrobek.nazev", hodnota,MatchMode.ANYWHERE));
			return false;
		}
		
		if (klic.equalsIgnoreCase("id_kategorie")){
			// Parses the value as Integer, so a non-numeric value throws NumberFormatException.
			criteria.createAlias("vyrobek.kategories", "kategorie").add(Restrictions.eq("kategorie.id", new Integer(hodnota)));			
			return false;
		}
		
		
		/****
		 * Hodnota false zahrnuje i vyrobky bez vyplneneho supliku
		 **/
		if (klic.equalsIgnoreCase("suplik")) {
			Criterion itemNameRestriction = null;

			// Any value other than false goes through new Boolean, so e.g. "yes" becomes false and
			// matches only explicit false, without the null rows.
			if (hodnota.equalsIgnoreCase("false")) {
				itemNameRestriction = Restrictions.or(Restrictions.isNull("vyrobek.suplik"), Restrictions.eq("vyrobek.suplik", new Boolean(hodnota)));
			} else {
				itemNameRestriction = Restrictions.eq("vyrobek.suplik", new Boolean(hodnota));
			}

			criteria.add(itemNameRestriction);
			return false;
		}
		
		
		/***
		 * Zbozi z velkoobchodu v danem obchode, jehoz vyrobek nema VO vyrobek
		 */
		if (klic.equalsIgnoreCase("bezvovyrobkubezkategorii")) {
			
			// Native SQL: distinct goods ids whose product is mapped to a category of the given
			// shop, has no vovyrobek row and comes from wholesale.
			String sql = "select distinct f.id from  vyrobek_kategorie d inner join vyrobek b on (b.id=d.id_vyrobek) left join vovyrobek c on (c.id_vyrobek=b.id) left join zbozi f on (f.id_vyrobek=b.id) where c.id is null and d.id_obchod=? and f.puvod_velkoobchod=true";
						
			List  seznamZbozi =  sessionFactory.getCurrentSession().createSQLQuery(sql).setString(0, hodnota).list();
	
			// An empty result filters on id -1 so no row matches, instead of passing an empty list
			// to an in restriction.
			if(seznamZbozi.size()==0) criteria.add(Restrictions.eq("id", -1));
			else criteria.add(Restrictions.in("id", seznamZbozi));			
			
			return false;
		}
		
		return true;
	}

	
	@Override
	public String getSpecialniRazeni(String sortByField) {
		if (sortByField.equalsIgnoreCase("nazev")) {
			return "vyrobek.nazev";
		}
		if (sortByField.equalsIgnoreCase("znacka")) {
			return "vyrobek.znacka";
		}
		if (sortByField.equalsIgnoreCase("suplik")) {
			return "vyrobek.suplik";
		}

		// Null for any other field.
		return null;
	}

	
	@Transactional(propagation = Propagation.REQUIRES_NEW,readOnly=false)
	public void remove(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek, String cesta) throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, NoSuchFieldException, NoSuchMethodException {		

		// The id is parsed as Integer; the returned product is sent back as zaznam with smazano
		// set.
		Integer idZbozi = new Integer((predaneAtributy.get("id")));
		Vyrobek vyrobek = smazZbozi(idZbozi);
		vysledek.put("zaznam", vyrobek);
		sessionFactory.getCurrentSession().flush();
		vysledek.put("id", idZbozi);		
	}
	
	public Vyrobek smazZbozi(Integer idZbozi)
	{
		Zbozi zbozi = (Zbozi) sessionFactory.getCurrentSession().load(Zbozi.class, idZbozi);
		Vyrobek vyrobek = zbozi.getVyrobek();
		vyrobek.getId();
		// Image files are removed before the product is deleted, using the directory under the
		// message key cesta.
		Iterator iterator = vyrobek.getVyrobekObrazeks().iterator();
		while (iterator.hasNext()) {
			VyrobekObrazek vyrobekObrazek = (VyrobekObrazek) iterator.next();
			obrazkyService.vymazObrazek(vyrobekObrazek.getId().toString(), context.getMessage("cesta", null, Locale.getDefault()));
		}

		sessionFactory.getCurrentSession().delete(vyrobek);		
		// Set after the delete only to mark the returned object for the caller.
		vyrobek.setSmazano(true);
		return vyrobek;
	}
	
	/****** Nastavi jedine ten suplik ************/
	@Override
	protected boolean doupravPredani(Object novaPolozka, SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws Exception {

		Zbozi n = ((Zbozi) novaPolozka);
		
		// parseBoolean maps anything but "true" in any case to false, e.g. "ano" gives false; a
		// missing key leaves the flag unchanged.
		if(predaneAtributy.get("suplik")!=null) n.getVyrobek().setSuplik(Boolean.parseBoolean(predaneAtributy.get("suplik")));
		
		return true;
	}
	
	
	public void setObrazkyService(ObrazkyService obrazkyService)
	{
		this.obrazkyService = obrazkyService;
	}

}
