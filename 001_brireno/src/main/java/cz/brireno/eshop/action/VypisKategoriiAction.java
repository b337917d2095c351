/*
 * Lists every category of the shop given by "id_obchod" as one flat, depth-first list. Root
 * categories come in their razeni order, each followed by its whole subtree. The list is stored as
 * "seznamKategorii" and the request goes to "vypis".
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.data.Kategorie;
import cz.brireno.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Session;

public class VypisKategoriiAction extends Action {
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {
		
		/*
		 * Load the Hibernate session.
		 */
        Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
        List vysledek = new ArrayList();

        // The result is discarded; its only effect is that every category entity is loaded into
        // the current session before the tree is walked.
        hsess.createQuery("from Kategorie kategorie").list();

        // The shop id is bound as a string; roots are the categories without a parent category.
        List rootKategorie = hsess.createQuery("from Kategorie kategorie where kategorie.kategorie is null and kategorie.obchod.id=? order by kategorie.razeni").setString(0, request.getParameter("id_obchod")).list();
        Iterator iterator = rootKategorie.iterator();
        while (iterator.hasNext()) {
            Kategorie rootKat = (Kategorie) iterator.next();
            vlozKategorii(rootKat, vysledek);
        }

        request.setAttribute("seznamKategorii", vysledek);
        return mapping.findForward("vypis");
    }

    /**
     * Adds the parent before its children, recursively, in the order the children collection
     * iterates; for A with children B (which has D) and C the list becomes A, B, D, C.
     */
    private void vlozKategorii(Kategorie kategorie, List vysledek) {
        vysledek.add(kategorie);

        Iterator iterator = kategorie.getKategories().iterator();
        while (iterator.hasNext()) {
            Kategorie dite = (Kategorie) iterator.next();
            vlozKategorii(dite, vysledek);
        }
    }
}
