/*
 * Serves SmartClient data requests over any Hibernate entity, or over a plain table for sql
 * fetches, in one transaction per request. handleRequest checks the login, binds the underscore
 * parameters into SmartClientRequest, collects the other parameters as attributes, and calls
 * execute. execute dispatches by operation type and turns any exception into an error result that
 * rolls the transaction back. Fetch builds a criteria or SQL query with filters, a count and a row
 * window; add, update and reorder copy attributes onto the object through predejPromenne.
 * Subclasses adjust behaviour through the specialniFiltr, getSpecialniRazeni and doupravPredani
 * hooks, and ScView writes the result map.
 */
package cz.brireno.smartclient.service;

import cz.brireno.eshop.data.UzivatelAdministraceVO;
import cz.brireno.smartclient.mvc.ScView;
import cz.brireno.smartclient.mvc.SmartClientRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Obsluha datovych pozadavku SmartClient (RestDataSource) nad libovolnou entitou _class:
 * fetch, add, update, remove, reorder. Potomci si upravuji filtr, razeni a predani hodnot.
 * Spring obdoba Struts DataAction.
 */
public class ScDataService implements Controller {

	/**
	 * Set by injection. Every operation uses the factory's current session, so calls must run
	 * inside the transaction that handleRequest opens.
	 */
	protected SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * Navaze parametry, overi prihlaseni a provede operaci v jedne transakci, vysledek zapise ScView.
	 */
	@Transactional
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map vysledek = new HashMap();
		if (!prihlasen(request)) {
			vysledek.put("typ", "loginRequired");
		} else {
			SmartClientRequest parametry = new SmartClientRequest();
			ServletRequestDataBinder binder = new ServletRequestDataBinder(parametry);
			// parametry SmartClient zacinaji "_", nejde o znacky poli formulare
			binder.setFieldMarkerPrefix(null);
			binder.bind(request);
			// Operations receive the web application's root path; only remove takes it.
			vysledek = execute(parametry, predaneAtributy(request), request.getSession().getServletContext().getRealPath("/"));
			// execute catches every exception, so none reaches the transaction interceptor; an
			// error result therefore has to mark the rollback itself.
			if ("chyba".equals(vysledek.get("typ"))) zrusTransakci();
		}
		return new ModelAndView(new ScView(), "parametry", vysledek);
	}

	/** Zalogovany uzivatel s opravnenim na _class (session isrtnext_uzivatel, jako DataAction). */
	public static boolean prihlasen(HttpServletRequest request) {
		UzivatelAdministraceVO uvo = (UzivatelAdministraceVO) request.getSession().getAttribute("isrtnext_uzivatel");
		// With no user in the session, or a user without permission for the _class parameter, the
		// client gets status -7.
		return uvo != null && uvo.maOpravneni(request.getParameter("_class"));
	}

	/** Vsechny parametry krome _ a isc_ */
	public static Map<String, String> predaneAtributy(HttpServletRequest request) {
		Map<String, String> predaneAtributy = new HashMap<String, String>();
		for (Enumeration en = request.getParameterNames(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			// Parameters starting with _ are bound into SmartClientRequest and those starting with
			// isc_ are skipped, so neither reaches filters or property values. For a repeated
			// parameter only its first value is kept.
			if (name.startsWith("_") || name.startsWith("isc_")) continue;
			predaneAtributy.put(name, request.getParameter(name));
		}
		return predaneAtributy;
	}

	/** Chybny vysledek se nepotvrdi. */
	public static void zrusTransakci() {
		// Does nothing outside an active transaction, so callers without one do not fail.
		if (TransactionSynchronizationManager.isActualTransactionActive()) TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
	}

	/**
	 * provede pozadovanou operaci nad objektem. Navratova hodnota obsahuje mapu vysledku pro smartclient
	 */
	public Map execute(SmartClientRequest parametry, Map<String, String> predaneAtributy, String cesta) throws Exception {
		Map vysledek = new HashMap();
		// typ starts as the operation type and becomes chyba on failure; ScView does not write the
		// typDat, hibernate and status entries.
		vysledek.put("typ", parametry.get_operationType());
		vysledek.put("typDat", parametry.get_typDat());
		vysledek.put("hibernate", true);
		vysledek.put("status", new Integer(0));
		try {
			String operace = parametry.get_operationType();
			// An unknown operation type matches no branch and returns a result with no data. A
			// missing operation type throws inside the try and becomes an error with an empty
			// message.
			if (operace.equalsIgnoreCase("fetch")) fetch(parametry, predaneAtributy, vysledek);
			if (operace.equalsIgnoreCase("add")) add(parametry, predaneAtributy, vysledek);
			if (operace.equalsIgnoreCase("update")) update(parametry, predaneAtributy, vysledek);
			if (operace.equalsIgnoreCase("remove")) remove(parametry, predaneAtributy, vysledek, cesta);
			if (operace.equalsIgnoreCase("reorder")) reorder(parametry, predaneAtributy, vysledek);
		} catch (Exception e) {
			e.printStackTrace();
			vysledek.put("chyba", e.getMessage() != null ? e.getMessage() : "");
			vysledek.put("typ", "chyba");
		}
		return vysledek;
	}

	public void fetch(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws Exception {
		vysledek.put("dodatecneAtributy", parametry.get_dodatecneAtributy());
		// Only _typDat sql, in any letter case, takes the SQL path.
		if (parametry.get_typDat() != null && parametry.get_typDat().equalsIgnoreCase("sql")) {
			sqlFetch(vysledek, parametry, predaneAtributy);
		} else {
			hibernateFetch(vysledek, parametry, predaneAtributy);
		}
	}

	/**
	 * Provede dotaz na objekty tridy _class: filtr z predanych atributu, strankovani, razeni,
	 * _joinObjekty (aliasy spojenych objektu), _distinct (jen ruzne hodnoty atributu).
	 */
	protected Map hibernateFetch(Map vysledek, SmartClientRequest parametry, Map<String, String> predaneAtributy) throws ClassNotFoundException, UnsupportedEncodingException, SecurityException, InstantiationException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
		Class trida = Class.forName(parametry.get_class());
		Criteria criteria = sessionFactory.getCurrentSession().createCriteria(trida);
		if (parametry.get_joinObjekty() != null) {
			for (String join : parametry.get_joinObjekty().split(",")) {
				// Each join path gets an alias equal to its last segment; for example,
				// vyrobek.vovyrobeks gets the alias vovyrobeks. The left join keeps rows that have
				// no linked object.
				criteria.createAlias(join, join.substring(join.lastIndexOf('.') + 1), CriteriaSpecification.LEFT_JOIN);
			}
		}
		for (Map.Entry<String, String> atribut : predaneAtributy.entrySet()) {
			String klic = atribut.getKey();
			// kriteria prijdou v adrese, kterou kontejner dekoduje jako ISO-8859-1 (OdkazFilter): prevod do UTF-8 jako v DataAction
			String hodnota = new String(atribut.getValue().getBytes("ISO-8859-1"), "UTF-8");
			// The hook receives the converted value, so it sees UTF-8 text.
			if (!specialniFiltr(klic, hodnota, criteria)) continue;
			// id_ keys filter on the linked object's id, and id filters on the entity's own key
			// converted to its identifier type. The values true and false filter booleans, and any
			// other value is a case-insensitive contains match.
			if (klic.startsWith("id_")) {
				criteria.add(podminkaNavazane(trida, klic, hodnota));
			} else if (klic.equalsIgnoreCase("id")) {
				criteria.add(Restrictions.eq(klic, prevedId(trida, hodnota)));
			} else if (hodnota.equalsIgnoreCase("false")) {
				// false plati i pro nevyplnene
				criteria.add(Restrictions.or(Restrictions.isNull(klic), Restrictions.eq(klic, Boolean.FALSE)));
			} else if (hodnota.equalsIgnoreCase("true")) {
				criteria.add(Restrictions.eq(klic, Boolean.TRUE));
			} else {
				criteria.add(Restrictions.ilike(klic, hodnota, MatchMode.ANYWHERE));
			}
		}
		String distinct = parametry.get_distinct();
		// The count runs first with the same filters; with _distinct set, it counts different
		// values instead of rows.
		criteria.setProjection(distinct == null ? Projections.rowCount() : Projections.countDistinct(distinct));
		long totalRows = ((Number) criteria.uniqueResult()).longValue();
		long startRow = parametry.get_startRow() == null ? 0 : parametry.get_startRow();
		// Example: with 57 rows, _startRow 50 and _endRow 75, endRow becomes 57 and seven rows are
		// fetched. Without _endRow, every row from startRow on is returned.
		long endRow = parametry.get_endRow() == null || parametry.get_endRow() <= 0 ? totalRows : Math.min(parametry.get_endRow(), totalRows);
		if (distinct != null) {
			// Distinct values are sorted by themselves and written as records with one element
			// named after the attribute; _sortBy is ignored in this branch.
			criteria.setProjection(Projections.distinct(Projections.property(distinct)));
			criteria.addOrder(Order.asc(distinct));
			vysledek.put("atributy", new String[] {distinct});
		} else {
			// Setting a projection switched the result transformer, so the count projection is
			// cleared and ROOT_ENTITY restored; otherwise the list would not return entities.
			criteria.setProjection(null);
			criteria.setResultTransformer(Criteria.ROOT_ENTITY);
			String sortBy = parametry.get_sortBy();
			if (sortBy != null) {
				boolean sestupne = sortBy.startsWith("-");
				if (sestupne) sortBy = sortBy.substring(1);
				// A subclass may map the sort name to another property path. The minus has already
				// been removed, so the direction stays as the client sent it.
				String specialniRazeni = getSpecialniRazeni(sortBy);
				if (specialniRazeni != null) sortBy = specialniRazeni;
				criteria.addOrder(sestupne ? Order.desc(sortBy) : Order.asc(sortBy));
			}
			vysledek.put("atributy", parametry.get_atributy());
		}
		criteria.setFirstResult((int) startRow);
		criteria.setMaxResults((int) (endRow - startRow));
		vysledek.put("startRow", startRow);
		vysledek.put("endRow", endRow);
		vysledek.put("totalRows", totalRows);
		// The list query runs only for a non-empty window, which is not the case when, for
		// example, startRow lies past the total.
		vysledek.put("seznam", endRow > startRow ? criteria.list() : new ArrayList());
		return vysledek;
	}

	/**
	 * Dotaz SQL nad tabulkou _class se sloupci _atributy (oddelene strednikem), filtr: id_ rovnost, ostatni obsahuje.
	 */
	protected Map sqlFetch(Map vysledek, SmartClientRequest parametry, Map<String, String> predaneAtributy) throws UnsupportedEncodingException {
		// Starting from 1=1 lets every filter be appended with and.
		StringBuffer podminka = new StringBuffer("1=1");
		// hodnoty filtru se predavaji jako parametry dotazu
		List<String> hodnoty = new ArrayList<String>();
		for (Map.Entry<String, String> atribut : predaneAtributy.entrySet()) {
			if (atribut.getKey().startsWith("id_")) {
				// id_ keys compare the text form for equality using the raw value. Other keys get
				// the ISO-8859-1 to UTF-8 conversion and a surrounding % for a contains match.
				podminka.append(" and cast(" + sloupec(atribut.getKey()) + " as varchar)=?");
				hodnoty.add(atribut.getValue());
			} else {
				podminka.append(" and upper(cast(" + sloupec(atribut.getKey()) + " as varchar)) like upper(?)");
				hodnoty.add("%" + new String(atribut.getValue().getBytes("ISO-8859-1"), "UTF-8") + "%");
			}
		}
		String tabulka = parametry.get_class();
		Session session = sessionFactory.getCurrentSession();
		SQLQuery dotaz = session.createSQLQuery("select count(*) from " + tabulka + " where " + podminka);
		// Positional parameters are numbered from 0 in the order the filters were appended, and
		// they are bound again on the second query.
		for (int j = 0; j < hodnoty.size(); j++) dotaz.setString(j, hodnoty.get(j));
		long totalRows = ((Number) dotaz.uniqueResult()).longValue();
		long startRow = parametry.get_startRow() == null ? 0 : parametry.get_startRow();
		long endRow = parametry.get_endRow() == null || parametry.get_endRow() <= 0 ? totalRows : Math.min(parametry.get_endRow(), totalRows);
		String sortBy = parametry.get_sortBy();
		// Sort names pass through sloupec, which throws for anything other than a plain or dotted
		// column name.
		String razeni = sortBy == null ? "" : " order by " + (sortBy.startsWith("-") ? sloupec(sortBy.substring(1)) + " desc" : sloupec(sortBy));
		String[] pole = parametry.get_atributy().split(";");
		// A negative window becomes limit 0; for example, startRow 80 with 57 rows gives a window
		// of 57 minus 80.
		dotaz = session.createSQLQuery("select " + parametry.get_atributy().replace(';', ',') + " from " + tabulka + " where " + podminka
			+ razeni + " limit " + Math.max(endRow - startRow, 0) + " offset " + startRow);
		for (int j = 0; j < hodnoty.size(); j++) dotaz.setString(j, hodnoty.get(j));
		List seznam = dotaz.list();
		// jednosloupcovy dotaz vraci hodnoty, ne radky
		if (pole.length == 1) for (int j = 0; j < seznam.size(); j++) seznam.set(j, new Object[] {seznam.get(j)});
		vysledek.put("atributy", pole);
		vysledek.put("startRow", startRow);
		vysledek.put("endRow", endRow);
		vysledek.put("totalRows", totalRows);
		vysledek.put("seznam", seznam);
		return vysledek;
	}

	public void add(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws Exception {
		Class trida = Class.forName(parametry.get_class());
		// The class needs a public no-argument constructor.
		Object novaPolozka = trida.newInstance();
		// A false result from doupravPredani ends the add without saving or returning a record.
		if (!predejPromenne(trida, novaPolozka, parametry, predaneAtributy, vysledek)) return;
		// razena polozka se zaradi na konec
		if (PropertyUtils.isWriteable(novaPolozka, "razeni") && PropertyUtils.getProperty(novaPolozka, "razeni") == null) {
			// The HQL uses the simple class name as the entity name. For example, a maximum of 4
			// gives 5, and an empty table gives 0.
			Integer nej = (Integer) sessionFactory.getCurrentSession().createQuery("select max(razeni) from " + trida.getSimpleName()).uniqueResult();
			PropertyUtils.setProperty(novaPolozka, "razeni", nej == null ? 0 : nej + 1);
		}
		sessionFactory.getCurrentSession().save(novaPolozka);
		// Flushing here makes insert errors surface inside the try in execute, where they become
		// an error result.
		sessionFactory.getCurrentSession().flush();
		vysledek.put("zaznam", novaPolozka);
	}

	public void update(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws Exception {
		Class trida = Class.forName(parametry.get_class());
		// load returns a proxy without querying, so a missing id fails only when the object is
		// first touched, which is still inside execute.
		Object polozka = sessionFactory.getCurrentSession().load(trida, prevedId(trida, predaneAtributy.get("id")));
		if (!predejPromenne(trida, polozka, parametry, predaneAtributy, vysledek)) return;
		sessionFactory.getCurrentSession().flush();
		vysledek.put("zaznam", polozka);
	}

	public void remove(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek, String cesta) throws Exception {
		Class trida = Class.forName(parametry.get_class());
		// The object is loaded and deleted in one step, and the flush makes constraint failures
		// show up as an error result.
		sessionFactory.getCurrentSession().delete(sessionFactory.getCurrentSession().load(trida, prevedId(trida, predaneAtributy.get("id"))));
		sessionFactory.getCurrentSession().flush();
		// The deleted id is echoed back as the text received, and ScView writes it as a record
		// with only an id.
		vysledek.put("id", predaneAtributy.get("id"));
	}

	/** Podminka na navazany objekt id_<atribut>: jeho id, nebo zadny pri hodnote null ci -1. */
	private Criterion podminkaNavazane(Class trida, String klic, String hodnota) {
		// Example: id_typ_vlastnosti becomes the property typVlastnosti, and the condition
		// compares typVlastnosti.id.
		String podklic = nazevAtributu(klic.substring(3));
		if (!hodnota.equalsIgnoreCase("null") && !hodnota.equalsIgnoreCase("-1")) {
			return Restrictions.eq(podklic + ".id", prevedId(navazanaTrida(trida, podklic), hodnota));
		}
		return Restrictions.isNull(podklic + ".id");
	}

	/**
	 * Presune polozku na _index mezi polozkami vybranymi predanymi atributy (krome id) a precisluje razeni.
	 */
	public void reorder(SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws Exception {
		Class trida = Class.forName(parametry.get_class());
		Session session = sessionFactory.getCurrentSession();
		// The filter here skips id and uses raw values, with no UTF-8 conversion and no boolean
		// handling.
		Criteria criteria = session.createCriteria(trida);
		for (Map.Entry<String, String> atribut : predaneAtributy.entrySet()) {
			String klic = atribut.getKey();
			String hodnota = atribut.getValue();
			if (klic.equalsIgnoreCase("id")) continue;
			if (klic.startsWith("id_")) {
				criteria.add(podminkaNavazane(trida, klic, hodnota));
			} else {
				criteria.add(Restrictions.ilike(klic, hodnota, MatchMode.ANYWHERE));
			}
		}
		// Items come back in their current razeni order, which the indexes below refer to.
		criteria.addOrder(Order.asc("razeni"));
		List matchingItems = criteria.list();
		// The session returns the same instance for an entity it has already loaded, so if the
		// moved item is in the list, the identity test below recognises it.
		Object polozka = session.load(trida, prevedId(trida, predaneAtributy.get("id")));
		predejPromenne(trida, polozka, parametry, predaneAtributy, vysledek);
		// Precisluji vsechny razene od ciloveho indexu dale
		int index = parametry.get_index();
		int vyhozeneRazeni = 0;
		// Example: with razeni values 0, 1, 2, 5 and _index 2, the moved item gets 2 and the rest
		// are renumbered to 3 and 4. With _index 4 it gets 6 and nothing is renumbered. Items
		// before the index keep their values.
		if (index == 0) {
			vyhozeneRazeni = 0;
		} else if (index == matchingItems.size()) {
			vyhozeneRazeni = ((Integer) PropertyUtils.getProperty(matchingItems.get(index - 1), "razeni")).intValue() + 1;
		} else {
			vyhozeneRazeni = ((Integer) PropertyUtils.getProperty(matchingItems.get(index), "razeni")).intValue();
		}
		PropertyUtils.setProperty(polozka, "razeni", vyhozeneRazeni);
		int noveRazeni = vyhozeneRazeni + 1;
		// Renumbering starts at the target index and skips the moved item, so the moved item keeps
		// its new value.
		for (int i = index; i < matchingItems.size(); i++) {
			Object tmpO = matchingItems.get(i);
			if (tmpO == polozka) continue;
			PropertyUtils.setProperty(tmpO, "razeni", noveRazeni);
			noveRazeni++;
		}
		session.flush();
		vysledek.put("zaznam", polozka);
	}

	/**
	 * Naplni objekt daty z requestu: id_xxx jako vazbu na objekt xxx, "null" jako null, prazdne t jako ted.
	 */
	private boolean predejPromenne(Class trida, Object polozka, SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws Exception {
		for (Map.Entry<String, String> atribut : predaneAtributy.entrySet()) {
			String klic = atribut.getKey();
			String hodnota = atribut.getValue();
			// An empty t means now; a non-empty t goes through the date parsing below.
			if (klic.equalsIgnoreCase("t") && hodnota.length() == 0) {
				PropertyUtils.setProperty(polozka, klic, new Date());
			} else if (klic.startsWith("id_")) {
				String podklic = nazevAtributu(klic.substring(3));
				// vazba, kterou trida nemapuje (vypisovane id_ odvozenych vlastnosti), se vynecha
				if (!Arrays.asList(sessionFactory.getClassMetadata(trida).getPropertyNames()).contains(podklic)) continue;
				// null or -1 clears the link. Any other value loads a proxy of the linked class,
				// so no query runs and a wrong id fails later, at flush or on first access.
				if (!hodnota.equalsIgnoreCase("null") && !hodnota.equalsIgnoreCase("-1")) {
					Class navazanaTrida = navazanaTrida(trida, podklic);
					PropertyUtils.setProperty(polozka, podklic, sessionFactory.getCurrentSession().load(navazanaTrida, prevedId(navazanaTrida, hodnota)));
				} else {
					PropertyUtils.setProperty(polozka, podklic, null);
				}
			} else {
				try {
					// For ordinary values, the text null clears the property, dates are parsed
					// according to their length, and everything else is converted to the property
					// type by BeanUtils.
					if (hodnota.equalsIgnoreCase("null")) {
						PropertyUtils.setProperty(polozka, klic, null);
					} else if (Date.class.equals(PropertyUtils.getPropertyType(polozka, klic))) {
						// datum posila SmartClient jako yyyy-MM-dd nebo yyyy-MM-ddTHH:mm:ss (tak ho vypisuje i ScView)
						PropertyUtils.setProperty(polozka, klic, new SimpleDateFormat(hodnota.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd").parse(hodnota));
					} else {
						// BeanUtils converts the text to the property type, so "12.5" becomes a
						// Double for a price.
						BeanUtils.copyProperty(polozka, klic, hodnota);
					}
				} catch (Exception e) {
					// atribut, ktery objekt nema nebo neprevede, se vynecha
				}
			}
		}
		// The hook runs after all values are copied, so it sees the filled object and can still
		// prevent saving.
		return doupravPredani(polozka, parametry, predaneAtributy, vysledek);
	}

	/** Nazev sloupce pro SQL dotaz, jiny text se odmitne. */
	private static String sloupec(String nazev) {
		// Accepts a letter or underscore followed by letters, digits, underscores or dots, with
		// optional surrounding spaces. For example, vyrobek.nazev passes and upper(nazev) is
		// rejected.
		if (nazev == null || !nazev.matches("\\s*[A-Za-z_][A-Za-z0-9_.]*\\s*")) throw new IllegalArgumentException("Neplatny nazev sloupce");
		return nazev;
	}

	/** Trida objektu, na ktery vede vazba podklic (z mapovani). */
	private Class navazanaTrida(Class trida, String podklic) {
		// Reads the link's target class from the Hibernate mapping, so podklic must be a mapped
		// property.
		return sessionFactory.getClassMetadata(trida).getPropertyType(podklic).getReturnedClass();
	}

	/** Id v typu identifikatoru tridy. */
	private Serializable prevedId(Class trida, String id) {
		Class typ = sessionFactory.getClassMetadata(trida).getIdentifierType().getReturnedClass();
		// Integer and Long keys are parsed, so a non-numeric id throws NumberFormatException; any
		// other identifier type gets the text unchanged.
		return Integer.class.equals(typ) ? Integer.valueOf(id) : Long.class.equals(typ) ? (Serializable) Long.valueOf(id) : id;
	}

	/** id_typ_vlastnosti -> typVlastnosti */
	public String nazevAtributu(String vstup) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < vstup.length(); i++) {
			// An underscore is dropped and the character after it is upper-cased; a trailing
			// underscore is kept, so a_ stays a_.
			if (vstup.charAt(i) == '_' && i + 1 < vstup.length()) sb.append(Character.toUpperCase(vstup.charAt(++i)));
			else sb.append(vstup.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * Uprava objektu pred ulozenim (add, update, reorder).
	 * @return true - pokracovat, false - neukladat
	 */
	protected boolean doupravPredani(Object novaPolozka, SmartClientRequest parametry, Map<String, String> predaneAtributy, Map vysledek) throws Exception {
		// By default every save proceeds.
		return true;
	}

	/**
	 * Vlastni filtr podle atributu.
	 * @return true - pokud se ma atribut filtrovat obecne, false - pokud ho filtr zpracoval
	 */
	protected boolean specialniFiltr(String klic, String hodnota, Criteria criteria) {
		// By default every attribute is left to the generic filters.
		return true;
	}

	/**
	 * Vraci specialni razeni. Pokud vratis null, pak se pouzije atribut sortByField.
	 */
	public String getSpecialniRazeni(String sortByField) {
		// By default the client's sort name is kept.
		return null;
	}
}
