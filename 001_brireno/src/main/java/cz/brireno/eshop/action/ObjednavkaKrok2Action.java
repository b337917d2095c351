/*
 * Accepts the step-1 submission and prepares step 2 of the order. ObjednavkaService.nactiKrok2
 * processes the submitted step-1 form together with the order form kept in the HTTP session. When
 * its map contains validacni_chyby, the request returns to the objednavka-krok1 forward with the
 * errors and the submitted form. Otherwise the action takes the step-2 form from that map,
 * recalculates basket prices without a coupon, and looks up the transport and payment chosen in
 * that form. It also fills the shared category, top-list and shop attributes, stores the
 * recalculated basket in the session, and renders "vypis" with krok set to 2.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.form.ObjednavkaForm;
import cz.brireno.eshop.form.ObjednavkaKrok1Form;
import cz.brireno.eshop.form.ObjednavkaKrok2Form;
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
 * Akce pro zobrazeni 2. kroku objednavky
 */
public class ObjednavkaKrok2Action extends Action {
  public ActionForward execute(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response) {
    Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
    HttpSession sess = request.getSession();
    // The incoming Struts form is the step-1 form submitted from the previous page; null is
    // replaced by an empty one.
    ObjednavkaKrok1Form objednavkaKrok1Form = (ObjednavkaKrok1Form)form;
    Map vysledek;
    if (objednavkaKrok1Form == null) {
      objednavkaKrok1Form = new ObjednavkaKrok1Form();
    }

    Kosik kosik = (Kosik)sess.getAttribute("kosik");
    // No basket or an empty basket sends the user to the basket page before any processing.
    if ((kosik == null) || (kosik.getPocty().size() == 0)) {
      return mapping.findForward("kosik");
    }

    // nacteni dat pro formular
    vysledek = null;
    ObjednavkaService os = new ObjednavkaService();
    // Stays null unless nactiKrok2 returns an objednavkaKrok2Form entry. The transport and payment
    // lookups below read it, an empty form standing in for a missing one.
    ObjednavkaKrok2Form objednavkaKrok2Form = null;
    // The order form shared across steps is read from the HTTP session, or created empty on a
    // first visit.
    ObjednavkaForm objednavkaForm = (ObjednavkaForm)sess.getAttribute("objednavkaForm");
    if (objednavkaForm == null) {
      objednavkaForm = new ObjednavkaForm();
    }
    try {
      vysledek = os.nactiKrok2(hsess, kosik.getUzivatelId(), objednavkaKrok1Form, objednavkaForm, mapping, request, getResources(request));
      // Validation errors end the action early: the errors and the form as submitted are exposed
      // and control goes back to step 1 without recalculating the basket.
      if ((vysledek != null) && (vysledek.get("validacni_chyby") != null)) {
        // validacni chyby
        request.setAttribute("validacni_chyby", vysledek.get("validacni_chyby"));
        request.setAttribute("objednavkaKrok1Form", objednavkaKrok1Form);
        return mapping.findForward("objednavka-krok1");
      }
      if ((vysledek != null) && (vysledek.get("objednavkaKrok2Form") != null)) {
        objednavkaKrok2Form = (ObjednavkaKrok2Form)vysledek.get("objednavkaKrok2Form");
      }
      if ((vysledek != null) && (vysledek.get("objednavkaForm") != null)) {
        // The local session form instance is stored back; the map entry only signals that storing
        // is needed.
        sess.setAttribute("objednavkaForm", objednavkaForm);
      }
    } catch (Exception e) {
      // co s chybovymi hlaskami?...
    }
    // Entries of a successful nactiKrok2 result, including the step-2 form, become request
    // attributes.
    if (vysledek != null) {
      ulozAtributy(request, vysledek);
    }
    // nactiKrok2 failed ("chyba"): step 2 is shown with an empty form
    if (objednavkaKrok2Form == null) {
      objednavkaKrok2Form = new ObjednavkaKrok2Form();
    }

    // naplneni kosiku
    KosikService ks = new KosikService();
    try {
      // No coupon at this step; a failed recalculation leaves vysledek null so the basket
      // attributes are skipped.
      vysledek = ks.prepocitejKosik(kosik, hsess, null, getResources(request));  // set/get ceny
    } catch (Exception e) {
      e.printStackTrace();
      vysledek = null;
    }
    // The transport is looked up even when the form names none; the payment is looked up only for
    // a non-empty code.
    request.setAttribute("vybranaDoprava", os.nactiDopravu(objednavkaKrok2Form.getDoprava(), hsess));
    if ((objednavkaKrok2Form.getPlatba() != null) && (objednavkaKrok2Form.getPlatba().length() > 0)) {
      request.setAttribute("vybranaPlatba", os.nactiPlatbu(objednavkaKrok2Form.getPlatba(), hsess));
    }

    if (vysledek != null) {
      // The basket is removed from the map before copying, so it becomes the session basket rather
      // than a request attribute.
      kosik = (Kosik)vysledek.get("kosik");
      vysledek.remove("kosik");
      ulozAtributy(request, vysledek);
    }

    // nacteni dopravy a platby
    vysledek = os.nacteniDopravy(hsess);
    // Copied without a null check, so nacteniDopravy must return a map.
    ulozAtributy(request, vysledek);

    ProhlizeniService ps = new ProhlizeniService();

    // seznam kategorii
    Boolean nevybiratPrvniKategorii = (Boolean)NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");
    Boolean vybratPrvniListKategorii = (Boolean)NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");

    String obchodVUrl = null;
    Boolean obchody_v_url = (Boolean)NastaveniAplikace.getHodnota("obchody_v_url");
    String obchod = (String)NastaveniAplikace.getHodnota("obchod");
    // The shop identifier comes from the obchodVUrl forward path when obchody_v_url is true, else
    // from a non-empty obchod setting, else null.
    if ((obchody_v_url != null) && obchody_v_url) {
      obchodVUrl = mapping.findForward("obchodVUrl").getPath();
    } else if ((obchod != null) && (obchod.length() > 0)) {
      obchodVUrl = obchod;
    }

    // The list's current shop supplies the id used for shop information.
    SeznamKategorii s = ps.nacteniKategorii(null, obchodVUrl, true, vybratPrvniListKategorii, hsess);
    request.setAttribute("seznamKategorii", s);

    // nacteni TOP nejprodavanejsich a TOP nejnavstevovanejsich
    Boolean nacistNejprodavanejsiUvod = (Boolean)NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");
    // Runs only when nacist_nejprodavanejsi_uvod is true; both lists share the count, 5 when
    // pocet_nejprodavanejsi is unset.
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

    // Receives the recalculated basket if recalculation succeeded, otherwise the session basket.
    ps.nacteniKosiku(request, hsess, ps, kosik);
    sess.setAttribute("kosik", kosik);

    // Set after the attribute copy, so this form, or the empty fallback, is what the view sees
    // under this name.
    request.setAttribute("objednavkaKrok2Form", objednavkaKrok2Form);
    ps.zapamatujOdkaz(mapping, request);
    request.setAttribute("krok", 2);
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
