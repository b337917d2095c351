/*
 * Handles admin e-shop requests: each public method reads parameters from an HttpServletRequest,
 * works through the current Hibernate session and returns a Map that is mostly left empty. The
 * operations create shop products from wholesale products, start replications through the
 * scheduler bean, recompute prices with a database function and SQL updates, upload and delete
 * images through ObrazkyService, move products into and out of a promotion, and copy a product.
 * parsujIdecka turns comma-separated id lists into typed values for IN queries, and
 * getVsechnyIdKategoriiConnectby expands a category into its whole subtree. The upload methods
 * first look up the admin shop's setting and then that shop's 'cesta' setting to get the directory
 * passed to the image service.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.eshop.data.Akce;
import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.Nastaveni;
import cz.brireno.eshop.data.Replikace;
import cz.brireno.eshop.data.TypVlastnosti;
import cz.brireno.eshop.data.Vlastnost;
import cz.brireno.eshop.data.Vovyrobek;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.eshop.data.VyrobekObrazek;
import cz.brireno.smartclient.service.ScDataPozadavekService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * soubor s defaultnimi servisami slozitejsich dat v admin eshopu
 */
public class ScVyrobekPozadavekService extends ScDataPozadavekService {
		
	/**
	 * Set through setSessionFactory rather than autowired; every method calls getCurrentSession,
	 * so a current session must be bound when a method runs.
	 */
	protected SessionFactory sessionFactory;
	@Autowired
	ReplikaceSchedulerFactoryBean schedulerBean;
	@Autowired
	ObrazkyService obrazkyService;
	@Autowired
	ApplicationContext context;	
	
	public ScVyrobekPozadavekService() {		
	}
	
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
	
	/**
	 * vlozi vybrane vyrobky z velkoobchodu do vyrobku
	 * dostane seznam idecek vovyrobku, pro kazdy zalozi vyrobek v dane kategorii
	 * a vovyrobku nastavi novy vyrobek
	 */
	@Transactional(propagation = Propagation.SUPPORTS, readOnly=false)
	public Map vlozVyrobkyZVelkoobchodu(HttpServletRequest request) throws Exception {		
		// Nothing is put into the result; the caller only learns that no exception was thrown.
		Map<String,Object> vysledek = new HashMap<String,Object>();
		// idecka is a comma-separated list; parsujIdecka converts it to Vovyrobek's identifier
		// type so the IN list binds, e.g. "3, 7" becomes [3, 7] for an Integer id.
		List<Vovyrobek> vovyrobky = sessionFactory.getCurrentSession().createQuery("from Vovyrobek vovyrobek where vovyrobek.id in (:idecka)").setParameterList("idecka", parsujIdecka(Vovyrobek.class, request.getParameter("idecka"))).list();
		// load returns a proxy without a query; a non-numeric id_kategorie throws
		// NumberFormatException here.
		Kategorie kategorie = (Kategorie)sessionFactory.getCurrentSession().load(Kategorie.class,new Integer(request.getParameter("id_kategorie")));
		for (Vovyrobek vovyrobek : vovyrobky) {						
			Vyrobek vyrobek = new Vyrobek();	
			vyrobek.setVyrobek(vovyrobek);
			String id_obchod = request.getParameter("id_obchod");
			// The category map is keyed by the id_obchod request parameter, while the product's
			// shop on the next line comes from the category itself.
			vyrobek.getKategories().put(id_obchod, kategorie);
			vyrobek.setObchod(kategorie.getObchod());
			// Saved before the back link is set so the product already has an identifier when the
			// wholesale product refers to it.
			sessionFactory.getCurrentSession().save(vyrobek);
			vovyrobek.setVyrobek(vyrobek);
			// Flushing inside the loop writes each product and its back link before the next
			// wholesale product is handled.
			sessionFactory.getCurrentSession().flush();
		}
		return vysledek;
	}
	
