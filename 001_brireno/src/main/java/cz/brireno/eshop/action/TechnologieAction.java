/*
 * Shows the technologies page. It resolves the shop, loads categories, optional best-seller and
 * most-visited lists, and shop information. It then loads the technology list for the current shop
 * as "seznamTypuVlastnosti". The session basket, or a fresh one, is loaded for display. The link
 * to this page is then passed to zapamatujOdkaz before forwarding to "vypis".
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.www.Kosik;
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

public class TechnologieAction extends Action {

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {

    Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();

    ProhlizeniService ps = new ProhlizeniService();
    Boolean nevybiratPrvniKategorii = (Boolean)NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");
    Boolean vybratPrvniListKategorii = (Boolean)NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");
    String obchodVUrl = null;
    Boolean obchody_v_url = (Boolean)NastaveniAplikace.getHodnota("obchody_v_url");
    String obchod = (String)NastaveniAplikace.getHodnota("obchod");

    // A true "obchody_v_url" takes precedence over the configured shop name. An empty name leaves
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
        // Defaults each of the two lists to 5 entries when no count is configured.
        pocetNejprodavanejsi = 5;
      }
      request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
      request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
    }
    ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));

    // Uses the current shop from the category list, which must not be null.
    List technologie = ps.nactiTechnologie(s.getAktualniObchod().getId(), hsess);
    request.setAttribute("seznamTypuVlastnosti", technologie);

    HttpSession sess = request.getSession();
    Kosik kosik = (Kosik)sess.getAttribute("kosik");

    if (kosik == null) {
      kosik = new Kosik();
    }
    // A basket created above is only used for display and is not put into the session.
    ps.nacteniKosiku(request, hsess, ps, kosik);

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
