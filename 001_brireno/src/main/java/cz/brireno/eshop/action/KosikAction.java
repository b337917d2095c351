/*
 * Handles every cart request; the submitted button text and the `akce` parameter decide the step.
 * "Continue shopping" redirects to the cart's last page, or to "uvod", before any cart is created.
 * The recalculate and empty buttons then change the session cart through `KosikService`. An add or
 * remove of one unit returns early to "kosik-uvod". Any other request builds the full cart page:
 * categories, optional best-sellers, shop attributes, recalculated totals, a refilled form and
 * parent data for the listed products. The page is then forwarded as "kosik".
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.form.KosikForm;
import cz.brireno.eshop.www.Kosik;
import cz.brireno.eshop.www.KosikService;
import cz.brireno.eshop.www.ProhlizeniService;
import cz.brireno.eshop.www.SeznamKategorii;
import cz.brireno.util.HibernateUtil;
import cz.brireno.util.NastaveniAplikace;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Session;

public class KosikAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {

        KosikForm kosikForm = (KosikForm) form;

        Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();

        HttpSession sess = request.getSession();
        Kosik kosik = (Kosik)sess.getAttribute("kosik");
        // The button labels are compared case-insensitively with the Czech captions, so changing a
        // caption in the page needs the same change here.
        if (kosikForm.getSubmitValue() != null && kosikForm.getSubmitValue().equalsIgnoreCase("Pokračovat v nákupu")) {
            if (kosik != null && kosik.getPosledniStranka() != null && kosik.getPosledniStranka().length() > 0)  { 
                // `true` makes this a client redirect to the stored last page rather than an
                // internal forward.
                return new ActionForward(kosik.getPosledniStranka(), true);
            } else {
                return mapping.findForward("uvod");
            }
        } 

        // A cart created here goes into the session at once, so the first add of a new session is kept.
        if (kosik == null) {
            kosik = new Kosik();
            sess.setAttribute("kosik", kosik);
        }

        KosikService ks = new KosikService();

        String akce = request.getParameter("akce");

        // The three button checks are not chained with else, but each compares against a different
        // caption, so at most one runs.
        if (kosikForm.getSubmitValue() != null && kosikForm.getSubmitValue().equalsIgnoreCase("Přepočítat a odstranit vybrané")) {
            kosik = ks.naplnKosik(kosikForm, kosik);
        }   

        if (kosikForm.getSubmitValue() != null && kosikForm.getSubmitValue().equalsIgnoreCase("prepocitat")) {
            // The `false` argument is passed through to `naplnVyprazdniKosik`; this is the path
            // for the lowercase "prepocitat" value.
            kosik = ks.naplnVyprazdniKosik(kosikForm, kosik, false);
        }   

        if (kosikForm.getSubmitValue() != null && kosikForm.getSubmitValue().equalsIgnoreCase("Vyprázdnit košík")) {
            ks.vyprazdniKosik(kosik);
        }   

        // Button handling above runs first, so one request can both recalculate the cart and add
        // an item; the add always uses quantity 1.
        if (akce != null && akce.equalsIgnoreCase("pridat")) {
            Map vysledek = ks.pridatDoKosiku(kosik, request.getParameter("id"), 1, hsess);
            kosik = (Kosik)vysledek.get("kosik");
            // Add and remove skip the page assembly below and forward straight to "kosik-uvod".
            return mapping.findForward("kosik-uvod");
        }  

        if (akce != null && akce.equalsIgnoreCase("odebrat")) {
            Map vysledek = ks.odebratZKosiku(kosik, request.getParameter("id"), 1, hsess);
            kosik = (Kosik)vysledek.get("kosik");
            return mapping.findForward("kosik-uvod");
        }  
        
        ProhlizeniService ps = new ProhlizeniService();

        // `nevybiratPrvniKategorii` is read, but the category load below is given `true` in its
        // place.
        Boolean nevybiratPrvniKategorii = (Boolean)NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");
        Boolean vybratPrvniListKategorii = (Boolean)NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");
        String obchodVUrl = null;
        Boolean obchody_v_url = (Boolean)NastaveniAplikace.getHodnota("obchody_v_url");
        String obchod = (String)NastaveniAplikace.getHodnota("obchod");
        if (obchody_v_url != null && obchody_v_url) {
            obchodVUrl = mapping.findForward("obchodVUrl").getPath();
        } else  if (obchod != null && obchod.length() > 0)  {
            obchodVUrl = obchod;
        }

        SeznamKategorii s = ps.nacteniKategorii(null, obchodVUrl, true, vybratPrvniListKategorii, hsess);
        request.setAttribute("seznamKategorii", s);

        Boolean nacistNejprodavanejsiUvod = (Boolean)NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");
        if (nacistNejprodavanejsiUvod != null && nacistNejprodavanejsiUvod) {
            Integer pocetNejprodavanejsi = (Integer)NastaveniAplikace.getHodnota("pocet_nejprodavanejsi");
            // Without a `pocet_nejprodavanejsi` setting, both lists are limited to 5 entries.
            if (pocetNejprodavanejsi == null)pocetNejprodavanejsi = 5;
            request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
            request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
        }

        ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));

        // Totals are recalculated with no extra options; the result map carries the cart under
        // "kosik" plus values such as "vyrobky".
        Map vysledek = ks.prepocitejKosik(kosik, hsess, null, null);
        // The "kosik" entry is dropped so the copy below does not add a request attribute for it;
        // the other entries, including "vyrobky", become attributes.
        vysledek.remove("kosik");

        ulozAtributy(request, vysledek);
        
        // The cart is stored again because the service calls above may have returned a different
        // `Kosik` object than the one in the session.
        sess.setAttribute("kosik", kosik);

        ps.nacteniKosiku(request, hsess, ps, kosik);

        // The form is rebuilt from the cart and set as "kosikForm", replacing the values the user
        // submitted with the recalculated ones.
        kosikForm = ks.naplnFormular(kosik);
        request.setAttribute("kosikForm", kosikForm);

        List vyrobky = (List)vysledek.get("vyrobky");
        // Parent records are looked up for the product list taken from the recalculation result.
        Map rodice = ps.nactiRodice(vyrobky, hsess);
        request.setAttribute("rodice", rodice);

        ps.zapamatujOdkaz(mapping, request);

        return mapping.findForward("kosik");
    }

    /**
     * Copies each map entry into a request attribute of the same name; keys must be Strings.
     */
    private void ulozAtributy(HttpServletRequest request, Map atributy) {
        Iterator iter = atributy.keySet().iterator();
        while (iter.hasNext()) {
            String klic = (String)iter.next();
            request.setAttribute(klic, atributy.get(klic));
        }
    }

}
