/*
 * Loads catalogue data through Hibernate and returns it in Maps, Lists or StrankaNalezenych
 * objects. The data covers products, categories, articles, information pages, brands and property
 * filters. Product listings are built by joining condition strings into HQL, where each condition
 * defaults to the no-op "1=1" and is narrowed from the Kosik object kept in the HTTP session (sort
 * column, brand list, availability, price range, property filters, name text). Every method works
 * on a Hibernate Session passed in by the caller and commits nothing itself; only
 * odesliPoptavkovyFormular flushes it, and it rolls back on a Hibernate error. Category subtrees
 * come either from PostgreSQL connectby or from walking loaded child sets. The oblibene and
 * porovnavane id maps live in Kosik, and oblibene entries are also stored as Oblibeny rows when
 * Kosik carries a user id.
 */
package cz.brireno.eshop.www;

import cz.brireno.eshop.data.Clanek;
import cz.brireno.eshop.data.Hodnoceni;
import cz.brireno.eshop.data.Informace3;
import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.Obchod;
import cz.brireno.eshop.data.Oblibeny;
import cz.brireno.eshop.data.Parametr;
import cz.brireno.eshop.data.TypVlastnosti;
import cz.brireno.eshop.data.Uzivatel;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.eshop.data.VyrobekNavstevnost;
import cz.brireno.eshop.data.VyrobekNavstevnostId;
import cz.brireno.eshop.form.PoptavkovyFormularForm;
import cz.brireno.util.HibernateUtil;
import cz.brireno.util.NastaveniAplikace;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.naming.Context;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;
import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * Holds no state, so one instance can serve any number of requests; all state travels in the
 * Session, Kosik and request arguments.
 */
public class ProhlizeniService {

	public ProhlizeniService() {
	}
	
	/**
	 * Returns null both for an unknown shop id and for any query failure, so callers cannot tell
	 * the two apart. When vybranaKategorie is null and nevybiratPrvniKategorii is false, the first
	 * top-level category by razeni becomes the selection.
	 */
	public SeznamKategorii nacteniKategorii(Kategorie vybranaKategorie, String id_obchod, boolean nevybiratPrvniKategorii, boolean vybratPrvniListKategorii, Session hsess) {
		try {
			List seznam=null;
			if (id_obchod != null) {
				Obchod obchod=null;
				// Strips one trailing slash so a path-style id such as "abc/" is looked up as
				// "abc"; only a single slash is removed.
				if (id_obchod.endsWith("/")) {
					id_obchod=id_obchod.substring(0,id_obchod.length()-1);
				}
				try {
					obchod=(Obchod)hsess.get(Obchod.class,id_obchod);
				}
				catch (Exception e) {
					obchod=null;
				}
				if (obchod == null) {
					return null; //chybny odkaz, obchod neexistuje
				}
				// Only root categories (no parent) of this shop are listed; deeper levels are
				// reached through their parents.
				seznam=hsess.createQuery("from Kategorie kategorie where kategorie.kategorie=null and kategorie.obchod.id='"+obchod.getId()+"' order by kategorie.razeni").list();
			}
			else {
				seznam=hsess.createQuery("from Kategorie kategorie where kategorie.kategorie=null order by kategorie.razeni").list();
			}
			if (seznam.size()>0 && vybranaKategorie == null && !nevybiratPrvniKategorii) {
				vybranaKategorie = (Kategorie)seznam.get(0);
			}
			
			// The full shop list is loaded on every call, independent of id_obchod, and handed to
			// SeznamKategorii together with the roots.
			List seznamObchodu=hsess.createQuery("from Obchod obchod order by obchod.id").list();
			
			SeznamKategorii s=new SeznamKategorii(seznam,seznamObchodu,vybranaKategorie,vybratPrvniListKategorii);
			return s; 
		}
		catch (Exception e) {
			return null;
		}							
	}
	
	/**
	 * Maps parent id to parent Vyrobek for every product in the list whose "rodic" parameter is
	 * non-empty. A null or empty list, or one with no such parameters, returns an empty map
	 * without querying. Duplicate parent ids just repeat inside the IN list.
	 */
	public Map nactiRodice(List seznamVyrobku, Session hsess) {
		Map vysledek=new HashMap();
		if (seznamVyrobku != null && seznamVyrobku.size() > 0) {							
			int i=0;
			StringBuffer sb=new StringBuffer();
			Vyrobek vyrobek;
			Iterator iter=seznamVyrobku.iterator();
			while (iter.hasNext()) {
				vyrobek=(Vyrobek)iter.next();
				// getParametry() is read as a map keyed by parameter name, so a product without a
				// "rodic" entry yields null here and is skipped.
				Parametr parametr=(Parametr)vyrobek.getParametry().get("rodic");
				if (parametr != null && parametr.getHodnota() != null) {
					if (parametr.getHodnota().length() > 0) {
						if (i > 0) {sb.append(',');}
						sb.append("'"+parametr.getHodnota()+"'");
						i++;
					}
				}
			}
			if (i > 0) { //jsou jine vyrobky, ktere jsou za rodice
				List rodice=hsess.createQuery("from Vyrobek vyrobek where vyrobek.id in ("+sb.toString()+")").list();
				Iterator iter1=rodice.iterator();
				while (iter1.hasNext()) {
					Vyrobek vyr=(Vyrobek)iter1.next();
					vysledek.put(vyr.getId(),vyr);
				}				
				return vysledek;
			}
			else {
				return vysledek;
			}				
		}
		else {
			return vysledek;
		}
	}
	
	/**
	 * The Kosik is created when the session has none and is written back in every case, so a new
	 * Kosik is stored in the session by this call.
	 */
	public void zapamatujOdkaz(ActionMapping mapping, HttpServletRequest request) {
		HttpSession sess=request.getSession();						
		Kosik kosik=(Kosik)sess.getAttribute("kosik");			
		if (kosik == null) {
			kosik=new Kosik();
		}
		ZapamatovanyOdkaz odkaz=new ZapamatovanyOdkaz(mapping.getPath());						
		kosik.setPosledniStrankaVsechny(odkaz.getOdkaz());
		sess.setAttribute("kosik",kosik);
	}
	
