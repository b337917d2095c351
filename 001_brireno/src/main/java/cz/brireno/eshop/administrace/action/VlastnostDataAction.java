/*
 * Serves a Struts endpoint that edits the Vlastnost records of a Vyrobek through Hibernate and
 * answers in XML. execute gathers every request parameter not starting with an underscore into a
 * map, then dispatches on _operationType to fetching (full rows or distinct values), adding,
 * updating, removing, reordering, moving a product to another Kategorie, or copying a product
 * together with its Vlastnost rows. All steps share one current Hibernate session, and the outcome
 * is written either by ClientResponse.vypis at the end or by chyba when an error is reported.
 * Duplicate-name checks and razeni numbering are scoped to a product's kategorieByIdKategorie2
 * plus any Kategorie with the same non-empty skupina.
 */
package cz.brireno.eshop.administrace.action;

import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.TypVlastnosti;
import cz.brireno.eshop.data.Vlastnost;
import cz.brireno.eshop.data.VlastnostVO;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.util.HibernateUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.metadata.ClassMetadata;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Struts action whose handler writes its XML answer straight to the response instead of forwarding
 * to a view.
 */
public class VlastnostDataAction extends Action {
	
	/**
	 * Every exit returns null, so Struts forwards nowhere; when a branch reports an error through
	 * chyba and returns early, ClientResponse.vypis is skipped, so exactly one XML document
	 * reaches the client.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
						
		response.setContentType("text/xml;charset=UTF-8");
		response.setHeader("Cache-Control", "no-cache");
		
		// Creates the HTTP session if there is none yet; the returned object itself is not used.
		request.getSession();
		
		Enumeration enumer=request.getParameterNames();
		
		String name=null,value=null;
		
		// Underscore parameters (_operationType, _akce, _index, _oldValues, _startRow and so on)
		// are control values and stay out of this map, because the fetch methods turn every map
		// entry into a filter on Vlastnost. Only the first value of a repeated parameter is kept.
		HashMap predaneAtributy = new HashMap();
		while(enumer.hasMoreElements()) {
			name = (String)enumer.nextElement();
			if(name.startsWith("_")) {
				continue;
			}
			value = request.getParameter(name);
			predaneAtributy.put(name, value);
			
		}
		
		ClientResponse cr = null;
		
		// This one session is handed to every helper, so entities loaded in one step are the same
		// instances changed in the next and written by flush.
		Session hsess = HibernateUtil.getSessionFactory().getCurrentSession(); 
		
		
		try {
			// When _operationType is missing, operationType is null and the first equalsIgnoreCase
			// call throws, which lands in the generic catch and sends an error response.
			String operationType = request.getParameter("_operationType");

			
			// The checks below are separate ifs, but the operation names differ, so at most one
			// branch runs per request.
			cr = new ClientResponse(operationType,false);
			
			if(operationType.equalsIgnoreCase("fetch")) {
				String _akce = request.getParameter("_akce");
				// _akce=hodnoty switches the fetch from full property rows to the list of distinct
				// hodnota values.
				if(_akce!=null && _akce.equalsIgnoreCase("hodnoty")) {
					hibernateFetchHodnoty(request,predaneAtributy,cr,hsess);
				} else {
					hibernateFetch(request,predaneAtributy,cr,hsess);
				}
			}
			if(operationType.equalsIgnoreCase("add")) {
				
				// Vyrobek is loaded by a String id, while Vlastnost, TypVlastnosti and Kategorie
				// use Integer ids throughout this class.
				Vyrobek vyrobek = (Vyrobek)hsess.load(Vyrobek.class, request.getParameter("id_vyrobek"));
				
				String nazevTypu = request.getParameter("nazevTypu");
				String hodnota = request.getParameter("hodnota");
				String porovnavat = request.getParameter("porovnavat");
				String hromadne = request.getParameter("hromadne");
				
				// hromadne holds a JSON array of objects with nazevTypu and hodnota; every item is
				// inserted with porovnavat set to "false". Moving the item to _index happens only
				// when the array has at most one element, so a batch of two or more keeps the
				// razeni values assigned on insert.
				if(hromadne!=null) {
					JSONArray json = new JSONArray(hromadne);
					JSONObject jsono;
					
					boolean prerad = json.length()<=1;
					
					for(int i=0;i<json.length();i++) {
						jsono = (JSONObject)json.get(i);
						nazevTypu = jsono.getString("nazevTypu");
						hodnota = jsono.getString("hodnota");
						// The first duplicate stops the loop after chyba has written the error;
						// items inserted by earlier iterations are not undone here.
						if(!vlozVlastnost(request, response, predaneAtributy, cr, hsess, vyrobek, nazevTypu, hodnota, "false",prerad)) {
							return null;
						}
					}
				} else {
					// A single insert uses the request's porovnavat and may be moved to _index.
					if(!vlozVlastnost(request, response, predaneAtributy, cr, hsess, vyrobek, nazevTypu, hodnota, porovnavat,true)) {
						return null;
					}
				}
				
			}
			if(operationType.equalsIgnoreCase("update")) {
				// _oldValues is the JSON of the record as the client last held it and supplies
				// idVyrobku, id and the previous nazevTypu.
				JSONObject json = new JSONObject(request.getParameter("_oldValues"));
				json.get("idVyrobku");
				
				Vyrobek vyrobek = (Vyrobek)hsess.load(Vyrobek.class, (String)json.get("idVyrobku"));
				// The duplicate check runs only when the name really changes: it looks for any
				// Vlastnost whose type already carries the new name in the product's category or
				// in a category sharing its non-empty skupina.
				if(request.getParameter("nazevTypu")!=null && !request.getParameter("nazevTypu").equals(json.get("nazevTypu"))) {
					List kontrolList = hsess.createQuery("from Vlastnost vlastnost left join fetch vlastnost.typVlastnosti typVlastnosti left join fetch vlastnost.vyrobek vyrobek left join fetch vyrobek.kategorieByIdKategorie2 kategorie where (kategorie=? or (kategorie.skupina is not null and kategorie.skupina<>'' and kategorie.skupina=?)) and typVlastnosti.nazev=?") 
							.setEntity(0, vyrobek.getKategorieByIdKategorie2())
							.setString(1, vyrobek.getKategorieByIdKategorie2().getSkupina())
							.setString(2, request.getParameter("nazevTypu"))
							.list();
					if(kontrolList.size()>0) {
						chyba("Tato vlastnost jiz existuje.",response.getWriter());
						return null;
					}		
				}
				
				// The id in _oldValues must be a JSON integer for this cast to succeed.
				Vlastnost vlastnost = (Vlastnost)hsess.load(Vlastnost.class, (Integer)json.get("id"));
				// Only parameters present in the request are copied. All fields except hodnota
				// belong to the shared TypVlastnosti, so editing them changes the type for every
				// Vlastnost that uses it, across products.
				predejAtribut(vlastnost,"hodnota",predaneAtributy,"hodnota");
				predejAtribut(vlastnost.getTypVlastnosti(),"nazev",predaneAtributy,"nazevTypu");
				predejAtribut(vlastnost.getTypVlastnosti(),"porovnavat",predaneAtributy,"porovnavat");
				predejAtribut(vlastnost.getTypVlastnosti(),"popis",predaneAtributy,"popis");
				predejAtribut(vlastnost.getTypVlastnosti(),"popisKratky",predaneAtributy,"popisKratky");
				predejAtribut(vlastnost.getTypVlastnosti(),"filtr",predaneAtributy,"filtr");
				predejAtribut(vlastnost.getTypVlastnosti(),"implicitniFiltr",predaneAtributy,"implicitniFiltr");

				// Flushing here makes database errors surface inside the try, where they are
				// reported through chyba.
				hsess.flush();
				
				cr.setZaznam(vytvorVO(vlastnost.getTypVlastnosti(), vlastnost));
				
			}
			if(operationType.equalsIgnoreCase("remove")) {
				// Deletes the whole TypVlastnosti named by idTypu, not only one Vlastnost; id is
				// only echoed back so the client can drop that row.
				TypVlastnosti polozka = (TypVlastnosti)hsess.load(TypVlastnosti.class, new Integer((String)predaneAtributy.get("idTypu")));
				cr.setId(new Integer((String)predaneAtributy.get("id")));
				
				hsess.delete(polozka);
				hsess.flush();
			}
			if(operationType.equalsIgnoreCase("reorder")) {
				// _class names the entity class to load, and the loaded object is then cast to
				// Vlastnost.
				Class trida = Class.forName(request.getParameter("_class"));
				
				// _index is the target position in the product's property list ordered by razeni.
				int index = Integer.parseInt(request.getParameter("_index"));
				
				Vlastnost vlastnost = (Vlastnost)hsess.load(trida, new Integer((String)predaneAtributy.get("id")));
				prerad(predaneAtributy, hsess, index, vlastnost);
				
				hsess.flush();
				cr.setZaznam(vytvorVO(vlastnost.getTypVlastnosti(), vlastnost));

			}
			
			// Moves a product to another Kategorie, remapping the types of its properties to match
			// the new category scope.
			if(operationType.equalsIgnoreCase("zmen_kategorii")) {
				
				String idVyrobku = (String)predaneAtributy.get("id");
				Integer idKategorie = new Integer((String)predaneAtributy.get("id_kategorieByIdKategorie2"));

				Vyrobek vyrobek = (Vyrobek)hsess.load(Vyrobek.class, idVyrobku);
				Kategorie novaKategorie = (Kategorie)hsess.load(Kategorie.class, idKategorie);
			
				// The types are remapped before the product's category is changed, so the
				// duplicate queries inside do not yet see this product under the new category.
				prehodVlastnostiDoNoveKategorie(hsess, vyrobek, novaKategorie);

		
				// The response is replaced by an update response that carries the new Kategorie
				// instead of a Vlastnost.
				cr = new ClientResponse("update",false);
				cr.setZaznam(novaKategorie);
				// No flush follows in this branch, so the change is written whenever the session
				// is next flushed or committed.
				vyrobek.setKategorieByIdKategorie2(novaKategorie);
				
			}
			if(operationType.equalsIgnoreCase("kopirovat_vyrobek")) {
				
				Vyrobek staraPolozka = (Vyrobek)hsess.load(Vyrobek.class, request.getParameter("id"));
				Vyrobek novaPolozka = new Vyrobek();
				// copyProperties copies every readable property, collections included, so each
				// collection is replaced below to keep the copy from sharing the original's
				// instances; kategories goes into a new map, so both products list the same
				// categories without sharing one map.
				BeanUtils.copyProperties(novaPolozka, staraPolozka);
				
				novaPolozka.setParametry(new HashMap(0));
				novaPolozka.setVlastnosts(new HashMap(0));
				novaPolozka.setVyrobekObrazeks(new HashSet());
				novaPolozka.setVyrobekObrazekPrvnis(new HashSet());
				novaPolozka.setOblibenies(new HashSet());
				novaPolozka.setKonkurencniCeny(new HashMap());
				novaPolozka.setKonkurencniZbozi(new HashSet());
				novaPolozka.setVovyrobeks(new HashSet());
				novaPolozka.setKategories(new HashMap(staraPolozka.getKategories()));
				novaPolozka.setNazev(staraPolozka.getNazev()+" kopie");
				novaPolozka.setSuplik(true);
		
				hsess.save(novaPolozka);
				
				// Each Vlastnost copy has its id cleared so save inserts a new row, but it keeps
				// the original TypVlastnosti, so both products share the same types and their
				// razeni.
				Iterator iterator = staraPolozka.getVlastnosts().values().iterator();
				Vlastnost staraVlastnost,novaVlastnost;
				while(iterator.hasNext()) {
					staraVlastnost = (Vlastnost)iterator.next();
					novaVlastnost = new Vlastnost();
					BeanUtils.copyProperties(novaVlastnost, staraVlastnost);
					novaVlastnost.setId(null);
					
					novaVlastnost.setVyrobek(novaPolozka);
					
					hsess.save(novaVlastnost);
				}
				
				
				// The response is rebuilt as an add carrying the new product rather than a
				// Vlastnost.
				cr = new ClientResponse("add",true);
				
				cr.setZaznam(novaPolozka);
				
			}
			
		} catch (HibernateException e) {
            try {
				e.printStackTrace();
            	// Only Hibernate failures roll back the transaction; other exceptions are just
            	// reported, and in both cases vypis is skipped.
            	HibernateUtil.rollbackTransaction();
				chyba(e.getMessage(),response.getWriter());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
            return null;
        } catch (Exception e) {						
            try {
            	e.printStackTrace();
				chyba(e.getMessage(),response.getWriter());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
            return null;
        }
		
		try {
			// By this point the body may already be partly written, so a failure here is only
			// printed.
			cr.vypis(response.getWriter());
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return null;
		
	}

	/**
	 * Returns true after adding or updating, or false after chyba has written an error. With no
	 * type of this name in the category scope, a new TypVlastnosti is created and razeni is set
	 * one past the scope's maximum. With an existing name, the call fails unless the request is a
	 * drag-add (pridanoTazenim=ano); in that case the product's own Vlastnost of that name gets
	 * the new hodnota, or a new one is created on the existing type.
	 */
	private boolean vlozVlastnost(
			HttpServletRequest request, HttpServletResponse response,
			HashMap predaneAtributy, ClientResponse cr, Session hsess,
			Vyrobek vyrobek, String nazevTypu, String hodnota, String porovnavat,boolean prerad)
			throws IOException, UnsupportedEncodingException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		// kontrola zda nevytvari duplikat
		List kontrolList = hsess.createQuery("from Vlastnost vlastnost left join fetch vlastnost.typVlastnosti typVlastnosti left join fetch vlastnost.vyrobek vyrobek left join fetch vyrobek.kategorieByIdKategorie2 kategorie where (kategorie.id=? or (kategorie.skupina is not null and kategorie.skupina<>'' and kategorie.skupina=?)) and typVlastnosti.nazev=?") 
				.setInteger(0,vyrobek.getKategorieByIdKategorie2().getId())
				.setString(1, vyrobek.getKategorieByIdKategorie2().getSkupina())
				.setString(2, nazevTypu)
				.list();
		if(kontrolList.size()>0) {
			// Any value other than ano, in any letter case, counts as a plain add and is refused.
			if(request.getParameter("pridanoTazenim")==null || !request.getParameter("pridanoTazenim").equalsIgnoreCase("ano")) {
				chyba("Tato vlastnost jiz existuje.",response.getWriter());
				return false;
			}
			// uniqueResult throws when the product holds two Vlastnost rows whose types share this
			// name.
			Vlastnost vlastnost = (Vlastnost)hsess.createQuery("from Vlastnost vlastnost left join fetch vlastnost.typVlastnosti typVlastnosti where vlastnost.vyrobek=? and typVlastnosti.nazev=?") 
					.setEntity(0, vyrobek)
					.setString(1, nazevTypu)
					.uniqueResult();
			if(vlastnost==null) {
				// vyrobek vlastnost daneho typu zatim nema, vytvorit ji s existujicim typem
				vlastnost = new Vlastnost();
				// Reuses the type of the first match, which may belong to another product or to
				// another category in the same skupina.
				vlastnost.setTypVlastnosti(((Vlastnost)kontrolList.get(0)).getTypVlastnosti());
				vlastnost.setVyrobek(vyrobek);
				hsess.save(vlastnost);
			}
			vlastnost.setHodnota(hodnota);

			hsess.flush();
			
			cr.setZaznam(vytvorVO(vlastnost.getTypVlastnosti(), vlastnost));
			
		} else {
			TypVlastnosti typVlastnosti = new TypVlastnosti();
			typVlastnosti.setNazev(nazevTypu);
			// vychozi nastaveni porovnavat
			typVlastnosti.setPorovnavat(new Boolean(porovnavat));
			
			// nastaveni razeni
			Integer nej =(Integer)hsess.createQuery("select max(vlastnost.typVlastnosti.razeni) from Vlastnost vlastnost where vlastnost.vyrobek.kategorieByIdKategorie2.id=?  or (vlastnost.vyrobek.kategorieByIdKategorie2.skupina is not null and vlastnost.vyrobek.kategorieByIdKategorie2.skupina<>'' and vlastnost.vyrobek.kategorieByIdKategorie2.skupina=?)")
					.setInteger(0,vyrobek.getKategorieByIdKategorie2().getId())
					.setString(1, vyrobek.getKategorieByIdKategorie2().getSkupina())
					.uniqueResult();
			// max returns null when no property exists in the scope yet. For example, an empty
			// scope gives razeni 1, and a maximum of 7 gives 8.
			if(nej==null) {
				nej = 0;
			}
			typVlastnosti.setRazeni(nej+1);
			
			hsess.save(typVlastnosti);
			
			Vlastnost vlastnost = new Vlastnost();
			vlastnost.setTypVlastnosti(typVlastnosti);
			vlastnost.setHodnota(hodnota);
			vlastnost.setVyrobek(vyrobek);
			hsess.save(vlastnost);
	
			
			String indexS = request.getParameter("_index");
			// The new property is moved only for single inserts that send _index; otherwise it
			// stays last.
			if(indexS!=null && prerad) {
				int index = Integer.parseInt(indexS);
				prerad(predaneAtributy, hsess, index, vlastnost);
			}
			
			// Flushing before building the VO ensures generated ids are assigned and errors appear
			// inside the caller's try.
			hsess.flush();
			cr.setZaznam(vytvorVO(typVlastnosti, vlastnost));
		}
		return true;
	}

	/**
	 * For each Vlastnost of the product, this reuses a type of the same name already found in the
	 * new category scope (ignoring the Vlastnost itself), or else saves a copy of its old type. It
	 * then deletes the old type when no other Vlastnost still refers to it. Exceptions from
	 * BeanUtils or Hibernate go to the caller.
	 */
	public void prehodVlastnostiDoNoveKategorie(Session hsess, Vyrobek vyrobek,
			Kategorie novaKategorie) throws Exception {
		Iterator iterator = vyrobek.getVlastnosts().values().iterator();
		Vlastnost staraVlastnost;
		while(iterator.hasNext()) {
			staraVlastnost = (Vlastnost)iterator.next();
			// kontrola zda v nove kategorii nejsou identicke vlastnosti (staraVlastnost.getTypVlastnosti)
			List kontrolList = hsess.createQuery("from Vlastnost vlastnost left join fetch vlastnost.typVlastnosti typVlastnosti left join fetch vlastnost.vyrobek vyrobek left join fetch vyrobek.kategorieByIdKategorie2 kategorie where (kategorie=? or (kategorie.skupina is not null and kategorie.skupina<>'' and kategorie.skupina=?)) and typVlastnosti.nazev=? and vlastnost.id<>?")
					.setEntity(0,novaKategorie)
					.setString(1, novaKategorie.getSkupina())
					.setString(2,staraVlastnost.getTypVlastnosti().getNazev())
					.setInteger(3, staraVlastnost.getId())
					.list();
			// The old type is kept before reassignment because the deletion check below needs it.
			TypVlastnosti staryTypVlastnosti = staraVlastnost.getTypVlastnosti();
			
			if(kontrolList.size()>0) {
				// typ vlastnosti nastavit na vlastnost, kterou uz ve vybrane kategorii existuje
				staraVlastnost.setTypVlastnosti(((Vlastnost)kontrolList.get(0)).getTypVlastnosti());
			} else {	
				// vytvorit novy typ vlastnosti jako kopii stareho typu
				TypVlastnosti novyTypVlastnosti = new TypVlastnosti();
				BeanUtils.copyProperties(novyTypVlastnosti, staryTypVlastnosti);
				// Clearing the id makes save insert a new row, and clearing vlastnosts keeps the
				// copy from sharing the old type's collection.
				novyTypVlastnosti.setId(null);
				novyTypVlastnosti.setVlastnosts(null);
				hsess.save(novyTypVlastnosti);
				staraVlastnost.setTypVlastnosti(novyTypVlastnosti);
			}
			// stary typ vlastnosti se muze smazat jen pokud se nikde jinde nepouziva
			List kontrol2List = hsess.createQuery("from Vlastnost vlastnost left join fetch vlastnost.typVlastnosti typVlastnosti where typVlastnosti=? and vlastnost<>?") 
					.setEntity(0,staryTypVlastnosti)
					.setEntity(1, staraVlastnost)
					.list();
			// When the match above was the old type itself (another product in the new scope uses
			// it), this list is non-empty and the type survives. Only a type left with no
			// Vlastnost is removed.
			if(kontrol2List.size()==0) {
				hsess.delete(staryTypVlastnosti);
			}
		}
	}

	/**
	 * Places vlastnost at position index in its product's list ordered by razeni and renumbers the
	 * items after it. Example: A, B, C, D with razeni 1 to 4; moving D to index 1 gives D the
	 * value 2 held by B, then B gets 3 and C gets 4, while D is skipped, giving A1 D2 B3 C4.
	 */
	private void prerad(HashMap predaneAtributy, Session hsess, int index,
			Vlastnost vlastnost) throws UnsupportedEncodingException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		Criteria criteria = hsess.createCriteria(Vlastnost.class);
		
		String klic,hodnota;
		Iterator iterator = predaneAtributy.keySet().iterator();
		while(iterator.hasNext()) {
			klic = (String)iterator.next();
			// id belongs to the moved Vlastnost, so it must not narrow the list.
			if(klic.equalsIgnoreCase("id")) {
				continue;
			}
			// Parameter text that arrived decoded as ISO-8859-1 is turned back into its bytes and
			// re-read as UTF-8.
			hodnota = new String(((String)predaneAtributy.get(klic)).getBytes("ISO-8859-1"),"utf-8");
			// Only the id_vyrobek key adds a restriction here, so the list holds the Vlastnost
			// rows of that one product.
			if(klic.equalsIgnoreCase("id_vyrobek")) {
				if(klic.startsWith("id_")) {
					
					String podklic = klic.substring(3);
					
					if(!hodnota.equalsIgnoreCase("null") && !hodnota.equalsIgnoreCase("-1")) {
						
						// The value stays a String because Vyrobek ids are strings.
						SimpleExpression zavislostNaObjektu = Restrictions.eq(podklic+".id",hodnota);
						
						criteria.add(zavislostNaObjektu);
					
					} else {
						Criterion itemNameRestriction = Restrictions.isNull(podklic+".id");
						criteria.add(itemNameRestriction);
					}
				} else {
					Criterion itemNameRestriction = Restrictions.ilike(klic, hodnota, MatchMode.ANYWHERE);
					criteria.add(itemNameRestriction);
					
				}
			}
		}
		
		// Joining typVlastnosti makes razeni usable for ordering; the rows are still root
		// Vlastnost entities because no projection was set.
		criteria.createCriteria("typVlastnosti").addOrder(Order.asc("razeni"));
		
		
		List matchingItems = criteria.list();
	
		int vyhozeneRazeni=0;
		
		// Index 0 puts the item at razeni 0 and renumbers the rest from 1.
		if(index==0) {
			vyhozeneRazeni=0;
		} else if(index==matchingItems.size()) {
			vyhozeneRazeni = ((Integer)PropertyUtils.getProperty(((Vlastnost)matchingItems.get(index-1)).getTypVlastnosti(), "razeni")).intValue()+1;
		} else {
			vyhozeneRazeni = (Integer)PropertyUtils.getProperty(((Vlastnost)matchingItems.get(index)).getTypVlastnosti(), "razeni");
		}
		// index == item.razeni ===> o jedno posun vse nahoru
		vlastnost.getTypVlastnosti().setRazeni(vyhozeneRazeni);
		
		int noveRazeni = vyhozeneRazeni+1;
		Vlastnost vlastnostTmp;
		for(int i=index;i<matchingItems.size();i++) {
			vlastnostTmp = (Vlastnost)matchingItems.get(i);
			// Types are compared by identity, which works because the session returns one instance
			// per row; this keeps the moved item from being renumbered again.
			if(vlastnostTmp.getTypVlastnosti()==vlastnost.getTypVlastnosti()) {
				continue;
			}
			PropertyUtils.setProperty(vlastnostTmp.getTypVlastnosti(), "razeni", noveRazeni);
			noveRazeni++;
		}
	}
	
	/**
	 * Copies one request value into a bean property using BeanUtils conversion. An absent
	 * parameter leaves the property unchanged, and the literal text null in any case is turned
	 * into an empty string before conversion.
	 */
	private void predejAtribut(Object objekt,String atribut,Map map,String parametrWeb) throws IllegalAccessException, InvocationTargetException {
		String hodnota = (String)map.get(parametrWeb);
		if(hodnota==null) {
			return;
		}
		if(hodnota.equalsIgnoreCase("null")) {
			hodnota = "";
		}
		BeanUtils.copyProperty(objekt, atribut, hodnota);
	}
	
	private void predejPromenne(HashMap predaneAtributy, Session hsess, Class trida, Object novaPolozka, HttpServletRequest request) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
		ClassMetadata metadata = HibernateUtil.getSessionFactory().getClassMetadata(trida);
		metadata.getPropertyNames();
		
		String klic,hodnota;
		Iterator iterator = predaneAtributy.keySet().iterator();
		while(iterator.hasNext()) {
			klic = (String)iterator.next();
			hodnota = (String)predaneAtributy.get(klic);
			
			if(klic.equalsIgnoreCase("t") && hodnota.length()==0) {
				PropertyUtils.setProperty(novaPolozka, klic, null);
				continue;
			}
			
			if(klic.startsWith("id_")) {
				
				String podklic = klic.substring(3);
				
				if(!hodnota.equalsIgnoreCase("null") && !hodnota.equalsIgnoreCase("-1")) {
					
				
					String podtrida = podklic.substring(0, 1).toUpperCase() + podklic.substring(1);
					Class navazanaTrida = Class.forName(trida.getPackage().getName()+"."+podtrida);
										
					Object podpolozka = hsess.load(navazanaTrida, new Integer(hodnota));
					PropertyUtils.setProperty(novaPolozka, podklic, podpolozka);
				
				} else {
					PropertyUtils.setProperty(novaPolozka, podklic, null);
				}
			} else {
				BeanUtils.copyProperty(novaPolozka, klic, predaneAtributy.get(klic));
			}
		}
		
		
		doupravPredani(predaneAtributy, hsess, trida, novaPolozka, request);
	}
	
	// overridable method
	protected void doupravPredani(HashMap predaneAtributy,Session hsess,Class trida,Object novaPolozka,HttpServletRequest request) {
		
	}
	
	/**
	 * Lists the Vlastnost rows that match the filter map, ordered by type razeni, as VlastnostVO
	 * objects for one page, and sets the row window and total on cr. When either _startRow or
	 * _endRow is missing or not a number, both become 0 and the whole result is returned.
	 */
	private void hibernateFetch(HttpServletRequest request, HashMap predaneAtributy, ClientResponse cr, Session hsess) throws ClassNotFoundException, UnsupportedEncodingException {
		long startRow=0;
		long endRow=0;
		try {
			startRow = Long.parseLong(request.getParameter("_startRow"));
			endRow = Long.parseLong(request.getParameter("_endRow"));
		} catch (Exception e) {
			startRow = 0;
			endRow = 0;
		}

		String _akce = request.getParameter("_akce");
		if(_akce==null || !_akce.equalsIgnoreCase("hodnoty")) {
		
			// Before listing, an empty Vlastnost is created for each type in the category scope
			// that the product still lacks, in the same session that the listing then reads.
			doplnParametry(request, hsess);
		
		}

		Criteria crit = hsess.createCriteria(Vlastnost.class);

		
		
		String klic,hodnota;
		Iterator iterator = predaneAtributy.keySet().iterator();
		while(iterator.hasNext()) {
			klic = (String)iterator.next();
			hodnota = new String(((String)predaneAtributy.get(klic)).getBytes("ISO-8859-1"),"utf-8");
			// Keys of the form id_X become an equality on X.id (Integer, except for vyrobek, whose
			// id is a String), and the values null or -1 become an is-null check. Any other key
			// becomes a case-insensitive contains match, so nazevTypu=ab matches values containing
			// ab anywhere.
			if(klic.startsWith("id_")) {
				
				String podklic = klic.substring(3);
				
				if(!hodnota.equalsIgnoreCase("null") && !hodnota.equalsIgnoreCase("-1")) {
					
					Serializable idOsetrene = hodnota;
					if(!podklic.equalsIgnoreCase("vyrobek")) {
						idOsetrene = new Integer(hodnota);
					}
					SimpleExpression zavislostNaObjektu = Restrictions.eq(podklic+".id",idOsetrene);
					
					crit.add(zavislostNaObjektu);
					
				} else {
					Criterion itemNameRestriction = Restrictions.isNull(podklic+".id");
					crit.add(itemNameRestriction);
				}
			} else {
				Criterion itemNameRestriction = Restrictions.ilike(klic, hodnota, MatchMode.ANYWHERE);
				crit.add(itemNameRestriction);
				
			}
		}

		crit.setProjection(Projections.rowCount());
		// The count uses the same filters. Example: _startRow 0 and _endRow 75 with 40 matches
		// clamps endRow to 40, so maxResults becomes 40; an endRow of 0 means all rows.
		long totalRows = ((Number)crit.uniqueResult()).longValue();
		if(endRow>0) {
			endRow = Math.min(endRow, totalRows);
		} else {
			endRow = totalRows;
		}		
		
		// The count projection must be cleared before the same criteria can return rows.
		crit.setProjection(null);
		crit.createCriteria("typVlastnosti").addOrder(Order.asc("razeni"));
		
		crit.setFirstResult((int)startRow);
		crit.setMaxResults((int)(endRow-startRow));
		
		
		List matchingItems = crit.list();
		
		List prepracovaneItems = new ArrayList();

		
		Iterator iterator1 = matchingItems.iterator();
		while(iterator1.hasNext()) {
			// Each result row is read as an array holding the joined TypVlastnosti at index 0 and
			// the Vlastnost at index 1, not as a single entity.
			Object[] object = (Object[])iterator1.next();
			TypVlastnosti typVlastnosti = (TypVlastnosti)object[0];
			Vlastnost vlastnost = (Vlastnost)object[1];
			VlastnostVO vlastnostVO = vytvorVO(typVlastnosti, vlastnost);
			prepracovaneItems.add(vlastnostVO);
		}
		
		cr.setStartRow(startRow);
		cr.setEndRow(endRow);
		cr.setTotalRows(totalRows);
		
		
		cr.setSeznam(prepracovaneItems);


	}
	
	/**
	 * Returns one page of the distinct hodnota values among the Vlastnost rows matching the same
	 * filters as hibernateFetch, sorted ascending. Each value is wrapped in a new unsaved
	 * Vlastnost with only hodnota set, and the total is the distinct count.
	 */
	private void hibernateFetchHodnoty(HttpServletRequest request, HashMap predaneAtributy, ClientResponse cr, Session hsess) throws ClassNotFoundException, UnsupportedEncodingException {
		long startRow=0;
		long endRow=0;
		try {
			startRow = Long.parseLong(request.getParameter("_startRow"));
			endRow = Long.parseLong(request.getParameter("_endRow"));
		} catch (Exception e) {
			startRow = 0;
			endRow = 0;
		}

		
			Criteria crit = hsess.createCriteria(Vlastnost.class);
	
			
			
			String klic,hodnota;
			Iterator iterator = predaneAtributy.keySet().iterator();
			while(iterator.hasNext()) {
				klic = (String)iterator.next();
				hodnota = new String(((String)predaneAtributy.get(klic)).getBytes("ISO-8859-1"),"utf-8");
				if(klic.startsWith("id_")) {
					
					String podklic = klic.substring(3);
					
					if(!hodnota.equalsIgnoreCase("null") && !hodnota.equalsIgnoreCase("-1")) {
						
						Serializable idOsetrene = hodnota;
						if(!podklic.equalsIgnoreCase("vyrobek")) {
							idOsetrene = new Integer(hodnota);
						}
						SimpleExpression zavislostNaObjektu = Restrictions.eq(podklic+".id",idOsetrene);
						
						crit.add(zavislostNaObjektu);
						
					} else {
						Criterion itemNameRestriction = Restrictions.isNull(podklic+".id");
						crit.add(itemNameRestriction);
					}
				} else {
					Criterion itemNameRestriction = Restrictions.ilike(klic, hodnota, MatchMode.ANYWHERE);
					crit.add(itemNameRestriction);
					
				}
			}
			
	
			// The total counts distinct values, not rows, so paging refers to positions in the
			// value list.
			crit.setProjection(Projections.countDistinct("hodnota"));
			
			long totalRows = ((Number)crit.uniqueResult()).longValue();
			if(endRow>0) {
				endRow = Math.min(endRow, totalRows);
			} else {
				endRow = totalRows;
			}		
			
			// Distinct applies to the single hodnota column, so each row returned is a plain
			// String, not an array.
			crit.setProjection(Projections.distinct(Projections.projectionList()
					.add(Projections.property("hodnota"),"hodnota")
					)
					).addOrder(Order.asc("hodnota"));
			
			crit.setFirstResult((int)startRow);
			crit.setMaxResults((int)(endRow-startRow));
			
			
			List matchingItems = crit.list();
			
			List prepracovaneItems = new ArrayList();

			
			Iterator iterator1 = matchingItems.iterator();
			while(iterator1.hasNext()) {
				Vlastnost vlastnost = new Vlastnost();
				vlastnost.setHodnota((String)iterator1.next());
				prepracovaneItems.add(vlastnost);
			}
			
			cr.setStartRow(startRow);
			cr.setEndRow(endRow);
			cr.setTotalRows(totalRows);
			
			cr.setSeznam(prepracovaneItems);


	}

	
	/**
	 * Requires id_vyrobek; the product's category id and skupina scope the SQL query, and each
	 * type found gets a new Vlastnost with a null hodnota saved for this product.
	 */
	private void doplnParametry(HttpServletRequest request,Session hsess) {
		Vyrobek vyrobek = (Vyrobek)hsess.load(Vyrobek.class, request.getParameter("id_vyrobek"));
		
		// ziskat vsechny typy vlastnosti kategorie, ktere k danemu produktu zatim nemaji vlastnost vytvorenou
		
		List vlastnostiKategorie = hsess.createSQLQuery("select distinct a.* from typ_vlastnosti a left join vlastnost b on (a.id=b.id_typ_vlastnosti and a.id not in ( select b2.id from vlastnost a2 left join typ_vlastnosti b2 on (b2.id=a2.id_typ_vlastnosti) left join vyrobek c2 on (a2.id_vyrobek=c2.id and c2.id=?) where c2.id is not null )) left join vyrobek c on (b.id_vyrobek=c.id) left join kategorie d on (d.id=c.id_kategorie2) where d.id=? or (d.skupina is not null and d.skupina<>'' and d.skupina=?)")
				.addEntity(TypVlastnosti.class)
				.setString(0, vyrobek.getId())
				.setInteger(1, vyrobek.getKategorieByIdKategorie2().getId())
				.setString(2, vyrobek.getKategorieByIdKategorie2().getSkupina()!=null?vyrobek.getKategorieByIdKategorie2().getSkupina():"")
				.list();
		
		Iterator iterator = vlastnostiKategorie.iterator();
		Vlastnost vlastnost;
		TypVlastnosti typVlastnosti; 
		while(iterator.hasNext()) {
			typVlastnosti = (TypVlastnosti)iterator.next();
			vlastnost = new Vlastnost();
			vlastnost.setHodnota(null);
			vlastnost.setVyrobek(vyrobek);
			vlastnost.setTypVlastnosti(typVlastnosti);
			
			hsess.save(vlastnost);

		}
	}
	
	/**
	 * Flattens a property and its type into one VlastnostVO. The type is passed separately because
	 * fetch rows supply it apart from the Vlastnost; vlastnost must have a Vyrobek set.
	 */
	private VlastnostVO vytvorVO(TypVlastnosti typVlastnosti, Vlastnost vlastnost) {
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

	/**
	 * Writes an error response with status -1 and the message escaped for XML; a null message is
	 * written as the text null.
	 */
	private void chyba(String chyba,Writer writer) {
		try {
			// text chyby escapovat, aby nerozbil XML odpoved
			String text = chyba == null ? null : chyba.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			writer.write("<response>");
			writer.write("<status>-1</status>");
			writer.write("<data>"+text+"</data>");
			writer.write("</response>");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loginRequired(Writer writer) {
		try {
			writer.write("<response>");
			writer.write("<status>-7</status>");
			writer.write("<data>hu</data>");
			writer.write("</response>");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
