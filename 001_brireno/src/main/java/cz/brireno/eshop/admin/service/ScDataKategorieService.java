/*
 * Prepares category records before the inherited save runs and supplies custom filters for
 * category lists. On add, doupravPredani stamps the time, derives a unique code from the name and
 * puts the category last among its siblings. On update, when the old and new "skupina" values
 * differ, it has ScDataVlastnostService move each attached product's properties into the category.
 * specialniFiltr loads every category of a shop into a map keyed by id and lets oznacNemazat mark
 * the categories that match a product condition, together with their ancestors. It then limits the
 * criteria to the marked ids.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.smartclient.mvc.SmartClientRequest;
import cz.brireno.smartclient.service.ScDataService;
import cz.brireno.util.UpravaRetezce;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class ScDataKategorieService extends ScDataService {
	
	/** kontext */
	@Autowired
	private ApplicationContext context;
	
	/**
	 * Set through the setter rather than autowired; it is used only on update when the group
	 * changes, so it must be set before that case runs.
	 */
	private ScDataVlastnostService scDataVlastnostService;

	/**
	 * @param scDataVlastnostService the scDataVlastnostService to set
	 */
	public void setScDataVlastnostService(ScDataVlastnostService scDataVlastnostService) {
		this.scDataVlastnostService = scDataVlastnostService;
	}

	/**
	 * 
	 * procedura volana ze sce, kdy dochazi k predani objektu pred zahajenim ulozeni
	 * @param novaPolozka
	 */
	protected boolean doupravPredani(Object novaPolozka, SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws Exception {
		Kategorie kategorie = (Kategorie) novaPolozka; 
		
		// Runs before the operation type is checked, so both add and update get the current time
		// through setT.
		kategorie.setT(new Date());

        // OPERACE PRIDANI
		if (parametry.get_operationType().equalsIgnoreCase("add")) {
			// The code is built only on add, so renaming a category on update keeps its old code.
			vytvorKod(kategorie);
			/** udeli automaticky razeni v ramci rodicle kategorie */
			Integer id_kategorie = null;
			// nastavime rodicle
			if (predaneAtributy.get("id_kategorie") != null && predaneAtributy.get("id_kategorie").length() > 0) {
				// A missing or empty id_kategorie leaves the parent null and selects the top-level
				// query below; a non-numeric value throws NumberFormatException.
				id_kategorie = new Integer(predaneAtributy.get("id_kategorie"));
			}
			Integer nej = 0;
			if (id_kategorie != null) {
				nej = (Integer) sessionFactory.getCurrentSession().createQuery("select max(kategorie.razeni) from Kategorie kategorie where kategorie.kategorie=?").setInteger(0, id_kategorie).uniqueResult();
			} else {
				// Top-level categories need "is null" because an equality test against a null
				// parameter would match no rows.
				nej = (Integer) sessionFactory.getCurrentSession().createQuery("select max(kategorie.razeni) from Kategorie kategorie where kategorie.kategorie is null").uniqueResult();
			}
			// max returns null when the parent has no children yet, so the first child gets 1;
			// siblings with razeni 1, 2 and 5 give the new category 6.
			if (nej == null) nej = 0;
			kategorie.setRazeni(nej + 1);
		}
		
        // OPERACE EDITACE
		if (parametry.get_operationType().equalsIgnoreCase("update")) {
		    // The previous record arrives as a JSON string; get throws JSONException when
		    // "skupina" is absent, and a non-string value fails the cast.
		    JSONObject json = new JSONObject(parametry.get_oldValues());
		    String staraSkupina= (String) json.get("skupina");
		    String skupina = predaneAtributy.get("skupina");
		    // Properties move only when both values are present and differ; a request without
		    // "skupina" leaves them as they are.
		    if (staraSkupina != null && skupina != null && !staraSkupina.equals(skupina)) {
		        // kontrola vyrobku, pokud zmeni nadrizenou skupinu, musi se prehodit vsechny vlastnosti u vyrobku do nove skupiny
		        for(Iterator iterator = kategorie.getVyrobeks().iterator(); iterator.hasNext();) {
		            Vyrobek vyrobek = (Vyrobek) iterator.next();
		            // Each product of this category is passed with the category itself, so the
		            // property service sees the category already carrying its new group.
		            scDataVlastnostService.prehodVlastnostiDoNoveKategorie(vyrobek, kategorie);
		        }
		    }
		}
		// Returns true on every path that finishes; failures surface as exceptions instead.
		return true;
	}
	
	/**
	 * 
	 * Pomocna metoda vytvori jedinecny kod kategorie, pokud je to nezbytne
	 * @param kategorie
	 */
	private void vytvorKod(Kategorie kategorie) {
		String novyKod = UpravaRetezce.odstranVse(kategorie.getNazev());
		int doplnek = 0;
		// The first query tests the bare code; each hit raises doupravPredani's suffix and the
		// loop update queries code-suffix. With "abc" and "abc-1" taken, the loop ends with
		// doplnek 2 after "abc-2" returns nothing.
		for (Iterator iter = sessionFactory.getCurrentSession().createQuery("from Kategorie kategorie where kod=?").setString(0, novyKod).list().iterator(); iter.hasNext();iter = sessionFactory.getCurrentSession().createQuery("from Kategorie kategorie where kod=?").setString(0, novyKod + "-" + doplnek).list().iterator()) {
			doplnek++;
		}
		// A doplnek of 0 means the bare code was free and is used without a suffix.
		kategorie.setKod(novyKod + (doplnek == 0 ? "" : "-" + doplnek));
	}
	
	/**
	 * Returns false after it has added a restriction for a known key and true for any other key,
	 * leaving the criteria untouched. For the tree-based keys, hodnota is the shop id.
	 */
	public boolean specialniFiltr(String klic, String hodnota, Criteria criteria) {
		// Keeps categories holding a product whose goods have no icena, plus every ancestor of
		// such a category.
		if (klic.equalsIgnoreCase("bezceny")) {
			// vytvoreni mapy vsech kategorii
			List vsechnyKategorie = sessionFactory.getCurrentSession().createSQLQuery("select distinct a.id, a.id_rodic, false from kategorie a where a.id_obchod=?").setString(0, hodnota).list();
			
			// Rows are [id, parent id, flag], and the map holds the same arrays, so oznacNemazat
			// sets the flag in index 2 in place.
			Map vsechnyMap = new HashMap();
			for (Iterator iterator = vsechnyKategorie.iterator(); iterator.hasNext();) {
				Object[] object = (Object[]) iterator.next();
				vsechnyMap.put(object[0], object);
			}
			List chteneKategorie = sessionFactory.getCurrentSession().createSQLQuery("select distinct a.id from kategorie a inner join vyrobek_kategorie d on (a.id=d.id_kategorie) inner join vyrobek b on (b.id=d.id_vyrobek) inner join zbozi c on (c.id_vyrobek=b.id and c.icena is null) where d.id_obchod=?").setString(0, hodnota).list();
			for (Iterator iterator = chteneKategorie.iterator(); iterator.hasNext();) {
				Integer chteneId = (Integer) iterator.next();
				oznacNemazat(chteneId, vsechnyMap);
			}
			List konecnaId = new ArrayList();
			for (Iterator iterator = vsechnyMap.keySet().iterator(); iterator.hasNext();) {
				Integer id = (Integer) iterator.next();
				Object[] object = (Object[]) vsechnyMap.get(id);
				// Only rows whose flag oznacNemazat set to TRUE pass; the rest keep the false that
				// the query selected.
				if ((Boolean) object[2]) {
					konecnaId.add(id);
				}
			}
			// Hibernate renders an empty in-list as invalid SQL, so -1 keeps the list non-empty
			// and the filter then matches only a category with that id.
			if (konecnaId.size() == 0) {
				konecnaId.add(-1);
			}
			criteria.add(Restrictions.in("id", konecnaId));
			return false;
		}
        // Same steps as bezceny, but it matches goods whose cena_doprava is null or 0.
        if (klic.equalsIgnoreCase("bezdopravy")) {
            // vytvoreni mapy vsech kategorii
            List vsechnyKategorie = sessionFactory.getCurrentSession().createSQLQuery("select distinct a.id, a.id_rodic, false from kategorie a where a.id_obchod=?").setString(0, hodnota).list();

            Map vsechnyMap = new HashMap();
            for (Iterator iterator = vsechnyKategorie.iterator(); iterator.hasNext();) {
                Object[] object = (Object[]) iterator.next();
                vsechnyMap.put(object[0], object);
            }
            List chteneKategorie = sessionFactory.getCurrentSession().createSQLQuery("select distinct a.id from kategorie a inner join vyrobek_kategorie d on (a.id=d.id_kategorie) inner join vyrobek b on (b.id=d.id_vyrobek) inner join zbozi c on (c.id_vyrobek=b.id and (c.cena_doprava is null or c.cena_doprava=0)) where d.id_obchod=?").setString(0, hodnota).list();
            for (Iterator iterator = chteneKategorie.iterator(); iterator.hasNext();) {
                Integer chteneId = (Integer) iterator.next();
                oznacNemazat(chteneId, vsechnyMap);
            }
            List konecnaId = new ArrayList();
            for (Iterator iterator = vsechnyMap.keySet().iterator(); iterator.hasNext();) {
                Integer id = (Integer) iterator.next();
                Object[] object = (Object[]) vsechnyMap.get(id);
                if ((Boolean) object[2]) {
                    konecnaId.add(id);
                }
            }
            if (konecnaId.size() == 0) {
                konecnaId.add(-1);
            }
            criteria.add(Restrictions.in("id", konecnaId));
            return false;
        }
		// The left join with "c.id is null" keeps products that have no vovyrobek row, limited to
		// goods with puvod_velkoobchod true; the rest matches the other branches.
		if (klic.equalsIgnoreCase("bezvovyrobku")) {
            // vytvoreni mapy vsech kategorii
            List vsechnyKategorie = sessionFactory.getCurrentSession().createSQLQuery("select distinct a.id, a.id_rodic, false from kategorie a where a.id_obchod=?").setString(0, hodnota).list();

            Map vsechnyMap = new HashMap();
            for (Iterator iterator = vsechnyKategorie.iterator(); iterator.hasNext();) {
                Object[] object = (Object[]) iterator.next();
                vsechnyMap.put(object[0], object);
            }
            List chteneKategorie = sessionFactory.getCurrentSession().createSQLQuery("select distinct a.id from kategorie a inner join vyrobek_kategorie d on (a.id=d.id_kategorie) inner join vyrobek b on (b.id=d.id_vyrobek) left join vovyrobek c on (c.id_vyrobek=b.id) left join zbozi f on (f.id_vyrobek=b.id) where c.id is null and d.id_obchod=? and f.puvod_velkoobchod=true").setString(0, hodnota).list();
            for (Iterator iterator = chteneKategorie.iterator(); iterator.hasNext();) {
                Integer chteneId = (Integer) iterator.next();
                oznacNemazat(chteneId, vsechnyMap);
            }
            List konecnaId = new ArrayList();
            for (Iterator iterator = vsechnyMap.keySet().iterator(); iterator.hasNext();) {
                Integer id = (Integer) iterator.next();
                Object[] object = (Object[]) vsechnyMap.get(id);
                if ((Boolean) object[2]) {
                    konecnaId.add(id);
                }
            }
            if (konecnaId.size() == 0) {
                konecnaId.add(-1);
            }
            criteria.add(Restrictions.in("id", konecnaId));
            return false;
		}
		if (klic.equalsIgnoreCase("vyrobek_obchod")) {
			// hodnota has the form productId_shopId, for example "12_3"; without an underscore the
			// second nextToken throws NoSuchElementException.
			StringTokenizer st = new StringTokenizer(hodnota, "_");
			String idVyrobek = st.nextToken();
			String idObchod = st.nextToken();
			// uniqueResult throws when the product sits in more than one category of the shop.
			Integer idKategorie = (Integer) sessionFactory.getCurrentSession().createSQLQuery("select a.id from kategorie a inner join vyrobek_kategorie d on (a.id=d.id_kategorie) where d.id_vyrobek=? and d.id_obchod=?").setString(0, idVyrobek).setString(1, idObchod).uniqueResult();
			criteria.add(Restrictions.eq("id", idKategorie));
			return false;
		}
        // Same steps as bezceny, but it matches goods whose manual price icena_rucne is set and
        // greater than 0.
        if (klic.equalsIgnoreCase("rucnicena")) {
            // vytvoreni mapy vsech kategorii
            List vsechnyKategorie = sessionFactory.getCurrentSession().createSQLQuery("select distinct a.id, a.id_rodic, false from kategorie a where a.id_obchod=?").setString(0, hodnota).list();
            
            Map vsechnyMap = new HashMap();
            for (Iterator iterator = vsechnyKategorie.iterator(); iterator.hasNext();) {
                Object[] object = (Object[]) iterator.next();
                vsechnyMap.put(object[0], object);
            }
            List chteneKategorie = sessionFactory.getCurrentSession().createSQLQuery("select distinct a.id from kategorie a inner join vyrobek_kategorie d on (a.id=d.id_kategorie) inner join vyrobek b on (b.id=d.id_vyrobek) inner join zbozi c on (c.id_vyrobek=b.id and c.icena_rucne is not null and c.icena_rucne>0) where d.id_obchod=?").setString(0, hodnota).list();
            for (Iterator iterator = chteneKategorie.iterator(); iterator.hasNext();) {
                Integer chteneId = (Integer) iterator.next();
                oznacNemazat(chteneId, vsechnyMap);
            }

            List konecnaId = new ArrayList();
            for (Iterator iterator = vsechnyMap.keySet().iterator(); iterator.hasNext();) {
                Integer id = (Integer) iterator.next();
                Object[] object = (Object[]) vsechnyMap.get(id);
                if ((Boolean) object[2]) {
                    konecnaId.add(id);
                }
            }
            if (konecnaId.size() == 0) {
                konecnaId.add(-1);
            }
            criteria.add(Restrictions.in("id", konecnaId));
            return false;
        }
		return true;
	}

	/**
	 * Oznaci kategorii a vsechny jeji nadrazene kategorie.
	 * @param id
	 * @param vsechny
	 */
	private void oznacNemazat(Integer id, Map vsechny) {
		// Recursion stops at a root whose parent id is null. For category 7 with parent 3, and 3
		// with no parent, both 7 and 3 are marked.
		if (id != null) {
			Object object[] = (Object[]) vsechny.get(id);
			object[2] = Boolean.TRUE;
			// Ancestors already marked through another child are marked again, which is harmless
			// because the flag only ever becomes TRUE.
			oznacNemazat((Integer) object[1], vsechny);
		}
	}
    
}
