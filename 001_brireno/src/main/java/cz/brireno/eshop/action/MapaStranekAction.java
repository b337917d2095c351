/*
 * Shows the site-map page. Two category flags are read from the JNDI environment "java:comp/env".
 * Categories are loaded with no shop given, and the shop that list reports as current keys both
 * the shop-wide attributes and the information page named by the mapping parameter. A missing page
 * goes to "uvod"; otherwise the link is remembered and the request forwards to "vypis".
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.data.Informace3;
import cz.brireno.eshop.form.HledaniForm;
import cz.brireno.eshop.www.ProhlizeniService;
import cz.brireno.eshop.www.SeznamKategorii;
import cz.brireno.util.HibernateUtil;

import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Session;

public class MapaStranekAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {

        // The submitted form must be a `HledaniForm`, or the cast throws.
        HledaniForm hledaniForm = (HledaniForm) form;

        Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();

        ProhlizeniService ps = new ProhlizeniService();

        Context initCtx = null;
        Context envCtx = null;
        try {
            initCtx = new InitialContext();
            // If the JNDI lookup fails, the exception is swallowed and `envCtx` stays null when it
            // is passed to `nactiJNDIParametr`.
            envCtx = (Context)initCtx.lookup("java:comp/env");
        } catch (Exception e) {}

        Boolean nevybiratPrvniKategorii = (Boolean)ps.nactiJNDIParametr("nevybirat_prvni_kategorii", envCtx, Boolean.class);
        Boolean vybratPrvniListKategorii = (Boolean)ps.nactiJNDIParametr("vybrat_prvni_list_kategorii", envCtx, Boolean.class);

        SeznamKategorii s = ps.nacteniKategorii(null, null, nevybiratPrvniKategorii, vybratPrvniListKategorii, hsess);
        request.setAttribute("seznamKategorii", s);

        // Unlike the information action, shop attributes are set before the page lookup, so they
        // are already in the request even when the request goes on to "uvod".
        ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));

        // The page is looked up for the shop that the loaded category list reports as current, not
        // for a configured shop.
        Informace3 informace = ps.nactiInformaci(mapping.getParameter(), s.getAktualniObchod().getId(), hsess);
        if (informace == null) {
            return mapping.findForward("uvod");
        }
        request.setAttribute("informace", informace);
        request.setAttribute("titulek_dynamicky", informace.getTitulek());

        ps.zapamatujOdkaz(mapping, request);
        
        return mapping.findForward("vypis");
    }
    
    private void ulozAtributy(HttpServletRequest request, Map atributy) {
        Iterator iter = atributy.keySet().iterator();
        while (iter.hasNext()) {
            String klic = (String)iter.next();
            request.setAttribute(klic, atributy.get(klic));
        }
    }

}
