/*
 * Handles SmartClient data requests for product properties (Vlastnost) and their shared property
 * types (TypVlastnosti), which hold the name, flags and the razeni order value. execute sends the
 * "zmen_kategorii" operation to zmenKategorii and every other operation to the superclass, which
 * is expected to call the add, update, remove, reorder and hibernateFetch overrides here. A
 * property name may exist only once among products of the same category, or of categories sharing
 * a non-empty skupina. That category is the one the product holds under the shop id passed as
 * id_obchod. Ordering lives on the type, so reordering one product's properties renumbers types
 * that other products of the category share. Failures are reported by putting "chyba" into the
 * result map and setting "typ" to "chyba".
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.TypVlastnosti;
import cz.brireno.eshop.data.Vlastnost;
import cz.brireno.eshop.data.VlastnostVO;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.eshop.data.VyrobekObrazek;
import cz.brireno.smartclient.mvc.SmartClientRequest;
import cz.brireno.smartclient.service.ScDataService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Relies on the inherited sessionFactory and on the Hibernate session bound to the current
 * transaction for every query and save.
 */
public class ScDataVlastnostService extends ScDataService {

	/**
	 * Used only after a category change, to resynchronise each image of the moved product.
	 */
	@Autowired
	ObrazkyService obrazkyService;
	
	/**
	 * provede pozadanou operaci nad objektem. Navratova hodnota obsahuje
	 * mapu vysledku pro smartclient
	 * 
	 * @param parametry
	 *            zpracovavane parametry ze smartclient (json)
	 * @param predaneAtributy
	 * @return
	 */
	public Map execute(SmartClientRequest parametry,
			Map<String, String> predaneAtributy, String cesta) throws Exception {
		// Every response starts with the request's operation type, data type and status 0;
		// handlers then add "zaznam" or replace "typ" with "chyba".
		Map vysledek = new HashMap();
		vysledek.put("typ", parametry.get_operationType());
		vysledek.put("typDat", parametry.get_typDat());
		vysledek.put("status", new Integer(0));
		try {
			// provadim akci nad zaznamem
			if (parametry.get_operationType().equalsIgnoreCase("zmen_kategorii")) {
				// akce zmena kategorie
				zmenKategorii(parametry, predaneAtributy, vysledek);
			} else {
	    	    // zadna specificka akce prevezmi metodu predka
	    	    return super.execute(parametry, predaneAtributy, cesta);
			}
		} catch (HibernateException e) {
			// The call to super.execute sits inside this try, so failures from the inherited
			// operations end up here as well and are turned into an error result instead of being
			// thrown.
			e.printStackTrace();
			vysledek.put("chyba", e.getMessage() != null ? e.getMessage() : "");
			vysledek.put("typ", "chyba");
		} catch (Exception e) {
			// Same handling as for Hibernate errors: a null message becomes an empty string so the
			// client always receives a "chyba" value.
			e.printStackTrace();
			vysledek.put("chyba", e.getMessage() != null ? e.getMessage() : "");
			vysledek.put("typ", "chyba");
		}
		// vratim vysledek
		return vysledek;
	}

	
    /**
     * Naplni mapu vsemi potrebnymi daty pro smartclient.
     * @param vysledek mapa, do ktere se vkladaji data pro smartclient
     * @param parametry parametry dotazu do smartclient
     * @param predaneAtributy predane atributy dotazu
     * @return vysledek metody predka
     * @throws ClassNotFoundException
     * @throws UnsupportedEncodingException
     * @throws SecurityException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     * @throws NoSuchMethodException
     */
    protected Map hibernateFetch(Map vysledek, SmartClientRequest parametry, Map<String, String> predaneAtributy) throws ClassNotFoundException, UnsupportedEncodingException, SecurityException, InstantiationException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
        
    	// ponecham razeni vlastnosti
    	if (parametry.get_sortBy()==null || parametry.get_sortBy().equalsIgnoreCase("razeni")) {
    		// An unset sort, or a sort on "razeni", is redirected to the type's razeni because the
    		// order value is stored on TypVlastnosti and not on the property row.
    		parametry.set_sortBy("typVlastnosti.razeni");
    	}
    	// Pri vyhledavani automaticky doplnim parametry a doplnim je
    	if (predaneAtributy.get("id_vyrobek")!=null && predaneAtributy.get("id_obchod")!=null) {
    		// Before listing, the product gets an empty property for every type its category or
    		// group uses that it still lacks, so the client sees the full set. Both ids are
    		// required. id_obchod is then removed so the superclass does not treat it as a filter.
    		doplnParametry(predaneAtributy.get("id_vyrobek"),predaneAtributy.get("id_obchod"));
    	}
    	// parametr 'id_obchod' uz dale nepredavam
    	predaneAtributy.remove("id_obchod");
    	
