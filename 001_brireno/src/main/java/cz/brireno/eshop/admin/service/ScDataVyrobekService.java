/*
 * Customizes the generic SmartClient data service for Vyrobek records. specialniFiltr turns
 * recognized request keys into Hibernate criteria and returns false for them, and true for keys it
 * does not handle. doupravPredani adjusts an entity built from submitted attributes. remove
 * deletes a product and then its image files. All of them use the current session of the inherited
 * sessionFactory, and image work goes through ObrazkyService.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.eshop.data.VyrobekObrazek;
import cz.brireno.smartclient.mvc.SmartClientRequest;
import cz.brireno.smartclient.service.ScDataService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ScDataVyrobekService extends ScDataService{
	
	@Autowired
	ObrazkyService obrazkyService;
	
	@Autowired
	private ApplicationContext context;
	
	
	@Override
	public boolean specialniFiltr(String klic, String hodnota,Criteria criteria) {
		// For maObrazek, only "true" or "false" add a restriction on the first-image collection;
		// any other value adds nothing yet still counts as handled.
		if (klic.equalsIgnoreCase("maObrazek")){
			if(hodnota.equalsIgnoreCase("true")) {
				Criterion itemNameRestriction = Restrictions.isNotEmpty("vyrobekObrazekPrvnis");
				criteria.add(itemNameRestriction);
			}
			if(hodnota.equalsIgnoreCase("false")) {
				Criterion itemNameRestriction = Restrictions.isEmpty("vyrobekObrazekPrvnis");
				criteria.add(itemNameRestriction);
			}
			
			return false;			
		}
		if (klic.equalsIgnoreCase("id_rodic")){		
			criteria.add(Restrictions.eq("rodic.id", hodnota));
			return false;
		}
		if(klic.equalsIgnoreCase("id_kategorie")){
			// Throws NumberFormatException if the value is not numeric. It uses its own alias so it
			// can be combined with id_obchod and vsechnyPodkategorie.
			criteria.createAlias("kategories", "kategorieVyrobku").add(Restrictions.eq("kategorieVyrobku.id", new Integer(hodnota)));
			return false;
		}
		// Joins the category reached through kategorieByIdKategorie2 under the alias kategorie and
		// matches its shop id against the raw string value.
		if(klic.equalsIgnoreCase("id_obchod")){
			criteria.createAlias("kategorieByIdKategorie2", "kategorie").add(Restrictions.eq("kategorie.obchod.id", hodnota));
			return false;
		}
		
		// Only the value "ano" is handled; e.g. akce=ne fails this test and falls through to
		// return true.
		if(klic.equalsIgnoreCase("akce") && hodnota.equalsIgnoreCase("ano")){
			criteria.createAlias("parametry", "parametr").add(Restrictions.eq("parametr.nazev", "akce_nova")).add(Restrictions.eq("parametr.hodnota", "ano"));
			return false;
		}
		
		if(klic.equalsIgnoreCase("specialni") && hodnota.equalsIgnoreCase("ano")){
			// in a subquery, so that it can be combined with akce
			DetachedCriteria specialniVyrobky = DetachedCriteria.forClass(Vyrobek.class, "vyrobekSpecialni").createAlias("parametry", "parametrSpecialni").add(Restrictions.eq("parametrSpecialni.nazev", "specialni_nabidka")).add(Restrictions.eq("parametrSpecialni.hodnota", "ano")).setProjection(Projections.id());
			criteria.add(Subqueries.propertyIn("id", specialniVyrobky));
			return false;
		}
		
		if(klic.equalsIgnoreCase("vsechnyPodkategorie")){						
			// Uses the PostgreSQL connectby function to walk the kategorie tree along id_rodic
			// from the given id with no depth limit (0), collecting that category and its
			// descendants; the product's category must be one of them.
			List id_podkategorii = sessionFactory.getCurrentSession().createSQLQuery("select id from connectby('kategorie','id','id_rodic','razeni',?,0,'~') as t(id int, id_rodic int, level int, branch text,razeni int)").setString(0, hodnota).list();		
			criteria.createAlias("kategorieByIdKategorie2", "kategorie");
			criteria.add(
				    Restrictions.in("kategorie.id", id_podkategorii)
			);			
			return false;
		}
		
		return true;
	}
	
	
	@Override
	protected boolean doupravPredani(Object novaPolozka,SmartClientRequest parametry,
			Map<String, String> predaneAtributy, Map vysledek) throws Exception {
		Vyrobek n = (Vyrobek) novaPolozka;
		
		// On add, suplik is set, the shop comes from the category in id_kategorie, and the
		// category is stored in kategories under that shop's id, so the map holds one category per
		// shop; a missing price becomes 0.0.
		if(parametry.get_operationType().equalsIgnoreCase("add"))
		{
			n.setSuplik(true);
			String id_kategorie = predaneAtributy.get("id_kategorie");		
			Kategorie kategorie = (Kategorie) sessionFactory.getCurrentSession().load(Kategorie.class,new Integer(id_kategorie));
			n.getKategories().put(kategorie.getObchod().getId(), kategorie);
			n.setObchod(kategorie.getObchod());
			if(n.getCenai()==null) n.setCenai(0.0);
		}		
		
		
		
		// The value -9 clears the adjusted availability instead of being stored.
		if (predaneAtributy.get("dostupnostUpravena") != null && predaneAtributy.get("dostupnostUpravena").equalsIgnoreCase("-9"))
		{
			n.setDostupnostUpravena(null);
		}		

		
		// -1 means no parent; once a parent is set, the product's own category map is emptied.
		if (predaneAtributy.get("id_rodic") != null && !predaneAtributy.get("id_rodic").equalsIgnoreCase("-1")) {
			n.setRodic((Vyrobek) sessionFactory.getCurrentSession().load(Vyrobek.class, predaneAtributy.get("id_rodic")));
			n.getKategories().clear();
		}

		// mazanaKategorie carries a shop id, the key of the category to drop; afterwards each
		// image of the product is synchronized.
		if (predaneAtributy.get("mazanaKategorie") != null) {
			String idObchod = predaneAtributy.get("mazanaKategorie");
			n.getKategories().remove(idObchod);
			// po odebrani kategorie synchronizujeme obrazky
			Iterator iterator = n.getVyrobekObrazeks().iterator();
			while (iterator.hasNext()) {
				VyrobekObrazek vyrobekObrazek = (VyrobekObrazek) iterator.next();
				obrazkyService.synchronizujObrazek(vyrobekObrazek);
			}
		}

		
		// "true" stamps the novelty date with the current time; any other value clears it.
		if (predaneAtributy.get("novinkaPrepinac") != null) {

			if (predaneAtributy.get("novinkaPrepinac").equalsIgnoreCase("true"))
				n.setNovinka(new Date());
			else
				n.setNovinka(null);
		}


		return true;
	}

	
	@Transactional(propagation = Propagation.REQUIRES_NEW,readOnly=false)
	public void remove(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek, String cesta) throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, NoSuchFieldException, NoSuchMethodException {		
		
	
	
		Vyrobek vyrobek = ((Vyrobek) sessionFactory.getCurrentSession().load(Vyrobek.class, predaneAtributy.get("id")));	
		
		boolean muzemeSmazat =true;
		
		String id = vyrobek.getId();
		
		if (muzemeSmazat) {
			// Image ids are copied out before the delete so the files can still be removed
			// afterwards; the flush sends the delete to the database before any file is touched.
			List<String> idObrazku = new ArrayList<String>();
			Iterator iterator = vyrobek.getVyrobekObrazeks().iterator();
			while (iterator.hasNext()) {
				VyrobekObrazek vyrobekObrazek = (VyrobekObrazek) iterator.next();
				idObrazku.add(vyrobekObrazek.getId().toString());
			}
			
			// smazeme vyrobek
			sessionFactory.getCurrentSession().delete(vyrobek);
			sessionFactory.getCurrentSession().flush();
			
			// smazeme obrazky
			for (String idObrazek : idObrazku) {
				// The image directory comes from the message source key cesta in the default
				// locale.
				obrazkyService.vymazObrazek(idObrazek, context.getMessage("cesta", null, Locale.getDefault()));
			}
		}
		else
		{
			vyrobek.setSmazano(true);
			vysledek.put("zaznam", vyrobek);
		}
		
		sessionFactory.getCurrentSession().flush();
		vysledek.put("id", id);
	}
	
	
	public void setObrazkyService(ObrazkyService obrazkyService)
	{
		this.obrazkyService = obrazkyService;
	}
	
	
}
