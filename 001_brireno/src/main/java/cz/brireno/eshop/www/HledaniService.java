/*
 * Runs product searches and wraps one page of hits in a Map for the caller. nacti builds matching
 * HQL list and count queries, while nactiLucene passes the query to StrankaNalezenychHledani along
 * with an index directory under the given path. Both return an empty map for a null or
 * one-character query. On success they put the page object under strankaVyrobku, and on failure
 * they put the exception message under chyba.
 */
package cz.brireno.eshop.www;

import cz.brireno.eshop.data.Vyrobek;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;

public class HledaniService {
	public Map nacti(String dotaz, String stranka_s, Session hsess) {
		Map vysledek = new HashMap();
		
		//jsou zadana data k nacteni
		if(dotaz!=null && dotaz.length()>=2) {
			try {
				// A missing or non-numeric page number such as "abc" falls back to page 1. Zero or
				// negative numbers pass through unchanged.
				if(stranka_s==null) stranka_s="1";
				int stranka = 1;
				try {
					stranka = Integer.parseInt(stranka_s);
				} catch(NumberFormatException e) {
					stranka=1;
				}
				//apostrofy se zdvoji, aby dotaz nemohl ukoncit retezcovy literal v HQL
				String dotazHql = dotaz.replace("'", "''");
				StrankaNalezenych sn = null;
				// The list and count queries share one filter: a case-insensitive substring match
				// on name, other information or stock code. It excludes products with a non-empty
				// rodic parameter and products flagged smazano or suplik. Only the list query is
				// ordered by name, and the page size is 12.
				sn = new StrankaNalezenych(hsess, "from Vyrobek vyrobek where (upper(vyrobek.nazev) like upper('%"+dotazHql+"%') or "+
						"upper(vyrobek.ostatniInformace) like upper('%"+dotazHql+"%') or "+
						"upper(vyrobek.codeSklad) like upper('%"+dotazHql+"%')) and "+
						"vyrobek.id not in "+
						"(select vyrobek.id from Vyrobek vyrobek, Parametr parametr "+
						"where parametr.idSklad=vyrobek.id and parametr.nazev='rodic' "+
						"and (parametr.hodnota is not null and parametr.hodnota<>'')) "+
						"and (vyrobek.smazano is null or vyrobek.smazano=false) and (vyrobek.suplik is null or vyrobek.suplik=false) order by vyrobek.nazev",
						
						"select count(*) from Vyrobek vyrobek where (upper(vyrobek.nazev) like upper('%"+dotazHql+"%') or "+
						"upper(vyrobek.ostatniInformace) like upper('%"+dotazHql+"%') or "+
						"upper(vyrobek.codeSklad) like upper('%"+dotazHql+"%')) and "+
						"vyrobek.id not in "+
						"(select vyrobek.id from Vyrobek vyrobek, Parametr parametr "+
						"where parametr.idSklad=vyrobek.id and parametr.nazev='rodic' "+
						"and (parametr.hodnota is not null and parametr.hodnota<>'')) "+
						"and (vyrobek.smazano is null or vyrobek.smazano=false) and (vyrobek.suplik is null or vyrobek.suplik=false) ",
						
						12, stranka, false, Vyrobek.class);
				vysledek.put("strankaVyrobku", sn);
			} catch(Exception e) {
				// Only the message is kept, and getMessage can return null.
				vysledek.put("chyba", e.getMessage());
			}
			return vysledek;
		}
		return vysledek;
	}
	
	public Map nactiLucene(String dotaz, String stranka_s, String cesta, Session hsess, String idObchod, int naStranku) {
		Map vysledek = new HashMap();
		if(dotaz!=null && dotaz.length()>=2) {
			try {
				if(stranka_s==null) stranka_s="1";
				int stranka = 1;
				try {
					stranka = Integer.parseInt(stranka_s);
				} catch(NumberFormatException e) {
					stranka=1;
				}
				StrankaNalezenychHledani sn = null;
				// No separator is inserted before dbimg, so cesta must already end with one. On
				// Unix, a cesta of /srv/app/ gives /srv/app/dbimg/index.
				sn = new StrankaNalezenychHledani(cesta+"dbimg"+File.separator+"index", dotaz, naStranku, stranka, idObchod, hsess);
				vysledek.put("strankaVyrobku", sn);
			} catch(Exception e) {
				vysledek.put("chyba", e.getMessage());
			}
			return vysledek;
		}
		return vysledek;
	}
}
