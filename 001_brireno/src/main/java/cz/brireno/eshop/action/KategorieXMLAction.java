/*
 * Returns the top-level categories of the configured shop for an XML view. The shop id is resolved
 * from application settings. One HQL query loads the categories with their child categories and
 * shop, and the list goes to the request as "seznamKategorii" before forwarding to "vypis".
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.www.ProhlizeniService;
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

public class KategorieXMLAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();

        ProhlizeniService ps = new ProhlizeniService();
        try {

            Boolean nevybiratPrvniKategorii = (Boolean)NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");
            Boolean vybratPrvniListKategorii = (Boolean)NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");
            String obchodVUrl = null;
            Boolean obchody_v_url = (Boolean)NastaveniAplikace.getHodnota("obchody_v_url");
            String obchod = (String)NastaveniAplikace.getHodnota("obchod");
            // Shop id comes from the "obchodVUrl" forward path when `obchody_v_url` is true,
            // otherwise from a non-empty `obchod` setting, otherwise stays null.
            if (obchody_v_url != null && obchody_v_url) {
                obchodVUrl = mapping.findForward("obchodVUrl").getPath();
            } else  if (obchod != null && obchod.length() > 0)  {
                obchodVUrl = obchod;
            }

            // `kategorie=null` keeps only roots; `distinct` is needed because fetch-joining the
            // child collection returns one row per child; results are ordered by `razeni`.
            List s = hsess.createQuery("select distinct kategorie from Kategorie kategorie left join fetch kategorie.kategories left join fetch kategorie.obchod where kategorie.kategorie=null and kategorie.obchod.id=? order by kategorie.razeni").setString(0, obchodVUrl).list();
            request.setAttribute("seznamKategorii", s);
        } catch (Exception e1) {
            // The exception is printed and then rethrown, so Struts exception handling still sees
            // the failure.
            e1.printStackTrace();
            throw e1;
        }
        return mapping.findForward("vypis");
    }

}
