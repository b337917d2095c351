/*
 * Loads the shop's products that are not marked deleted, with related data fetched in the same
 * query, and passes them to the "vypis" view as "vyrobky". One shop id uses a query through a
 * different category relation than all other shops.
 */
package cz.brireno.eshop.action;

import cz.brireno.util.HibernateUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Criteria;
import org.hibernate.Session;

public class VypisZboziAction extends Action {
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {
		
		/*
		 * Load the Hibernate session.
		 */
        Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();

        // The result is discarded; this only loads all category entities into the session before
        // the product queries run.
        hsess.createQuery("from Kategorie kategorie").list();

        List vyrobky = null;
        // The parameter may be absent; the comparison below tolerates null.
        String id_obchod = request.getParameter("id_obchod");
        // The literal is the receiver, so equalsIgnoreCase matches case-insensitively and yields
        // false for an absent parameter.
        if ("novypanasonic".equalsIgnoreCase(id_obchod)) {
            // This query filters on kategorieByIdKategorie2 and also fetches vyrobekObrazekPrvnis.
            // "select distinct" removes the duplicate product rows that the collection fetch joins
            // produce.
            vyrobky = hsess.createQuery("select distinct vyrobek from Vyrobek vyrobek " +
                    "left join fetch vyrobek.parametry " +
                    "left join fetch vyrobek.kategorieByIdKategorie2 " +
                    "left join fetch vyrobek.pheByIdPhe1 " +
                    "left join fetch vyrobek.pheByIdPhe2 " +
                    "left join fetch vyrobek.vyrobekObrazekPrvnis " +
                    "where vyrobek.kategorieByIdKategorie2.obchod.id=? and (vyrobek.smazano is null or vyrobek.smazano=false)").setString(0, request.getParameter("id_obchod")).list();
        }
        else {
            // Other shops filter through vyrobek.kategorie. Here the DISTINCT_ROOT_ENTITY
            // transformer collapses duplicate products from the fetch joins in memory. A product
            // counts as not deleted when smazano is null or false.
            vyrobky = hsess.createQuery("from Vyrobek vyrobek " +
                    "left join fetch vyrobek.parametry " +
                    "left join fetch vyrobek.kategorie " +
                    "left join fetch vyrobek.pheByIdPhe1 " +
                    "left join fetch vyrobek.pheByIdPhe2 " +
                    "where vyrobek.kategorie.obchod.id=? and (vyrobek.smazano is null or vyrobek.smazano=false)").setString(0, id_obchod).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();
        }

        request.setAttribute("vyrobky", vyrobky);
        return mapping.findForward("vypis");
    }
}
