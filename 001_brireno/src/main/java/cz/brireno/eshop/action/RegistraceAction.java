/*
 * Prepares the registration page. It copies the user service's new-details map, built from the
 * session basket or a fresh one, into request attributes. It then loads the same shop, category,
 * best-seller and information data as the other storefront actions. The basket is loaded for
 * display and written back to the session.
 */
package cz.brireno.eshop.action;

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

public class RegistraceAction extends Action {

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {

    Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();

    HttpSession sess = request.getSession();
    Kosik kosik = (Kosik)sess.getAttribute("kosik");

    if (kosik == null) {
      kosik = new Kosik();
    }

    Map vysledek = null;

    UzivatelService us = new UzivatelService();
    // Runs before the storefront data, so any key it shares with later attributes is overwritten
    // by them.
    vysledek = us.noveUdaje(kosik);
    ulozAtributy(request, vysledek);

    ProhlizeniService ps = new ProhlizeniService();
    Boolean nevybiratPrvniKategorii = (Boolean)NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");
    Boolean vybratPrvniListKategorii = (Boolean)NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");
    String obchodVUrl = null;
    Boolean obchody_v_url = (Boolean)NastaveniAplikace.getHodnota("obchody_v_url");
    String obchod = (String)NastaveniAplikace.getHodnota("obchod");

    // A true "obchody_v_url" wins over the configured shop name, and an empty shop name leaves
    // obchodVUrl null.
    if (obchody_v_url != null && obchody_v_url) {
      obchodVUrl = mapping.findForward("obchodVUrl").getPath();
    } else if (obchod != null && obchod.length() > 0){
      obchodVUrl = obchod;
    }

    // The third argument is fixed to true here. The nevybiratPrvniKategorii setting read above is
    // not passed.
    SeznamKategorii s = ps.nacteniKategorii(null, obchodVUrl, true, vybratPrvniListKategorii, hsess);

    request.setAttribute("seznamKategorii", s);

    Boolean nacistNejprodavanejsiUvod = (Boolean)NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");
    if (nacistNejprodavanejsiUvod != null && nacistNejprodavanejsiUvod) {
      Integer pocetNejprodavanejsi = (Integer)NastaveniAplikace.getHodnota("pocet_nejprodavanejsi");
      // Without a configured count, each of the two lists is limited to 5 entries.
      if (pocetNejprodavanejsi == null) {
        pocetNejprodavanejsi = 5;
      }
      request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
      request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
    }
    ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));
    ps.nacteniKosiku(request, hsess, ps, kosik);
    // Stored after loading, so a basket newly created above becomes the session's basket.
    sess.setAttribute("kosik", kosik);

    // Always shows the same view. No error branch exists here.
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
