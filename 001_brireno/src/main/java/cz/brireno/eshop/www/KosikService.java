/*
 * Keeps a shopping cart's per-product quantity map, keyed by product id, and its totals in step
 * with user actions and the database. Adding and removing change only the quantity map, and each
 * returns a result map holding the cart under "kosik". prepocitejKosik then loads the cart's
 * products in one query, applies an optional coupon discount, and writes the item count, totals,
 * discount and highest shipping price back onto the cart, so the totals match the quantities only
 * after it has run. The form methods copy quantities between the cart and a KosikForm in both
 * directions.
 */
package cz.brireno.eshop.www;

import cz.brireno.eshop.data.Kupon;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.eshop.form.KosikForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.struts.util.MessageResources;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.type.StringType;

public class KosikService {

	
	/**
	 * Adds pocet to the stored quantity of a product that exists in the database, and pocet may be
	 * negative. For example, stored 3 and pocet -5 give -2, so the entry is removed and not put
	 * back. If the lookup finds nothing or throws, the cart is unchanged and the returned map is
	 * empty.
	 */
	public Map pridatDoKosiku(Kosik kosik, String idVyrobku, int pocet, Session hsess) {
		
		
		Map vysledek = new HashMap();
		
		
		// Je k dispozici kosik?
		if(kosik==null)
			return vysledek;
		
		
		// Je výrobek v db?
		Vyrobek vyrobek = null;		
		// Any exception from the lookup is swallowed, so a failing query behaves the same as a
		// missing product.
		try {			
			vyrobek = (Vyrobek)hsess.get(Vyrobek.class, idVyrobku); 
		} catch(Exception ex) {
		}
		
		if(vyrobek!=null) {
			
			int novyPocet = 0;
			
			Integer staryPocet = (Integer)kosik.getPocty().get(idVyrobku);			
			if(staryPocet!=null) {
				int staryPocetI = staryPocet.intValue();
				novyPocet = staryPocetI + pocet;
				// Together with the check below, an entry is written only while its quantity stays
				// positive.
				if(novyPocet<1)
					kosik.getPocty().remove(idVyrobku);
			} else {
				// For a product not yet in the cart, a pocet of 0 or less adds nothing, but the
				// cart is still returned under "kosik".
				novyPocet = pocet;
			}
			
			if(novyPocet>0) 
				kosik.getPocty().put(idVyrobku, new Integer(novyPocet));
			
			vysledek.put("kosik", kosik);
			
		}
		
		return vysledek;			

	}		
	
	
	/**
	 * Removes pocet units without checking the database. A null id, or a product not in the cart, leaves the cart untouched.
	 */
	public Map odebratZKosiku(Kosik kosik, String idVyrobku, int pocet, Session hsess) {
		
		
		Map vysledek = new HashMap();
		
		
		// Je k dispozici kosik?
		if(kosik==null)
			return vysledek;

		
		if(idVyrobku!=null) {
			
			int novyPocet = 0;
			
			Integer staryPocet = (Integer)kosik.getPocty().get(idVyrobku);			
			if(staryPocet!=null) {
				int staryPocetI = staryPocet.intValue();
				// For example, stored 2 and pocet 5 give -3, so the entry is removed.
				novyPocet = staryPocetI - pocet;
				if(novyPocet<1)
					kosik.getPocty().remove(idVyrobku);
			} else {
				novyPocet = 0;
			}
			
			if(novyPocet>0) 
				kosik.getPocty().put(idVyrobku, new Integer(novyPocet));
			
			vysledek.put("kosik", kosik);
			
		}
		
		return vysledek;			

	}				
	
	
	/**
	 * Unlike the other methods, this returns null for a null cart. A coupon name that matches no
	 * coupon valid today puts the "validace.kupon" message under "chyba" when res is given, and
	 * the totals are then computed without a discount.
	 */
	public Map prepocitejKosik(Kosik kosik, Session hsess, String kuponNazev, MessageResources res) {
		
		Map vysledek = new HashMap();
		
		// Je k dispozici kosik?
		if(kosik==null)
			return null;		

		float celkovaCena = 0;
		float celkovaSleva = 0;
		float celkovaCenaPoSleve = 0;

		Kupon kupon = null;
		double procento = 0;
		Map kuponVyrobky = null;
		String kuponZnacka = null;
		double nejvyssiDopravne = 0;

		// Je kupon?
		if(kuponNazev!=null && kuponNazev.trim().length()>0) {

			// Only the first matching coupon is used, so the open iterate cursor is closed right
			// away instead of being read to the end.
			Iterator iter=hsess.createQuery("from Kupon kupon where upper(nazev)=? and platnostOd<=current_date() and platnostDo>=current_date()")
				.setString(0, kuponNazev.trim().toUpperCase())				
				.iterate();

			if(iter.hasNext()) {
				
				kuponVyrobky = new HashMap();
				
				kupon = (Kupon)iter.next();
				Hibernate.close(iter);
				procento = kupon.getProcento();
				// Kupon platí buď pro seznam výrobků, nebo pro značku ("@znacka=...")
				if(kupon.getVyrobky()!=null && kupon.getVyrobky().trim().length()>0 ) 
					if(!kupon.getVyrobky().startsWith("@znacka=")) {
						// The coupon's product list is split on commas into a lookup map, with
						// each token used as-is as both key and value.
						StringTokenizer st = new StringTokenizer(kupon.getVyrobky(), ",");
						while(st.hasMoreTokens()) {
							String idVyrobku = st.nextToken();
							kuponVyrobky.put(idVyrobku, idVyrobku);
						}						
					} else				
						kuponZnacka = kupon.getVyrobky().substring(8);
				
			} else
				if(res!=null)
					vysledek.put("chyba", res.getMessage("validace.kupon"));
			
		}
		

		// Je obsah kosiku?
		if(kosik.getPocty().size()>0) {
			
			int celkovyPocet = 0;
			
			Iterator iter = kosik.getPocty().keySet().iterator();
			while(iter.hasNext()) {
				String klic = (String)iter.next();
				
				// Položky s neplatným počtem se z košíku odstraní
				try {
					celkovyPocet += ((Integer)kosik.getPocty().get(klic)).intValue();
				} catch(Exception ex) {
					kosik.getPocty().remove(klic);
				}
				
			}
			
			// The item count is the sum of all quantities, so {a:2, b:3} gives 5.
			kosik.setPocet(new Integer(celkovyPocet));
			
			// One query loads every product in the cart. Ids missing from the database return no
			// row and add nothing to the totals. The ids are bound as strings (Hibernate 3.6 would
			// take them for Vyrobek entities).
			List vyrobky = hsess.createQuery("from Vyrobek vyrobek where vyrobek in (:idVyrobku)")
				.setParameterList("idVyrobku", new ArrayList(kosik.getPocty().keySet()), StringType.INSTANCE)
				.list();
			
			vysledek.put("vyrobky", vyrobky);
			
			Iterator iter1 = vyrobky.iterator();
			while(iter1.hasNext()) {
				
				Vyrobek vyrobek = (Vyrobek)iter1.next();

				int pocet = 0;
				try {
					// If a loaded product has no usable quantity, it counts as 0 and adds nothing
					// to the totals.
					pocet = ((Integer)kosik.getPocty().get(vyrobek.getId())).intValue();
				} catch(Exception ex) {					
					pocet = 0;
				}
				
				float cenaVyrobku = new Float(vyrobek.getCenaiPrevedena().floatValue());
				float slevaVyrobek = 0;
				double procentoVyrobek = 0.0;

				// A coupon with a product list discounts only the listed ids. A brand coupon
				// discounts only products whose brand matches, ignoring case. A coupon with
				// neither discounts every product.
				if(kupon!=null) {
					if(kuponVyrobky.size()>0) {							
						procentoVyrobek = 0;
						if(kuponVyrobky.get(vyrobek.getId())!=null)								
							procentoVyrobek = procento;								
					} else if(kuponZnacka!=null && kuponZnacka.trim().length()>0) {
						if(kuponZnacka.equalsIgnoreCase(vyrobek.getZnacka()))
							procentoVyrobek = procento;
					} else {							
						procentoVyrobek = procento;
					}
				}						

				// procento multiplies the price directly, and the discount per piece is rounded to
				// a whole unit. For example, price 199.9 and procento 0.1 give round(19.99) = 20,
				// so one piece costs 179.9.
				slevaVyrobek = new Float(Math.round(vyrobek.getCenaiPrevedena().doubleValue() * procentoVyrobek));
				
				float cenaVyrobkuPoSleve = cenaVyrobku - slevaVyrobek;
				
				
				// Shipping is the highest single product's shipping price, not a sum, and
				// quantities do not affect it.
				if(vyrobek.getCenaDoprava()!=null)
					if(vyrobek.getCenaDoprava().doubleValue()>nejvyssiDopravne)
						nejvyssiDopravne = vyrobek.getCenaDoprava().doubleValue();

				celkovaCena += cenaVyrobku*pocet;
				celkovaSleva += slevaVyrobek*pocet;
				celkovaCenaPoSleve += cenaVyrobkuPoSleve*pocet;
				
			}
				
		}
		
		// The totals are written even for an empty cart, which resets them to 0.
		kosik.setCelkovaCena(new Float(celkovaCena));		
		kosik.setCelkovaSleva(celkovaSleva);
		kosik.setCelkovaCenaPoSleve(celkovaCenaPoSleve);
		kosik.setNejvyssiDopravne(nejvyssiDopravne);
		
		vysledek.put("kosik", kosik);
		
		return vysledek;

	}

	
	/**
	 * Builds a fresh form with each cart quantity as text and every vyprazdnit flag set to
	 * "false". A null cart gives an empty form.
	 */
	public KosikForm naplnFormular (Kosik kosik) {
		
		KosikForm form = new KosikForm(); 
		
		if(kosik!=null) {
			Iterator iter = kosik.getPocty().keySet().iterator();
			while(iter.hasNext()) {
				String klic = (String)iter.next();
				form.setPocet(klic, ((Integer)kosik.getPocty().get(klic)).toString());
				form.setVyprazdnit(klic, "false");				
			}						
		}
		
		return form;
		
	}
	
	
	/**
	 * Only keys present in the form are touched. A positive quantity overwrites the cart entry and
	 * 0 removes it. A negative or unparseable quantity leaves the entry as it was, because the
	 * parse error is swallowed. With odstranit set, a "true" vyprazdnit flag removes the entry
	 * whatever its quantity.
	 */
	public Kosik naplnVyprazdniKosik(KosikForm kosikForm, Kosik kosik, boolean odstranit) {

		Iterator iter = kosikForm.getPocetMap().keySet().iterator();
		while(iter.hasNext()) {
			
			String klic = (String)iter.next();
			int pocet = -1; 
			try {
				pocet = Integer.parseInt((String)kosikForm.getPocet(klic));
				if(pocet>0)
					kosik.getPocty().put(klic, new Integer(pocet));
				if(pocet==0)
					kosik.getPocty().remove(klic);
			} catch(Exception ex) {}
			
			if(odstranit) {			
				String vyprazdnit = (String)kosikForm.getVyprazdnit(klic);
				if(vyprazdnit!=null && vyprazdnit.equalsIgnoreCase("true"))
					kosik.getPocty().remove(klic);
			}			
			
		}
		
		return kosik;
		
	}
	
	
	public Kosik naplnKosik(KosikForm kosikForm, Kosik kosik) {
		return naplnVyprazdniKosik(kosikForm, kosik, true);		
	}
	
	/**
	 * Clears the quantities and resets the count and total price. The discount, discounted total
	 * and highest shipping price keep their old values until prepocitejKosik runs.
	 */
	public Kosik vyprazdniKosik(Kosik kosik) {
		kosik.getPocty().clear();
		kosik.setPocet(new Integer(0));
		kosik.setCelkovaCena(new Float(0));
		return kosik;
	}
	
	
}