	/**
	 * rucne spusti replikaci
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly=false)
	public Map spustReplikaci(HttpServletRequest request) throws Exception  {	
		Map<String,Object> vysledek = new HashMap<String,Object>();		
		String id = request.getParameter("id");
		// A non-numeric id throws NumberFormatException before the scheduler is called.
		schedulerBean.manualniReplikace(new Integer(id));
		return vysledek;
	}
	
	/**
	 * rucne spusti replikaci ABRA
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly=false)
	public Map spustReplikaciAbra(HttpServletRequest request) throws Exception  {	
		Map<String,Object> vysledek = new HashMap<String,Object>();		
		// Only the first import_abra record returned by the iterator is used; with no such record
		// nothing is started and the empty map is returned.
		Query q = sessionFactory.getCurrentSession().createQuery("from Replikace replikace where replikace.typ='import_abra'");		
		Iterator iter = q.iterate();	
		if (iter.hasNext()) {				
			Replikace replikace = (Replikace)iter.next();
			schedulerBean.manualniReplikace(replikace.getId());
		}		
		return vysledek;
	}

	/**
	 * prepocita vsem vyrobkum v kategorii cenu
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly=false)
	public Map prepocitejCenyVKategorii(HttpServletRequest request) throws Exception  {	
		Map<String,Object> vysledek = new HashMap<String,Object>();	
		String id = request.getParameter("id_kategorie");
		// The subtree ids are spliced into all three statements below, e.g. category 5 with
		// children 8 and 9 gives " in (5,8,9)".
		String podminkaKategorie = " in ("+getVsechnyIdKategoriiConnectby(id)+")";
		//najdi admin obchod
		Nastaveni nastaveniAdmin = (Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='administrace_hlavni_obchod'").uniqueResult();
		String adminObchod = nastaveniAdmin.getHodnota();				
		// The select is run only for the work done by vypocitej_cenu; the returned rows are
		// discarded. The left join keeps products that have no wholesale record, passing null
		// wholesale prices.
		sessionFactory.getCurrentSession().createSQLQuery("select vypocitej_cenu(a.id, a.znacka, f.id_kategorie, b.id_voobchod, b.vo_cena, b.mo_cena, b.n_cena) "
				+ "from vyrobek a left join vovyrobek b on (a.id=b.id_vyrobek) "
				+ "inner join vyrobek_kategorie f on (a.id=f.id_vyrobek) "
				+ "where f.id_kategorie "+podminkaKategorie).list();
		//cena doprava		
		sessionFactory.getCurrentSession().createSQLQuery("update vyrobek set "
				+ "cenai=zbozi.icena, "
				+ "cena_doprava = zbozi.cena_doprava,"				
				+ "id_phe1 = zbozi.id_phe1, "
				+ "cena1 = zbozi.cena1 "				
				+ "from zbozi, vyrobek_kategorie "
				+ "where zbozi.id_vyrobek = vyrobek.id and vyrobek_kategorie.id_vyrobek=vyrobek.id and vyrobek_kategorie.id_kategorie "+podminkaKategorie
				).executeUpdate();
		//dostupnost - pokud neni null
		sessionFactory.getCurrentSession().createSQLQuery("update vyrobek set "				
				+ "dostupnost = zbozi.dostupnost "				
				+ "from zbozi, vyrobek_kategorie "
				+ "where zbozi.dostupnost is not null and zbozi.id_vyrobek = vyrobek.id and vyrobek_kategorie.id_vyrobek=vyrobek.id and vyrobek_kategorie.id_kategorie "+podminkaKategorie
				).executeUpdate();
		sessionFactory.getCurrentSession().flush();
		return vysledek;
	}
	
	/**
	 * prepocita vsem vyrobkum v obchode cenu
	 */
	public Map prepocitejCenyVObchode(HttpServletRequest request) throws Exception  {	
		Map<String,Object> vysledek = new HashMap<String,Object>();	
		//najdi admin obchod
		Nastaveni nastaveniAdmin = (Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='administrace_hlavni_obchod'").uniqueResult();
		String adminObchod = nastaveniAdmin.getHodnota();				
		// The price function is limited to the admin shop's categories through the bound
		// id_obchod, but the two updates below touch every product that has a zbozi row, whatever
		// its shop.
		sessionFactory.getCurrentSession().createSQLQuery("select vypocitej_cenu(a.id, a.znacka, f.id_kategorie, b.id_voobchod, b.vo_cena, b.mo_cena, b.n_cena) "
				+ "from vyrobek a left join vovyrobek b on (a.id=b.id_vyrobek) "
				+ "inner join vyrobek_kategorie f on (a.id=f.id_vyrobek) "
				+ "where f.id_obchod=? ").setString(0,adminObchod).list();
		//cena doprava		
		sessionFactory.getCurrentSession().createSQLQuery("update vyrobek set "
				+ "cenai=zbozi.icena, "
				+ "cena_doprava = zbozi.cena_doprava,"				
				+ "id_phe1 = zbozi.id_phe1, "
				+ "cena1 = zbozi.cena1 "				
				+ "from zbozi "
				+ "where zbozi.id_vyrobek = vyrobek.id"
				).executeUpdate();
		//dostupnost - pokud neni null
		sessionFactory.getCurrentSession().createSQLQuery("update vyrobek set "				
				+ "dostupnost = zbozi.dostupnost "				
				+ "from zbozi where zbozi.dostupnost is not null and zbozi.id_vyrobek = vyrobek.id"
				).executeUpdate();
		sessionFactory.getCurrentSession().flush();
		return vysledek;
	}
	
	/*
	 * prevede seznam idecek oddelenych carkou na hodnoty typu identifikatoru entity
	 */
	private List<Object> parsujIdecka(Class entita, String idecka) {
		// Hibernate metadata gives the Java class of the entity's id, e.g. Integer for an int key,
		// which decides how each piece is converted.
		Class typ = sessionFactory.getClassMetadata(entita).getIdentifierType().getReturnedClass();
		List<Object> seznam = new ArrayList<Object>();
		// A missing parameter yields an empty list.
		if (idecka != null) {
			for (String cast : idecka.split(",")) {
				String id = cast.trim();
				// Strips one pair of single quotes, so "'12'" becomes "12"; the length check keeps
				// a lone "'" from counting as both start and end.
				if (id.length() > 1 && id.startsWith("'") && id.endsWith("'")) id = id.substring(1, id.length() - 1);
				// Empty pieces from input such as "1,,2" or a trailing comma are skipped.
				if (id.length() == 0) continue;
				// For Integer or Long ids a non-numeric piece throws NumberFormatException; any
				// other id type keeps the trimmed string.
				if (Integer.class.equals(typ)) seznam.add(Integer.valueOf(id));
				else if (Long.class.equals(typ)) seznam.add(Long.valueOf(id));
				else seznam.add(id);
			}
		}
		return seznam;
	}
	
	/*
	 * vrati seznam idecek kategorii, ktere jsou pod tou danou (vcetne ni),
	 * oddelenych carkou, nebo null
	 */
	private String getVsechnyIdKategoriiConnectby(String id_kategorie) {						
		if (id_kategorie != null) {		        
			// connectby from PostgreSQL tablefunc walks kategorie through id_rodic starting at the
			// given key, with depth 0 meaning no limit, ordered by razeni; the start row is
			// included, and the column list declares id as int so rows come back as Integer.
			List id_podkategorii = sessionFactory.getCurrentSession().createSQLQuery("select id from connectby('kategorie','id','id_rodic','razeni',?,0,'~') as t(id int, id_rodic int, level int, branch text,razeni int)").setString(0, id_kategorie).list();										
			// An empty result, like a null argument, gives null.
			if (id_podkategorii.size()>0) {
				StringBuffer sb = new StringBuffer();
				int i=0;
				for (Iterator iterator = id_podkategorii.iterator(); iterator.hasNext();) {
					Integer id = (Integer) iterator.next();
					// A comma goes before every id but the first, so [5, 8, 9] becomes "5,8,9".
					if (i>0) sb.append(',');
					sb.append(id);
					i++;
				}		
				return sb.toString();
			}			
		}
		return null;
	}
	
	/*
	 * nahraje obrazek vyrobku z formu
	 * do data se da volani callbacku na window.top
	 * 
	 * { podtyp: soubor,
	 *   data: 'window.top.nahranaDataCallback()'
	 * }
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly=false)
	public Map nahrejObrazek(HttpServletRequest request) throws Exception {
		Map<String,Object> vysledek = new HashMap<String,Object>();
		
		//cesta_hlavni_obchod
		Nastaveni nastaveniAdmin = (Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='administrace_hlavni_obchod'").uniqueResult();
		String administrace_hlavni_obchod = nastaveniAdmin.getHodnota(); 
		Nastaveni nastaveniCesta = (Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='cesta' and idObchod=?").setString(0,administrace_hlavni_obchod).uniqueResult();
		String cesta_hlavni_obchod = nastaveniCesta.getHodnota();
		// parseRequest reads the whole multipart body, buffering parts in memory or temporary
		// files, so the request must be multipart and its body still unread.
		FileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		List items = upload.parseRequest(request);			
		Vyrobek vyrobek = null;
		Iterator iter = items.iterator();
		InputStream uploadedStream = null;
		String originalFilename = null;
		String callbackName = null;
		while (iter.hasNext()) {
			FileItem item = (FileItem) iter.next();			
			if (item.isFormField()) {					
				if (item.getFieldName().equalsIgnoreCase("id_vyrobek")) {
					// The product id is passed to load as a String, unlike the Integer ids used
					// elsewhere in this class.
					vyrobek = (Vyrobek)sessionFactory.getCurrentSession().load(Vyrobek.class,item.getString());
				}
				if (item.getFieldName().equalsIgnoreCase("callbackName")) {
					callbackName = item.getString();
				}
			} else {
				originalFilename = item.getName();
				// When several file parts arrive, the earlier stream is closed and only the last
				// file is kept.
				if (uploadedStream != null) uploadedStream.close();
				uploadedStream = item.getInputStream();					
			}
		}			
		// The finally block closes the stream even if storing or synchronizing throws.
		try {
			//vloz obrazek
			obrazkyService.vlozObrazek(vyrobek,cesta_hlavni_obchod,originalFilename,uploadedStream);
			//synchronizuj vsechny obrazky vyrobku
			for (Iterator iterator = vyrobek.getVyrobekObrazeks().iterator(); iterator.hasNext();) {
				VyrobekObrazek vyrobekObrazek = (VyrobekObrazek) iterator.next();
				obrazkyService.synchronizujObrazek(vyrobekObrazek);
			}
		} finally {
			if (uploadedStream != null) uploadedStream.close();
		}

		vysledek.put("podtyp", "soubor");
		// The callback name is checked before it is put into script text, e.g. "app.done" gives
		// "window.top.app.done()".
		vysledek.put("data", "window.top."+overCallback(callbackName)+"()");			
		return vysledek;
	}
	
	/*
	 * nahraje obrazek (logo) typu vlastnosti z formu
	 * do data se da volani callbacku na window.top s nazvem loga
	 * 
	 * { podtyp: soubor,
	 *   data: 'window.top.nahranaDataCallback({logo:\'...\'})'
	 * }
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly=false)
	public Map nahrejObrazekVlastnosti(HttpServletRequest request) throws Exception {
		Map<String,Object> vysledek = new HashMap<String,Object>();
		
		//cesta_hlavni_obchod
		Nastaveni nastaveniAdmin = (Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='administrace_hlavni_obchod'").uniqueResult();
		String administrace_hlavni_obchod = nastaveniAdmin.getHodnota(); 
		Nastaveni nastaveniCesta = (Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='cesta' and idObchod=?").setString(0,administrace_hlavni_obchod).uniqueResult();
		String cesta_hlavni_obchod = nastaveniCesta.getHodnota();
		FileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		List items = upload.parseRequest(request);			
		TypVlastnosti typVlastnosti = null;
		Iterator iter = items.iterator();
		InputStream uploadedStream = null;
		String originalFilename = null;
		String callbackName = null;
		while (iter.hasNext()) {
			FileItem item = (FileItem) iter.next();			
			if (item.isFormField()) {					
				if (item.getFieldName().equalsIgnoreCase("id_typ_vlastnosti")) {
					// The property type id is converted to Integer here; a non-numeric value
					// throws NumberFormatException.
					typVlastnosti = (TypVlastnosti)sessionFactory.getCurrentSession().load(TypVlastnosti.class,new Integer(item.getString()));
				}
				if (item.getFieldName().equalsIgnoreCase("callbackName")) {
					callbackName = item.getString();
				}
			} else {
				originalFilename = item.getName();
				// As in nahrejObrazek, the last file part wins.
				uploadedStream = item.getInputStream();					
			}
		}			
		//vloz obrazek		
		String logo = obrazkyService.vlozObrazek(typVlastnosti,cesta_hlavni_obchod,originalFilename,uploadedStream);
		if (uploadedStream != null) uploadedStream.close();

		vysledek.put("podtyp", "soubor");
		vysledek.put("data", "window.top."+overCallback(callbackName)+"({logo:'"+logo+"'})");			
		return vysledek;
	}
	
	/**
	 * vlozi vybrane vyrobky do akce
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly=false)
	public Map vlozVyrobkyDoAkce(HttpServletRequest request) throws Exception  {	
		Map<String,Object> vysledek = new HashMap<String,Object>();	
		// Ids are parsed the same way as in vlozVyrobkyZVelkoobchodu.
		List<Vyrobek> vyrobky = sessionFactory.getCurrentSession().createQuery("from Vyrobek vyrobek where vyrobek.id in (:idecka)").setParameterList("idecka", parsujIdecka(Vyrobek.class, request.getParameter("idecka"))).list();
		Akce akce = (Akce)sessionFactory.getCurrentSession().load(Akce.class,new Integer(request.getParameter("id_akce")));
		for (Vyrobek vyrobek : vyrobky) {
			// The promotion price starts as the current price cenai, so a product enters the
			// promotion at an unchanged price.
			vyrobek.setAkce(akce);	
			vyrobek.setCenaAkcni(vyrobek.getCenai());
		}
		// The products are managed entities, so the flush writes their changes without an explicit
		// save.
		sessionFactory.getCurrentSession().flush();
		return vysledek;
	}
	
	
	/**
	 * smaze vybrane vyrobky z akce
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly=false)
	public Map smazVyrobkyZAkce(HttpServletRequest request) throws Exception  {	
		Map<String,Object> vysledek = new HashMap<String,Object>();	
		List<Vyrobek> vyrobky = sessionFactory.getCurrentSession().createQuery("from Vyrobek vyrobek where vyrobek.id in (:idecka)").setParameterList("idecka", parsujIdecka(Vyrobek.class, request.getParameter("idecka"))).list();
		Akce akce = (Akce)sessionFactory.getCurrentSession().load(Akce.class,new Integer(request.getParameter("id_akce")));
		for (Vyrobek vyrobek : vyrobky) {										
			// Each listed product leaves its promotion, and its promotion price is reset to cenai.
			vyrobek.setAkce(null);	
			vyrobek.setCenaAkcni(vyrobek.getCenai());
		}
		sessionFactory.getCurrentSession().flush();
		return vysledek;
	}
	
	/**
	 * smaze obrazek
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly=false)
	public Map smazObrazek(HttpServletRequest request) throws Exception  {	
		Map<String,Object> vysledek = new HashMap<String,Object>();		
		
		//cesta_hlavni_obchod
		Nastaveni nastaveniAdmin = (Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='administrace_hlavni_obchod'").uniqueResult();
		String administrace_hlavni_obchod = nastaveniAdmin.getHodnota(); 
		Nastaveni nastaveniCesta = (Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='cesta' and idObchod=?").setString(0,administrace_hlavni_obchod).uniqueResult();
		String cesta_hlavni_obchod = nastaveniCesta.getHodnota();		
		
		//smaz obrazky
		obrazkyService.vymazObrazek(request.getParameter("id"),cesta_hlavni_obchod);;		
		sessionFactory.getCurrentSession().flush();
		return vysledek;
	}

	public void setSchedulerBean(ReplikaceSchedulerFactoryBean schedulerBean) {
		this.schedulerBean = schedulerBean;
	}
	
	/**
	 * cte stav replikace ABRA
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly=false)
	public Map prectiStavReplikace(HttpServletRequest request) throws Exception  {	
		Map<String,Object> vysledek = new HashMap<String,Object>();					
		Query q = sessionFactory.getCurrentSession().createQuery("from Replikace replikace where replikace.typ='import_abra'");		
		Iterator iter = q.iterate();
		if (iter.hasNext()) {				
			Replikace replikace = (Replikace)iter.next();						
			// The state of the first import_abra record goes under "data"; with no record the map
			// stays empty.
			vysledek.put("data", replikace.getStav());
		}
		return vysledek;
	}
	
	/**
	 * kopie celeho vyrobku
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly=false)
	public Map kopieVyrobek(HttpServletRequest request) throws Exception  {	
		Map<String,Object> vysledek = new HashMap<String,Object>();		
		String id_vyrobek = request.getParameter("id_vyrobek");
		Vyrobek staraPolozka = (Vyrobek)sessionFactory.getCurrentSession().createQuery("from Vyrobek vyrobek where id=?").setString(0,id_vyrobek).uniqueResult();
		Vyrobek novaPolozka = new Vyrobek();
		// PropertyUtils copies property values by reference, collections included; the setters
		// below give the copy its own empty collections so it shares none with the original.
		PropertyUtils.copyProperties(novaPolozka, staraPolozka);
		novaPolozka.setParametry(new HashMap(0));
		novaPolozka.setVlastnosts(new HashMap(0));
		novaPolozka.setVyrobekObrazeks(new HashSet());
		novaPolozka.setVyrobekObrazekPrvnis(new HashSet());
		novaPolozka.setOblibenies(new HashSet());
		novaPolozka.setKonkurencniCeny(new HashMap());
		novaPolozka.setKonkurencniZbozi(new HashSet());
		novaPolozka.setVovyrobeks(new HashSet());
		// The copy's name is the original name plus " kopie", e.g. "Stul" becomes "Stul kopie"; a
		// null name gives " kopie".
		novaPolozka.setNazevUpraveny(new StringBuilder(staraPolozka.getNazevUpraveny()!=null?staraPolozka.getNazevUpraveny():"").append(" kopie").toString());
		novaPolozka.setSuplik(true);
		//kloneme kategorie
		novaPolozka.setKategories(new HashMap());
		for (Iterator iterator = staraPolozka.getKategories().keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			novaPolozka.getKategories().put(key, staraPolozka.getKategories().get(key));
		}		
		// The copy is saved first so the cloned properties below can refer to a persistent
		// product.
		sessionFactory.getCurrentSession().save(novaPolozka);
		//kloneme vlastnosti
		for (Iterator iterator = staraPolozka.getVlastnosts().values().iterator(); iterator.hasNext();) {
			Vlastnost staraVlastnost = (Vlastnost) iterator.next();
			Vlastnost novaVlastnost = new Vlastnost();
			// BeanUtils copies the values; clearing the id makes each clone save as a new row, and
			// it is linked to the copy, while the copy's own vlastnosts map stays empty in memory.
			BeanUtils.copyProperties(novaVlastnost, staraVlastnost);
			novaVlastnost.setId(null);
			novaVlastnost.setVyrobek(novaPolozka);			
			sessionFactory.getCurrentSession().save(novaVlastnost);
		}		
		sessionFactory.getCurrentSession().save(novaPolozka);
		return vysledek;		
	}

	/**
	 * vrati prazdny vysledek
	 */
	public Map parsujStranku(HttpServletRequest request) throws Exception {
		// Returns an empty map without reading the request.
		Map<String,Object> vysledek = new HashMap<String,Object>();
		return vysledek;
	}

	/*
	 * overi, ze nazev callbacku je identifikator javascriptu (pripadne s teckami)
	 */
	private static String overCallback(String nazev) {
		// Allows a JavaScript identifier of letters, digits, '_' and '$', optionally dotted:
		// "app.done" passes, "alert(1)" throws IllegalArgumentException, and null is returned
		// unchanged.
		if (nazev != null && !nazev.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) throw new IllegalArgumentException("callbackName");
		return nazev;
	}
}