	public Informace3 nactiInformaci(String id, String id_obchod, Session hsess) {				
		Informace3 informace=null;					
		try {
			// uniqueResult throws when more than one row matches kod and shop; that exception and
			// a missing row both end in null.
			informace=(Informace3)hsess.createQuery("from Informace3 where kod=? and obchod.id=?").setString(0,id).setString(1,id_obchod).uniqueResult();							
			return informace;
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The returned map always has "seznamClanku" unless the first query fails. An id of null or
	 * "seznam" (any case) selects the first article in razeni order; any other id selects the
	 * article whose link equals it. "titulek_dynamicky" is set only in the link case. Errors are
	 * swallowed, so the map may be partly filled.
	 */
	public Map nactiClanky(String id, String idObchod, Session hsess) {
		Map vysledek=new HashMap();		
		try {
			List seznamClanku=hsess.createQuery("from Clanek clanek where clanek.obchod.id=?order by clanek.razeni").setString(0,idObchod).list();		
			vysledek.put("seznamClanku",seznamClanku);
			//najdu vybrany clanek podle odkazu
			if (id != null && !id.equalsIgnoreCase("seznam")) {						
				Iterator iter=hsess.createQuery("from Clanek clanek where clanek.obchod.id=? and clanek.link=?").setString(0,idObchod).setString(1,id).iterate();							
				// Only the first matching article is taken; further articles sharing the same link
				// are ignored.
				if (iter.hasNext()) {
					Clanek vybranyClanek=(Clanek)iter.next();
					vysledek.put("vybranyClanek",vybranyClanek);
					vysledek.put("titulek_dynamicky",vybranyClanek.getNadpis());
				}								
			}
			else if (id == null || id.equalsIgnoreCase("seznam")) {
				//chci vzdy prvni clanek
				if (seznamClanku.size() > 0) {
					vysledek.put("vybranyClanek",seznamClanku.get(0));
				}	
			}
		}
		catch (Exception e) {}
		return vysledek;
	}
	
	/**
	 * On a query failure the stack trace is printed and an empty list is still stored, so
	 * "seznamInformaci" is never missing from the result.
	 */
	public Map nactiInformace(Session hsess, String id_obchod) {
		Map vysledek=new HashMap();
		List informace=new ArrayList();						
		try {
			informace=hsess.createQuery("from Informace3 informace where informace.obchod.id=? order by informace.razeni").setString(0,id_obchod).list();		
		}
		catch (Exception e) {
			e.printStackTrace();
		}					
		vysledek.put("seznamInformaci",informace);	
		return vysledek;
	}
	
	/**
	 * Builds the listing with joins on prices, action and pictures and "select distinct". The
	 * count query repeats the same conditions. kosik must not be null, because getRazeni and later
	 * getAkce and getNazev are called on it without a check.
	 */
	public StrankaNalezenych nactiVyrobkyOld(Session hsess, Kategorie vybranaKategorie, int stranka, Kosik kosik, boolean nacistVyrobkyPodkategorii, String minrange, String maxrange, int naStranku, boolean uprednostnovatZnacku) {
		String razeni=new String("-1");
		String smerRazeni=new String("asc");
		// sloupecRazeni lets only identifier-shaped text through, falling back to "-1", which
		// below means "sort by brand then name".
		razeni=sloupecRazeni(kosik.getRazeni(),"-1");
		smerRazeni=platnySmerRazeni(kosik.getSmerRazeni());
		// With a preferred brand "X" and no explicit sort, the order becomes: matches on X first
		// (true sorts above false in desc), then brand desc, then name desc; the chosen direction
		// is overridden to desc.
		if (uprednostnovatZnacku && vybranaKategorie.getUprednostnenaZnacka() != null && vybranaKategorie.getUprednostnenaZnacka().trim().length() > 0) {
			if (razeni.equalsIgnoreCase("-1")) {
				razeni="(case when vyrobek.znacka='"+vybranaKategorie.getUprednostnenaZnacka().replaceAll("'","''")+"' then true else false end)";
				smerRazeni="desc";
				razeni+=" "+smerRazeni+", vyrobek.znacka "+smerRazeni+", vyrobek.nazev "+smerRazeni;
			}
			else if (razeni.equalsIgnoreCase("nazev")) {
				razeni="vyrobek.znacka "+smerRazeni+", vyrobek.nazev "+smerRazeni;
			}
			else {
				razeni="vyrobek."+razeni+" "+smerRazeni;
			}
		}
		else if (razeni.equalsIgnoreCase("nazev") || razeni.equalsIgnoreCase("-1"))
			razeni="vyrobek.znacka "+smerRazeni+", vyrobek.nazev "+smerRazeni;
		else
			razeni="vyrobek."+razeni+" "+smerRazeni; //stejny argument pro HQL a SQL
		
		StrankaNalezenych sn=null;
		// Default scope is the selected category alone; with nacistVyrobkyPodkategorii it widens
		// to the category and all descendants found by connectby.
		String podminkaKategorie="kat.id = "+vybranaKategorie.getId().intValue();
		if (nacistVyrobkyPodkategorii) {	
			podminkaKategorie="kat.id in ("+getVsechnyIdKategoriiConnectby(vybranaKategorie, hsess)+")";	
		}		

		String podminkaZnacka="1=1";
		try {
			// A null getZnacka() throws here and the catch leaves the brand filter at "1=1". The
			// filter also applies only when the shop allows brand selection.
			if (kosik != null && !kosik.getZnacka().equalsIgnoreCase("") && !kosik.getZnacka().equalsIgnoreCase("-1") && vybranaKategorie.getObchod().getVybiratZnacky()) {
				// Brands arrive comma-separated: "A,O'B" becomes vyrobek.znacka in ('A','O''B'),
				// with each quote doubled for the HQL literal.
				StringTokenizer st=new StringTokenizer(kosik.getZnacka(),",");
				StringBuffer sb=new StringBuffer();
				int i=0;
				while (st.hasMoreTokens()) {
					if (i > 0) {
						sb.append(',');
					}
					sb.append('\'');
					sb.append(st.nextToken().replaceAll("'","''"));
					sb.append('\'');
					i++;
				}				
				podminkaZnacka="vyrobek.znacka in ("+sb.toString()+")";
			}
		}
		catch (Exception e) {}
		
		String podminkaVybraneKategorie="1=1";
		try {
			// Explicitly chosen category ids replace the category scope entirely, which is why
			// podminkaKategorie is reset to "1=1" below.
			if (kosik != null && kosik.getVybraneKategorieMap().size() > 0) {
				StringBuffer sb=new StringBuffer();
				int i=0;
				Integer id_kat;
				for (Iterator iterator=kosik.getVybraneKategorieMap().keySet().iterator();iterator.hasNext();) {					
					id_kat=(Integer)iterator.next();
					if (i > 0) {
						sb.append(',');
					}
					sb.append(id_kat);
					i++;
				}				
				podminkaVybraneKategorie="kat.id in ("+sb.toString()+")";
				podminkaKategorie="1=1"; //omezuje se jen vybranymi kategoriemi
			}
		}
		catch (Exception e) {}
		
		String podminkaDostupnost="1=1";
		try {
			if (kosik != null && kosik.getDostupnost() != null) {
				// A value of 3 keeps products whose dostupnost is 0 through 3; null and negative
				// dostupnost are excluded.
				if (kosik.getDostupnost().intValue() != -1) { //dostupnost vsechny
					podminkaDostupnost="(vyrobek.dostupnost is not null and vyrobek.dostupnost<="+kosik.getDostupnost()+" and "+
					   "vyrobek.dostupnost>-1)";
				}			
			}
		}
		catch (Exception e) {}
		
		String podminkaCena="1=1";		
		// Both bounds must parse as integers; "100" and "500" give 100 <= cenai <= 500 inclusive,
		// while any unparsable bound drops the price condition altogether.
		if (minrange != null && maxrange != null) {
			try {
				Integer minrangei=Integer.parseInt(minrange);
				Integer maxrangei=Integer.parseInt(maxrange);
				podminkaCena="vyrobek.cenai>="+minrangei+" and "+
				   "vyrobek.cenai<="+maxrangei;										
			}
			catch (Exception e) {
				podminkaCena="1=1";
			}							
		}
		
		// By default a product passes when it has no action or one running now; once Kosik's akce
		// is set to anything but "-1", only products with a running action pass.
		String podminkaAkce="(akce is null or (akce.zacatek<=now() and akcniCena.akce.konec>=now()))";
		if (kosik.getAkce() != null && !kosik.getAkce().equalsIgnoreCase("-1")) {
			podminkaAkce="akcniCena.akce.zacatek<=now() and akcniCena.akce.konec>=now()";
		}
		StringBuffer podminkaFiltr=new StringBuffer("1=1");
		// Property filters are stored per category id, so filters set in one category do not leak
		// into another. For {5:"red", 7:"-1"} only "vyrobek.vlastnosts[5].hodnota='red'" is
		// produced; "-1" and blank values are skipped.
		if (kosik != null && kosik.getFiltr() != null && kosik.getFiltr().get(vybranaKategorie.getId()) != null) {
			Map filtry=(Map)kosik.getFiltr().get(vybranaKategorie.getId());
			if (filtry.size() > 0) {
				podminkaFiltr=new StringBuffer();	
			}
			int i=0;
			Integer idTypuVlastnosti;
			String hodnota;
			for (Iterator iterator=filtry.keySet().iterator(); iterator.hasNext();) {
				idTypuVlastnosti=(Integer)iterator.next();
				hodnota=(String)filtry.get(idTypuVlastnosti);	
				if (hodnota != null && !hodnota.equalsIgnoreCase("-1") && !hodnota.trim().equalsIgnoreCase("")) {
					if (i > 0) {
						podminkaFiltr.append(" and ");
					}
					podminkaFiltr.append("vyrobek.vlastnosts["+idTypuVlastnosti+"].hodnota='");
					podminkaFiltr.append(hodnota.replaceAll("'","''")+"' ");
					i++;
				}
			}
			// If every filter value was skipped the buffer is still empty, and "1=1" is restored
			// so the WHERE clause stays well-formed.
			if (podminkaFiltr.toString().trim().length() == 0) {
				podminkaFiltr=new StringBuffer("1=1");
			}
		}
		String podminkaNazvu="1=1";
		// The match is a case-insensitive substring: "abc" matches names containing "ABC", "Abc"
		// and so on.
		if (kosik.getNazev() != null && !kosik.getNazev().equalsIgnoreCase("")) {			
			podminkaNazvu="upper(vyrobek.nazev) like '%"+kosik.getNazev().toUpperCase().replaceAll("'","''")+"%'";
		}
		//nactu pouze ty, ktere nemaji rodice (zabran se tak i duplite)
		sn=new StrankaNalezenych(hsess,"select distinct vyrobek from Vyrobek vyrobek inner join "+
								" vyrobek.kategories kat "+
								"left join "+
								" vyrobek.akcniCenas akcniCena "+
								"left join "+
								" akcniCena.akce akce "+
								"left join "+
								" vyrobek.vyrobekObrazekPrvnis "+
								"left join "+
								" vyrobek.parametry "+
								"where "+ //filtr
								""+podminkaKategorie+" and "+
								podminkaZnacka+" and "+
								podminkaDostupnost+" and "+
								"vyrobek.id not in "+
								"(select vyrobek.id from Vyrobek vyrobek, Parametr parametr "+
								"where parametr.idSklad=vyrobek.id and parametr.nazev='rodic' "+
								"and (parametr.hodnota is not null and parametr.hodnota<>'')) "+
								"and (vyrobek.smazano is null or vyrobek.smazano=false) "+
								"and (vyrobek.suplik is null or vyrobek.suplik=false) "+
								"and "+
								podminkaCena+" "+ 
								"and "+
								""+podminkaFiltr+" "+
								"and "+
								podminkaVybraneKategorie+" "+
								"and "+
								podminkaNazvu+" "+
								"and "+
								podminkaAkce+" "+
								"order by "+
								razeni+" "
								,
								"select count(distinct vyrobek) from Vyrobek vyrobek inner join "+
								"vyrobek.kategories kat "+
								"left join "+
								"vyrobek.akcniCenas akcniCena "+
								"left join "+
								" akcniCena.akce akce "+
								"where "+ //filtr
								""+podminkaKategorie+" and "+
								podminkaZnacka+" and "+
								podminkaDostupnost+" and "+
								"vyrobek.id not in "+
								"(select vyrobek.id from Vyrobek vyrobek, Parametr parametr "+
								"where parametr.idSklad=vyrobek.id and parametr.nazev='rodic' "+
								"and (parametr.hodnota is not null and parametr.hodnota<>'')) "+   
								"and (vyrobek.smazano is null or vyrobek.smazano=false) "+
								"and (vyrobek.suplik is null or vyrobek.suplik=false) "+
								"and "+
								podminkaCena+" "+
								"and "+ 
								""+podminkaFiltr+" "+
								"and "+
								podminkaVybraneKategorie+" "+
								"and "+
								podminkaNazvu+
								"and "+
								podminkaAkce
								,naStranku,stranka,false,Vyrobek.class);
		
		// The min/max price range uses only the category scope and the rodic, smazano and suplik
		// exclusions, not brand, price or property filters, so it describes the whole category
		// rather than the current filter. Any failure leaves min and max unset on sn.
		try {
			Object[] minMax=(Object[])hsess.createQuery("select min(vyrobek.cenai),max(vyrobek.cenai) from Vyrobek vyrobek inner join "+
					"vyrobek.kategories kat "+
					"where "+
					podminkaKategorie+" "+
					"and "+
					podminkaVybraneKategorie+" "+
					"and "+
					"vyrobek.id not in "+
					"(select vyrobek.id from Vyrobek vyrobek, Parametr parametr "+
					"where parametr.idSklad=vyrobek.id and parametr.nazev='rodic' "+
					"and (parametr.hodnota is not null and parametr.hodnota<>'')) "+
					"and (vyrobek.smazano is null or vyrobek.smazano=false) "+
					"and (vyrobek.suplik is null or vyrobek.suplik=false)"
					).uniqueResult();
			
			sn.setMinCena((Double)minMax[0]);
			sn.setMaxCena((Double)minMax[1]);					
		}
		catch (Exception e) {}
		return sn; 		
	}
	
	/**
	 * Same filter assembly as nactiVyrobkyOld, but the conditions run in an id subquery on alias
	 * vyrobek, and the outer query on vyrobek2 fetch-joins pheByIdPhe1 and sorts. The IN subquery
	 * returns each product once even when it matches through several categories. kosik must not be
	 * null.
	 */
	public StrankaNalezenych nactiVyrobky(Session hsess, Kategorie vybranaKategorie, int stranka, Kosik kosik, boolean nacistVyrobkyPodkategorii, String minrange, String maxrange, int naStranku, boolean uprednostnovatZnacku) {
		String razeni=new String("-1");
		String smerRazeni=new String("asc");
		razeni=sloupecRazeni(kosik.getRazeni(),"-1");
		smerRazeni=platnySmerRazeni(kosik.getSmerRazeni());
		if (uprednostnovatZnacku && vybranaKategorie.getUprednostnenaZnacka() != null && vybranaKategorie.getUprednostnenaZnacka().trim().length() > 0) {
			if (razeni.equalsIgnoreCase("-1")) {
				// Sort expressions name vyrobek2 because ordering happens in the outer query; the
				// vyrobek alias is visible only inside the subquery.
				razeni="(case when vyrobek2.znacka='"+vybranaKategorie.getUprednostnenaZnacka().replaceAll("'","''")+"' then true else false end)";
				smerRazeni="desc";
				razeni+=" "+smerRazeni+", vyrobek2.znacka "+smerRazeni+", vyrobek2.nazev "+smerRazeni;
			}
			else if (razeni.equalsIgnoreCase("nazev")) {
				razeni="vyrobek2.znacka "+smerRazeni+", vyrobek2.nazev "+smerRazeni;
			}
			else {
				razeni="vyrobek2."+razeni+" "+smerRazeni;
			}
		}
		else if (razeni.equalsIgnoreCase("nazev") || razeni.equalsIgnoreCase("-1"))
			razeni="vyrobek2.znacka "+smerRazeni+", vyrobek2.nazev "+smerRazeni;
		else
			razeni="vyrobek2."+razeni+" "+smerRazeni; //stejny argument pro HQL a SQL
		
		StrankaNalezenych sn=null;
		String podminkaKategorie="kat.id = "+vybranaKategorie.getId().intValue();
		List vybraneKategorie=null;
		if (nacistVyrobkyPodkategorii) {
			vybraneKategorie=getVsechnyIdKategoriiConnectbyAsList(vybranaKategorie, hsess);
			podminkaKategorie="kat.id in ("+spojIdecka(vybraneKategorie)+")";
		}

		String podminkaZnacka="1=1";
		try {
			if (kosik != null && !kosik.getZnacka().equalsIgnoreCase("") && !kosik.getZnacka().equalsIgnoreCase("-1") && vybranaKategorie.getObchod().getVybiratZnacky()) {
				StringTokenizer st=new StringTokenizer(kosik.getZnacka(),",");
				StringBuffer sb=new StringBuffer();
				int i=0;
				while (st.hasMoreTokens()) {
					if (i > 0) {
						sb.append(',');
					}
					sb.append('\'');
					sb.append(st.nextToken().replaceAll("'","''"));
					sb.append('\'');
					i++;
				}				
				podminkaZnacka="vyrobek.znacka in ("+sb.toString()+")";
			}
		}
		catch (Exception e) {}
		
		String podminkaVybraneKategorie="1=1";
		try {
			if (kosik != null && kosik.getVybraneKategorieMap().size() > 0) {
				StringBuffer sb=new StringBuffer();
				int i=0;
				Integer id_kat;
				for (Iterator iterator=kosik.getVybraneKategorieMap().keySet().iterator();iterator.hasNext();) {					
					id_kat=(Integer)iterator.next();
					if (i > 0) {
						sb.append(',');
					}
					sb.append(id_kat);
					i++;
				}				
				podminkaVybraneKategorie="kat.id in ("+sb.toString()+")";
				podminkaKategorie="1=1"; //omezuje se jen vybranymi kategoriemi
			}
		}
		catch (Exception e) {}
		
		String podminkaDostupnost="1=1";
		try {
			if (kosik != null && kosik.getDostupnost() != null) {
				if (kosik.getDostupnost().intValue() != -1) { //dostupnost vsechny
					podminkaDostupnost="(vyrobek.dostupnost is not null and vyrobek.dostupnost<="+kosik.getDostupnost()+" and "+
					   "vyrobek.dostupnost>-1)";
				}			
			}
		}
		catch (Exception e) {}
		
		String podminkaCena="1=1";		
		if (minrange != null && maxrange != null) {
			try {
				Integer minrangei=Integer.parseInt(minrange);
				Integer maxrangei=Integer.parseInt(maxrange);
				podminkaCena="vyrobek.cenai>="+minrangei+" and "+
				   "vyrobek.cenai<="+maxrangei;										
			}
			catch (Exception e) {
				podminkaCena="1=1";
			}							
		}
		
		// Unlike the older variant, products are unrestricted by action unless Kosik's akce is set
		// to a value other than "-1", and then they need a running action through vyrobek.akce.
		String podminkaAkce="1=1";
		if (kosik.getAkce() != null && !kosik.getAkce().equalsIgnoreCase("-1")) {
			podminkaAkce="akce.zacatek<=now() and akce.konec>=now() ";
		}
		
		StringBuffer podminkaFiltr=new StringBuffer("1=1");
		if (kosik != null && kosik.getFiltr() != null && kosik.getFiltr().get(vybranaKategorie.getId()) != null) {
			Map filtry=(Map)kosik.getFiltr().get(vybranaKategorie.getId());
			if (filtry.size() > 0) {
				podminkaFiltr=new StringBuffer();	
			}
			int i=0;
			Integer idTypuVlastnosti;
			String hodnota;
			for (Iterator iterator=filtry.keySet().iterator(); iterator.hasNext();) {
				idTypuVlastnosti=(Integer)iterator.next();
				hodnota=(String)filtry.get(idTypuVlastnosti);	
				if (hodnota != null && !hodnota.equalsIgnoreCase("-1") && !hodnota.trim().equalsIgnoreCase("")) {
					if (i > 0) {
						podminkaFiltr.append(" and ");
					}
					podminkaFiltr.append("vyrobek.vlastnosts["+idTypuVlastnosti+"].hodnota='");
					podminkaFiltr.append(hodnota.replaceAll("'","''")+"' ");
					i++;
				}
			}
			if (podminkaFiltr.toString().trim().length() == 0) {
				podminkaFiltr=new StringBuffer("1=1");
			}
		}
		String podminkaNazvu="1=1";
		if (kosik.getNazev() != null && !kosik.getNazev().equalsIgnoreCase("")) {			
			podminkaNazvu="upper(vyrobek.nazev) like '%"+kosik.getNazev().toUpperCase().replaceAll("'","''")+"%'";
		}
		
		// The filters join the remaining strings in a fixed order, with each defaulting to "1=1",
		// so the "and" chain stays valid whichever filters are active.
		String hql="from Vyrobek vyrobek2 left join "+
									 "fetch vyrobek2.pheByIdPhe1 where vyrobek2.id in "+
									 "(select vyrobek.id from "+
									 "Vyrobek vyrobek inner join "+
									 "vyrobek.kategories kat left join "+
									 "vyrobek.akce akce "+
									 "where (vyrobek.smazano is null or vyrobek.smazano=false) "+
									 "and (vyrobek.suplik is null or vyrobek.suplik=false) "+
									 "and "+
									 podminkaKategorie+" and "+
									 podminkaZnacka+" and "+
									 podminkaDostupnost+" and "+
									 podminkaCena+" and "+
									 podminkaFiltr+" and "+
									 podminkaVybraneKategorie+" and "+
									 podminkaAkce+" and "+
									 podminkaNazvu+" "+ 
									 ") order by "+
									 razeni;
		
		// The count uses the same subquery as the listing but no fetch join or ordering, so count
		// and page contents agree on which products match.
		String hqlCount="select count(*) from Vyrobek vyrobek2 where vyrobek2.id in "+
		 "(select vyrobek.id from "+
		 "Vyrobek vyrobek inner join "+
		 "vyrobek.kategories kat left join "+
		 "vyrobek.akce akce "+
		 "where (vyrobek.smazano is null or vyrobek.smazano=false) "+
		 "and (vyrobek.suplik is null or vyrobek.suplik=false) "+
		 "and "+
		 podminkaKategorie+" and "+
		 podminkaZnacka+" and "+
		 podminkaDostupnost+" and "+
		 podminkaCena+" and "+
		 podminkaFiltr+" and "+
		 podminkaVybraneKategorie+" and "+
		 podminkaAkce+" and "+
		 podminkaNazvu+" "+ 
		 ") ";

		
		sn=new StrankaNalezenych(hsess,hql,
								hqlCount
								,naStranku,stranka,false,Vyrobek.class);
		
		// The price-range query is the same as in nactiVyrobkyOld and excludes products with a
		// non-empty rodic parameter.
		try {
			Object[] minMax=(Object[])hsess.createQuery("select min(vyrobek.cenai),max(vyrobek.cenai) from Vyrobek vyrobek inner join "+
					"vyrobek.kategories kat "+
					"where "+
					podminkaKategorie+" "+
					"and "+
					podminkaVybraneKategorie+" "+
					"and "+
					"vyrobek.id not in "+
					"(select vyrobek.id from Vyrobek vyrobek, Parametr parametr "+
					"where parametr.idSklad=vyrobek.id and parametr.nazev='rodic' "+
					"and (parametr.hodnota is not null and parametr.hodnota<>'')) "+
					"and (vyrobek.smazano is null or vyrobek.smazano=false) "+
					"and (vyrobek.suplik is null or vyrobek.suplik=false)"
					).uniqueResult();
			
			sn.setMinCena((Double)minMax[0]);
			sn.setMaxCena((Double)minMax[1]);					
		}
		catch (Exception e) {}
		return sn; 		
	}
	
	/**
	 * Walks the already-loaded child sets recursively: root 1 with children 2 (which has child 4)
	 * and 3 gives "1,2,4,3", in set iteration order. A null category gives an empty string.
	 */
	private String getVsechnyIdKategorii(Kategorie kategorie) {
		String s=new String();
		if (kategorie != null) {
			s=kategorie.getId().toString();
			if (kategorie.getKategories() != null && kategorie.getKategories().size() > 0) {
				return (s+getVsechnyIdKategorii(kategorie.getKategories()));
			}
		}
		return s;
	}
	
	/**
	 * PostgreSQL connectby walks table kategorie from the given id through id_rodic, with
	 * unlimited depth (0), ordered by razeni and using "~" as branch separator. Its rows include
	 * the start category itself, so the list is never smaller than one id when the category
	 * exists.
	 */
	private List getVsechnyIdKategoriiConnectbyAsList(Kategorie kategorie, Session hsess) {
		List id_podkategorii=hsess.createSQLQuery("select id from connectby('kategorie','id','id_rodic','razeni',?,0,'~') as t(id int, id_rodic int, level int, branch text,razeni int)").setString(0,kategorie.getId().toString()).list();	
		return id_podkategorii;
	}
	
	private String getVsechnyIdKategoriiConnectby(Kategorie kategorie, Session hsess) {
		if (kategorie != null) {
			List id_podkategorii=getVsechnyIdKategoriiConnectbyAsList(kategorie, hsess);
			return spojIdecka(id_podkategorii);	
		}
		return null;
	}
	
	/**
	 * Turns [3, 8, 12] into "3,8,12". Elements must be Integer, as connectby declares id as int.
	 * An empty list returns null, which the callers concatenate into "in (null)".
	 */
	private String spojIdecka(List id_podkategorii) {
		if (id_podkategorii.size() > 0) {
			StringBuffer sb=new StringBuffer();
			int i=0;
			Integer id;			
			for (Iterator iterator=id_podkategorii.iterator();iterator.hasNext(); i++) {
				id=(Integer)iterator.next();
				if (i > 0) {sb.append(',');}
				sb.append(id);
			}
			return sb.toString();
		}	
		return null;
	}
	
	/**
	 * Each id is prefixed with a comma, so the output starts with "," and is meant to be appended
	 * after a parent id.
	 */
	private String getVsechnyIdKategorii(Set kategories) {
		StringBuffer vysledek=new StringBuffer();
		if (kategories != null) {
			Kategorie kategorie;
			for (Iterator iterator=kategories.iterator(); iterator.hasNext();) {
				kategorie=(Kategorie)iterator.next();
				vysledek.append(",");
				vysledek.append(kategorie.getId());
				if (kategorie.getKategories() != null && kategorie.getKategories().size() > 0) {
					vysledek.append(getVsechnyIdKategorii(kategorie.getKategories()));
				}
			}
		}
		return vysledek.toString();
	}		
	
	/**
	 * A zero page size is read from the "specialni_nabidka_na_stranku" application setting, or 12
	 * if that is not set. Products qualify when their specialni_nabidka parameter equals "ano" and
	 * they have no non-empty rodic parameter. The category scope uses the in-memory walk rather
	 * than connectby.
	 */
	public StrankaNalezenych nactiSpecialniNabidku(Session hsess, Kategorie vybranaKategorie, int stranka, int na_stranku) {
		if (na_stranku == 0) {	
			Integer naStranku=(Integer)NastaveniAplikace.getHodnota("specialni_nabidka_na_stranku");
			if (naStranku == null) {
				na_stranku=12;
			}
			else {
				na_stranku=naStranku;
			}
		}
		StrankaNalezenych sn=null;
		String podminkaKategorie="1=1";
		if (vybranaKategorie != null) {			
			podminkaKategorie="kat.id in ("+getVsechnyIdKategorii(vybranaKategorie)+")";	
		}
		//nactu pouze ty, ktere nemaji rodice (zabran se tak i duplite)
		sn=new StrankaNalezenych(hsess,"select vyrobek "+
                             "from Vyrobek vyrobek, Parametr parametr2 inner join "+
                             "vyrobek.kategories kat where "+
                             podminkaKategorie+" and "+
                             "vyrobek.id not in "+
                             "(select vyrobek.id from Vyrobek vyrobek, Parametr parametr "+
                             "where parametr.idSklad=vyrobek.id and parametr.nazev='rodic' "+
                             "and (parametr.hodnota is not null and parametr.hodnota<>'')) "+
                             "and parametr2.idSklad=vyrobek.id and parametr2.nazev='specialni_nabidka' "+
                             "and (parametr2.hodnota='ano') "+
                             "order by vyrobek.nazev "
                             ,
                             "select count(*) "+
                             "from Vyrobek vyrobek, Parametr parametr2 inner join "+
                             "vyrobek.kategories kat where "+
                             podminkaKategorie+" and "+
                             "vyrobek.id not in "+
                             "(select vyrobek.id from Vyrobek vyrobek, Parametr parametr "+
                             "where parametr.idSklad=vyrobek.id and parametr.nazev='rodic' "+
                             "and (parametr.hodnota is not null and parametr.hodnota<>'')) "+
                             "and parametr2.idSklad=vyrobek.id and parametr2.nazev='specialni_nabidka' "+
                             "and (parametr2.hodnota='ano') "
                             ,na_stranku,stranka,false,Vyrobek.class);
		return sn; 
	}
	
	/**
	 * Passes 0 as page size so the configured or fallback page size applies.
	 */
	public StrankaNalezenych nactiSpecialniNabidku(Session hsess, Kategorie vybranaKategorie, int stranka) {
		return nactiSpecialniNabidku(hsess, vybranaKategorie, stranka, 0);
	}
	
	/**
	 * Groups the variants of the listed products: rows whose rodic parameter equals one of the
	 * given ids, keyed by that parent id. Each list keeps the query's sort order. seznamVyrobku
	 * must not be null; an empty list returns an empty map without querying.
	 */
	public Map nactiSeznamVariant(List seznamVyrobku, Session hsess, Kosik kosik) {
		Map vysledek=new HashMap();
		StringBuffer sb=new StringBuffer();
		int i=0;
		Vyrobek vyrobek;
		for (Iterator iterator=seznamVyrobku.iterator(); iterator.hasNext(); i++) {
			vyrobek=(Vyrobek)iterator.next();
			if (i == 0) {
				sb.append('(');
			}
			else {
				sb.append(',');
			}
			sb.append('\'');
			sb.append(vyrobek.getId());
			sb.append('\'');
		}
		sb.append(')');
		
		if (i > 0) {
			String razeni=new String();
			String smerRazeni=new String("asc");
			if (kosik != null) {
				razeni=sloupecRazeni(kosik.getRazeni(),"-1");
				smerRazeni=platnySmerRazeni(kosik.getSmerRazeni());
				// With no usable sort column the variants fall back to name ascending, ignoring
				// any direction Kosik holds.
				if (razeni == null || razeni.equalsIgnoreCase("-1")) {
					razeni="nazev";
					smerRazeni="asc";
				}				
			}
			else {
				razeni="nazev";
				smerRazeni="asc";
			}
			
			
			// Native SQL, so razeni must be a real column of table vyrobek; sloupecRazeni only
			// guarantees identifier shape, not that the column exists.
			List seznamVsechVyrobku=hsess.createSQLQuery("select a.* from vyrobek a left outer join parametr b "+
														  "on (a.id=b.id_sklad and b.nazev='rodic') "+
														  "where  b.nazev is not null and b.hodnota in "+sb.toString()+" "+
														  "order by a."+razeni+" "+smerRazeni).addEntity(Vyrobek.class).list();	

			
			List seznamek;
			String idRodic;
			for (Iterator iterator=seznamVsechVyrobku.iterator(); iterator.hasNext();) {
				vyrobek=(Vyrobek)iterator.next();
				// Every row returned here has a rodic parameter, because the query requires
				// b.nazev to be non-null, so this lookup does not yield null.
				idRodic=((Parametr)vyrobek.getParametry().get("rodic")).getHodnota();
				seznamek=(List)vysledek.get(idRodic);					
				if (seznamek == null) {
					seznamek=new ArrayList();
					vysledek.put(idRodic,seznamek);
				}
				seznamek.add(vyrobek);				
			}			
			return vysledek;
		}
		else {
			return vysledek;
		}
	}	
	
	/**
	 * Returns at most 10 products whose skupina parameter equals skupina. It leaves out products
	 * with a non-empty rodic parameter, the selected product itself and deleted products. Sorting
	 * follows Kosik, with name as fallback. vybranyVyrobek must not be null.
	 */
	public List nactiPodobne(Session hsess, Vyrobek vybranyVyrobek, String skupina, Kosik kosik) {		
		String razeni=new String("nazev");
		String smerRazeni=new String("asc");
		if (kosik != null) {
			razeni=sloupecRazeni(kosik.getRazeni(),"-1");
			smerRazeni=platnySmerRazeni(kosik.getSmerRazeni());
			if (razeni.equalsIgnoreCase("-1")) {
				razeni="nazev";
			}			
		}
		List seznamPodobnych=hsess.createSQLQuery("select a.* from vyrobek a left outer join parametr b "+
				  								  "on (a.id=b.id_sklad and b.nazev='rodic') "+
				  								  "left outer join parametr c on (a.id = c.id_sklad and c.nazev='skupina'  and c.hodnota=?) "+
				  								  "where (b.nazev is null or b.hodnota='') and c.nazev is not null and a.id<>? "+
				  								  "and (a.smazano is null or a.smazano=false) "+
				  								  "order by a."+razeni+" "+smerRazeni+" limit 10").addEntity(Vyrobek.class)
				  								  .setString(0,skupina).setString(1,vybranyVyrobek.getId()).list();
		return seznamPodobnych;
	}
	
	/**
	 * A validation failure returns the first message, all messages and the form for redisplay, and
	 * sends nothing. Success returns an empty map. A Hibernate error rolls back the transaction;
	 * any other failure, including mail errors, only reports "chyba".
	 */
	public Map odesliPoptavkovyFormular(PoptavkovyFormularForm form, ActionMapping mapping, HttpServletRequest request, Session hsess, MessageResources res) {
		Map vysledek=new HashMap();
		try {
			ActionMessages errors=form.validate(mapping, request);
			if (errors != null && !errors.isEmpty()) {
				vysledek.put("validacni_chyba",validacniChyba(errors, res));
				vysledek.put("validacni_chyby",validacniChyby(errors, res));	
				vysledek.put("poptavkovyFormularForm",form);					
				return vysledek;
			}			
			errors=new ActionMessages();
			// Host, sender, recipients and the shop label for subject and body are all read from
			// message resources, not from the form.
			odesliMail(form,res.getMessage("mail.host"),res.getMessage("mail.from"),res.getMessage("mail.to"),res.getMessage("mail.1"),res);
			
			hsess.flush(); //vzdy, pro jistotu									
		}
		catch (HibernateException e) {
			vysledek.put("chyba",res.getMessage("validace.poptavkovy_formular.nezdar",e.getMessage()));
			HibernateUtil.rollbackTransaction();
		}
		catch (Exception e) {
			vysledek.put("chyba",res.getMessage("validace.poptavkovy_formular.nezdar",e.getMessage()));
		}	
		return vysledek;
	}

	/**
	 * Subject and body are encoded in windows-1250. Address and transport errors propagate to
	 * odesliPoptavkovyFormular, which turns them into the "chyba" entry.
	 */
	private void odesliMail(PoptavkovyFormularForm form, String server, String mailFrom, String mailTo, String obchod, MessageResources res) throws AddressException,
	MessagingException, UnsupportedEncodingException {
		Properties props=new Properties();
				
		props.put("mail.smtp.host",server);

		//creeating the session
		javax.mail.Session mailsession=javax.mail.Session.getDefaultInstance(props,null);

		//creeating a Message
		MimeMessage mesg=new MimeMessage(mailsession);

		//setting from
		mesg.setFrom(new InternetAddress(mailFrom));

		//setting recepient
		StringTokenizer st=new StringTokenizer(mailTo,",");		
		// mailTo may list several addresses separated by commas; each becomes a TO recipient, and
		// a malformed one throws AddressException before anything is sent.
		while (st.hasMoreTokens()) {						
			mesg.addRecipient(Message.RecipientType.TO,
					new InternetAddress(st.nextToken()));
		}
					
		//setting subject
		mesg.setSubject(MimeUtility.encodeText(obchod.toUpperCase()+res.getMessage("mail.2")+form.getPredmetZpravy(),"windows-1250",null));

		//setting the content
		StringBuffer obsah=new StringBuffer("");
		// The date uses the Czech locale's medium format, so the text does not depend on the
		// server's default locale.
		obsah.append(obchod.toUpperCase()+res.getMessage("mail.3")+DateFormat.getDateInstance(DateFormat.MEDIUM,new Locale("cs")).format(new Date()));
		obsah.append("\n\n");
		obsah.append(osobniUdajeText(form, res));		
		mesg.setText(obsah.toString(),"windows-1250");

		Transport.send(mesg);
	}

	/**
	 * Returns the built String typed as Object; a null form gives an empty text. Short fields pass
	 * through zobraz, but the message text and description do not, so a null there appears as
	 * "null" in the mail.
	 */
	private Object osobniUdajeText(PoptavkovyFormularForm form, MessageResources res) {
		StringBuffer obsah=new StringBuffer();
		if (form != null) {
			obsah.append(res.getMessage("mail.4"));
			obsah.append("\n");
			obsah.append(res.getMessage("mail.5"));
			obsah.append("\n");
			obsah.append(res.getMessage("mail.6")+zobraz(form.getJmeno())+" "+zobraz(form.getPrijmeni()));
			obsah.append("\n");
			obsah.append(res.getMessage("mail.7")+zobraz(form.getTelefon()));
			obsah.append("\n");
			obsah.append(res.getMessage("mail.8")+zobraz(form.getEmail()));
			obsah.append("\n\n");
			obsah.append(res.getMessage("mail.9"));
			obsah.append("\n");
			obsah.append(res.getMessage("mail.10"));
			obsah.append("\n");
			obsah.append(form.getTextZpravy());
			obsah.append("\n\n");
			obsah.append(res.getMessage("mail.11"));
			obsah.append("\n");
			obsah.append(res.getMessage("mail.12")+"\n");
			obsah.append(form.getPopis());
			obsah.append("\n");
			obsah.append(res.getMessage("mail.13")+zobraz(form.getMnozstvi()));
			obsah.append("\n");
			obsah.append(res.getMessage("mail.14")+zobraz(form.getMaterial()));	
			obsah.append("\n");
			obsah.append(res.getMessage("mail.15")+zobraz(form.getCenaDo()));
			obsah.append("\n");
			obsah.append(res.getMessage("mail.16")+zobraz(form.getTermin()));
			obsah.append("\n");
		}
		return obsah.toString();
	}

	private String zobraz(String co) {
		return co==null?"":co;
	}

	/**
	 * Accepts only a letter or underscore followed by letters, digits or underscores: "cenai"
	 * passes, while "cenai desc" or "a;b" fall back to vychozi, as does null.
	 */
	private String sloupecRazeni(String razeni, String vychozi) {
		if (razeni != null && razeni.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			return razeni;
		}
		return vychozi;
	}

	/**
	 * Any input other than "desc" in any case, including null, yields "asc".
	 */
	private String platnySmerRazeni(String smer) {
		return "desc".equalsIgnoreCase(smer)?"desc":"asc";
	}

	/**
	 * Resolves only the first message from the iterator; the order is whatever
	 * ActionMessages.get() yields.
	 */
	private String validacniChyba(ActionMessages messages, MessageResources res) {
		if (messages != null && !messages.isEmpty()) {
			Iterator iter=messages.get();
			ActionMessage message=(ActionMessage)iter.next();
			return res.getMessage(message.getKey(),message.getValues());						
		}
		return null;
	}
	
	private List validacniChyby(ActionMessages messages, MessageResources res) {
		List vysledek=new ArrayList();
		if (messages != null && !messages.isEmpty()) {
			Iterator iter=messages.get();
			ActionMessage message;
			while (iter.hasNext()) {
				message=(ActionMessage)iter.next();
				vysledek.add(res.getMessage(message.getKey(),message.getValues()));
			}
			return vysledek;
		}
		return vysledek;
	}
	
	/**
	 * Parses getOstatniInformace() into an ordered name-to-value map; only the text before the
	 * "ostatní informace" marker is parsed. Each line is split at its first tab: "Weight\t2 kg"
	 * gives "Weight" -> "2 kg". A line with no tab, or one starting with a tab, becomes a key with
	 * an empty value. StringTokenizer skips blank lines, and a repeated name keeps its first
	 * position but takes the last value.
	 */
	public Map getParamteryMap(Vyrobek vyrobek) {
		LinkedHashMap vysledek=new LinkedHashMap();
		if (vyrobek.getOstatniInformace() == null) return vysledek;
		int pos=vyrobek.getOstatniInformace().indexOf("ostatn\u00ed informace");
		String prvniCast=vyrobek.getOstatniInformace();
		String druhaCast=null;
		if (pos != -1) {
			try {
				// The marker is 17 characters, so pos+18 also skips the one character after it; a
				// marker at the very end makes substring throw, and druhaCast stays null.
				druhaCast=prvniCast.substring(pos+18,prvniCast.length());
			}
			catch (Exception e) {
				druhaCast=null;
			}
			prvniCast=prvniCast.substring(0,pos);
		}
		try {			
			StringTokenizer st=new StringTokenizer(prvniCast,"\n");		
			String tmp;
			int poziceTab;
			while (st.hasMoreTokens()) {
				tmp=st.nextToken();
				if ((poziceTab=tmp.indexOf('\t')) > 0) {
					try {
						vysledek.put(tmp.substring(0,poziceTab),tmp.substring(poziceTab+1));
					}
					catch (Exception e) {}
				}
				else {
					//radek bez hodnoty
					vysledek.put(tmp,"");
				}
			}
			return vysledek;
		}
		catch (Exception e) {
			
		}
		return vysledek;
	}
	
	/**
	 * Supports only Integer and Boolean. A missing name, a null lookup result or a value of
	 * another type (ClassCastException) returns 0 or false; any other requested type returns null.
	 */
	public Object nactiJNDIParametr(String nazev, Context context, Class typ) {
		if (typ == Integer.class) {
			Integer cislo=0;
			try {
				cislo=(Integer)context.lookup(nazev);
				if (cislo == null) {
					cislo=0;
				}
			}
			catch (Exception e) {
				cislo=0;
			}
			return cislo;
		}
		else if (typ == Boolean.class) {
			Boolean b=false;
			try {
				b=(Boolean)context.lookup(nazev);
				if (b == null) {
					b=false;
				}
			}
			catch (Exception e) {
				b=false;
			}
			return b;
		}
		return null;
	}
	
	/**
	 * Uses the keys of Kosik's pocty map as product ids and loads them in one query. kosik must
	 * not be null. Ids with no matching product simply do not appear in the result.
	 */
	public Map nactiVyrobkyKosiku(Kosik kosik, Session hsess) {
		Map<String,Vyrobek> vysledek=new LinkedHashMap<String,Vyrobek>(); //zachova poradi nactenych vyrobku
		
		if (kosik.getPocty().size() > 0) {
			StringBuffer sb=new StringBuffer();
			int i=0;
			String klic;			
			for (Iterator iter=kosik.getPocty().keySet().iterator(); iter.hasNext();) {
				klic=(String)iter.next();
				if (i > 0) {
					sb.append(',');
				}
				sb.append("'"+klic+"'");
				i++;
			}
			// Comparing the entity to id literals makes Hibernate compare its primary key, so the
			// same id strings work as in an id-based IN.
			List vyrobky=hsess.createQuery("from Vyrobek vyrobek where vyrobek in ("+sb.toString()+")").list();
			Vyrobek vyrobek;
			for (Iterator iter1=vyrobky.iterator(); iter1.hasNext();) {
				vyrobek=(Vyrobek)iter1.next();
				vysledek.put(vyrobek.getId(),vyrobek);
			}
			return vysledek;
		}
		return vysledek;		
	}	
	
	/**
	 * Updates the Kosik map even for anonymous visitors. A persisted Oblibeny is added only when
	 * Kosik has a user id and no row for that user and product exists. A null kosik returns null;
	 * an unknown product leaves Kosik unchanged but still returns it.
	 */
	public Map pridejOblibeny(Kosik kosik, String idVyrobek, Session hsess) {				
		Map vysledek=new HashMap();
		if (kosik == null) return null;
		Integer uzivatelId=kosik.getUzivatelId();			
		Vyrobek vyrobek=null;
		try {
			vyrobek=(Vyrobek)hsess.get(Vyrobek.class,idVyrobek);							
		}
		catch (Exception e) {
			vyrobek=null;
		}
		if (vyrobek != null) {
			kosik.getOblibene().put(vyrobek.getId(),vyrobek.getId());
			if (uzivatelId != null) {
				Iterator iter=hsess.createQuery("from Oblibeny oblibeny where oblibeny.uzivatel.id = ? and oblibeny.vyrobek = ?").setInteger(0,uzivatelId).setEntity(1,vyrobek).iterate();
				if (!iter.hasNext()) {
					try {
						Oblibeny oblibeny=new Oblibeny();
						oblibeny.setUzivatel((Uzivatel)hsess.load(Uzivatel.class,uzivatelId));
						oblibeny.setVyrobek(vyrobek);
						hsess.save(oblibeny);
						// save has just assigned the generated id, and the entity is now
						// persistent, so this razeni change is written when the session flushes.
						oblibeny.setRazeni(oblibeny.getId());
					}
					catch (Exception e) {e.printStackTrace();}
				}
			}
		}
		vysledek.put("kosik",kosik);
		return vysledek;
	}
	
	public Map pridejPorovnavany(Kosik kosik, String idVyrobek, Session hsess) {				
		if (kosik == null) return null;
		if (idVyrobek == null) return null;
		Map vysledek=new HashMap();
		Vyrobek vyrobek=null;
		try {
			vyrobek=(Vyrobek)hsess.get(Vyrobek.class,idVyrobek);							
		}
		catch (Exception e) {
			vyrobek=null;
		}
		if (vyrobek != null) {
			kosik.getPorovnavane().put(vyrobek.getId(),vyrobek.getId());
		}
		vysledek.put("kosik",kosik);
		return vysledek;
	}
	
	/**
	 * Removes by the raw id string without a database lookup, so an id absent from the map is a
	 * no-op.
	 */
	public Map odeberPorovnavany(Kosik kosik, String idVyrobek, Session hsess) {				
		if (kosik == null) return null;
		if (idVyrobek == null) return null;
		Map vysledek=new HashMap();
		kosik.getPorovnavane().remove(idVyrobek);		
		vysledek.put("kosik",kosik);
		return vysledek;
	}
	
	/**
	 * Removes the product from Kosik and deletes the first Oblibeny row of the user for it. A
	 * delete failure is ignored, so the session map and the database can disagree afterwards.
	 */
	public Map odeberOblibeny(Kosik kosik, String idVyrobek, Session hsess) {				
		Map vysledek=new HashMap();
		if (kosik == null) return null;
		Integer uzivatelId=kosik.getUzivatelId();			
		Vyrobek vyrobek=null;
		try {
			vyrobek=(Vyrobek)hsess.get(Vyrobek.class,idVyrobek);							
		}
		catch (Exception e) {
			vyrobek=null;
		}
		if (vyrobek != null) {
			kosik.getOblibene().remove(vyrobek.getId());
			if (uzivatelId != null) {
				Iterator iter=hsess.createQuery("from Oblibeny oblibeny where oblibeny.uzivatel.id = ? and oblibeny.vyrobek = ?").setInteger(0,uzivatelId).setEntity(1,vyrobek).iterate();
				if (iter.hasNext()) {
					try {
						Oblibeny oblibeny=(Oblibeny)iter.next();
						hsess.delete(oblibeny);
					}
					catch (Exception e) {}
				}
			}
		}		
		vysledek.put("kosik",kosik);
		return vysledek;
	}
	
	/**
	 * Loads products one by one in Kosik's key order, each by a separate get; ids no longer in the
	 * database are dropped.
	 */
	public List nactiOblibene(Kosik kosik, Session hsess) {
		List vysledek=new ArrayList();
		if (kosik == null) return null;
		StringBuffer sb=new StringBuffer();
		int i=0;
		String klic;
		Vyrobek vyrobek;
		for (Iterator iter=kosik.getOblibene().keySet().iterator(); iter.hasNext();) {
			klic=(String)iter.next();
			vyrobek=(Vyrobek)hsess.get(Vyrobek.class,klic);
			if (vyrobek != null) {
				vysledek.add(vyrobek);
			}
		}		
		return vysledek;
	}
	
	/**
	 * Returns "seznamPorovnavanych" (products in Kosik order), "parametryOblibenych" (product id
	 * to parsed parameter map) and "nazvyParametruSet" (the union of parameter names in first-seen
	 * order), which can serve as the row labels of a comparison table.
	 */
	public Map nactiPorovnavane(Kosik kosik, Session hsess) {
		Map vysledek=new HashMap();
		List vyrobky=new ArrayList();
		HashMap<String,Map> parametryOblibenych=new HashMap<String,Map>(0);
		if (kosik == null) return null;
		StringBuffer sb=new StringBuffer();
		int i=0;
		String klic;
		Vyrobek vyrobek;
		Map parametryMap,vzorMap=null;
		LinkedHashSet<String> nazvyParametruSet=new LinkedHashSet<String>();
		for (Iterator iter=kosik.getPorovnavane().keySet().iterator(); iter.hasNext();) {
			klic=(String)iter.next();
			vyrobek=(Vyrobek)hsess.get(Vyrobek.class,klic);
			if (vyrobek != null) {
				vyrobky.add(vyrobek);
				parametryMap=getParamteryMap(vyrobek);
				vzorMap=parametryMap;
				parametryOblibenych.put(vyrobek.getId(),parametryMap);
				nazvyParametruSet.addAll(parametryMap.keySet());
			}
			i++;
		}
		vysledek.put("seznamPorovnavanych",vyrobky);
		vysledek.put("parametryOblibenych",parametryOblibenych);
		vysledek.put("nazvyParametruSet",nazvyParametruSet);
		return vysledek;
	}
	
	/**
	 * Groups compared products by their category in shop idObchod; categories sharing a skupina
	 * fall into one group. Each group maps to "vyrobky" and "vlastnosti". Property types are
	 * queried only once per group, from its first product, so later products in the group do not
	 * add types. Each compared product must have a category under idObchod, or the cast call below
	 * throws.
	 */
	public Map nactiPorovnavaneVlastnosti(Kosik kosik, String idObchod, Session hsess) {
		Map supervysledek=new HashMap();
		Map nazvySkupin=new HashMap();
		Map vysledek;
		if (kosik == null) return null;
		StringBuffer sb=new StringBuffer();
		int i=0;
		String klic;
		Vyrobek vyrobek;
		for (Iterator iter=kosik.getPorovnavane().keySet().iterator(); iter.hasNext();) {
			klic=(String)iter.next();
			vyrobek=(Vyrobek)hsess.get(Vyrobek.class,klic);			
			if (vyrobek != null) {
				String idSkupiny=((Kategorie)vyrobek.getKategories().get(idObchod)).getNazev();				
				if (((Kategorie)vyrobek.getKategories().get(idObchod)).getSkupina() != null && !((Kategorie)vyrobek.getKategories().get(idObchod)).getSkupina().equalsIgnoreCase("")) {
				  // a group is listed under the category name of its first compared product
				  String skupina=((Kategorie)vyrobek.getKategories().get(idObchod)).getSkupina();
				  if (!nazvySkupin.containsKey(skupina)) nazvySkupin.put(skupina, idSkupiny);
				  idSkupiny=(String)nazvySkupin.get(skupina);
				}
				vysledek=(Map)supervysledek.get(idSkupiny);
				List vyrobky=null;
				if (vysledek == null) {
					vysledek=new HashMap();
					// Takes property types the product actually has that belong to its category or
					// to any category with the same non-empty skupina, ordered by razeni; a null
					// skupina is passed as an empty string.
					List vlastnosti=hsess.createSQLQuery("select distinct a.* from typ_vlastnosti a left join vlastnost b on (a.id=b.id_typ_vlastnosti) left join vyrobek c on (b.id_vyrobek=c.id) inner join vyrobek_kategorie e on (e.id_vyrobek = c.id) inner join kategorie d on (d.id=e.id_kategorie) where c.id=? and (d.id=? or (d.skupina is not null and d.skupina<>'' and d.skupina=?)) order by a.razeni").addEntity(TypVlastnosti.class).setString(0,vyrobek.getId()).setInteger(1, ((Kategorie)vyrobek.getKategories().get(idObchod)).getId()).setString(2,((Kategorie)vyrobek.getKategories().get(idObchod)).getSkupina()!=null?((Kategorie)vyrobek.getKategories().get(idObchod)).getSkupina():"").list();
					vyrobky=new ArrayList();
					vysledek.put("vyrobky",vyrobky);					
					vysledek.put("vlastnosti",vlastnosti);
					supervysledek.put(idSkupiny,vysledek);
				}
				vyrobky=(List)vysledek.get("vyrobky");						
				vyrobky.add(vyrobek);
			}
			i++;
		}
		return supervysledek;
	}
	
	private void upravParametryOblibeneho(Map vzorMap, Map parametryMap) {
		LinkedHashMap vysledek=new LinkedHashMap(parametryMap.size());
		String s;
		for (Iterator iterator=vzorMap.keySet().iterator(); iterator.hasNext();) {
			s=(String)iterator.next();
		}
	}
	
	/**
	 * The setting "nacitat_vyrobky_kosik" is unboxed directly, so it must be configured or a
	 * NullPointerException follows. hc_ret goes through Integer.decode, which also accepts hex and
	 * octal forms: "0x10" sets 16, "010" sets 8. Invalid values are ignored.
	 */
	public void nacteniKosiku(HttpServletRequest request, Session hsess, ProhlizeniService ps, Kosik kosik) {
		
		
		Boolean nacitatVyrobkyKosik=(Boolean)NastaveniAplikace.getHodnota("nacitat_vyrobky_kosik");
		if (nacitatVyrobkyKosik && kosik != null && kosik.getPocty().size() > 0) {
			request.setAttribute("vyrobkyKosik",ps.nactiVyrobkyKosiku(kosik, hsess));				
		}					
		
		String hc_rets=request.getParameter("hc_ret");
		if (hc_rets != null) {
			try {
				kosik.setMuzemePujcit(Integer.decode(hc_rets));
			}
			catch (Exception e) {}
		}
		
	}
	
	/**
	 * Climbs to the root category first, so the ranking always covers the whole top-level tree. It
	 * counts order items per name and idSklad, keeps the top pocetNejprodavanejsi, then reloads
	 * those products and restores the rank order.
	 */
	public List nacteniNejprodavanejsich(Kategorie kategorie, String idObchod, Session hsess, int pocetNejprodavanejsi) {
		List vysledek = new ArrayList();
		String podminkaKategorie="1=1";		
		if (kategorie != null) {
			while (kategorie.getKategorie() != null) {
				kategorie=kategorie.getKategorie();
			}
			// kategories is indexed by the shop id from the "obchod" application setting, not by
			// idObchod, so the two can refer to different shops.
			podminkaKategorie="vyrobek.kategories['"+NastaveniAplikace.getHodnota("obchod")+"'].id in ("+getVsechnyIdKategoriiConnectby(kategorie, hsess)+") ";	
		}			
		List sumy = hsess.createQuery("select polozkaObjednavky.nazev, polozkaObjednavky.idSklad, count(*) "+
				  			  "from PolozkaObjednavky polozkaObjednavky, Vyrobek vyrobek left join polozkaObjednavky.objednavka objednavka "+
				  		 	  "where polozkaObjednavky.idSklad = vyrobek.id and "+podminkaKategorie+" "+
				  		 	  "and objednavka.obchod= ?"+
				  		 	  "group by "+
				  			  "polozkaObjednavky.nazev, polozkaObjednavky.idSklad, vyrobek.id "+
				  			  "order by count(*) desc, polozkaObjednavky.nazev")
				  			  .setString(0,idObchod)
				  			  .setMaxResults(pocetNejprodavanejsi)
				  			  .list();
		if (sumy.size() == 0) {
			return vysledek;	
		}		
		StringBuffer sb=new StringBuffer();
		int i=0;
		Map poradiMap=new HashMap();
		for (Iterator iterator=sumy.iterator(); iterator.hasNext();) {
			Object[] suma=(Object[])iterator.next();			
			if (i>0) {sb.append(",");}
			sb.append("'"+suma[1]+"'");
			// Rank 0 is the best seller. An idSklad appearing under two names keeps its later,
			// lower rank here.
			poradiMap.put((String)suma[1],i);
			i++;					
		}
		List vyrobky = hsess.createQuery("from Vyrobek vyrobek where vyrobek.id in ("+sb.toString()+")").list();
		// The IN query returns products in database order; the TreeMap keyed by rank puts them
		// back in sales order, so ranks {A:0, B:1} yield A then B whatever order the query used.
		TreeMap treeMap = new TreeMap();
		Vyrobek vyrobek;
		for (Iterator iterator=vyrobky.iterator(); iterator.hasNext();) {
			vyrobek=(Vyrobek)iterator.next();
			treeMap.put(poradiMap.get(vyrobek.getId()),vyrobek);					 									
		}
		for (Iterator iterator=treeMap.values().iterator(); iterator.hasNext();) {
			vyrobek=(Vyrobek)iterator.next();
			vysledek.add(vyrobek);
		}

		return vysledek;
	}

	/**
	 * Returns at most naStranku non-deleted products of shop idObchod with an action running now,
	 * ordered by name. With nazevAkce set, only that action qualifies, matched by exact name with
	 * quotes doubled.
	 */
	public List nacteniAkci(Kategorie kategorie, String idObchod, String nazevAkce, Session hsess, int naStranku) {
		List vysledek = new ArrayList();
		String podminkaKategorie="1=1";		
		if (kategorie != null) {
			while (kategorie.getKategorie() != null) {
				kategorie=kategorie.getKategorie();
			}
			podminkaKategorie="vyrobek.kategories['"+NastaveniAplikace.getHodnota("obchod")+"'].id in ("+getVsechnyIdKategoriiConnectby(kategorie, hsess)+") ";	
		}	
		String podminkaAkce="1=1";
		if (nazevAkce != null) {			
			podminkaAkce="akce.nazev='"+nazevAkce.replaceAll("'","''")+"'";	
		}	
		vysledek = hsess.createQuery("select vyrobek "+
				                     "from Vyrobek vyrobek inner join vyrobek.kategories kat inner join "+
				                     "kat.obchod obchod inner join vyrobek.akce akce "+
				                     "where obchod.id=? and (vyrobek.smazano is null or vyrobek.smazano=false) "+
				                     "and akce.zacatek<=now() and akce.konec>=now() and "+
				                     ""+podminkaAkce+" "+
				                     "order by vyrobek.nazev")
								.setString(0,idObchod)
								.setMaxResults(naStranku)
								.list();
		return vysledek;
	}
	
	/**
	 * Allows one rating per IP and product; a repeated rating from the same IP is ignored without
	 * any signal to the caller. hodnota is stored as given.
	 */
	public void hodnotit(String idVyrobek, String ip, String hodnota, Session hsess) {
		Iterator iter=hsess.createQuery("from Hodnoceni hodnoceni where hodnoceni.ip=? and hodnoceni.idVyrobek=?").setString(0,ip).setString(1,idVyrobek).iterate();
		if (iter.hasNext()) {
			//uzivatel jiz hodnotil
		}
		else {
			Hodnoceni hodnoceni=new Hodnoceni();
			hodnoceni.setIdVyrobek(idVyrobek);
			hodnoceni.setIp(ip);
			hodnoceni.setHodnota(hodnota);
			hsess.save(hodnoceni);
			
		}
		
		
	}
	
	/**
	 * Returns every non-deleted product of the shop with an action running now, with no row limit,
	 * ordered by the shop's razeni then product name.
	 */
	public List nacteniNovychAkci(String obchod_id, Session hsess) {
		List sumy = hsess.createQuery("select vyrobek "+
											"from Vyrobek vyrobek inner join vyrobek.kategories kat inner join "+
											"kat.obchod obchod inner join vyrobek.akce akce "+
											"where obchod.id=? and (vyrobek.smazano is null or vyrobek.smazano=false) "+
											"and akce.zacatek<=now() and akce.konec>=now() "+
											"order by obchod.razeni, vyrobek.nazev")
								.setString(0,obchod_id)
								.list();
		return sumy;
	}

	/**
	 * Returns the distinct property types used by products in the shop that have a non-empty
	 * popis, ordered by name.
	 */
	public List nactiTechnologie(String idObchod, Session hsess) {
		List sumy = hsess.createQuery("select distinct typVlastnosti "+
									  "from Vlastnost vlastnost inner join vlastnost.typVlastnosti typVlastnosti inner join vlastnost.vyrobek vyrobek "+
									  "inner join vyrobek.kategories kategorie inner join kategorie.obchod obchod "+
									  "where obchod.id=? and (typVlastnosti.popis is not null and typVlastnosti.popis<>'') "+
				                      "order by typVlastnosti.nazev ")
							  .setString(0,idObchod)
							  .list();
		return sumy;
	}
	
	/**
	 * Keys property types by nazev, so two types with the same name keep only the last one
	 * returned. It matches the category itself or categories sharing its skupina, and only types
	 * with a non-empty popisKratky.
	 */
	public Map nactiTechnologieMap(Kategorie kategorie, Session hsess) {		
		List sumy = hsess.createQuery("select distinct typVlastnosti "+
									  "from Vlastnost vlastnost inner join vlastnost.typVlastnosti typVlastnosti inner join vlastnost.vyrobek vyrobek "+
									  "inner join vyrobek.kategories kategorie inner join kategorie.obchod obchod "+
									  "where (kategorie.id=? or (kategorie.skupina is not null and kategorie.skupina<>'' and kategorie.skupina=?)) "+
									  "and (typVlastnosti.popisKratky is not null and typVlastnosti.popisKratky<>'') "
				                      )
							  .setInteger(0,kategorie.getId())
							  .setString(1,kategorie.getSkupina()).list();
		Map vysledek=new HashMap();
		TypVlastnosti typVlastnosti;
		for (Iterator iterator=sumy.iterator(); iterator.hasNext();) {
			typVlastnosti=(TypVlastnosti)iterator.next();
			vysledek.put(typVlastnosti.getNazev(),typVlastnosti);
		}
		return vysledek;
	}
	
	/**
	 * Returns a map from each filter property type to its distinct values. It covers types with
	 * filtr > 0 used in the category or its skupina siblings. The LinkedHashMap keeps the query
	 * order, so types follow their filtr number and values are sorted within each type.
	 */
	public Map nacteniFiltru(Kategorie vybranaKategorie, Session hsess) {
		LinkedHashMap vysledek=new LinkedHashMap();		
		List filtry=hsess.createQuery("select distinct typVlastnosti, vlastnost.hodnota from Vlastnost vlastnost inner join vlastnost.typVlastnosti typVlastnosti inner join " +
				                   "vlastnost.vyrobek vyrobek " +
				                   "inner join vyrobek.kategories kategorie inner join kategorie.obchod obchod where (kategorie.id=? "+
                                   "or (kategorie.skupina is not null and kategorie.skupina<>'' and kategorie.skupina=?)) "+
                                   "and (typVlastnosti.filtr!=null and typVlastnosti.filtr>0) "+
                                   "order by typVlastnosti.filtr, vlastnost.hodnota")
                      .setInteger(0,vybranaKategorie.getId()).setString(1, vybranaKategorie.getSkupina())
                      .list();	
		List tmpList=null;
		for (Iterator iterator=filtry.iterator(); iterator.hasNext();) {
			Object[] dvojice=(Object[])iterator.next();
			tmpList=(List)vysledek.get(dvojice[0]);
			if (tmpList == null) {
				tmpList=new ArrayList();
				vysledek.put(dvojice[0],tmpList);				
			}
			tmpList.add(dvojice[1]);
		}
		return vysledek;
	}
	
	/**
	 * Returns the distinct brands of non-deleted products in the category and all its descendants,
	 * sorted. The category must not be null, since connectby reads its id.
	 */
	public List nactiZnacky(Kategorie vybranaKategorie, Session hsess) {		
		String podminkaKategorie=" in ("+getVsechnyIdKategoriiConnectby(vybranaKategorie, hsess)+")";	
		List vysledek=hsess.createQuery("select distinct vyrobek.znacka from Vyrobek vyrobek inner join " +
				                        "vyrobek.kategories kat where kat.id "+podminkaKategorie+" "+
                                        "and (vyrobek.smazano is null or "+
                                        "vyrobek.smazano=false) order by vyrobek.znacka")                      
				            .list();		
		return vysledek;	
	}
	
	/**
	 * Copies the sorted brand list into a LinkedHashSet, keeping the query's alphabetical order.
	 */
	public Set nactiZnackySet(Kategorie vybranaKategorie, Session hsess) {
		List seznam=nactiZnacky(vybranaKategorie, hsess);
		LinkedHashSet vysledek=new LinkedHashSet();
		String znacka;
		if (seznam != null) {
			for (Iterator iterator=seznam.iterator(); iterator.hasNext();) {
				znacka=(String)iterator.next();
				vysledek.add(znacka);
			}
			return vysledek;
		}
		return vysledek;
	}
	
	/**
	 * The visit record is keyed by product and shop together, so each shop counts visits
	 * separately. A new record starts with rating 0.0, zero ratings and 1 visit; an existing one
	 * is incremented by one.
	 */
	public void zapisNavstevu(String idVyrobek, String idObchod, Session hsess) {
		VyrobekNavstevnostId vyrobekNavstevnostId=new VyrobekNavstevnostId(idVyrobek,idObchod);
		VyrobekNavstevnost vyrobekNavstevnost=(VyrobekNavstevnost)hsess.get(VyrobekNavstevnost.class, vyrobekNavstevnostId);
		int navstev=0;
		if (vyrobekNavstevnost == null) {
			vyrobekNavstevnost=new VyrobekNavstevnost();
			vyrobekNavstevnost.setId(vyrobekNavstevnostId);
			vyrobekNavstevnost.setHodnoceni(0.0);
			vyrobekNavstevnost.setPocetHodnoceni(0);
		}
		else {
			navstev=vyrobekNavstevnost.getNavstev();
		}		
		vyrobekNavstevnost.setNavstev(navstev+1);
		hsess.saveOrUpdate(vyrobekNavstevnost);
	}
	
	/**
	 * Climbs to the root category, like nacteniNejprodavanejsich. It returns VyrobekNavstevnost
	 * records, not products, for shop idObchod, sorted by visit count descending and limited to
	 * pocetNejnavstevovanejsi. The fetch join loads each record's product in the same query.
	 */
	public List nacteniNejnavstevovanejsich(Kategorie kategorie, String idObchod, Session hsess, int pocetNejnavstevovanejsi) {
		List vysledek = new ArrayList();
		String podminkaKategorie="1=1";		
		if (kategorie != null) {
			while (kategorie.getKategorie() != null) {
				kategorie=kategorie.getKategorie();
			}
			podminkaKategorie="vyrobek.kategories['"+NastaveniAplikace.getHodnota("obchod")+"'].id in ("+getVsechnyIdKategoriiConnectby(kategorie, hsess)+") ";	
		}
		//zaznamy navstevnosti serazene podle poctu navstev
		vysledek = hsess.createQuery("from VyrobekNavstevnost vyrobekNavstevnost left join fetch vyrobekNavstevnost.vyrobek vyrobek where  "+ 
		 		 	  " vyrobekNavstevnost.id.idObchod=? and "+
		 		 	  ""+podminkaKategorie+" "+
		 		 	  "order by vyrobekNavstevnost.navstev desc ")
		 		 	  .setString(0,idObchod)
		 		 	  .setMaxResults(pocetNejnavstevovanejsi)
		 		 	  .list();

		return vysledek;
	}
	
}
