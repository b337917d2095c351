/*
 * Lists the products of the current shop that are not deleted and forwards to "vypis" with them in
 * the vyrobky attribute. The shop key is the obchodVUrl forward path when obchody_v_url is true,
 * else the non-empty configured obchod, else null.
 */
package cz.brireno.eshop.action;

import cz.brireno.util.HibernateUtil;
import cz.brireno.util.NastaveniAplikace;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Session;

public class ZboziAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
		String obchodVUrl = null;
		Boolean obchody_v_url =  (Boolean) NastaveniAplikace.getHodnota("obchody_v_url");
		String obchod =  (String) NastaveniAplikace.getHodnota("obchod");
		if (obchody_v_url!=null && obchody_v_url) {
			obchodVUrl = mapping.findForward("obchodVUrl").getPath();
		} else {
			if (obchod!=null && obchod.length()>0) {
				obchodVUrl=obchod;
			}
		}
		// The result is discarded, but the categories are loaded into the Hibernate session before
		// the product query runs.
		hsess.createQuery("from Kategorie kategorie").list();
		// distinct drops the duplicate product rows that the collection fetch joins produce. A
		// smazano of null or false both count as not deleted, and a null shop key matches no row.
		List vyrobky = hsess.createQuery("select distinct vyrobek from Vyrobek vyrobek left join fetch vyrobek.parametry " +
				"left join fetch vyrobek.kategorieByIdKategorie2 left join fetch vyrobek.pheByIdPhe1 left join fetch " +
				"vyrobek.pheByIdPhe2 left join fetch vyrobek.vyrobekObrazekPrvnis " +
				"where vyrobek.kategorieByIdKategorie2.obchod.id=? and (vyrobek.smazano is null or vyrobek.smazano=false)")
			.setString(0, obchodVUrl).list();
		request.setAttribute("vyrobky", vyrobky);
		return mapping.findForward("vypis");
	}
}
