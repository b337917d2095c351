/*
 * Runs a full-text search against a Lucene index on disk, keeps at most 60 hits, and turns the
 * requested page of them into Nalezenec entries backed by Vyrobek rows loaded through Hibernate.
 * The constructor clamps the page and page size to at least 1 and searches at once, opening and
 * closing the index searcher within that one search. Hits are matched to products through their
 * stored idVyrobku field. The page count and range getters work off the capped total.
 */
package cz.brireno.eshop.www;

import cz.brireno.eshop.data.Vyrobek;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.lucene.analysis.cz.CzechAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopDocs;
import org.hibernate.Session;

public class StrankaNalezenychHledani {

	private String indexDir;
	private String dotaz;
	private int naStranku;
	private int stranka;
	private ArrayList seznam;
	private int pocet;
	private int celkemNalezenych;
	
	public StrankaNalezenychHledani(
			String indexDir,
			String dotaz, int naStranku, int stranka, 
			String idObchod,
			Session hsess) 
		throws IOException, ParseException {
		
		this.indexDir = indexDir;
		this.dotaz = dotaz;
		this.stranka = stranka;
		
		if ( stranka < 1 ) {
			this.stranka = 1;
		}
		
		this.naStranku = naStranku;
		if ( naStranku < 1 ) {
			this.naStranku = 1;
		}
		
		seznam = new ArrayList();
		
		pocet = 0;
		
		najdi(hsess, idObchod);
	}
	
	private void najdi( Session hsess, String idObchod ) throws IOException, ParseException {
		// Cap on the hits fetched and counted; any page starting past the 60th hit comes back
		// empty.
		final int MAX_POCET = 60;
		
		IndexSearcher is = new IndexSearcher(indexDir);
		try {
		
		// Escapes hyphens so the query parser reads them as literal characters instead of as the
		// prohibit operator.
		String q = dotaz.replaceAll("-","\\\\-");
		
		// doplni / pridá na konec dotazu * za slovy pouze pokud jsou to slova a nejsou to cisla. 
		StringTokenizer st = new StringTokenizer(q);
		StringBuffer sb = new StringBuffer();
		while ( st.hasMoreTokens() ) {
			String element = st.nextToken();
			
			// element je cislo? - zkus ho parsovat..
			try {
				// A token that parses as a float is kept exact, and any other token gets a
				// trailing * so it matches as a prefix, e.g. "vrtacka 18" becomes "vrtacka* 18".
				Float.parseFloat(element);
				
				// je to cislo
				sb.append(element);
				if ( st.hasMoreTokens() ) {
					sb.append(" ");
				}
			} catch ( Exception e ) {
				// cislo neni
				
				sb.append(element+"*");
				if ( st.hasMoreTokens() ) {
					sb.append(" ");
				}
			}
		}
		q = sb.toString();
		q = q.trim();
		
		// nastaveni boostu pro pole
		Map boosts = new HashMap();
		boosts.put("nazev",Integer.valueOf(10));
		boosts.put("nazevKategorie",Integer.valueOf(10));
		boosts.put("nazevUpraveny",Integer.valueOf(10));
		
		String[] fields = {"nazev", "nazevUpraveny", "nazevKategorie", 
				"popis", "popis2", "ostatniInformace", "znacka", "codeSklad"};
		
		Query query;
		QueryParser qp = new MultiFieldQueryParser(fields, new CzechAnalyzer());
		((MultiFieldQueryParser) qp).setAllowLeadingWildcard(true);
  	  	// With AND as the default, every term must match in at least one of the listed fields.
  	  	qp.setDefaultOperator(QueryParser.AND_OPERATOR);
	    
  	  	query = qp.parse(q);
		
		TopDocs hits = 	is.search(query, null, MAX_POCET);
    	
		StringBuffer idecka = new StringBuffer();
		int k = 0;
		
		// Walks only the requested page within the capped hits: page 2 at 20 per page visits hits
		// 20 to 39, stopping early at totalHits or 60.
		for (int i = ( stranka - 1 ) * naStranku; i < hits.totalHits && i < MAX_POCET && i < stranka * naStranku ; i++) {
			Document doc = is.doc(hits.scoreDocs[i].doc);
			
			if ( k > 0 ) {
				idecka.append(',');
			}
			// Builds a quoted, comma-separated id list such as 'a','b' for the HQL in clause
			// below.
			idecka.append('\'');
			idecka.append(doc.get("idVyrobku"));
			idecka.append('\'');
			
			pocet++;
			k++;
		}
    		   
		   // Skipped when the page has no hits, so no query with an empty in list is issued.
		   if ( pocet > 0 ) {
			   org.hibernate.Query q2 = hsess.createQuery("from Vyrobek vyrobek where vyrobek.id in ("+idecka.toString()+")");
			   List vyrobky = q2.list();
			   // The database returns the products in its own order, so they are keyed by id and
			   // then read back in Lucene score order below.
			   HashMap<String, Vyrobek> vyrobkyMap = new HashMap<String, Vyrobek>(vyrobky.size());
			  
			   Vyrobek vyrobek;
			   for ( Iterator iterator = vyrobky.iterator(); iterator.hasNext();) {
				   vyrobek = (Vyrobek) iterator.next();
				   vyrobkyMap.put(vyrobek.getId(),vyrobek);
			   }
			   
			   
			   for (int i = ( stranka - 1 ) * naStranku; i < hits.totalHits && i < MAX_POCET && i < stranka * naStranku ; i++) {
					Document doc = is.doc(hits.scoreDocs[i].doc);
					vyrobek =  vyrobkyMap.get(doc.get("idVyrobku"));
					// A hit whose product is not returned by the database is dropped, so seznam
					// can be shorter than pocet.
					if ( vyrobek != null ) {
						seznam.add(new Nalezenec(vyrobek, idObchod));
					}
				}
		   }
		// The total reported to the pager is capped at 60 as well; e.g. 150 hits yield 3 pages of
		// 20.
		celkemNalezenych = hits.totalHits < MAX_POCET ? hits.totalHits : MAX_POCET;
		
		} finally {
			// Runs both on success and when parsing or searching throws.
			is.close();
		}
	}

	public int getPocet() {
		return pocet;
	}

	public int getStranka() {
		return stranka;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		Iterator iter = seznam.iterator();
		while ( iter.hasNext() ) {
			Nalezenec element = (Nalezenec)iter.next();
			sb.append(element.toString());
			sb.append("\n");
		}
		return sb.toString();
	}

	public int getCelkemNalezenych() {
		return celkemNalezenych;
	}

	public ArrayList getSeznam() {
		return seznam;
	}
	
	public int getNaStranku() {
		return naStranku;
	}
	
	public int getPocetStranek() {
		int vysledek = celkemNalezenych / naStranku;
		if ( ( celkemNalezenych % naStranku ) != 0 ) {
			vysledek++;
		}
		
		return vysledek;
	}
	
	public int getMinNalezenec() {
		int vysledek = stranka*naStranku-naStranku+1;
		
		return vysledek;
	}
	
	public int getMaxNalezenec() {
		int vysledek = stranka*naStranku;
		if ( vysledek > celkemNalezenych ) {
			vysledek = celkemNalezenych;
		}
		
		return vysledek;
	}
	
}
