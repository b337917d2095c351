/*
 * Lists special-offer products, optionally narrowed to one category and paged. The category id
 * comes from the "id" parameter or a request attribute, and the page from "stranka". The category
 * list is built with JNDI environment settings instead of application settings, and its selection
 * drives the dynamic title. Shop information is added last from the list's current shop.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.www.ProhlizeniService;
import cz.brireno.eshop.www.SeznamKategorii;
import cz.brireno.eshop.www.StrankaNalezenych;
import cz.brireno.eshop.www.ZapamatovanyOdkaz;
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

public class SpecialniNabidkaAction extends Action {

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {

    Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
    Integer id = null;
    Kategorie vybranaKategorie = null;
    Context initCtx = null;
    Context envCtx = null;

    // A failed JNDI lookup is ignored. envCtx then stays null and is still handed to
    // nactiJNDIParametr below.
    try {
      initCtx = new InitialContext();
      envCtx = (Context)initCtx.lookup("java:comp/env");
    } catch (Exception e) {
    }

    ProhlizeniService ps = new ProhlizeniService();

    try {
      try {
        // A missing or non-numeric parameter throws NumberFormatException, so the id set as a
        // request attribute by a forwarding action is used instead.
        id = new Integer(request.getParameter("id"));
      } catch (Exception e) {
        id = (Integer)request.getAttribute("id");
      }
      // Any failure in parsing or loading clears both the id and the category, so the offer is
      // then shown without a category.
      vybranaKategorie = (Kategorie)hsess.load(Kategorie.class, id);
    } catch (Exception e) {
      id = null;
      vybranaKategorie = null;
    }

    String stranka_s = request.getParameter("stranka");
    if (stranka_s == null) {
      stranka_s = "1";
    }
    int stranka = 1;
    try {
      // Only non-numeric input falls back to page 1. For example, "abc" gives 1, while "0" or "-3"
      // are passed on unchanged.
      stranka = Integer.parseInt(stranka_s);
    } catch (NumberFormatException e) {
      stranka = 1;
    }

    StrankaNalezenych sn = ps.nactiSpecialniNabidku(hsess, vybranaKategorie, stranka);
    request.setAttribute("strankaVyrobku", sn);
    ZapamatovanyOdkaz odkaz = new ZapamatovanyOdkaz(mapping.getPath());
    if (vybranaKategorie != null) {
      odkaz.pridatParametr("id", vybranaKategorie.getId().toString());
    }
    // Records the page the result reports, which can differ from the requested number.
    if (sn != null) {
      odkaz.pridatParametr("stranka", String.valueOf(sn.getStranka()));
    }

    Boolean nevybiratPrvniKategorii = (Boolean)ps.nactiJNDIParametr("nevybirat_prvni_kategorii", envCtx, Boolean.class);
    Boolean vybratPrvniListKategorii = (Boolean)ps.nactiJNDIParametr("vybrat_prvni_list_kategorii", envCtx, Boolean.class);
    // Unlike the home-style actions, this passes the requested category and no shop path.
    // Configuration comes from JNDI, so missing entries may be null.
    SeznamKategorii s = ps.nacteniKategorii(vybranaKategorie, null, nevybiratPrvniKategorii, vybratPrvniListKategorii, hsess);
    // Replaced by the category list's selection (the requested category, if any), so the title follows that list.
    vybranaKategorie = s.getVybranaKategorie();
    request.setAttribute("seznamKategorii", s);

    if (vybranaKategorie != null) {
      request.setAttribute("vybranaKategorie", vybranaKategorie);
      // The title uses the category's long name.
      request.setAttribute("titulek_dynamicky", vybranaKategorie.getDlouhyNazev());
    }

    ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));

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
