/*
 * Handles a login form post and also builds the storefront data the page needs. It resolves the
 * shop, loads the category list, optional best-seller and most-visited lists, and shop information
 * into request attributes. It then takes the session basket, or a new one, and passes it to the
 * login service, which hands back a result map. The basket from that map is saved to the session
 * and loaded for display. The error keys in the map decide between redirecting to the last page,
 * the home page, or the listing view.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.form.PrihlaseniForm;
import cz.brireno.eshop.www.Kosik;
import cz.brireno.eshop.www.ProhlizeniService;
import cz.brireno.eshop.www.SeznamKategorii;
import cz.brireno.eshop.www.UzivatelService;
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

public class PrihlaseniAction extends Action {

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    PrihlaseniForm prihlaseniForm = (PrihlaseniForm)form;

    Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
    String id = null;

    ProhlizeniService ps = new ProhlizeniService();
    Boolean nevybiratPrvniKategorii = (Boolean)NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");
    Boolean vybratPrvniListKategorii = (Boolean)NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");
    String obchodVUrl = null;
    Boolean obchody_v_url = (Boolean)NastaveniAplikace.getHodnota("obchody_v_url");
    String obchod = (String)NastaveniAplikace.getHodnota("obchod");

    // A true "obchody_v_url" takes precedence, so the shop comes from the "obchodVUrl" forward
    // path. Otherwise the configured shop is used only if it is non-empty, so null or "" leaves
    // obchodVUrl null.
    if (obchody_v_url != null && obchody_v_url) {
      obchodVUrl = mapping.findForward("obchodVUrl").getPath();
    } else if (obchod != null && obchod.length() > 0){
      obchodVUrl = obchod;
    }

    SeznamKategorii s = ps.nacteniKategorii(null, obchodVUrl, true, vybratPrvniListKategorii, hsess);

    request.setAttribute("seznamKategorii", s);

    Boolean nacistNejprodavanejsiUvod = (Boolean)NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");
    if (nacistNejprodavanejsiUvod != null && nacistNejprodavanejsiUvod) {
      Integer pocetNejprodavanejsi = (Integer)NastaveniAplikace.getHodnota("pocet_nejprodavanejsi");
      if (pocetNejprodavanejsi == null) {
        pocetNejprodavanejsi = 5;
      }
      request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
      request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
    }
    // Assumes the category list always has a current shop, since its id is dereferenced without a
    // null check.
    ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));

    HttpSession sess = request.getSession();
    Kosik kosik = (Kosik)sess.getAttribute("kosik");

    if (kosik == null) {
      kosik = new Kosik();
    }

    UzivatelService us = new UzivatelService();
    // The login result carries the basket under "kosik" next to ordinary request attributes such
    // as error messages.
    Map vysledek = us.prihlasit(prihlaseniForm, kosik, mapping, request, getResources(request), hsess);
    kosik = (Kosik)vysledek.get("kosik");
    // Removed so that ulozAtributy does not also copy the basket into the request.
    vysledek.remove("kosik");

    ulozAtributy(request, vysledek);
    // The session gets exactly what login returned, which can be null.
    sess.setAttribute("kosik", kosik);

    // A null basket is replaced only for loading the display. The session keeps the null stored
    // above.
    if (kosik == null) {
      kosik = new Kosik();
    }

    ps.nacteniKosiku(request, hsess, ps, kosik);

    String chyba = (String)vysledek.get("chyba");
    String validacni_chyba = (String)vysledek.get("validacni_chyba");

    // Success means both error keys are missing or empty strings. Any non-empty message sends the
    // user back to "vypis".
    if ((chyba == null || chyba.length() == 0) && (validacni_chyba == null || validacni_chyba.length() == 0)) {
      if (kosik != null && kosik.getPosledniStrankaVsechny() != null) {
        // The second argument makes this a client redirect to the remembered page path rather than
        // a server forward.
        return new ActionForward(kosik.getPosledniStrankaVsechny(), true);
      } else {
        return mapping.findForward("uvod");
      }
    } else {
      return mapping.findForward("vypis");
    }
  }

  /**
   * Copies every map entry into a request attribute under its key, so keys must be Strings or the
   * cast fails.
   */
  private void ulozAtributy(HttpServletRequest request, Map atributy) {
    Iterator iter = atributy.keySet().iterator();
    while (iter.hasNext()) {
      String klic = (String)iter.next();
      request.setAttribute(klic, atributy.get(klic));
    }
  }
}
