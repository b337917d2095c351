/*
 * Serves XML data requests from the administration screens for any entity class named in the
 * _class parameter. execute checks the session user's permission for that class and copies the
 * non-control request parameters into a map. It then dispatches on _operationType to fetch, add,
 * update, remove or reorder. Fetches run either through Hibernate Criteria (hibernateFetch) or as
 * native SQL over a table (sqlFetch). Writes go through predejPromenne, which maps parameters onto
 * entity properties and then calls the doupravPredani hook. All steps share the current Hibernate
 * session, and results or errors are written straight to the response, so execute returns null
 * except when forwarding to login.
 */
package cz.brireno.eshop.administrace.action;

import cz.brireno.eshop.data.UzivatelAdministraceVO;
import cz.brireno.util.HibernateUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.metadata.ClassMetadata;

/** 
 * Universalni akce pro zpracovani comunikace odeberane aplikace z db
 */
public class DataAction extends Action {

	/**
	 * The operation checks are independent ifs, so an unrecognised _operationType changes nothing
	 * but still writes an empty ClientResponse. A missing _operationType throws
	 * NullPointerException at the first equalsIgnoreCase, and the generic handler below turns that
	 * into an error response.
	 */
	public ActionForward execute(
    		ActionMapping mapping,
    		ActionForm form,
    		HttpServletRequest request, 
    		HttpServletResponse response) {

		// Both the success output and the error output are XML written to this response, so the
		// content type is set before any branch runs.
		response.setContentType("text/xml;charset=UTF-8");
		// Aby odpoved nebyla cachovana v prohlizeci
		response.setHeader("Cache-Control", "no-cache");
		
		// Zalogovany uzivatel
		HttpSession sess = request.getSession();
		// The attribute is stored by LoginAction after a successful login. The permission check
		// uses the same _class value that later selects the entity class by reflection.
		UzivatelAdministraceVO uvo = (UzivatelAdministraceVO) sess.getAttribute("isrtnext_uzivatel");
	    if (uvo == null || !uvo.maOpravneni(request.getParameter("_class"))) {
	        return mapping.findForward("loginRequired");
	    }
		
		// Vytahnuti vsech promennych z requestu 
		Enumeration enumer=request.getParameterNames();
		String name = null;
		String value = null;
		HashMap<String, String> predaneAtributy = new HashMap<String, String>();
		while(enumer.hasMoreElements()){
			name=(String)enumer.nextElement();
			// Control parameters (operation, class, paging, sorting and others with these
			// prefixes) are left out, so they never become filters or property values in the loops
			// below.
			if (name.startsWith("_") || name.startsWith("isc_")) continue;
			value=request.getParameter(name);
			predaneAtributy.put(name, value);
		}
		
		ClientResponse cr = null;		
		Class trida;
		Object novaPolozka;
		Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
		try {
			String operationType=request.getParameter("_operationType");
			
			cr = new ClientResponse(operationType, true);
			// The subclass hook's extra attributes, or null from the base class, are handed to the
			// response before any branch fills it.
			cr.setDodatecneAtributy(getDodatecneAtributy());
			
			if (operationType.equalsIgnoreCase("fetch")) {
			    String typDat = request.getParameter("_typDat");
			    // Only the value "sql", in any case, selects the native SQL path; any other value
			    // or a missing _typDat uses the Criteria path.
			    if (typDat != null && typDat.equalsIgnoreCase("sql")) {
			        sqlFetch(request, predaneAtributy, cr, hsess);
			    } else {
			        hibernateFetch(request, predaneAtributy, cr, hsess);
			    }
			}
			
			// Zapsane udaje z formulare pridame
			if(operationType.equalsIgnoreCase("add")) {
				trida=Class.forName(request.getParameter("_class"));
				// Reflection needs an accessible no-argument constructor on the named class,
				// otherwise the exception goes to the generic handler.
				novaPolozka=trida.newInstance();
				predejPromenne(predaneAtributy, hsess, trida, novaPolozka, operationType, request);
				
				// u razene polozky si zjistime posledni cislo a principialne je ulozime
				if (PropertyUtils.describe(novaPolozka).containsKey("razeni")) { // := posledni
				    if (PropertyUtils.getProperty(novaPolozka, "razeni") == null) {
				        // The HQL uses the simple class name as the entity name.
				        Integer nej = (Integer) hsess.createQuery("select max(razeni) from "+novaPolozka.getClass().getSimpleName()).uniqueResult();
	                    if (nej == null) nej = 0;
	                    PropertyUtils.setProperty(novaPolozka, "razeni", nej);
				    }
				}
				
				// save plus flush makes the insert happen inside the try, so constraint or mapping
				// errors are reported through chyba rather than at commit.
				hsess.save(novaPolozka);

				hsess.flush();
				cr.setZaznam(novaPolozka);
			}
			
			if(operationType.equalsIgnoreCase("update")) {
				trida=Class.forName(request.getParameter("_class"));
				// The id string is converted to the type returned by getId, because load needs an
				// id of the mapped type.
				Serializable id = pripravId(predaneAtributy, trida);
				// load can return an uninitialised proxy. A non-existent id then surfaces as a
				// HibernateException during property access or flush, which is handled by the
				// first catch.
				Object polozka=hsess.load(trida, id);
								
				predejPromenne(predaneAtributy, hsess, trida, polozka, operationType, request);
				
				hsess.flush();
				cr.setZaznam(polozka);
			}
			
			if(operationType.equalsIgnoreCase("remove")) {
				trida=Class.forName(request.getParameter("_class"));
				Serializable id = pripravId(predaneAtributy, trida);
				Object polozka=hsess.load(trida, id);
				
				// The response id is always parsed as an Integer from the raw string, whatever the
				// entity's id type. A non-numeric id throws here, before the delete happens.
				cr.setId(new Integer((String)predaneAtributy.get("id")));
				
				hsess.delete(polozka);
				hsess.flush();
			}

			if(operationType.equalsIgnoreCase("reorder")) {
				trida=Class.forName(request.getParameter("_class"));
				
				// Kvuli serazeni musi byt cela struktura, musim vyfiltrovat vhodne zaznamy, projit je, opravit navazujici a pote aktualizovat vybrany
				Criteria criteria = hsess.createCriteria(trida);
				Iterator iterator =  predaneAtributy.keySet().iterator();
				while(iterator.hasNext()) {
					String klic = (String)iterator.next();
					// id names the item being moved, not the group, so it is not used as a filter.
					if (klic.equalsIgnoreCase("id")) continue;
					
					// The container decoded the bytes as ISO-8859-1. Turning them back into bytes
					// and decoding them as UTF-8 recovers text the client sent in UTF-8.
					String hodnota = new String(((String)predaneAtributy.get(klic)).getBytes("ISO-8859-1"), "utf-8");
					if (klic.startsWith("id_")) {
						// For example, id_nadrazena_kategorie becomes the property
						// nadrazenaKategorie.
						String podklic = nazevAtributu(klic.substring(3));
						// "null" or "-1" means "no related object" and filters on a null foreign
						// id. Unlike the fetch path, the value is parsed directly as an Integer.
						if (!hodnota.equalsIgnoreCase("null") && !hodnota.equalsIgnoreCase("-1")) {
	                        SimpleExpression zavislostNaObjektu = Restrictions.eq(podklic+".id", new Integer(hodnota));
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
				
				// Sorting by razeni makes list positions match the client's visual order, which
				// _index refers to.
				criteria.addOrder(Order.asc("razeni"));
				List matchingItems = criteria.list();
				
				// The moved item is loaded in the same session as the list, so if it is in
				// matchingItems it is the same instance. The identity comparison in the loop
				// relies on that.
				Object polozka=hsess.load(trida, new Integer((String)predaneAtributy.get("id")));
                // Applying the request attributes here also moves the item to a new parent when
                // id_ parameters name one.
                predejPromenne(predaneAtributy, hsess, trida, polozka, operationType, request);
				
                // Precisluji vsechny razene od ciloveho indexu dale
                int index = Integer.parseInt(request.getParameter("_index"));
                // For razeni [0,1,2,3] and _index 2, the item gets 2 and the later items get 3 and
                // 4. Index 0 gives 0 and renumbers all items from 1. An index equal to the list
                // size gives the last razeni plus 1, and the loop does not run.
                int vyhozeneRazeni=0;
                if (index == 0) {
                    vyhozeneRazeni = 0;
                } else if (index == matchingItems.size()) {
                    vyhozeneRazeni = ((Integer)PropertyUtils.getProperty(matchingItems.get(index-1), "razeni")).intValue()+1;
                } else {
                    vyhozeneRazeni = ((Integer)PropertyUtils.getProperty(matchingItems.get(index), "razeni")).intValue();
                }
                PropertyUtils.setProperty(polozka, "razeni", vyhozeneRazeni);
                int noveRazeni = vyhozeneRazeni+1;
                for (int i=index; i<matchingItems.size(); i++) {
                    Object tmpO = matchingItems.get(i);
                    // Skipping the moved item keeps the razeni just assigned to it.
                    if (tmpO == polozka) continue;
                    PropertyUtils.setProperty(tmpO, "razeni", noveRazeni);
                    noveRazeni++;
                }
                
				// One flush writes the moved item and every renumbered sibling together.
				hsess.flush();
				cr.setZaznam(polozka);
			}
		} catch (HibernateException e) {
			try {
                e.printStackTrace();
                HibernateUtil.rollbackTransaction();
                chyba(e.getMessage(), response.getWriter());
            } catch (IOException e1) {
                e1.printStackTrace();
            } 
            return null;
		} catch (Exception e) {
            try {
                e.printStackTrace();
                chyba(e.getMessage(), response.getWriter());
            } catch (IOException e1) {
                e1.printStackTrace();
            } 
            return null;
        } 
		
		try {
            // Writing is done outside the main try, so a failure while serialising is only logged
            // and no error XML is sent.
            cr.vypis(response.getWriter());
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return null;
	}

    /**
     * Pereste hodnotu id z hash mapy a naparsuje ji do spravneho typu
     * 
     * @return serializovatelne id
     */
    private Serializable pripravId(HashMap predaneAtributy, Class trida) throws InstantiationException, IllegalAccessException, NoSuchFieldException, SecurityException, NoSuchMethodException {
        trida.newInstance();
        // Only an Integer id type is converted. Any other id type keeps the raw string. For
        // example, "15" becomes 15 when getId returns Integer. A missing or non-numeric id throws
        // NumberFormatException in that case.
        Class idClass = trida.getMethod("getId").getReturnType();
        Serializable id = (String)predaneAtributy.get("id");
        if (idClass == Integer.class) {
        	id=new Integer((String)id);
        }
        return id;
    }

    /**
     * Naparsuje vstupni retezec hodnota na objekt daneho typu reprezentovaneho metodou metoda
     * 
     * @return serializovatelne id
     */
    private Serializable vratKonvertovanouHodnotu(Class trida, String metoda, String hodnota) throws InstantiationException, IllegalAccessException, NoSuchFieldException, SecurityException, NoSuchMethodException, ClassNotFoundException {
        // metoda is the full parameter name, such as id_nadrazena_kategorie. Dropping the
        // three-character "id_" prefix and camel-casing it gives the association property, whose
        // class decides the id type. An Integer id type turns "7" into 7.
        Class navazanaTrida = getNavazanaTrida(trida, nazevAtributu(metoda.substring(3)));
        Class idClass = navazanaTrida.getMethod("getId").getReturnType();
        Serializable vysledek = hodnota;
        if (idClass == Integer.class) {
            vysledek = new Integer(hodnota);
        }
        return vysledek;
    }

    /**
     * Naplni objekt nebo podobjekt daty z requestu. To sou objekt sam Class trida, object novaPolozka.  
     */
    private void predejPromenne(HashMap predaneAtributy, Session hsess, Class trida, Object novaPolozka, 
        String operationType, HttpServletRequest request) throws Exception {

        ClassMetadata metadata = HibernateUtil.getSessionFactory().getClassMetadata(trida);
        metadata.getPropertyNames();
        Iterator iterator;
        
        // vyplnim atributy obsazene v requestu
        iterator = predaneAtributy.keySet().iterator();
        while(iterator.hasNext()) {
        	String klic = (String)iterator.next();
            String hodnota = (String)predaneAtributy.get(klic);
        	// An empty t is replaced by the current time. A non-empty t falls through to the plain
        	// property branch and is converted by BeanUtils.
        	if (klic.equalsIgnoreCase("t") && hodnota.length() == 0) {
        	    PropertyUtils.setProperty(novaPolozka, klic, new Date());
        	} else if (klic.startsWith("id_")) {
        		String podklic = nazevAtributu(klic.substring(3));
        		// A value of "null" or "-1" clears the association. Otherwise a proxy of the
        		// related class is attached by its converted id without querying the database, so
        		// an unknown id only fails on later access or at flush.
        		if (!hodnota.equalsIgnoreCase("null") && !hodnota.equalsIgnoreCase("-1")) {
					Class navazanaTrida = getNavazanaTrida(trida, podklic);
					Serializable idZavisleho = vratKonvertovanouHodnotu(trida, klic, hodnota);
					Object podpolozka = hsess.load(navazanaTrida, idZavisleho);
					PropertyUtils.setProperty(novaPolozka, podklic, podpolozka);
        	    } else {
        	        PropertyUtils.setProperty(novaPolozka, podklic, null);
        		}
        	} else {
        		// The literal "null", in any case, sets the property to null. Other values are
        		// converted by BeanUtils to the property type. Any exception here is swallowed,
        		// which leaves that property unchanged and lets the loop continue.
        		try {
					if (((String)predaneAtributy.get(klic)).equalsIgnoreCase("null")) {
						PropertyUtils.setProperty(novaPolozka, klic, null);
					} else {
						BeanUtils.copyProperty(novaPolozka, klic, predaneAtributy.get(klic));
					}
        		} catch (Exception e) {
        		    
        		}
        	}
        }        	
        
        // The hook runs after all request values are applied, so subclasses see them and can
        // override them. KategorieDataAction, for instance, sets kod, t and razeni here.
        doupravPredani(predaneAtributy, hsess, trida, novaPolozka, operationType, request);
	}

     

	/**
	 * Zjisti navazanou tridu dle podklic, kternou bere v zahladu package zadane tridy trida.
	 * 
	 * @return trida, kterou podklic reprezentuje
	 */
    private Class getNavazanaTrida(Class trida, String podklic) throws ClassNotFoundException {
        // For example, kategorieByNadrazena becomes KategorieByNadrazena and is cut to Kategorie,
        // so several associations to one class can share it. The search for "By" is
        // case-sensitive, and a match at position 0 is not cut. The class is looked up in the same
        // package as trida.
        String podtrida = podklic.substring(0, 1).toUpperCase()+podklic.substring(1);
        int iby = podtrida.indexOf("By");
        if (iby > 0) {
            podtrida = podtrida.substring(0, iby);
        }
        Class navazanaTrida = Class.forName(trida.getPackage().getName()+"."+podtrida);
        return navazanaTrida;
    }
	
    /**
     * Metoda, ve ktere si potomci mohou zajistit vlastni finitu.
     */
    protected void doupravPredani(HashMap predaneAtributy, Session hsess, Class trida, Object novaPolozka, 
            String operationType, HttpServletRequest request) throws Exception {
        
    };
	
    /**
     * Provede dotaz na objekty
     */
    public void hibernateFetch(HttpServletRequest request, HashMap predaneAtributy, ClientResponse cr, Session hsess) throws ClassNotFoundException, UnsupportedEncodingException, SecurityException, InstantiationException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
        // Both paging values are parsed in one try, so if either is missing or unparsable both
        // fall back to 0. An endRow of 0 is later widened to all rows.
        long startRow = 0;
        long endRow = 0;
        try {
            startRow = Long.parseLong(request.getParameter("_startRow"));
            endRow = Long.parseLong(request.getParameter("_endRow"));
        } catch (Exception e) {
            startRow = 0;
            endRow = 0;
        }
        
        Class trida=Class.forName(request.getParameter("_class"));
        Criteria criteria = hsess.createCriteria(trida);
        Iterator iterator =  predaneAtributy.keySet().iterator();
        while(iterator.hasNext()) {
        	String klic = (String)iterator.next();
        	String hodnota = new String(((String)predaneAtributy.get(klic)).getBytes("ISO-8859-1"), "utf-8");
        	
        	// When the hook returns false, the default restriction for this parameter is skipped;
        	// the hook may add its own restriction to criteria instead.
        	if (!specialniFiltr(klic, hodnota, criteria)) continue;
        	
        	if (klic.startsWith("id_")) {
        		String podklic = nazevAtributu(klic.substring(3));
        		// "null" or "-1" filters for rows with no related object. Other values become an
        		// equality test on the related id, converted to that class's id type.
        		if (!hodnota.equalsIgnoreCase("null") && !hodnota.equalsIgnoreCase("-1")) {
					Serializable idZavisleho = vratKonvertovanouHodnotu(trida, klic, hodnota);
	                SimpleExpression zavislostNaObjektu = Restrictions.eq(podklic+".id", idZavisleho);
	                criteria.add(zavislostNaObjektu);
        		} else {
                    Criterion itemNameRestriction = Restrictions.isNull(podklic+".id");
                    criteria.add(itemNameRestriction);
        		}
        	} else if (klic.equalsIgnoreCase("id")) {
        	    Serializable id = pripravId(predaneAtributy, trida);
        	    criteria.add(Restrictions.eq(klic, id));
        	} else {
				Criterion itemNameRestriction=null;
				// "false" also matches null, so unset flags count as false, while "true" must
				// match exactly. Every other value is a case-insensitive substring match.
				if (hodnota.equalsIgnoreCase("false") || hodnota.equalsIgnoreCase("true")) {
				    if (hodnota.equalsIgnoreCase("false")) {
				        itemNameRestriction = Restrictions.or(Restrictions.isNull(klic), Restrictions.eq(klic, (new Boolean(hodnota)).booleanValue()));
				    } else {
				        itemNameRestriction = Restrictions.eq(klic, (new Boolean(hodnota)).booleanValue());
				    }
				} else { 
				    itemNameRestriction = Restrictions.ilike(klic, hodnota, MatchMode.ANYWHERE);
				}
                criteria.add(itemNameRestriction);	
            	
        	}
        }

        // The same restrictions are first run as a row count for paging, then reused for the data
        // query. For example, 57 matching rows with _startRow 50 and _endRow 75 give endRow 57 and
        // a page of 7 rows.
        criteria.setProjection(Projections.rowCount());
        
        long totalRows = ((Number) criteria.uniqueResult()).longValue();
        if (endRow > 0) {
            endRow = Math.min(endRow, totalRows);
        } else {
            endRow = totalRows;
        }

        // Clearing the projection turns the criteria back into an entity query that carries the
        // same restrictions.
        criteria.setProjection(null);
        String[] joiny = getJoinObjekty();
        if (joiny != null) {
            for (int i = 0; i < joiny.length; i++) {
                // Each named association is join-fetched, so it loads in the same SQL query as the
                // listed rows.
                criteria = criteria.setFetchMode(joiny[i], FetchMode.JOIN);
            }
        }
        String sortByField = request.getParameter("_sortBy");
        if (sortByField != null) {
        	// A leading "-" selects descending order. In both directions getSpecialniRazeni may
        	// replace the field with another property path.
        	if (sortByField.startsWith("-")) {
        		sortByField = sortByField.substring(1);
                String specialniRazeni = getSpecialniRazeni(sortByField);
                if (specialniRazeni != null) sortByField = specialniRazeni;
                criteria.addOrder(Order.desc(sortByField));
        	} else {
                String specialniRazeni = getSpecialniRazeni(sortByField);
                if (specialniRazeni != null) sortByField = specialniRazeni;
        		criteria.addOrder(Order.asc(sortByField));
        	}
        }
        
        criteria.setFirstResult((int)startRow);
        // The page size is the clamped end minus the start row.
        criteria.setMaxResults((int)(endRow-startRow));
        // Setting a projection also changes the result transformer, so a transformer is set again
        // here before the entity rows are read. Subclasses may supply a different one.
        setTransformer(criteria);
                
        List matchingItems = criteria.list();
    
        // _atributy is optional and is passed to the response only when present.
        String atributy = request.getParameter("_atributy");
        if (atributy != null) {
            cr.setAtributy(atributy);
        }
        cr.setStartRow(startRow);
        cr.setEndRow(endRow);
        cr.setTotalRows(totalRows);
        cr.setSeznam(matchingItems);
    }

    

    /**
     * <p>Vraci specialni razeni. Pokud vratis null, pak se pouzije atribut
     * sortByField. </p>
     *  
     * @param sortByField
     * @return specialni razeni misto sortByField nebo null
     */
    public String getSpecialniRazeni(String sortByField) {
        // Returning null keeps the sort field sent by the client.
        return null;
    }

    /**
     * Nastavi transformer vysledku dotazu, implicitne ROOT_ENTITY.
     */
    public void setTransformer(Criteria criteria) {
    	criteria.setResultTransformer(Criteria.ROOT_ENTITY);
    }
    /**
     * Ve specialnich pripadech mohu v dane akci
     * vyfiltrovat podle hodnot nastavenych v paramsech po svem.
     * 
     * @return true - pokud se ma atributy filtrovat, false - pokud ne
     */
    public boolean specialniFiltr(String klic, String hodnota, Criteria criteria) {
        // true means the parameter is still processed by the default handling in hibernateFetch.
        return true;
    }

    /**
     * Vraci dodatecne atributy pro odpoved
     */
    public String[] getDodatecneAtributy() {
        // null means the response gets no extra attributes.
        return null;
    }

    /**
     * Vraci, jake fieldy budou loadovany 
     */
    public String[] getJoinObjekty() {
        // null means no association is join-fetched.
        return null;
    }
    
    /**
     * Native SQL fetch over the table named by _class, returning the columns listed in _pole. Each
     * non-id_ parameter becomes a case-insensitive substring LIKE condition. The row count and the
     * page query share the same condition text and bound values.
     */
    private void sqlFetch(HttpServletRequest request, HashMap predaneAtributy, ClientResponse cr, Session hsess) throws ClassNotFoundException, UnsupportedEncodingException {
        long startRow = 0;
        long endRow = 0;
        try {
            startRow = Long.parseLong(request.getParameter("_startRow"));
            endRow = Long.parseLong(request.getParameter("_endRow"));
        } catch (Exception e) {
            startRow = 0;
            endRow = 0;
        }
        
        // Table and column names cannot be bound as query parameters, so they are checked against
        // the identifier pattern before being concatenated into the SQL.
        String tabulka=overIdentifikator(request.getParameter("_class"));
        String pole = overIdentifikator(request.getParameter("_pole"));
        // For this table the column list is fixed, whatever _pole contains.
        if (tabulka.equalsIgnoreCase("prehled_dob"))
            pole = "nazev_akce,uzivjmeno,typ_ukolu,doba,casod,casdo";
        // "1=1" keeps the WHERE clause valid when no filter is given. The first condition deletes
        // it, and later conditions are joined with "and".
        StringBuffer podminka = new StringBuffer("1=1");
        // hodnoty filtru se predavaji jako parametry dotazu
        List<String> hodnoty = new ArrayList<String>();
        Iterator iterator =  predaneAtributy.keySet().iterator();
        int i=0;
        while(iterator.hasNext()) {
            String klic = (String)iterator.next();
            String hodnota = new String(((String)predaneAtributy.get(klic)).getBytes("ISO-8859-1"), "utf-8");
            // id_ parameters are not used as filters in the SQL path.
            if (klic.startsWith("id_")) {
                continue;
            }
            if (i==0) {
                podminka.delete(0, podminka.length());
            } else {
                podminka.append(" and ");
            }
            // The column name is validated and the value is bound with % on both sides. For
            // example, nazev=abc gives "upper(nazev) like upper(?)" with "%abc%".
            podminka.append("upper("+overIdentifikator(klic)+") like upper(?)");
            hodnoty.add("%"+hodnota+"%");
            i++;
        }
        
        String sqlDotaz = "select count(*) from "+tabulka+" where "+podminka.toString();
        
        SQLQuery dotaz = hsess.createSQLQuery(sqlDotaz);
        // Values are bound in the order the conditions were appended, which matches the order of
        // the ? placeholders.
        for (int j=0; j<hodnoty.size(); j++) {
            dotaz.setString(j, hodnoty.get(j));
        }
        long totalRows = ((BigInteger) dotaz.uniqueResult()).intValue();
        if (endRow > 0) {
            endRow = Math.min(endRow, totalRows);
        } else {
            endRow = totalRows;
        }
        
        String sortByField = request.getParameter("_sortBy");
        String order = null;
        if (sortByField != null) {
            if (sortByField.startsWith("-")) {
                order = "order by "+overIdentifikator(sortByField.substring(1))+" desc";
            } else {
                order = "order by "+overIdentifikator(sortByField)
                +" asc";
            }
        }
        // Math.max keeps the limit non-negative. For example, startRow 40 with a clamped endRow of
        // 30 gives "limit 0 offset 40".
        String limit = "limit "+Math.max(0, endRow-startRow)+" offset "+startRow;
        
        // The same condition and values as the count query are reused, so the total and the page
        // are filtered identically.
        sqlDotaz = "select "+pole+" from "+tabulka+" where "+podminka.toString()+" "+(order==null?"":order+" ")+limit;
        
        dotaz = hsess.createSQLQuery(sqlDotaz);
        for (int j=0; j<hodnoty.size(); j++) {
            dotaz.setString(j, hodnoty.get(j));
        }
        List matchingItems = dotaz.list();
        
        cr.setStartRow(startRow);
        cr.setEndRow(endRow);
        cr.setTotalRows(totalRows);
        cr.setSeznam(matchingItems);
        // The column list goes into the response so it can label the values in each returned row.
        cr.setPole(pole);
    }

    /**
     * Overi, ze retezec obsahuje pouze nazvy tabulek ci sloupcu (pripadne oddelene carkou).
     */
    private String overIdentifikator(String vstup) {
        // The pattern accepts one or more comma-separated names. Each name starts with a letter or
        // underscore and may contain letters, digits, underscores and dots, as in tabulka.sloupec,
        // with spaces allowed around names. null is returned unchanged.
        if (vstup != null && !vstup.matches("\\s*[A-Za-z_][A-Za-z0-9_.]*\\s*(,\\s*[A-Za-z_][A-Za-z0-9_.]*\\s*)*")) {
            throw new IllegalArgumentException("Neplatny identifikator");
        }
        return vstup;
    }

    /**
     * Writes the error envelope with status -1 and the given message inside the data element.
     */
    private void chyba(String chyba, Writer writer) {
        try {
            writer.write("<response>");
            writer.write("<status>-1</status>");
            writer.write("<data>"+chyba+"</data>");
            writer.write("</response>");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an envelope with status -7.
     */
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
    
    /**
     * Turns snake_case into camelCase, for example nadrazena_kategorie into nadrazenaKategorie. A
     * trailing underscore is kept, and a double underscore yields one underscore followed by the
     * next character, so "a__b" gives "a_b".
     */
    public String nazevAtributu(String vstup) {
    	StringBuffer sb = new StringBuffer("");
    	char znak;
    	for (int i=0; i<vstup.length(); i++) {
    		znak = vstup.charAt(i);
    		if (znak == '_' && vstup.length() > i+1) {
    			i++;
    			sb.append(vstup.substring(i, i+1).toUpperCase());
    		} else {
    			sb.append(vstup.charAt(i));
    		}
    	}
    	return sb.toString();
    }
}
