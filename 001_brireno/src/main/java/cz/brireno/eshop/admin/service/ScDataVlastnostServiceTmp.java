/*
 * Serves a SmartClient data source for product properties (Vlastnost) and the property types
 * (TypVlastnosti) they point to, through Hibernate. execute reads the operation type and passes
 * the request attributes and a result map to fetch, add, update, remove, reorder or zmenKategorii.
 * Each handler fills that map with a record, a page of records or an error under "chyba". Adding
 * and renaming first look for a type of the same name in the product's category, or in any
 * category sharing its non-empty skupina, and refuse a match unless the property was added by
 * dragging. Order is kept in the type's razeni field and renumbered by prerad; plain fetches first
 * call doplnParametry so the product gets an empty property for each type its category uses.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.TypVlastnosti;
import cz.brireno.eshop.data.Vlastnost;
import cz.brireno.eshop.data.VlastnostVO;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.smartclient.mvc.SmartClientRequest;
import cz.brireno.smartclient.service.ScDataService;
import cz.brireno.util.HibernateUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.metadata.ClassMetadata;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ScDataVlastnostServiceTmp extends ScDataService {

	protected SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	@Override
	public Map execute(SmartClientRequest parametry,
			Map<String, String> predaneAtributy, String cesta) throws Exception {
		
		// The response starts with the operation name as typ, a hibernate flag and status 0.
		// Handlers add keys such as zaznam, seznam or chyba, and a failure overwrites typ with
		// "chyba".
		Map vysledek = new HashMap();
		vysledek.put("typ", parametry.get_operationType());
		vysledek.put("hibernate", true);
		vysledek.put("status", new Integer(0)); 
				
		try {
			
			// Each check compares against a different name, so at most one handler runs; an
			// unknown operation returns only the defaults above.
			if(parametry.get_operationType().equalsIgnoreCase("fetch")) {
				fetch(parametry, predaneAtributy, vysledek);
			}
			if(parametry.get_operationType().equalsIgnoreCase("add")) {
				add(parametry, predaneAtributy, vysledek);
			}
			if(parametry.get_operationType().equalsIgnoreCase("update")) {
				update(parametry, predaneAtributy, vysledek);
			}
			if(parametry.get_operationType().equalsIgnoreCase("remove")) {
				remove(parametry, predaneAtributy, vysledek);
			}
			if(parametry.get_operationType().equalsIgnoreCase("reorder")) {
				reorder(parametry, predaneAtributy, vysledek);
			}

			if(parametry.get_operationType().equalsIgnoreCase("zmen_kategorii")) {
				zmenKategorii(parametry, predaneAtributy, vysledek);
			}
			
		} catch(HibernateException e2) {
			// Only Hibernate errors print their stack trace. Both branches report the message, or
			// an empty string when it is null, instead of rethrowing.
			e2.printStackTrace();
			vysledek.put("chyba", e2.getMessage() != null ? e2.getMessage() : "");
			vysledek.put("typ", "chyba");
		} catch (Exception e) {
			vysledek.put("chyba", e.getMessage() != null ? e.getMessage() : "");
			vysledek.put("typ", "chyba");
		}
		return vysledek;
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	public void fetch(SmartClientRequest parametry,
			Map<String, String> predaneAtributy, Map vysledek) {

		// Only non-SQL data types are served; when get_typDat() is "sql", nothing is added to the
		// result.
		if(parametry.get_typDat() == null || !parametry.get_typDat().equalsIgnoreCase("sql")) {
			vysledek.put("dodatecneAtributy", parametry.get_dodatecneAtributy());
			
			try {

				// hibernate data
				if(parametry.get_akce() != null && parametry.get_akce().equalsIgnoreCase("hodnoty")) {
					// Action "hodnoty" lists the distinct values used by one property type instead
					// of one product's properties.
					hibernateFetchHodnoty(parametry, predaneAtributy, vysledek);
				} else {
					// ad-hoc data
					hibernateFetch(vysledek, parametry, predaneAtributy);
				}

			} catch(HibernateException e2) {
				// Errors caught here set chyba but leave typ as "fetch", unlike those caught in
				// execute.
				e2.printStackTrace();
				vysledek.put("chyba", e2.getMessage() != null ? e2.getMessage() : "");
				return;
			} catch (Exception e) {
				e.printStackTrace();
				vysledek.put("chyba", e.getMessage() != null ? e.getMessage() : "");
				return;
			}			
		}
	}

	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public void add(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws ClassNotFoundException, InstantiationException, IllegalAccessException, Exception, InvocationTargetException, NoSuchMethodException {
		
	    // load returns a proxy for the String id in id_vyrobek; the product is only read once
	    // vlozVlastnost looks up its kategories map.
	    Vyrobek vyrobek = (Vyrobek) sessionFactory.getCurrentSession().load(Vyrobek.class, predaneAtributy.get("id_vyrobek"));
		String nazevTypu = (String) predaneAtributy.get("nazevTypu");
		String hodnota = (String) predaneAtributy.get("hodnota");
		String porovnavat = (String) predaneAtributy.get("porovnavat");
		String hromadne = (String) predaneAtributy.get("hromadne");
		
		// hromadne holds a JSON array of objects with nazevTypu and hodnota. Bulk entries are
		// always inserted with porovnavat "false", and only a one-element array is moved to the
		// requested index.
		if(hromadne != null) {
			JSONArray json = new JSONArray(hromadne);
			JSONObject jsono;
			// Example: three entries give prerad=false, so each keeps the razeni that
			// vlozVlastnost appends at the end; a single entry gives true.
			boolean prerad = json.length() > 1 ? false : true;
			for(int i=0; i<json.length(); i++) {
				jsono = (JSONObject) json.get(i);
				
				nazevTypu = jsono.getString("nazevTypu");
				hodnota = jsono.getString("hodnota");
				
				// The loop stops at the first refused duplicate. Entries stored before it stay in
				// the session, and zaznam holds the last stored record.
				if(!vlozVlastnost(parametry, predaneAtributy, vyrobek, nazevTypu, hodnota, "false", prerad, vysledek)) return;
			}
		} else {
			if(!vlozVlastnost(parametry, predaneAtributy, vyrobek, nazevTypu, hodnota, porovnavat, true, vysledek)) return;
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public void update(SmartClientRequest parametry,
			Map<String, String> predaneAtributy, Map vysledek)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, NoSuchFieldException, NoSuchMethodException,
			Exception {
		
		// Old values arrive as JSON: idVyrobku is read as the String product id, id as the Integer
		// property id and nazevTypu as the name before editing.
		JSONObject json = new JSONObject(parametry.get_oldValues());
		json.get("idVyrobku");
	    Vyrobek vyrobek = (Vyrobek) sessionFactory.getCurrentSession().load(Vyrobek.class, (String) json.get("idVyrobku"));

	    // The duplicate check runs only on a rename. It looks in the product's
	    // kategorieByIdKategorie2 and categories sharing its skupina, whereas vlozVlastnost checks
	    // the shop category taken from the kategories map.
	    if(predaneAtributy.get("nazevTypu") != null && !predaneAtributy.get("nazevTypu").equals(json.get("nazevTypu"))) {
	    	List kontrolList = sessionFactory.getCurrentSession().createQuery("from Vlastnost vlastnost " +
					"left join fetch vlastnost.typVlastnosti typVlastnosti " +
					"left join fetch vlastnost.vyrobek vyrobek left join fetch vyrobek.kategorieByIdKategorie2 kategorie where (kategorie=? or (kategorie.skupina is not null and kategorie.skupina<>'' and kategorie.skupina=?)) and typVlastnosti.nazev=?")
					.setEntity(0, vyrobek.getKategorieByIdKategorie2()).setString(1, vyrobek.getKategorieByIdKategorie2().getSkupina()).setString(2, predaneAtributy.get("nazevTypu")).list();
	    	if(kontrolList.size() > 0) {
	    		vysledek.put("chyba", "Tato vlastnost jiz existuje.");
	    		vysledek.put("typ", "chyba");
	    		return;
	    	}
	    }

		
	    // All fields but hodnota are written onto the TypVlastnosti, which other products'
	    // properties can also reference, so a rename or filter change shows on all of them.
	    Vlastnost vlastnost = (Vlastnost) sessionFactory.getCurrentSession().load(Vlastnost.class,  (Integer) json.get("id"));
	    
	    // predejAtribut skips attributes absent from the request, so only fields the client sent
	    // are changed.
	    predejAtribut(vlastnost, "hodnota", predaneAtributy, "hodnota");
	    predejAtribut(vlastnost.getTypVlastnosti(), "nazev", predaneAtributy, "nazevTypu");
	    predejAtribut(vlastnost.getTypVlastnosti(), "porovnavat", predaneAtributy, "porovnavat");
	    predejAtribut(vlastnost.getTypVlastnosti(), "popis", predaneAtributy, "popis");
	    predejAtribut(vlastnost.getTypVlastnosti(), "popisKratky", predaneAtributy, "popisKratky");
	    predejAtribut(vlastnost.getTypVlastnosti(), "filtr", predaneAtributy, "filtr");
	    predejAtribut(vlastnost.getTypVlastnosti(), "implicitniFiltr", predaneAtributy, "implicitniFiltr");
	    
	    // The flush writes the changes to the database before the response record is built from
	    // the entities.
	    sessionFactory.getCurrentSession().flush();
	    
	    vysledek.put("zaznam", vytvorVO(vlastnost.getTypVlastnosti(), vlastnost));
	}
	
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = false)
	public void remove(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {

		// The id attribute is parsed as an Integer; a non-numeric value throws
		// NumberFormatException, which execute reports under chyba.
		Vlastnost polozka = (Vlastnost) sessionFactory.getCurrentSession().load(Vlastnost.class, new Integer(predaneAtributy.get("id")));

		// This deletes the property's type, not the property row directly, and runs in its own
		// transaction (REQUIRES_NEW).
		sessionFactory.getCurrentSession().delete(polozka.getTypVlastnosti());
		
		// Reports the id of the property named in the request, so the client can drop that row.
		vysledek.put("id", polozka.getId());
		
		sessionFactory.getCurrentSession().flush();
	}

	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public void reorder(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws Exception {
        // The entity class comes from the request, and the loaded object is cast to Vlastnost, so
        // it must name Vlastnost or a subclass.
        Class trida = Class.forName(parametry.get_class());
		int index = parametry.get_index().intValue();
		
		Vlastnost vlastnost = (Vlastnost) sessionFactory.getCurrentSession().load(trida, new Integer(predaneAtributy.get("id")));
		
		// prerad orders the properties of the product named by id_vyrobek in predaneAtributy;
		// without that attribute, the list covers every property in the table.
		prerad(predaneAtributy, index, vlastnost);
		sessionFactory.getCurrentSession().flush();

		vysledek.put("zaznam", vytvorVO(vlastnost.getTypVlastnosti(), vlastnost));
    }	
	
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	protected void zmenKategorii(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws Exception {
		// The product id stays a String, while the category id is parsed as an Integer from
		// id_kategorieByIdKategorie2.
		String idVyrobku = predaneAtributy.get("id");
		Integer idKategorie = new Integer(predaneAtributy.get("id_kategorieByIdKategorie2"));
	    Vyrobek vyrobek = (Vyrobek) sessionFactory.getCurrentSession().load(Vyrobek.class, idVyrobku);
	    Kategorie novaKategorie = (Kategorie) sessionFactory.getCurrentSession().load(Kategorie.class, idKategorie);
	    
	    // Properties are moved before the product's category changes. The duplicate lookups match
	    // on the product's current kategorieByIdKategorie2, so this order keeps the product's own
	    // other properties out of them.
	    prehodVlastnostiDoNoveKategorie(vyrobek, novaKategorie);

	    // typ is overwritten with "update", and the Kategorie entity itself is returned as the
	    // record.
	    vysledek.put("typ", "update");
	    vysledek.put("zaznam", novaKategorie);
	    
	    vyrobek.setKategorieByIdKategorie2(novaKategorie);
	}
	
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	protected void kopirovatVyrobek(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {

		// Loads the source product by its String id attribute.
		Vyrobek staraPolozka = (Vyrobek) sessionFactory.getCurrentSession().load(Vyrobek.class, predaneAtributy.get("id"));

		Vyrobek novaPolozka = new Vyrobek();
		// The shallow copy shares the original's collections, so each one is replaced with a
		// new one before saving. A Hibernate session does not allow two entities to share one
		// collection instance.
		BeanUtils.copyProperties(novaPolozka, staraPolozka);
		
		novaPolozka.setParametry(new HashMap(0));
		novaPolozka.setVlastnosts(new HashMap(0));
		novaPolozka.setVyrobekObrazeks(new HashSet(0));
		novaPolozka.setVyrobekObrazekPrvnis(new HashSet(0));
		novaPolozka.setOblibenies(new HashSet(0));
		novaPolozka.setKonkurencniCeny(new HashMap(0));
		novaPolozka.setKonkurencniZbozi(new HashSet(0));
		novaPolozka.setVovyrobeks(new HashSet(0));
		// Categories go into a new map holding the same Kategorie entries, so the copy stays
		// listed in the original's categories.
		novaPolozka.setKategories(new HashMap(staraPolozka.getKategories()));
		
		// The copy gets " kopie" appended to its name and suplik set to true before it is saved.
		novaPolozka.setNazev(staraPolozka.getNazev() + " kopie");
		novaPolozka.setSuplik(true);
		
		// prvotni ulozeni
		sessionFactory.getCurrentSession().save(novaPolozka);
		
		// parametry
		Vlastnost staraVlastnost;
		Vlastnost novaVlastnost;
		// The product is saved above before its properties, so each copied Vlastnost references a
		// persistent product. Each property is copied with a null id so that save inserts a new
		// row. The copy keeps the original's TypVlastnosti reference, so both products share the
		// same types.
		Iterator iterator = staraPolozka.getVlastnosts().values().iterator();
		while(iterator.hasNext()) {
			staraVlastnost = (Vlastnost) iterator.next();
			novaVlastnost = new Vlastnost();
			BeanUtils.copyProperties(novaVlastnost, staraVlastnost);
			novaVlastnost.setId(null);
			novaVlastnost.setVyrobek(novaPolozka);
			sessionFactory.getCurrentSession().save(novaVlastnost);
		}

		// Reported as an add, so the client inserts the copy as a new record.
		vysledek.put("typ", "add");
		vysledek.put("zaznam", novaPolozka);
	}
		
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	@SuppressWarnings({"unchecked", "rawtypes"})
	private boolean vlozVlastnost(SmartClientRequest parametry, Map<String, String> predaneAtributy, Vyrobek vyrobek, String nazevTypu, String hodnota, String porovnavat, boolean prerad, Map vysledek) throws IOException, UnsupportedEncodingException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {

		// id_obchod is the key into vyrobek.getKategories() that picks the product's category in
		// that shop; every query below uses that category's id and skupina.
		String id_obchod = predaneAtributy.get("id_obchod");

		// A null skupina is bound as "", which the skupina<>'' condition turns off, leaving only
		// the category id. Example: with skupina null, only properties of products in that exact
		// category are checked for the name.
		List kontrolList = sessionFactory.getCurrentSession().createQuery("from Vlastnost vlastnost " +
				"left join fetch vlastnost.typVlastnosti typVlastnosti " +
				"left join fetch vlastnost.vyrobek vyrobek inner join vyrobek.kategories kategorie where (kategorie.id=? or (kategorie.skupina is not null and kategorie.skupina<>'' and kategorie.skupina=?)) and typVlastnosti.nazev=?")
				.setInteger(0, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getId()).setString(1, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getSkupina() != null ? ((Kategorie)vyrobek.getKategories().get(id_obchod)).getSkupina() : "").setString(2, nazevTypu).list();
		// v rámci jednoho obchodu nemůže být jeden parametr zadán 2 krát
		if(kontrolList.size() > 0) {
			// pridanoTazenim "ano" turns a duplicate into an update: this product's own property
			// with that type name gets the new value.
			if(predaneAtributy.get("pridanoTazenim") != null && predaneAtributy.get("pridanoTazenim").equalsIgnoreCase("ano")) {
				
				Vlastnost vlastnost = (Vlastnost) sessionFactory.getCurrentSession().createQuery("from Vlastnost vlastnost " +
									"left join fetch vlastnost.typVlastnosti typVlastnosti " +
									"where vlastnost.vyrobek=? and typVlastnosti.nazev=?")
									.setEntity(0, vyrobek).setString(1, nazevTypu).uniqueResult();
				// aktualizuj hodnotu
				vlastnost.setHodnota(hodnota);
				sessionFactory.getCurrentSession().flush();
				vysledek.put("zaznam", vytvorVO(vlastnost.getTypVlastnosti(), vlastnost));
			} else {
				vysledek.put("chyba", "Tato vlastnost jiz existuje.");
				vysledek.put("typ", "chyba");
				// false tells add to stop processing the rest of a bulk array.
				return false;
			}
		} else {

			// uloz typ vlastnosti
			TypVlastnosti typVlastnosti = new TypVlastnosti();
			// Each newly added property gets its own new type row. doplnParametry later gives
			// other products of the category empty properties of that type.
			typVlastnosti.setNazev(nazevTypu);
			// new Boolean(String) yields true only for "true" in any letter case; null or any
			// other text gives false.
			typVlastnosti.setPorovnavat(new Boolean(porovnavat));
			// vytahni nejvetsi nalezene razeni
			Integer nej = (Integer) sessionFactory.getCurrentSession().createQuery("select max(vlastnost.typVlastnosti.razeni) from Vlastnost vlastnost " +
					"inner join vlastnost.vyrobek vyrobek inner join vyrobek.kategories kategorie where kategorie.id=? or (kategorie.skupina is not null and kategorie.skupina<>'' and kategorie.skupina=?)")
					.setInteger(0, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getId()).setString(1, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getSkupina() != null ? ((Kategorie)vyrobek.getKategories().get(id_obchod)).getSkupina() : "").uniqueResult();
			// When no property exists in the category, max returns null and the first type gets
			// razeni 1. With a current maximum of 7, the new type gets 8, which places it last.
			if(nej == null) nej = 0;
			typVlastnosti.setRazeni(nej.intValue()+1);
			predejAtribut(typVlastnosti, "filtr", predaneAtributy, "filtr");
			
			// The type is saved before the property, so the property references a persistent type.
			sessionFactory.getCurrentSession().save(typVlastnosti);
			
			// uloz vlastnost jako takovou
			Vlastnost vlastnost = new Vlastnost();
			vlastnost.setTypVlastnosti(typVlastnosti);
			vlastnost.setHodnota(hodnota);
			vlastnost.setVyrobek(vyrobek);
			sessionFactory.getCurrentSession().save(vlastnost);
			
			// preradim pokud je zadan index
			Integer index = parametry.get_index();
			// The move uses the index from the request. Without an index, or in a bulk insert of
			// several entries, the property stays at the end.
			if(index != null && prerad) {
				prerad(predaneAtributy, index.intValue(), vlastnost);
			}
						
			// The flush writes the new rows and any renumbering before the record is built.
			sessionFactory.getCurrentSession().flush();
			
			vysledek.put("zaznam", vytvorVO(typVlastnosti, vlastnost));
		}
		return true;
	}
	
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public void prehodVlastnostiDoNoveKategorie(Vyrobek vyrobek, Kategorie novaKategorie) throws Exception {
		
		Vlastnost staraVlastnost;
		// For each of the product's properties, the type is relinked to one valid in the new
		// category, and the old type is removed if nothing else uses it.
		Iterator iterator = vyrobek.getVlastnosts().values().iterator();
		while(iterator.hasNext()) {
			staraVlastnost = (Vlastnost) iterator.next();

			// Looks for any other property (any id but this one) in the new category, or in a
			// category with the same skupina, whose type has the same name.
			List kontrolList = sessionFactory.getCurrentSession().createQuery("from Vlastnost vlastnost " +
					"left join fetch vlastnost.typVlastnosti typVlastnosti " +
					"left join fetch vlastnost.vyrobek vyrobek left join fetch vyrobek.kategorieByIdKategorie2 kategorie where (kategorie=? or (kategorie.skupina is not null and kategorie.skupina<>'' and kategorie.skupina=?)) and typVlastnosti.nazev=? and vlastnost.id<>?")
					.setEntity(0, novaKategorie).setString(1, novaKategorie.getSkupina()).setString(2, staraVlastnost.getTypVlastnosti().getNazev()).setInteger(3, staraVlastnost.getId()).list();
			
			// The old type is kept before relinking so that the cleanup below can still reach it.
			TypVlastnosti staryTypVlastnosti = staraVlastnost.getTypVlastnosti();
			
			if(kontrolList.size() > 0) {
				// A match is reused, so the moved property joins the type already used in the
				// target category.
				staraVlastnost.setTypVlastnosti(((Vlastnost)kontrolList.get(0)).getTypVlastnosti());
			} else {
				TypVlastnosti novyTypVlastnosti = new TypVlastnosti();
				// Otherwise the old type is cloned with id and vlastnosts cleared, so save inserts
				// a fresh type that does not hold the old type's collection.
				BeanUtils.copyProperties(novyTypVlastnosti, staryTypVlastnosti);
				
				novyTypVlastnosti.setId(null);
				novyTypVlastnosti.setVlastnosts(null);
				
				sessionFactory.getCurrentSession().save(novyTypVlastnosti);
				
				staraVlastnost.setTypVlastnosti(novyTypVlastnosti);
			}
			
			// The old type is deleted only when no property other than this one still references
			// it.
			List kontrol2List = sessionFactory.getCurrentSession().createQuery("from Vlastnost vlastnost " +
					"left join fetch vlastnost.typVlastnosti typVlastnosti where typVlastnosti=? and vlastnost<>?")
					.setEntity(0, staryTypVlastnosti).setEntity(1, staraVlastnost).list();
			if(kontrol2List.size() == 0) {
				sessionFactory.getCurrentSession().delete(staryTypVlastnosti);
			}
		}
	
	}
	
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	private void prerad(Map predaneAtributy, int index, Vlastnost vlastnost) throws UnsupportedEncodingException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Builds the ordered list of properties that the move is made within.
		Criteria criteria = sessionFactory.getCurrentSession().createCriteria(Vlastnost.class);
		
		Iterator iterator = predaneAtributy.keySet().iterator();
		String klic, hodnota, id;
		while (iterator.hasNext()) {
			klic = (String) iterator.next();
			if(klic.equalsIgnoreCase("id")) continue;
			// Re-decodes the value from ISO-8859-1 bytes as UTF-8, recovering UTF-8 text that was
			// read as Latin-1.
			hodnota = new String(((String) predaneAtributy.get(klic)).getBytes("ISO-8859-1"),"utf-8");
			
			// Only id_vyrobek passes this check, so the list holds the properties of that product.
			// A value of "null" or "-1" selects properties that have no product.
			if(!klic.equalsIgnoreCase("id_vyrobek")) continue;
			
			if(klic.startsWith("id_")) {
				String podklic = klic.substring(3);
				if(hodnota.equalsIgnoreCase("null") || hodnota.equalsIgnoreCase("-1")) {
					Criterion itemNameRestriction = Restrictions.isNull(podklic+".id");
					criteria.add(itemNameRestriction);
				} else {
					id = hodnota;
					SimpleExpression zavislostNaObjektu = Restrictions.eq(podklic+".id", id);
					criteria.add(zavislostNaObjektu);
				}
			} else {
				Criterion itemNameRestriction = Restrictions.ilike(klic, hodnota, MatchMode.ANYWHERE);
				criteria.add(itemNameRestriction);
			}
			
		}
		
		// Sorting by the type's razeni makes list positions match the order the client shows.
		criteria.createCriteria("typVlastnosti").addOrder(Order.asc("razeni"));		
		List matchingItems = criteria.list();
		int vyhozeneRazeni = 0;
		
		// Picks the new razeni: 0 at the top, one past the last item's value at the end, and
		// otherwise the value of the item currently at that index.
		if (index == 0) {
			vyhozeneRazeni = 0;
		} else if (index == matchingItems.size()) {
			vyhozeneRazeni = ((Integer) PropertyUtils.getProperty(
					((Vlastnost) matchingItems.get(index - 1))
							.getTypVlastnosti(), "razeni")).intValue() + 1;
		} else {
			vyhozeneRazeni = ((Integer) PropertyUtils.getProperty(
					((Vlastnost) matchingItems.get(index ))
							.getTypVlastnosti(), "razeni")).intValue();
		}
		vlastnost.getTypVlastnosti().setRazeni(vyhozeneRazeni);

		// Items from the index onward are renumbered upward from the new value, skipping the moved
		// one. Example: razeni A1 B2 C3 D4, moving D to index 1, gives D=2, then B=3 and C=4, so
		// the order becomes A D B C.
		int noveRazeni = vyhozeneRazeni + 1;
		
		// precisluji razeni u vsech ostatnich prvku od pozadovaneho indexu
		Vlastnost vlastnostTmp;
		for(int i=index; i<matchingItems.size(); i++) {
			vlastnostTmp = (Vlastnost) matchingItems.get(i);
			// Types are compared by instance identity; a Hibernate session returns one instance
			// per row, so the moved property's type is recognised.
			if(vlastnostTmp.getTypVlastnosti() == vlastnost.getTypVlastnosti()) {
				continue;
			}

			PropertyUtils.setProperty(vlastnostTmp.getTypVlastnosti(), "razeni", noveRazeni);
			noveRazeni++;
		}
	}
	
	private void predejAtribut(Object objekt, String atribut, Map map, String parametrWeb) throws IllegalAccessException, InvocationTargetException {
	    // Copies one request attribute onto a bean property with BeanUtils type conversion. A
	    // missing attribute leaves the property unchanged, and the text "null" is stored as an
	    // empty string.
	    String hodnota = (String) map.get(parametrWeb);
	    if(hodnota == null) return;
	    if(hodnota.equalsIgnoreCase("null")) {
	    	hodnota = "";
	    }
	    BeanUtils.copyProperty(objekt, atribut, hodnota);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void predejPromenne(HashMap predaneAtributy, Session hsess, Class trida, Object novaPolozka, HttpServletRequest request) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
		ClassMetadata metadata = HibernateUtil.getSessionFactory().getClassMetadata(trida);
		metadata.getPropertyNames();

		Iterator iterator = predaneAtributy.keySet().iterator();
		String klic, hodnota, podklic, podtrida;
		while (iterator.hasNext()) {
			klic = (String) iterator.next();
			hodnota = (String) predaneAtributy.get(klic);
			// Key "t" with an empty value clears that property.
			if(klic.equalsIgnoreCase("t") && hodnota.length() == 0) {
				PropertyUtils.setProperty(novaPolozka, klic, null);
			} else if(klic.startsWith("id_")) {
				// An id_ key names a relation: the rest of the key is the property, and its
				// capitalised form is a class in trida's package, loaded by Integer id. Example:
				// id_kategorie=5 loads Kategorie 5 into property kategorie, while "null" or "-1"
				// sets that property to null.
				podklic = klic.substring(3);
				if(hodnota.equalsIgnoreCase("null") || hodnota.equalsIgnoreCase("-1")) {
					PropertyUtils.setProperty(novaPolozka, podklic, null);
				} else {
					podtrida = podklic.substring(0, 1).toUpperCase() + podklic.substring(1);
					Class navazanaTrida = Class.forName(trida.getPackage().getName()+"."+podtrida);
					Object podpolozka = hsess.load(navazanaTrida, new Integer(hodnota));
					PropertyUtils.setProperty(novaPolozka, podklic, podpolozka);
				}
			} else {
				// Other keys are copied as text, with BeanUtils converting the text to the
				// property's type.
				BeanUtils.copyProperty(novaPolozka, klic, predaneAtributy.get(klic));
			}
		}

		// Lets subclasses finish the mapping after the generic attributes are set.
		doupravPredani(predaneAtributy, hsess, trida, novaPolozka, request);
	}

	/**
	 * Empty by default; subclasses override it to adjust novaPolozka after predejPromenne has
	 * mapped the request onto it.
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	protected void doupravPredani(HashMap predaneAtributy, Session hsess, Class trida, Object novaPolozka, HttpServletRequest request) {
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Map hibernateFetch(Map vysledek, SmartClientRequest parametry, Map<String, String> predaneAtributy) throws ClassNotFoundException, UnsupportedEncodingException, SecurityException, InstantiationException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
		
		// Paging bounds fall back to 0 when they cannot be read; an endRow of 0 later means all
		// rows.
		long startRow = 0, endRow = 0;
		try {
			startRow = parametry.get_startRow();
			endRow = parametry.get_endRow();
		} catch (Exception e) {
			startRow = 0;
			endRow = 0;
		}

		String _akce = parametry.get_akce();
		// Plain fetches first create empty properties for category types the product lacks, so the
		// list shows every parameter the product could have.
		if(_akce == null || !_akce.equalsIgnoreCase("hodnoty")) {
			doplnParametry(predaneAtributy.get("id_vyrobek"), predaneAtributy.get("id_obchod"));
		}
		
		Criteria criteria = sessionFactory.getCurrentSession().createCriteria(Vlastnost.class);
		Iterator iterator = predaneAtributy.keySet().iterator();
		String klic, hodnota, id, podklic;
		while (iterator.hasNext()) {
			klic = (String) iterator.next();
			hodnota = new String(predaneAtributy.get(klic).getBytes("ISO-8859-1"),"utf-8");
			if(klic.startsWith("id_")) {
				// id_obchod only selects the shop category for doplnParametry and is not a
				// Vlastnost relation, so it adds no filter.
				if(klic.equalsIgnoreCase("id_obchod")) continue;
				podklic = klic.substring(3);
				if(hodnota.equalsIgnoreCase("null") || hodnota.equalsIgnoreCase("-1")) {
					Criterion itemNameRestriction = Restrictions.isNull(podklic+".id");
					criteria.add(itemNameRestriction);
				} else {
					Serializable idOsetrene = hodnota;
					// Product ids are Strings; other related ids are parsed as Integer, so a
					// non-numeric value throws NumberFormatException.
					if(!podklic.equalsIgnoreCase("vyrobek")) idOsetrene = new Integer(hodnota);
					SimpleExpression zavislostNaObjektu = Restrictions.eq(podklic+".id", idOsetrene);
					criteria.add(zavislostNaObjektu);
				}
			} else {
				// Keys without the id_ prefix become case-insensitive substring matches on that
				// property.
				Criterion itemNameRestriction = Restrictions.ilike(klic, hodnota, MatchMode.ANYWHERE);
				criteria.add(itemNameRestriction);
			}
		}
		
		// A row count runs first with the same restrictions, so that paging can be clamped.
		criteria.setProjection(Projections.rowCount());

		long totalRows = ((Number)criteria.uniqueResult()).longValue();
		
		// endRow nesmi presahnout celkovy pocet radku
		if(endRow > 0) {
			// Example: an endRow of 75 with 42 matching rows becomes 42, so with startRow 0 the
			// page holds 42 rows.
			endRow = Math.min(endRow, totalRows);
		} else {
			endRow = totalRows;
		}
		
		// Clearing the projection reuses the same restrictions for the page query.
		criteria.setProjection(null);

		criteria.createCriteria("typVlastnosti").addOrder(Order.asc("razeni"));	
		criteria.setFirstResult((int) startRow);
		criteria.setMaxResults((int) (endRow - startRow));

		List matchingItems = criteria.list();
		List prepracovaneItems = new ArrayList();
		Iterator iterator2 = matchingItems.iterator();
		Object[] object;
		while(iterator2.hasNext()) {
			// Each result row is read as an array holding the type at index 0 and the property at
			// index 1.
			object = (Object[]) iterator2.next();
			
			TypVlastnosti typVlastnosti = (TypVlastnosti) object[0];
			Vlastnost vlastnost = (Vlastnost) object[1];

			VlastnostVO vlastnostVO = vytvorVO(typVlastnosti, vlastnost);
			
			prepracovaneItems.add(vlastnostVO);
		}
			
		// The clamped range is echoed back, so the client learns the real end of the data.
		vysledek.put("startRow", startRow);
		vysledek.put("endRow", endRow);
		vysledek.put("totalRows", totalRows);
		vysledek.put("seznam", prepracovaneItems);
		
		return vysledek;
	}
	
	private void hibernateFetchHodnoty(SmartClientRequest parametry, Map predaneAtributy, Map vysledek) throws ClassNotFoundException, UnsupportedEncodingException {
		Long _startRow = parametry.get_startRow(), _endRow = parametry.get_endRow();
		// Missing paging bounds default to 0; an endRow of 0 means up to all distinct values.
		if(_startRow == null) _startRow = new Long(0);
		if(_endRow == null) _endRow = new Long(0);
		
		// metoda native query se pouziva kvuli distinct on a dotazu na totalrows
		long totalRows =  ((BigInteger)sessionFactory.getCurrentSession().createSQLQuery("select count (distinct hodnota) from vlastnost where id_typ_vlastnosti=?")
				.setInteger(0, new Integer((String) predaneAtributy.get("id_typVlastnosti"))).uniqueResult()).longValue();		
		
		// totalRows counts the distinct hodnota values of the type given by id_typVlastnosti, so
		// paging runs over values, not over rows.
		if(_endRow > 0) {
			_endRow = Math.min(_endRow, totalRows);
		} else {
			_endRow = totalRows;
		}
		
		int maxResults = 0;
		// maxResults stays 0 when the range is empty or inverted, for example startRow 50 with
		// endRow 42.
		if((_endRow.intValue()-_startRow.intValue())>0) {
			maxResults = _endRow.intValue()-_startRow.intValue();
		}
		
		// DISTINCT ON (hodnota), which is PostgreSQL syntax, returns one full vlastnost row per
		// distinct value in value order, mapped as Vlastnost. Unlike hibernateFetch, this list
		// holds entities rather than VlastnostVO records.
		List<Vlastnost> vlastnosti = sessionFactory.getCurrentSession().createSQLQuery("select distinct on (hodnota) * from vlastnost where id_typ_vlastnosti=? order by hodnota")
				.addEntity(Vlastnost.class)
				.setInteger(0, new Integer((String) predaneAtributy.get("id_typVlastnosti")))
				.setFirstResult(_startRow.intValue()).setMaxResults(maxResults).list();
			
		vysledek.put("startRow", _startRow);
		vysledek.put("endRow", _endRow);
		vysledek.put("totalRows", totalRows);
		vysledek.put("seznam", vlastnosti);
	}
	
	// doplni vyrobku prazdne vlastnosti pro typy vlastnosti z jeho kategorie a jeji skupiny
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = false)
	private void doplnParametry(String id_vyrobek, String id_obchod) {
		
		// load gives a proxy for the String product id; its kategories map, keyed by id_obchod,
		// must contain the shop's category.
		Vyrobek vyrobek = (Vyrobek)sessionFactory.getCurrentSession().load(Vyrobek.class, id_vyrobek);

		// Selects types used by any product in the shop category, or in a category with the same
		// non-empty skupina. The join condition drops types already linked to this product, so
		// only missing ones come back. Example: the category uses types A and B and the product
		// has A, so one empty property of type B is created.
		List vlastnostiKategorie = sessionFactory.getCurrentSession().createSQLQuery("select distinct a.* from typ_vlastnosti a " +
				"left join vlastnost b on (a.id=b.id_typ_vlastnosti and a.id not in ( select b2.id from vlastnost a2 left join typ_vlastnosti b2 on (b2.id=a2.id_typ_vlastnosti) left join vyrobek c2 on (a2.id_vyrobek=c2.id and c2.id=?) where c2.id is not null )) " +
				"left join vyrobek c on (b.id_vyrobek=c.id) " +
				"inner join vyrobek_kategorie d on (d.id_vyrobek=c.id) " +
				"inner join kategorie e on (e.id=d.id_kategorie) where e.id=? or (e.skupina is not null and e.skupina<>'' and e.skupina=?)").addEntity(TypVlastnosti.class)
				.setString(0, vyrobek.getId()).setInteger(1, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getId()).setString(2, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getSkupina() != null ? ((Kategorie)vyrobek.getKategories().get(id_obchod)).getSkupina() : "").list();
		Iterator iterator = vlastnostiKategorie.iterator();
		while(iterator.hasNext()) {
			TypVlastnosti typVlastnosti = (TypVlastnosti) iterator.next();
			
			Vlastnost vlastnost = new Vlastnost();
			vlastnost.setHodnota(null);
			vlastnost.setVyrobek(vyrobek);
			vlastnost.setTypVlastnosti(typVlastnosti);
			
			// Each new property is saved with a null hodnota and flushed at once, inside this
			// method's own transaction (REQUIRES_NEW).
			sessionFactory.getCurrentSession().save(vlastnost);
			sessionFactory.getCurrentSession().flush();
		}
	}
	
	private VlastnostVO vytvorVO(TypVlastnosti typVlastnosti, Vlastnost vlastnost) {
		// Flattens a property and its type into one record for the client. The type is passed
		// separately, and the property must have a product because its id is read.
		VlastnostVO vlastnostVO = new VlastnostVO();
		vlastnostVO.setHodnota(vlastnost.getHodnota());
		vlastnostVO.setId(vlastnost.getId());
		vlastnostVO.setIdTypu(typVlastnosti.getId());
		vlastnostVO.setIdVyrobku(vlastnost.getVyrobek().getId());
		vlastnostVO.setNazevTypu(typVlastnosti.getNazev());
		vlastnostVO.setRazeni(typVlastnosti.getRazeni());
		vlastnostVO.setPorovnavat(typVlastnosti.getPorovnavat());
		vlastnostVO.setLogo(typVlastnosti.getLogo());
		vlastnostVO.setPopisKratky(typVlastnosti.getPopisKratky());
		vlastnostVO.setPopis(typVlastnosti.getPopis());
		vlastnostVO.setFiltr(typVlastnosti.getFiltr());
		vlastnostVO.setImplicitniFiltr(typVlastnosti.getImplicitniFiltr());
		
		return vlastnostVO;
	}

	
}
