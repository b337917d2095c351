/*
 * Holds one page of results from a Hibernate query plus the total hit count, and derives the page
 * count and the shown range from them. The first constructor clamps the page and page size to at
 * least 1 and then runs both the row query and the count query at once. The second constructor
 * wraps an already-fetched list and count as a single page. Queries are either HQL or native SQL,
 * chosen by a flag that also decides how the count value is read.
 */
package cz.brireno.eshop.www;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class StrankaNalezenych {

	private String dotaz;
	private String dotazPocet;
	private int naStranku;
	private int stranka;
	private List seznam;
	private int pocet;
	private int celkemNalezenych;
	private Session hsess;
	
	private boolean nativeSQL; // typu SQL nebo HQL 
	private Class classNative;
	
	private Double maxCena; // implicitne null
	private Double minCena; // implicitne null
	
	
	public StrankaNalezenych(
			Session hsess,
			String dotaz, String dotazPocet, 
			int naStranku, int stranka, 
			boolean nativeSQL, 
			Class classNative) throws HibernateException {
		this.dotaz = dotaz;
		this.stranka = stranka;
		this.hsess = hsess;
		this.dotazPocet = dotazPocet;
		
		if ( stranka < 1 ) {
			this.stranka = 1;
		}
		
		this.naStranku = naStranku;
		if ( naStranku < 1 ) {
			this.naStranku = 1;
		}
		
		seznam = new ArrayList();
		
		pocet = 0;
		
		this.nativeSQL = nativeSQL;
		this.classNative = classNative;
		
		najdi();
	}
	

	/**
	 * Treats the given list as the only page: page 1, with a page size equal to its length but at
	 * least 1, so the page-count division never divides by zero.
	 */
	public StrankaNalezenych(List seznam, List pocetList) {
		this.seznam = seznam;
		celkemNalezenych = 0;
		if ( pocetList.size() > 0 ) {
			if ( ! nativeSQL ) {
				celkemNalezenych = ((Number)pocetList.get(0)).intValue();
			} else {
				celkemNalezenych = ((BigInteger)pocetList.get(0)).intValue();
			}
		}
		
		pocet = seznam.size();
		
		stranka = 1;
		naStranku = pocet;
		if ( naStranku < 1 ) {
			naStranku = 1;
		}
	}
	
	private void najdi() throws HibernateException {
		
		Query q = null;
		if ( ! nativeSQL ) {
			q = hsess.createQuery(dotaz);
		} else {
			q = hsess.createSQLQuery(dotaz)
				.addEntity(classNative);
		}
		 
		// Page 3 at 20 per page skips (3-1)*20 = 40 rows and fetches up to 20.
		q.setFirstResult((stranka-1)*naStranku);
		q.setMaxResults(naStranku);
		seznam = q.list();
		
		Query qPocet = null;
		if ( ! nativeSQL ) {
			qPocet = hsess.createQuery(dotazPocet);
		} else {
			qPocet = hsess.createSQLQuery(dotazPocet);
		}
		
		List pocetList = qPocet.list();
		celkemNalezenych = 0;
		if ( pocetList.size() > 0 ) {
			if ( ! nativeSQL ) {
				// HQL count queries return Long here, while native SQL counts come back as
				// BigInteger; both are narrowed to int.
				celkemNalezenych = ((Long)pocetList.get(0)).intValue();
			} else {
				celkemNalezenych = ((BigInteger)pocetList.get(0)).intValue();
			}
		}
		
		pocet = seznam.size();
	}

	public int getPocet() {
		return pocet;
	}

	public int getStranka() {
		return stranka;
	}

	public String toString() {
		return seznam.toString();
	}

	public int getCelkemNalezenych() {
		return celkemNalezenych;
	}

	public List getSeznam() {
		return seznam;
	}
	
	public int getNaStranku() {
		return naStranku;
	}
	
	/**
	 * Ceiling division: 45 hits at 20 per page gives 45/20 = 2, plus 1 for the remainder, so 3
	 * pages.
	 */
	public int getPocetStranek() {
		int vysledek = celkemNalezenych / naStranku;
		if ( ( celkemNalezenych % naStranku ) != 0 ) {
			vysledek++;
		}
		
		return vysledek;
	}
	
	public int getMinNalezenec() {
		// One-based index of the first hit on the page: page 3 at 20 per page gives 41.
		int vysledek = stranka*naStranku-naStranku+1;
		
		return vysledek;
	}
	
	public int getMaxNalezenec() {
		// One-based index of the last hit on the page, capped at the total: page 3 of 45 hits at
		// 20 per page gives 45, not 60.
		int vysledek = stranka*naStranku;
		if ( vysledek > celkemNalezenych ) {
			vysledek = celkemNalezenych;
		}
		
		return vysledek;
	}

	public Double getMinCena() {
		return minCena;
	}

	public void setMinCena(Double minCena) {
		this.minCena = minCena;
	}

	public Double getMaxCena() {
		return maxCena;
	}

	public void setMaxCena(Double maxCena) {
		this.maxCena = maxCena;
	}
	
}
