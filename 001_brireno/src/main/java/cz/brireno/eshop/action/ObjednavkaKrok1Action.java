/*
 * Prepares step 1 of the multi-step order. For a non-empty session basket,
 * ObjednavkaService.nactiKrok1 receives the basket's user id, the submitted step-1 form and the
 * order form kept in the HTTP session, and may return a replacement step-1 form. Basket prices are
 * then recalculated without a coupon, and the category list, optional top lists and shop
 * information are loaded. All service maps are copied into request attributes. The recalculated
 * basket is written back to the session, and the page renders through "vypis" with request
 * attribute krok set to 1.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.form.ObjednavkaForm;
import cz.brireno.eshop.form.ObjednavkaKrok1Form;
import cz.brireno.eshop.www.Kosik;
import cz.brireno.eshop.www.KosikService;
import cz.brireno.eshop.www.ObjednavkaService;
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

/**
 * Akce pro zobrazeni 1. kroku objednavky
 */
public class ObjednavkaKrok1Action extends Action {
  public ActionForward execute(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response) {
    Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
    HttpSession sess = request.getSession();
    ObjednavkaKrok1Form objednavkaKrok1Form = (ObjednavkaKrok1Form)form;
    Map vysledek;
    // Struts may pass no form; an empty one stands in so later code never sees null.
    if (objednavkaKrok1Form == null) {
      objednavkaKrok1Form = new ObjednavkaKrok1Form();
    }

    Kosik kosik = (Kosik)sess.getAttribute("kosik");
    // With no basket or an empty one, the user is sent to the basket page before any loading.
    if ((kosik == null) || (kosik.getPocty().size() == 0)) {
      return mapping.findForward("kosik");
    }

    // nacteni dat pro formular
    vysledek = null;
    ObjednavkaService os = new ObjednavkaService();
    // The order form that accumulates data across the steps lives in the HTTP session under
    // "objednavkaForm"; on a first visit a fresh empty one is used.
    ObjednavkaForm objednavkaForm = (ObjednavkaForm)sess.getAttribute("objednavkaForm");
    if (objednavkaForm == null) {
      objednavkaForm = new ObjednavkaForm();
    }
    // Exceptions are swallowed without printing. If nactiKrok1 itself throws, vysledek stays null
    // and none of its entries reach the request.
    try {
      vysledek = os.nactiKrok1(hsess, kosik.getUzivatelId(), objednavkaKrok1Form, objednavkaForm);
      if ((vysledek != null) && (vysledek.get("objednavkaKrok1Form") != null)) {
        // A step-1 form returned by the service replaces the submitted one for display.
        objednavkaKrok1Form = (ObjednavkaKrok1Form)vysledek.get("objednavkaKrok1Form");
      }
      if ((vysledek != null) && (vysledek.get("objednavkaForm") != null)) {
        // The local session form instance is stored, not the map's entry; the entry's presence
        // only triggers storing, which keeps a freshly created form for the later steps.
        sess.setAttribute("objednavkaForm", objednavkaForm);
      }
    } catch (Exception e) {
      // co s chybovymi hlaskami?...
    }
    if (vysledek != null) {
      ulozAtributy(request, vysledek);
    }

    // naplneni kosiku
    KosikService ks = new KosikService();
    vysledek = null;
    try {
      // No coupon is applied at this step.
      vysledek = ks.prepocitejKosik(kosik, hsess, null, getResources(request));  // set/get ceny
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (vysledek != null) {
      // The basket is pulled out of the map so it is not exposed as a request attribute; it
      // becomes the basket saved to the session below.
      kosik = (Kosik)vysledek.get("kosik");
      vysledek.remove("kosik");
      ulozAtributy(request, vysledek);

      ulozAtributy(request, vysledek);
    }

    ProhlizeniService ps = new ProhlizeniService();

    // seznam kategorii
    Boolean nevybiratPrvniKategorii = (Boolean)NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");
    Boolean vybratPrvniListKategorii = (Boolean)NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");

    String obchodVUrl = null;
    Boolean obchody_v_url = (Boolean)NastaveniAplikace.getHodnota("obchody_v_url");
    String obchod = (String)NastaveniAplikace.getHodnota("obchod");
    // A true obchody_v_url selects the obchodVUrl forward path; otherwise a non-empty obchod
    // setting is used; otherwise the value stays null.
    if ((obchody_v_url != null) && obchody_v_url) {
      obchodVUrl = mapping.findForward("obchodVUrl").getPath();
    } else if ((obchod != null) && (obchod.length() > 0)) {
      obchodVUrl = obchod;
    }

    // The current shop of this list provides the id for the shop-information lookup.
    SeznamKategorii s = ps.nacteniKategorii(null, obchodVUrl, true, vybratPrvniListKategorii, hsess);
    request.setAttribute("seznamKategorii", s);

    // nacteni TOP nejprodavanejsich a TOP nejnavstevovanejsich
    Boolean nacistNejprodavanejsiUvod = (Boolean)NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");
    // Only when nacist_nejprodavanejsi_uvod is true; both lists share the count, defaulting to 5.
    if ((nacistNejprodavanejsiUvod != null) && nacistNejprodavanejsiUvod) {
      Integer pocetNejprodavanejsi = (Integer)NastaveniAplikace.getHodnota("pocet_nejprodavanejsi");
      if (pocetNejprodavanejsi == null) {
        pocetNejprodavanejsi = 5;
      }
      request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
      request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
    }

    // nacteni obchodu a informaci
    ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));

    // Receives the recalculated basket when recalculation succeeded, otherwise the session basket.
    ps.nacteniKosiku(request, hsess, ps, kosik);
    sess.setAttribute("kosik", kosik);

    // Exposes the possibly replaced step-1 form under the name the view reads.
    request.setAttribute("objednavkaKrok1Form", objednavkaKrok1Form);
    ps.zapamatujOdkaz(mapping, request);
    request.setAttribute("krok", 1);
    return mapping.findForward("vypis");
  }

  /**
   * Ulozi do atributu z mapy
   * @param request Request
   * @param atributy Mapa s atributy
   */
  private void ulozAtributy(HttpServletRequest request, Map atributy) {
    // Keys must be Strings or the cast throws ClassCastException; entries overwrite request
    // attributes of the same name, and an empty map sets nothing.
    Iterator iter = atributy.keySet().iterator();
    while (iter.hasNext()) {
      String klic = (String)iter.next();
      request.setAttribute(klic, atributy.get(klic));
    }
  }
}
