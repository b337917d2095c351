/*
 * Rewrites a Vyrobek's link during a dirty flush. It builds a base code from the brand and name,
 * then appends -1, -2 and so on until no other product in the same obchod holds that code in table
 * odkaz. The SessionFactory must be injected through setSessionFactory before any flush reaches
 * this code, since the query runs on its current session.
 */
package cz.brireno.eshop.data;

import cz.brireno.util.UpravaRetezce;

import java.io.Serializable;
import java.util.List;

import org.hibernate.EmptyInterceptor;
import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.hibernate.type.Type;

public class VytvorOdkazInterceptor extends EmptyInterceptor {

	private SessionFactory sessionFactory;
	
	@Override
	public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState,
			String[] propertyNames, Type[] types) {
		
		//upravit link vyrobku
		if(entity.getClass() == Vyrobek.class) {
			Vyrobek vyrobek = (Vyrobek)entity;
			try{
				String novyKod = UpravaRetezce.odstranVse((vyrobek.getZnacka() == null ? "" : vyrobek.getZnacka()) + " " + vyrobek.getNazev());
				int doplnek = 0;
				String doplneks = (doplnek == 0) ? "" : "-" + doplnek;
	
				List list = null;
				do {
					doplneks = (doplnek == 0) ? "" : "-" + doplnek;
					Query query = sessionFactory.getCurrentSession().createSQLQuery("select kod from odkaz where id_obchod=? and kod=? and id_vyrobek<>?");
					// onFlushDirty runs inside a flush, so this query must not start another one.
					query.setFlushMode(FlushMode.MANUAL);
					query.setString(0, vyrobek.getObchod().getId());
					query.setString(1, novyKod + doplneks);
					query.setString(2, vyrobek.getId());
					list = query.list();
					doplnek++;
				}while(list == null || list.size() > 0);
				vyrobek.setLink(novyKod + doplneks);
				for (int i = 0; i < propertyNames.length; i++) {
					if ("link".equals(propertyNames[i])) {
						currentState[i] = novyKod + doplneks;
					}
				}
				// Returning true tells Hibernate that currentState was changed, so the new link is
				// the value that gets written.
				return true;
				
			}catch(Exception e){
				return false;
			}			
		}
		return false;
	}
	
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
	
}
