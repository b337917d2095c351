/*
 * Shows one information page, picked by the Struts mapping parameter, inside the normal shop
 * layout. The shop identifier comes from application settings. The page record is loaded first,
 * and if it is missing the request goes to "uvod". Otherwise the categories, optional best-selling
 * and most-visited lists, shop-wide attributes and cart summary are added as request attributes.
 * The link is remembered and the request forwards to "vypis".
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.data.Informace3;
import cz.brireno.eshop.www.Kosik;
import cz.brireno.eshop.www.ProhlizeniService;
import cz.brireno.eshop.www.SeznamKategorii;
import cz.brireno.util.HibernateUtil;
import cz.brireno.util.NastaveniAplikace;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Session;

public class InformaceAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {

        Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();

        ProhlizeniService ps = new ProhlizeniService();

        Boolean nevybiratPrvniKategorii = (Boolean)NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");
        Boolean vybratPrvniListKategorii = (Boolean)NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");
        String obchodVUrl = null;
        Boolean obchody_v_url = (Boolean)NastaveniAplikace.getHodnota("obchody_v_url");
        String obchod = (String)NastaveniAplikace.getHodnota("obchod");
        // Shop id: when `obchody_v_url` is true it is the path of the "obchodVUrl" forward;
        // otherwise the non-empty `obchod` setting; otherwise null.
        if (obchody_v_url != null && obchody_v_url) {
            obchodVUrl = mapping.findForward("obchodVUrl").getPath();
        } else  if (obchod != null && obchod.length() > 0)  {
            obchodVUrl = obchod;
        }

        Informace3 informace = ps.nactiInformaci(mapping.getParameter(), obchodVUrl, hsess);
        // An unknown page is redirected to "uvod" before any other attribute is set or any other
        // query is run.
        if (informace == null) {
            return mapping.findForward("uvod");
        }

        request.setAttribute("informace", informace);
        request.setAttribute("titulek_dynamicky", informace.getTitulek());

        // The current shop inside this list supplies the id used below for shop-wide attributes.
        SeznamKategorii s = ps.nacteniKategorii(null, obchodVUrl, true, vybratPrvniListKategorii, hsess);
        request.setAttribute("seznamKategorii", s);

        Boolean nacistNejprodavanejsiUvod = (Boolean)NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");
        if (nacistNejprodavanejsiUvod != null && nacistNejprodavanejsiUvod) {
            Integer pocetNejprodavanejsi = (Integer)NastaveniAplikace.getHodnota("pocet_nejprodavanejsi");
            // A missing `pocet_nejprodavanejsi` setting falls back to 5, used as the count for
            // both lists.
            if (pocetNejprodavanejsi == null)pocetNejprodavanejsi = 5;
            request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
            request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
        }

        ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));

        HttpSession sess = request.getSession();
        // A cart created here is only used to render the summary; it is not put into the session,
        // so viewing this page leaves no cart behind.
        Kosik kosik = (Kosik)sess.getAttribute("kosik");
        if (kosik == null) {
            kosik = new Kosik();
        }

        ps.nacteniKosiku(request, hsess, ps, kosik);

        ps.zapamatujOdkaz(mapping, request);

        return mapping.findForward("vypis");
    }
    
    /**
     * Copies every map entry into a request attribute of the same name; keys must be Strings, and
     * an entry overwrites any attribute already set under that name.
     */
    private void ulozAtributy(HttpServletRequest request, Map atributy) {
        Iterator iter = atributy.keySet().iterator();
        while (iter.hasNext()) {
            String klic = (String)iter.next();
            request.setAttribute(klic, atributy.get(klic));
        }
    }

}