    	// volam puvodni metodu
    	return super.hibernateFetch(vysledek,parametry,predaneAtributy);
    	
    }
    
    
    
	/******************************************************************************************************************************************
	 * Obsluzne metody CRUD nad smartclient.
	 ******************************************************************************************************************************************/
	public void add(SmartClientRequest parametry,
			Map<String, String> predaneAtributy, Map vysledek) throws ClassNotFoundException, InstantiationException, IllegalAccessException, Exception, InvocationTargetException, NoSuchMethodException {
		
		// ziskam instanci vyrobku
        Vyrobek vyrobek = (Vyrobek)
                        sessionFactory.getCurrentSession().load(
                        		Vyrobek.class,predaneAtributy.get("id_vyrobek"));
		
        // ctu predane hodnoty vlastnosti
        String nazevTypu = predaneAtributy.get("nazevTypu");
        // Single-insert values; in the batch branch nazevTypu and hodnota are overwritten per item
        // and porovnavat is ignored in favour of "false".
        String hodnota = predaneAtributy.get("hodnota");
        String porovnavat = predaneAtributy.get("porovnavat");
        String hromadne = predaneAtributy.get("hromadne");
        if (hromadne!=null) {
        	// jedna se o hromadny zapis
        	JSONArray json = new JSONArray(hromadne);
        	// The request index is applied only when the batch holds at most one item. With
        	// several items each new type keeps the max+1 order, so if the current maximum is 5,
        	// three new names get 6, 7 and 8 in array order.
        	boolean prerad = json.length()<=1?true:false;
        	for (int i=0;i<json.length();i++) {
        		// org.json getString throws when an item lacks "nazevTypu" or "hodnota", which
        		// aborts the whole request through execute's catch.
        		JSONObject jsono = (JSONObject)json.get(i);
        		nazevTypu = jsono.getString("nazevTypu");
        		hodnota = jsono.getString("hodnota");
        		// The first duplicate name stops the batch; items saved before it stay in the
        		// session, and the result carries only the error.
        		if (!vlozVlastnost(parametry,predaneAtributy,vyrobek,nazevTypu,hodnota,"false",prerad,vysledek)) {
        			// vlozVlastnost has already written "chyba" and "typ" into the result.
        			return;
        		}
        	}
        } else {
        	// vkladam jen jednu vlastnost
        	if (!vlozVlastnost(parametry,predaneAtributy,vyrobek,nazevTypu,hodnota,porovnavat,true,vysledek)) {
    			return;
    		}
        }
		
	}


	/**
	 * The product and property are identified from the client's old values, not from the new
	 * attributes, so they stay correct even when the edited fields change.
	 */
	public void update(SmartClientRequest parametry,
			Map<String, String> predaneAtributy, Map vysledek) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, Exception {
		// beru stare hodnoty
		JSONObject json = new JSONObject(parametry.get_oldValues());
		// ziskam instanci vyrobku
        Vyrobek vyrobek = (Vyrobek)
                        sessionFactory.getCurrentSession().load(
                        		Vyrobek.class,json.getString("id_vyrobek"));
        // v pripade upravy nazvu otestuji duplikaci toho nazvu
		if (predaneAtributy.get("nazevTypu")!=null && !predaneAtributy.get("nazevTypu").equals(json.get("nazevTypu"))) {
			// The product must have a category under this shop id. Otherwise the map lookup yields
			// null and getId throws a NullPointerException.
			String id_obchod = predaneAtributy.get("id_obchod");
	        List kontrolList = sessionFactory.getCurrentSession()
	                .createQuery(
	                		"from Vlastnost vlastnost " +
		                	"left join fetch vlastnost.typVlastnosti typVlastnosti " +
		                	"left join fetch vlastnost.vyrobek vyrobek " +
		                	"left join fetch vyrobek.kategories kategorie " +
		                	"where (kategorie=? or (kategorie.skupina is not null and kategorie.skupina<>'' and kategorie.skupina=?)) and " +
		                		"typVlastnosti.nazev=?")
					.setInteger(0, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getId())
					.setString(1, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getSkupina())
					.setString(2,predaneAtributy.get("nazevTypu"))
					.list();
			// Any property already carrying the new name in the same category or group blocks the
			// rename. The current property cannot match because its name differs from the
			// requested one.
			if (kontrolList.size()>0) {
				// nasel jsem existujici zaznam, nebudu akceptovat zapsani
				vysledek.put("chyba", "Tato vlastnost jiz existuje.");
				vysledek.put("typ", "chyba");
				return;
		    }
		}
		// ziskam instanci vlastnosti
        Vlastnost vlastnost = (Vlastnost)
                        sessionFactory.getCurrentSession().load(
                        		Vlastnost.class,(Integer)json.get("id"));
        
        // nastavim ruzne atributy
        this.predejAtribut(vlastnost,"hodnota",predaneAtributy,"hodnota");
        // These fields are written onto the shared type, so a rename or a flag change shows up on
        // every product whose property uses this type. Absent attributes are left unchanged by
        // predejAtribut.
        this.predejAtribut(vlastnost.getTypVlastnosti(),"nazev",predaneAtributy,"nazevTypu");
        this.predejAtribut(vlastnost.getTypVlastnosti(),"porovnavat",predaneAtributy,"porovnavat");
        this.predejAtribut(vlastnost.getTypVlastnosti(),"popis",predaneAtributy,"popis");
        this.predejAtribut(vlastnost.getTypVlastnosti(),"popisKratky",predaneAtributy,"popisKratky");
        this.predejAtribut(vlastnost.getTypVlastnosti(),"filtr",predaneAtributy,"filtr");
        this.predejAtribut(vlastnost.getTypVlastnosti(),"implicitniFiltr",predaneAtributy,"implicitniFiltr");
        
        
        // vratim vysledek
		vysledek.put("zaznam",vlastnost);
		
	}

	/**
	 * The property's type is deleted rather than the property row. The id sent back is the
	 * property's id, which the client uses to drop its record.
	 */
	public void remove(SmartClientRequest parametry,
			Map<String, String> predaneAtributy, Map vysledek, String cesta) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
		// nactu mazanou vlastnost
		Vlastnost polozka = (Vlastnost)
        	sessionFactory.getCurrentSession().load(Vlastnost.class,new Integer(predaneAtributy.get("id")));
		// mazu typ vlastnosti
		sessionFactory.getCurrentSession().delete(polozka.getTypVlastnosti());
		// Read from the loaded entity after the delete call; the property object itself was not
		// deleted here.
		vysledek.put("id",polozka.getId());

	}

	/**
	 * The entity class comes from the request and is cast to Vlastnost. index is the target
	 * position in the product's list ordered by type razeni.
	 */
	public void reorder(SmartClientRequest parametry,
			Map<String, String> predaneAtributy, Map vysledek) throws Exception {
		// ziskam tridu
        Class trida = Class.forName(parametry.get_class());
        // ziskam index na ktery se presouvam
        int index = parametry.get_index();
		// ziskam aktualni instanci vlastnosti
        Vlastnost vlastnost = (Vlastnost)
                        sessionFactory.getCurrentSession().load(
                        		trida,new Integer(predaneAtributy.get("id")));
        // provedu jeste reorder
        prerad(predaneAtributy,index,vlastnost);
		// vratim VO vlastnosti
		vysledek.put("zaznam",vytvorVO(vlastnost.getTypVlastnosti(),vlastnost));
	}

	
	/******************************************************************************************************************************************
	 * Specificke obsluzne metody
	 ******************************************************************************************************************************************/
	/**
	 * prenese z jedne kategorie do druhe stavajici vlastnosti
	 * @param parametry
	 * @param predaneAtributy
	 * @param vysledek
	 * @throws Exception
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = false)
	protected void zmenKategorii(SmartClientRequest parametry,
		Map<String, String> predaneAtributy, Map vysledek) throws Exception {
        // Product ids are strings while category ids are integers; a non-numeric id_kategorie
        // throws NumberFormatException.
        String idVyrobku = predaneAtributy.get("id");
        Integer idKategorie = new Integer(predaneAtributy.get("id_kategorie"));
        
        // ziskam stavajici vyrobek a novou kateogrii
        Vyrobek vyrobek = (Vyrobek)
                sessionFactory.getCurrentSession().load(
                		Vyrobek.class,idVyrobku);
        // load may return an uninitialised proxy; a missing category surfaces only when its fields
        // are first read, inside prehodVlastnostiDoNoveKategorie.
        Kategorie novaKategorie = (Kategorie)
                sessionFactory.getCurrentSession().load(
                		Kategorie.class,idKategorie);
        
        // Types are reassigned before the new category enters the product's map, so the matching
        // queries compare against the new category and the product's own properties are excluded
        // by id.
        prehodVlastnostiDoNoveKategorie(vyrobek,novaKategorie);
		
        // nastavim navrat
		vysledek.put("typ","update");
		// The response reports an update and returns the new category as the record.
		vysledek.put("zaznam",novaKategorie);
		// kategories is keyed by shop id, so this replaces the product's previous category for the
		// new category's shop while keeping categories of other shops.
		vyrobek.getKategories().put(novaKategorie.getObchod().getId(),novaKategorie);
		
		// Ma se provest synchronizace vyrobku a obrazku
		for (Iterator iterator=vyrobek.getVyrobekObrazeks().iterator();iterator.hasNext();) {
			// Each image of the product is resynchronised after the move.
			VyrobekObrazek vyrobekObrazek = (VyrobekObrazek) iterator.next();
			obrazkyService.synchronizujObrazek(vyrobekObrazek);
		}
	}
	
	
	/**
	 * Copies a product as a draft together with its property values. The copy reuses the
	 * original's property types, so it shares their names and ordering.
	 */
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	protected void kopirovatVyrobek(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws ClassNotFoundException,
		InstantiationException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
		// Loads the original product by its string id from the request.
		Vyrobek staraPolozka = (Vyrobek)
            sessionFactory.getCurrentSession().load(Vyrobek.class,predaneAtributy.get("id"));
		Vyrobek novaPolozka = new Vyrobek();
		// BeanUtils copies references, so every collection would be shared with the original until
		// replaced below.
		BeanUtils.copyProperties(novaPolozka, staraPolozka);
		
		// nesmi tato kopie ovlivnit puvodni zaznam, musim odpojit
		// vsechny zavislosti
		// odpovim zavislosti vlastnosti
		novaPolozka.setParametry(new HashMap(0));		
		// Parameters and properties start empty; properties are cloned one by one after the
		// product is saved.
		novaPolozka.setVlastnosts(new HashMap(0));
		
		// odpovim obrazky
		novaPolozka.setVyrobekObrazeks(new HashSet());
		// Image, favourite and competitor collections are emptied so saving the copy cannot
		// rewrite the original's associations.
		novaPolozka.setVyrobekObrazekPrvnis(new HashSet());
		
		// odpovim oblibene
		novaPolozka.setOblibenies(new HashSet());
		
		// odpovim konkurencni zbozi
		novaPolozka.setKonkurencniCeny(new HashMap());
		// Competitor goods and the remaining set start empty for the same reason.
		novaPolozka.setKonkurencniZbozi(new HashSet());
		novaPolozka.setVovyrobeks(new HashSet());
		
		// kategorie kopie ma vlastni mapu
		novaPolozka.setKategories(new HashMap(staraPolozka.getKategories()));
		
		// Oznacim novy zaznam
		novaPolozka.setNazev(staraPolozka.getNazev()+" kopie");
		// The copy is named with a " kopie" suffix and marked with suplik, which distinguishes it
		// from the original.
		novaPolozka.setSuplik(true);
		
		// Saved first so the cloned properties below can reference a persistent product.
		sessionFactory.getCurrentSession().save(novaPolozka);
		// zkopiruji jeste vlastnosti
		for (Iterator iterator=staraPolozka.getVlastnosts().values().iterator();iterator.hasNext();) {
			// Iterates the original's property map values; the copies are not added to the new
			// product's map, only linked through setVyrobek.
			Vlastnost staraVlastnost = (Vlastnost) iterator.next();
			Vlastnost novaVlastnost = new Vlastnost();
			// The cloned property keeps the same TypVlastnosti instance, so no new type or razeni
			// is created.
			BeanUtils.copyProperties(novaVlastnost, staraVlastnost);
			// A null id makes save insert a new row instead of clashing with the original
			// property's id.
			novaVlastnost.setId(null);
			// Points the clone at the copied product instead of the original one.
			novaVlastnost.setVyrobek(novaPolozka);
			
			// ulozim kopii vlastnosti
			sessionFactory.getCurrentSession().save(novaVlastnost);
		}
		
		
		// vracim novy zaznam
		vysledek.put("typ","add");
		// The new product is returned as an added record.
		vysledek.put("zaznam",novaPolozka);		
	}

	
	/******************************************************************************************************************************************
	 * Privatni pomocne metody
	 ******************************************************************************************************************************************/
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	private boolean vlozVlastnost(SmartClientRequest parametry,Map<String, String> predaneAtributy, Vyrobek vyrobek, String nazevTypu, String hodnota, String porovnavat, boolean prerad, Map vysledek) throws IOException,UnsupportedEncodingException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		
		// Duplicate check over every product in the category the product has for this shop, or in
		// any category with the same non-empty skupina.
		String id_obchod = predaneAtributy.get("id_obchod");
        List kontrolList = sessionFactory.getCurrentSession()
			.createQuery(
				"from Vlastnost vlastnost "+
				"left join fetch vlastnost.typVlastnosti typVlastnosti " +
				"left join fetch vlastnost.vyrobek vyrobek "+
				"inner join vyrobek.kategories kategorie "+
				"where (kategorie.id=? or (kategorie.skupina is not null and kategorie.skupina<>'' and kategorie.skupina=?)) and " +
					"typVlastnosti.nazev=?")
			.setInteger(0, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getId())
			.setString(1, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getSkupina())
			.setString(2,nazevTypu)
			.list();
		// A match means the name is already used in the category or group, not necessarily on this
		// product.
		if (kontrolList.size()>0) {
			// Only a drag-and-drop addition flagged "ano" may reuse an existing name; any other
			// add is rejected.
			if (predaneAtributy.get("pridanoTazenim")!=null && predaneAtributy.get("pridanoTazenim").equalsIgnoreCase("ano")) {
				// jde o pridani vlastnosti tazenim, existuje-li již vlastnost s danym nazvem, nebudu 
				// vyvolavat chybu, ale pouze aktualizuju tuto vlastnost 
				Vlastnost vlastnost = (Vlastnost)sessionFactory.getCurrentSession().createQuery(
						"from Vlastnost vlastnost "+
						"left join fetch vlastnost.typVlastnosti typVlastnosti "+
						"where vlastnost.vyrobek=? and typVlastnosti.nazev=?")
						.setEntity(0,vyrobek)
						.setString(1,nazevTypu)
						.uniqueResult();
				// uniqueResult returns null when this product lacks the name and throws when it
				// holds more than one property with it.
				if (vlastnost==null) {
					// vyrobek vlastnost nema, pridam ji s typem z kategorie
					Object radek = kontrolList.get(0);
					// Rows of that query may be Object[] because of the non-fetch category join;
					// the first element is the property whose type is reused.
					Vlastnost vzor = (Vlastnost)(radek instanceof Object[] ? ((Object[])radek)[0] : radek);
					vlastnost = new Vlastnost();
					vlastnost.setTypVlastnosti(vzor.getTypVlastnosti());
					vlastnost.setVyrobek(vyrobek);
					sessionFactory.getCurrentSession().save(vlastnost);
				}
				// Both an existing and a newly created property receive the value, and the flush
				// writes it before the VO is built.
				vlastnost.setHodnota(hodnota);
				sessionFactory.getCurrentSession().flush();
				vysledek.put("zaznam",vytvorVO(vlastnost.getTypVlastnosti(),vlastnost));
			} else {
				// nasel jsem existujici zaznam, nebudu akceptovat zapsani
				vysledek.put("chyba", "Tato vlastnost jiz existuje.");
				// Returning false tells add to stop processing further batch items.
				vysledek.put("typ", "chyba");
				return false;
			}
	    } else {
			// vytvorim novy typ vlastnosti a vlastnost pro vyrobek
			TypVlastnosti typVlastnosti = new TypVlastnosti();
			// new Boolean(String) is true only for "true" in any letter case; null or any other
			// text gives false.
			typVlastnosti.setNazev(nazevTypu);
			typVlastnosti.setPorovnavat(new Boolean(porovnavat));
			// Finds the highest razeni among types used by properties in the category or group.
			Integer nej = (Integer)sessionFactory.getCurrentSession().createQuery(
					"select max(vlastnost.typVlastnosti.razeni) from " +
					"Vlastnost vlastnost inner join vlastnost.vyrobek vyrobek " +
					"inner join vyrobek.kategories kategorie " +
					"where kategorie.id=? or (kategorie.skupina is not null and kategorie.skupina<>'' and kategorie.skupina=?)"	
					)
				.setInteger(0, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getId())
				.setString(1, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getSkupina())
				.uniqueResult();
			// With no properties yet the maximum is null, so the first type gets razeni 1; a
			// maximum of 7 gives 8.
			if (nej==null) {
				nej = new Integer(0);
			}
			typVlastnosti.setRazeni(nej+1);
	
			// musim doplnit jeste rucne
			predejAtribut(typVlastnosti,"filtr",predaneAtributy,"filtr");
			// The type is saved before the property that refers to it.
			sessionFactory.getCurrentSession().save(typVlastnosti);
			// ulozim samotnou vlastnost
			Vlastnost vlastnost = new Vlastnost();
			vlastnost.setTypVlastnosti(typVlastnosti);
			vlastnost.setHodnota(hodnota);
			vlastnost.setVyrobek(vyrobek);
			sessionFactory.getCurrentSession().save(vlastnost);
			// pri zadanem indexu vlastnost preradim
			Integer index = parametry.get_index();
			// The index applies only to a single insert; it may be 0 up to the list length, as
			// prerad reads the item at index or index-1.
			if (index!=null && prerad) {
				prerad(predaneAtributy,index,vlastnost);
			}
	
			// manualne flushuju session
			sessionFactory.getCurrentSession().flush();
			
			// vraci mi vysledek
			vysledek.put("zaznam",vlastnost);
		}
		// Also returned after the drag-and-drop update, where no error was recorded.
		return true;
	}
	
	
	/**
	 * For each property of the product, finds another property with the same type name in the
	 * target category or group. It reuses that property's type, or clones the old type, and then
	 * deletes the old type when nothing else uses it.
	 */
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	public void prehodVlastnostiDoNoveKategorie(Vyrobek vyrobek, Kategorie novaKategorie) throws Exception {
		// Iterates the product's property map values.
		for (Iterator iterator=vyrobek.getVlastnosts().values().iterator();iterator.hasNext();) {
			// Each property is handled on its own, so two properties of the product could pick the
			// same reused type.
			Vlastnost staraVlastnost = (Vlastnost) iterator.next();
			
	        // The property itself is excluded by id so it never matches its own current type.
	        List kontrolList = sessionFactory.getCurrentSession()
				.createQuery(
					"select vlastnost from Vlastnost vlastnost "+
					"left join fetch vlastnost.typVlastnosti typVlastnosti "+
					"left join fetch vlastnost.vyrobek vyrobek "+
					"inner join vyrobek.kategories kategorie "+
					"where (kategorie.id=? or (kategorie.skupina is not null and kategorie.skupina<>'' and kategorie.skupina=?)) and " +
						"typVlastnosti.nazev=? and vlastnost.id<>?")
				.setEntity(0,novaKategorie)
				.setString(1,novaKategorie.getSkupina())
				.setString(2,staraVlastnost.getTypVlastnosti().getNazev())
				.setInteger(3,staraVlastnost.getId())
				.list();
			// Kept so the orphan check below can look up the type the property had before the
			// switch.
			TypVlastnosti staryTypVlastnosti = staraVlastnost.getTypVlastnosti();
			// Only the first match is used when several properties in the target category share
			// the name.
			if (kontrolList.size()>0) {
				// nastavim novy typ vlastnosti
				staraVlastnost.setTypVlastnosti(((Vlastnost)kontrolList.get(0)).getTypVlastnosti());
			} else {
				// vytvorim novy typ vlastnosti
				TypVlastnosti novyTypVlastnosti = new TypVlastnosti();
				// musim doplnit jeste rucne
				BeanUtils.copyProperties(novyTypVlastnosti, staryTypVlastnosti);
				// A null id makes save insert the clone as a new type with the old name, flags and
				// razeni.
				novyTypVlastnosti.setId(null);
				// Without this, the clone would claim the old type's property collection.
				novyTypVlastnosti.setVlastnosts(null);
				// The clone starts without properties; the current property is linked to it just
				// below.
				sessionFactory.getCurrentSession().save(novyTypVlastnosti);
				// nastavim novy typ vlastnosti
				staraVlastnost.setTypVlastnosti(novyTypVlastnosti);
			}
			
	        // Counts properties other than this one that still use the old type.
	        List kontrol2List = sessionFactory.getCurrentSession()
				.createQuery(
					"from Vlastnost vlastnost "+
					"left join fetch vlastnost.typVlastnosti typVlastnosti "+
					"where typVlastnosti=? and vlastnost<>?")
				.setEntity(0,staryTypVlastnosti)
				.setEntity(1,staraVlastnost)
				.list();
			// When no other property uses the old type, it is deleted so no type stays without
			// properties.
			if (kontrol2List.size()==0) {
				// nenasel jsem dalsi typy, smazu cely objekt
				sessionFactory.getCurrentSession().delete(staryTypVlastnosti);
			}
			
		}
        
	}
	
	
	/**
	 * Metoda provede kontrolu vlastnosti a jejich prerazeni
	 * @param predaneAtributy predane parametry smartclient
	 * @param index index, na ktery se vlastnost presouva
	 * @param vlastnost aktualne zpracovavana vlastnost
	 */
	@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
	private void prerad(Map predaneAtributy, int index, Vlastnost vlastnost) throws UnsupportedEncodingException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // vyhledam vsechny dalsi vlastnosti
        Criteria criteria = sessionFactory.getCurrentSession().createCriteria(
                Vlastnost.class);
        // Reused for each key of the request attributes while the filter is built.
        String hodnota;
        Criterion itemNameRestriction;
        String klic;
        // Vyhledam vlastnosti pridane k radku
        for (Iterator iterator=predaneAtributy.keySet().iterator();iterator.hasNext();) {
        	// Keys come from the request attributes; only id_vyrobek leads to a restriction, so
        	// the list is limited to one product's properties.
        	klic = (String) iterator.next();
        	// krome sebe
        	if (klic.equalsIgnoreCase("id")) continue;
        	// Re-reads the value's ISO-8859-1 bytes as UTF-8, which restores UTF-8 text that was
        	// decoded as Latin-1. Every non-id value must be a non-null String or this throws.
        	hodnota = new String(((String)predaneAtributy.get(klic)).getBytes("ISO-8859-1"), "utf-8");
        	
         	/******************************************************************************************************************
             * Provadim kontrolu primych atributu k omezeni
             ******************************************************************************************************************/
         	if (klic.equalsIgnoreCase("id_vyrobek")) {
         		// speciální pripad kdy jsou parametry omezene na jeden vyrobek
         		if (klic.startsWith("id_")) {
     				// "id_vyrobek" minus its three-character prefix gives "vyrobek", so the
     				// restriction is on vyrobek.id.
     				String podklic = klic.substring(3);
     		 		// The text "null" or "-1" selects properties without a product instead of
     		 		// matching an id.
     		 		if (hodnota.equalsIgnoreCase("null") || hodnota.equalsIgnoreCase("-1")) {
     		 			itemNameRestriction = Restrictions.isNull(podklic+".id");
     		 			criteria.add(itemNameRestriction);
     		 		} else {
     		 			// Compares the product id as a string, matching the string ids used for
     		 			// Vyrobek.
     		 			SimpleExpression zavislostNaObjektu = Restrictions.eq(podklic+".id", hodnota);
     		 			criteria.add(zavislostNaObjektu);
     		 		}
     			} else {
     	          	// Case-insensitive substring match on the attribute named by the key.
     	          	itemNameRestriction = Restrictions.ilike(klic, hodnota, MatchMode.ANYWHERE);
     	      	    criteria.add(itemNameRestriction);
     			}	
         	}
 		}
        
        // razim vazby
        criteria.createCriteria("typVlastnosti").addOrder(Order.asc("razeni"));
        // provedu vyhledani
        List matchingItems = criteria.list();
        // Target razeni for the moved type, derived from the neighbour at the target position.
        int vyhozeneRazeni = 0;
        // Index 0 puts the moved type at razeni 0, ahead of every type numbered from 1.
        if (index == 0) {
        	vyhozeneRazeni = 0;
        } else if (index == matchingItems.size()) {
        	// mohl bych byt na konci sezname
        	vyhozeneRazeni = (Integer)PropertyUtils.getProperty(((Vlastnost)matchingItems.get(index-1)).getTypVlastnosti(), "razeni")+1;
        } else {
        	// Takes the razeni of the item now at the target slot. With razeni [1,2,3,4] and index
        	// 2 the moved type gets 3, and the items from index 2 on get 4 and 5.
        	vyhozeneRazeni = (Integer)PropertyUtils.getProperty(((Vlastnost)matchingItems.get(index)).getTypVlastnosti(), "razeni");
        } 
        // Uprava razeni vlastnosti
	    // do prvku kam jsem byl zarazen se dostavim timto poradim
        vlastnost.getTypVlastnosti().setRazeni(vyhozeneRazeni);
		// uprava ostatnich
		int noveRazeni = vyhozeneRazeni+1;
		// Holds each list item while those from the target position onward are renumbered.
		Vlastnost vlastnostTmp;
        // Items before the target index keep their razeni; only those at or after it are pushed up
        // by one step each.
        for (int i=index;i<matchingItems.size();i++) {
        	// posunu razeni ostatnich vlastnosti krome presouvane
        	vlastnostTmp = (Vlastnost)matchingItems.get(i);
        	// Compared by reference, which works because one session returns a single instance per
        	// type; the moved property may itself be in the list and is skipped here.
        	if (vlastnostTmp.getTypVlastnosti()!=vlastnost.getTypVlastnosti()) {
        		// Writes through PropertyUtils, so the new int is set on the type's razeni
        		// property.
        		PropertyUtils.setProperty(vlastnostTmp.getTypVlastnosti(),"razeni",noveRazeni);
        		noveRazeni++;
        	}
        }
	}

	/**
	 * Copies one request attribute onto a bean property. An absent key leaves the property
	 * unchanged, and BeanUtils converts the text to the property's type.
	 */
	private void predejAtribut(Object objekt, String atribut, Map map, String parametrWeb) throws IllegalAccessException, InvocationTargetException {
		// ziskam hodnotu z mapy
		String hodnota = (String)map.get(parametrWeb);
		// A missing attribute means the client did not send it, so the bean keeps its current
		// value.
		if (hodnota==null) return;
		// The literal text "null" from the client clears the field to an empty string.
		if(hodnota.equalsIgnoreCase("null")) hodnota="";
		// Conversion depends on the target property, so the same text can set a string, a boolean
		// or a number.
		BeanUtils.copyProperty(objekt, atribut, hodnota);
	}


	/* Při prechodu do cesty parametrů provedu doplnení parametrů dle kategorie produktu */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = false)
	private void doplnParametry(String id_vyrobek, String id_obchod) {
		// The product's category for the given shop supplies both the category id and the group
		// used in the SQL.
		Vyrobek vyrobek = (Vyrobek)sessionFactory.getCurrentSession().load(
                Vyrobek.class,id_vyrobek);
		// vyhledam vlastnosti pro dany vyrobek
		List vlastnostiKategorie = sessionFactory.getCurrentSession()
			.createSQLQuery(
				"select distinct a.* from typ_vlastnosti a"+
				" left join vlastnost b on (a.id=b.id_typ_vlastnosti and a.id not in ( "+
				" select b2.id from vlastnost a2 left join typ_vlastnosti b2 on (b2.id=a2.id_typ_vlastnosti)" +
				" left join vyrobek c2 on (a2.id_vyrobek=c2.id and c2.id=?) where c2.id is not null ))" +
				" left join vyrobek c on (b.id_vyrobek=c.id)"+
				" inner join vyrobek_kategorie d on (d.id_vyrobek=c.id)" +
				" inner join kategorie e on (e.id=d.id_kategorie)"+
				" where e.id=? or (e.skupina is not null and e.skupina<>'' and e.skupina=?)")
			.addEntity(TypVlastnosti.class)
			.setString(0,vyrobek.getId())
			.setInteger(1, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getId())
			.setString(2, ((Kategorie)vyrobek.getKategories().get(id_obchod)).getSkupina()!=null?((Kategorie)vyrobek.getKategories().get(id_obchod)).getSkupina():"")
			.list();
		
		// vyrobku pridam chybejici vlastnosti dle kategorie
		for (Iterator iterator=vlastnostiKategorie.iterator();iterator.hasNext();) {
			// Native SQL rows are mapped to TypVlastnosti through addEntity.
			TypVlastnosti typVlastnosti = (TypVlastnosti) iterator.next();
			// New property for a type the product lacks.
			Vlastnost vlastnost = new Vlastnost();
			// A null value marks the property as not yet filled in.
			vlastnost.setHodnota(null);
			// Linking the product and the type is all the new property needs before it is saved.
			vlastnost.setVyrobek(vyrobek);
			// The category's existing type is reused, so the new property shares its name, flags
			// and razeni.
			vlastnost.setTypVlastnosti(typVlastnosti);
			
			// ulozim novou vlastnost
			sessionFactory.getCurrentSession().save(vlastnost);
			// manualne flushuju session
			sessionFactory.getCurrentSession().flush();
		}
		
	}

    /**
     * pomocna metoda pro vytvoreni VO objektu
     * @param typVlastnosti
     * @param vlastnost
     * @return
     */
    private VlastnostVO vytvorVO(TypVlastnosti typVlastnosti, Vlastnost vlastnost) {
		// Builds a flat value object from the property and the given type, including the product
		// id, for the reorder and drag-and-drop responses.
		VlastnostVO vlastnostVO = new VlastnostVO();
		vlastnostVO.setHodnota(vlastnost.getHodnota());
		vlastnostVO.setId(vlastnost.getId());
		vlastnostVO.setIdTypu(typVlastnosti.getId());
		// Reads the product id through the property, so the property must have a product.
		vlastnostVO.setIdVyrobku(vlastnost.getVyrobek().getId());
		vlastnostVO.setNazevTypu(typVlastnosti.getNazev());
		// The order value comes from the type, matching the sort used in hibernateFetch.
		vlastnostVO.setRazeni(typVlastnosti.getRazeni());
		vlastnostVO.setPorovnavat(typVlastnosti.getPorovnavat());
		vlastnostVO.setLogo(typVlastnosti.getLogo());
		vlastnostVO.setPopisKratky(typVlastnosti.getPopisKratky());
		vlastnostVO.setPopis(typVlastnosti.getPopis());
		vlastnostVO.setFiltr(typVlastnosti.getFiltr());
		vlastnostVO.setImplicitniFiltr(typVlastnosti.getImplicitniFiltr());
		// Returns the filled value object to the caller.
		return vlastnostVO;
    }	
}
