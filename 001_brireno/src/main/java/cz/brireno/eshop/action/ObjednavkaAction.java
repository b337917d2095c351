/*
 * Handles the single-page order. With a non-empty session basket, it calls ObjednavkaService.uloz
 * with the submitted form and recomputes basket prices through KosikService. It then fills request
 * attributes with the chosen transport and payment, the transport list, the category list,
 * optional bestseller and most-visited lists, and shop information. Each service returns a map
 * whose entries ulozAtributy copies into request attributes, so a later map overwrites an earlier
 * key of the same name. The recalculated basket goes back into the HTTP session under "kosik"
 * before forwarding to "vypis". An absent or empty basket forwards to "kosik" instead.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.form.ObjednavkaForm;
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
 * Akce pro zobrazeni/ulozeni objednavky
 */
public class ObjednavkaAction extends Action {
  public ActionForward execute(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response) {
    // The Hibernate session bound to the current context; this same session is handed to every
    // service call below.
    Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
    HttpSession sess = request.getSession();
    ObjednavkaForm objednavkaForm = (ObjednavkaForm)form;
    Map vysledek;
    // Struts may pass no form; an empty one keeps the getter calls below from failing on null.
    if (objednavkaForm == null) {
      objednavkaForm = new ObjednavkaForm();
    }

    String kupon = objednavkaForm.getKupon();
    Kosik kosik = (Kosik)sess.getAttribute("kosik");
    // Nothing to order: with no basket in the session, or a basket with no item counts, the user
    // goes back to the basket page before any service is called.
    if ((kosik == null) || (kosik.getPocty().size() == 0)) {
      return mapping.findForward("kosik");
    }

    String obchodVUrl = null;
    Boolean obchody_v_url = (Boolean)NastaveniAplikace.getHodnota("obchody_v_url");
    String obchod = (String)NastaveniAplikace.getHodnota("obchod");
    // Shop identifier passed to the services. It is the path of the obchodVUrl forward when
    // obchody_v_url is true, otherwise the obchod setting if non-empty, otherwise null. An unset
    // Boolean setting counts as false.
    if ((obchody_v_url != null) && obchody_v_url) {
      obchodVUrl = mapping.findForward("obchodVUrl").getPath();
    } else if ((obchod != null) && (obchod.length() > 0)) {
      obchodVUrl = obchod;
    }

    // ulozeni objednavky
    vysledek = null;
    ObjednavkaService os = new ObjednavkaService();
    // Exceptions from saving are printed and swallowed, so vysledek stays null and the page still
    // renders, only without the save-result attributes.
    try {
      vysledek = os.uloz(kosik, objednavkaForm, mapping, request, HibernateUtil.getSessionFactory().getCurrentSession(),
        getResources(request), getResources(request).getMessage("objednavka.sablona_cisla"),
        servlet.getServletContext().getRealPath("/"), getResources(request).getMessage("mail.mobil"),
        objednavkaForm.getKupon(), obchodVUrl, false);
    } catch (Exception e) {
      // co s chybovymi hlaskami?...
      e.printStackTrace();
    }
    if (vysledek != null) {
      ulozAtributy(request, vysledek);
    }

    // naplneni kosiku
    KosikService ks = new KosikService();
    vysledek = null;
    try {
      // Recalculation applies the form's coupon; the returned map carries the updated basket under
      // "kosik" alongside the price attributes.
      vysledek = ks.prepocitejKosik(kosik, hsess, objednavkaForm.getKupon(), getResources(request));  // set/get ceny
    } catch (Exception e) {
      e.printStackTrace();
    }

    // nacteni dopravy a platby
    request.setAttribute("vybranaDoprava", os.nactiDopravu(objednavkaForm.getDoprava(), hsess));
    if ((objednavkaForm.getPlatba() != null) && (objednavkaForm.getPlatba().length() > 0)) {
      request.setAttribute("vybranaPlatba", os.nactiPlatbu(objednavkaForm.getPlatba(), hsess));
    }

    // The basket entry is removed before copying so it does not become a request attribute; it
    // replaces the local basket that is stored in the session at the end.
    if (vysledek != null) {
      kosik = (Kosik)vysledek.get("kosik");
      vysledek.remove("kosik");
      ulozAtributy(request, vysledek);
    }

    // nacteni dopravy a platby
    vysledek = os.nacteniDopravy(hsess);
    // This map is copied without a null check, so nacteniDopravy must return a map.
    ulozAtributy(request, vysledek);

    ProhlizeniService ps = new ProhlizeniService();

    // seznam kategorii
    Boolean nevybiratPrvniKategorii = (Boolean)NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");
    Boolean vybratPrvniListKategorii = (Boolean)NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");
    // The returned list's current shop supplies the id for the shop-information lookup that
    // follows.
    SeznamKategorii s = ps.nacteniKategorii(null, obchodVUrl, true, vybratPrvniListKategorii, hsess);
    request.setAttribute("seznamKategorii", s);

    // nacteni TOP nejprodavanejsich a TOP nejnavstevovanejsich
    Boolean nacistNejprodavanejsiUvod = (Boolean)NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");
    // Runs only when nacist_nejprodavanejsi_uvod is true; both lists use the same count, which is
    // 5 when pocet_nejprodavanejsi is unset.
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

    // Receives the final basket, after any replacement by the recalculation.
    ps.nacteniKosiku(request, hsess, ps, kosik);
    sess.setAttribute("kosik", kosik);

    request.setAttribute("objednavkaForm", objednavkaForm);
    ps.zapamatujOdkaz(mapping, request);
    return mapping.findForward("vypis");
  }

  /**
   * Ulozi do atributu z mapy
   * @param request Request
   * @param atributy Mapa s atributy
   */
  private void ulozAtributy(HttpServletRequest request, Map atributy) {
    // Keys must be Strings or the cast throws ClassCastException; an empty map sets nothing, and
    // an existing attribute with the same name is overwritten.
    Iterator iter = atributy.keySet().iterator();
    while (iter.hasNext()) {
      String klic = (String)iter.next();
      request.setAttribute(klic, atributy.get(klic));
    }
  }
}
