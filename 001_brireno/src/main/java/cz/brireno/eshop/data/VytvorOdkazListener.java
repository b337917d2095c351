/*
 * Before Hibernate updates a Kategorie or a Vyrobek, derives a code from its name (for a Vyrobek,
 * brand plus name) and checks table odkaz for that code in the same obchod held by another row. It
 * writes the first free variant into both the entity and the event's state array. Each branch
 * catches its exceptions and returns false, so a failure still lets the update go ahead. Any other
 * entity class passes through untouched.
 */
package cz.brireno.eshop.data;

import cz.brireno.util.UpravaRetezce;

import java.util.Arrays;
import java.util.List;

import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.event.PreUpdateEvent;
import org.hibernate.event.PreUpdateEventListener;

public class VytvorOdkazListener implements  PreUpdateEventListener {

	@Override
	public boolean onPreUpdate(PreUpdateEvent event) {
		//upravit kod kategorie
		if(event.getEntity().getClass() == Kategorie.class) {
			Kategorie kategorie = (Kategorie)event.getEntity();
			
			try{
				String novyKod = UpravaRetezce.odstranVse(kategorie.getNazev());
				int doplnek = 0;
				String doplneks = (doplnek == 0) ? "" : "-" + doplnek;
	
				List list = null;
				do {
					doplneks = (doplnek == 0) ? "" : "-" + doplnek;
					// Suffixes are tried in order. If abc and abc-1 are already held, the first
					// pass finds abc taken, the second finds abc-1 taken and the third finds abc-2
					// free, so kategorie gets abc-2. The id_kategorie<>? condition keeps the row's
					// own current code from counting as a clash.
					Query query = event.getSession().createSQLQuery("select kod from odkaz where id_obchod=? and kod=? and id_kategorie<>?");
					query.setFlushMode(FlushMode.MANUAL);
					query.setString(0, kategorie.getObchod().getId());
					query.setString(1, novyKod + doplneks);
					query.setInteger(2, kategorie.getId());
				
					list = query.list();
					doplnek++;
				}while(list == null || list.size() > 0);
				// The kod is set to the first code that no other row holds.
				kategorie.setKod(novyKod + doplneks);
				// The slot is found by property name, so the mapping must have a property called
				// kod for this to work.
				event.getState()[Arrays.asList(event.getPersister().getPropertyNames()).indexOf("kod")] = kategorie.getKod();
				return false;
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}
		
		//upravit link vyrobku
		if(event.getEntity().getClass() == Vyrobek.class) {
			Vyrobek vyrobek = (Vyrobek)event.getEntity();
			try{
				String novyKod = UpravaRetezce.odstranVse((vyrobek.getZnacka() == null ? "" : vyrobek.getZnacka()) + " " + vyrobek.getNazev());
				int doplnek = 0;
				String doplneks = (doplnek == 0) ? "" : "-" + doplnek;
	
				List list = null;
				do {
					doplneks = (doplnek == 0) ? "" : "-" + doplnek;
					Query query = event.getSession().createSQLQuery("select kod from odkaz where id_obchod=? and kod=? and id_vyrobek<>?");
					// bez automatickeho flush: ten by uprostred flush zahodil ostatni cekajici zmeny
					query.setFlushMode(FlushMode.MANUAL);
					query.setString(0, vyrobek.getObchod().getId());
					query.setString(1, novyKod + doplneks);
					query.setString(2, vyrobek.getId());
					list = query.list();
					doplnek++;
				}while(list == null || list.size() > 0);
				vyrobek.setLink(novyKod + doplneks);
				// do databaze jde stav udalosti, ne entita
				event.getState()[Arrays.asList(event.getPersister().getPropertyNames()).indexOf("link")] = vyrobek.getLink();
				return false;
				
			}catch(Exception e){
				return false;
			}			
		}
		
		// true by zmenu zrusilo (veto)
		return false;
	}
}
