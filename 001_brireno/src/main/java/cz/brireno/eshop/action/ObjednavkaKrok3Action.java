/*
 * Accepts the step-2 submission and shows step 3, the final order page.
 * ObjednavkaService.nactiKrok3 processes the step-2 form: validation errors send the user back to
 * objednavka-krok2, and otherwise it supplies the forms to display. Basket prices are recalculated
 * with the coupon the user submitted, the order is saved through uloz, and its result is exposed
 * as "objednavka". The usual transport, category, top-list and shop attributes follow. Unlike the
 * earlier steps, failures in nactiKrok3 and in recalculation are rethrown as RuntimeException
 * rather than swallowed. The basket returns to the session, and "vypis" renders with krok set to
 * 3.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.form.ObjednavkaForm;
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
 * Akce pro zobrazeni 3. kroku objednavky
 */
public class ObjednavkaKrok3Action extends Action {
  public ActionForward execute(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response) {
    Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
    HttpSession sess = request.getSession();
    ObjednavkaKrok2Form objednavkaKrok2Form = (ObjednavkaKrok2Form)form;
    Map vysledek;
    // Struts may pass no form; an empty one is used so the getters below never see null.
    if (objednavkaKrok2Form == null) {
      objednavkaKrok2Form = new ObjednavkaKrok2Form();
    }

    // The coupon is read before the service can replace the form, so it can be copied onto the
    // replacement.
    String kupon = objednavkaKrok2Form.getKupon();
    Kosik kosik = (Kosik)sess.getAttribute("kosik");
    // No basket or an empty basket sends the user to the basket page.
    if ((kosik == null) || (kosik.getPocty().size() == 0)) {
      return mapping.findForward("kosik");
    }

    // nacteni dat pro formular
    vysledek = null;
    ObjednavkaService os = new ObjednavkaService();
    // The order form built up across steps comes from the HTTP session, or is created empty if
    // absent.
    ObjednavkaForm objednavkaForm = (ObjednavkaForm)sess.getAttribute("objednavkaForm");
    if (objednavkaForm == null) {
      objednavkaForm = new ObjednavkaForm();
    }
    try {
      vysledek = os.nactiKrok3(hsess, kosik.getUzivatelId(), objednavkaKrok2Form, objednavkaForm, mapping, request, getResources(request));
      // Validation errors return to step 2 with the form as submitted; nothing is recalculated or
      // saved.
      if ((vysledek != null) && (vysledek.get("validacni_chyby") != null)) {
        // validacni chyby
        request.setAttribute("validacni_chyby", vysledek.get("validacni_chyby"));
        request.setAttribute("objednavkaKrok2Form", objednavkaKrok2Form);
        return mapping.findForward("objednavka-krok2");
      }
      if ((vysledek != null) && (vysledek.get("objednavkaKrok2Form") != null)) {
        // A service-supplied form replaces the submitted one but keeps the submitted coupon. For
        // example, a coupon typed on step 2 is still the one used for recalculation and shown on
        // this page.
        objednavkaKrok2Form = (ObjednavkaKrok2Form)vysledek.get("objednavkaKrok2Form");
        objednavkaKrok2Form.setKupon(kupon);
      }
      if ((vysledek != null) && (vysledek.get("objednavkaForm") != null)) {
        // The local session form instance is stored back; the map entry only signals that this is
        // needed.
        sess.setAttribute("objednavkaForm", objednavkaForm);
      }
    } catch (Exception e) {
      // co s chybovymi hlaskami?...
      throw new RuntimeException(e);
    }
    // Reached only after nactiKrok3 returned normally, and copied without a null check, so the
    // service must return a map here.
    ulozAtributy(request, vysledek);

    // naplneni kosiku
    KosikService ks = new KosikService();
    try {
      // The coupon from the step-2 form drives the price recalculation; any failure aborts the
      // request as a RuntimeException.
      vysledek = ks.prepocitejKosik(kosik, hsess, objednavkaKrok2Form.getKupon(), getResources(request));  // set/get ceny
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    // nacteni dopravy a platby
    request.setAttribute("vybranaDoprava", os.nactiDopravu(objednavkaKrok2Form.getDoprava(), hsess));
    if ((objednavkaKrok2Form.getPlatba() != null) && (objednavkaKrok2Form.getPlatba().length() > 0)) {
      request.setAttribute("vybranaPlatba", os.nactiPlatbu(objednavkaKrok2Form.getPlatba(), hsess));
    }

    // stahnuti nastaveni
    String obchodVUrl = null;
    Boolean obchody_v_url = (Boolean)NastaveniAplikace.getHodnota("obchody_v_url");
    String obchod = (String)NastaveniAplikace.getHodnota("obchod");
    // Resolved before saving because uloz needs it. A true obchody_v_url selects the obchodVUrl
    // forward path, else a non-empty obchod setting is used, else the value stays null.
    if ((obchody_v_url != null) && obchody_v_url) {
      obchodVUrl = mapping.findForward("obchodVUrl").getPath();
    } else if ((obchod != null) && (obchod.length() > 0)) {
      obchodVUrl = obchod;
    }

    // ulozeni objednavky
    Map vysledekObjednavka = os.uloz(kosik, objednavkaForm, mapping, request, HibernateUtil.getSessionFactory().getCurrentSession(), getResources(request),
        getResources(request).getMessage("objednavka.sablona_cisla"), servlet.getServletContext().getRealPath("/"),
        getResources(request).getMessage("mail.mobil"), objednavkaForm.getKupon(), obchodVUrl, false);
    // The order is saved from the session order form with that form's coupon, the
    // objednavka.sablona_cisla message, the web root path and the mail.mobil message. Exceptions
    // from uloz propagate unchanged. Only the objednavka entry of the result is exposed.
    request.setAttribute("objednavka", vysledekObjednavka.get("objednavka"));

    // uloz was given the session basket object; the basket from the recalculation map replaces it
    // only after the save and is removed from the map so it does not become a request attribute.
    kosik = (Kosik)vysledek.get("kosik");
    vysledek.remove("kosik");
    ulozAtributy(request, vysledek);

    // nacteni dopravy a platby
    vysledek = os.nacteniDopravy(hsess);
    // Copied without a null check, so nacteniDopravy must return a map.
    ulozAtributy(request, vysledek);

    ProhlizeniService ps = new ProhlizeniService();

    // seznam kategorii
    Boolean nevybiratPrvniKategorii = (Boolean)NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");
    Boolean vybratPrvniListKategorii = (Boolean)NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");
    // The list's current shop supplies the id for the shop-information lookup.
    SeznamKategorii s = ps.nacteniKategorii(null, obchodVUrl, true, vybratPrvniListKategorii, hsess);
    request.setAttribute("seznamKategorii", s);

    // nacteni TOP nejprodavanejsich a TOP nejnavstevovanejsich
    Boolean nacistNejprodavanejsiUvod = (Boolean)NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");
    // Only when nacist_nejprodavanejsi_uvod is true; both lists share the count, 5 when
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

    // Receives the recalculated basket, which is then written to the session.
    ps.nacteniKosiku(request, hsess, ps, kosik);
    sess.setAttribute("kosik", kosik);

    // Exposes the form carrying the submitted coupon, overriding any same-named attribute copied
    // from the service map.
    request.setAttribute("objednavkaKrok2Form", objednavkaKrok2Form);
    ps.zapamatujOdkaz(mapping, request);
    request.setAttribute("krok", 3);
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
