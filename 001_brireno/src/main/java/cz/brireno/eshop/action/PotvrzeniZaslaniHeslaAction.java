/*
 * Handles a password-sending request. It first prepares the shop page data (categories, optional
 * bestseller and most-visited lists, shop information), then asks UzivatelService.poslatHeslo to
 * send the password for the submitted form. The session basket, or a new one when none is stored,
 * is loaded into the request, and the result entries are copied over. A non-empty "chyba" or
 * "validacni_chyba" string leads to "chyba", otherwise to "vypis". Because the page data is
 * prepared before sending, it is present for both outcomes.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.form.ZaslaniHeslaForm;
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

/**
 * Potvrzení zaslání hesla na email
 * 
 */
public class PotvrzeniZaslaniHeslaAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		ZaslaniHeslaForm zaslaniHeslaForm = (ZaslaniHeslaForm) form;
		Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
		String id = null;

		ProhlizeniService ps = new ProhlizeniService();
		// znovu nacist kategorie
		SeznamKategorii s;
		Boolean nevybiratPrvniKategorii = (Boolean) NastaveniAplikace
				.getHodnota("nevybirat_prvni_kategorii");
		Boolean vybratPrvniListKategorii = (Boolean) NastaveniAplikace
				.getHodnota("vybrat_prvni_list_kategorii");

		String obchodVUrl = null;
		Boolean obchody_v_url = (Boolean) NastaveniAplikace
				.getHodnota("obchody_v_url");
		String obchod = (String) NastaveniAplikace.getHodnota("obchod");
		// The shop identifier comes from the "obchodVUrl" forward path when shops are in the URL,
		// otherwise from a non-empty "obchod" setting, else it is null.
		if (obchody_v_url != null && obchody_v_url == true) {
			obchodVUrl = mapping.findForward("obchodVUrl").getPath();
		} else if (obchod != null && obchod.length() > 0) {
			obchodVUrl = obchod;
		}

		// Categories are looked up by obchodVUrl, the same shop the lists below use.
		s = ps.nacteniKategorii(null, obchodVUrl, true, vybratPrvniListKategorii, hsess);
		request.setAttribute("seznamKategorii", s);
		Boolean nacistNejprodavanejsiUvod = (Boolean) NastaveniAplikace
				.getHodnota("nacist_nejprodavanejsi_uvod");
		if (nacistNejprodavanejsiUvod != null
				&& nacistNejprodavanejsiUvod == true) {
			Integer pocetNejprodavanejsi = (Integer) NastaveniAplikace
				.getHodnota("pocet_nejprodavanejsi");
			// A missing count setting gives 5 items per list.
			if (pocetNejprodavanejsi == null) 
				pocetNejprodavanejsi = 5;
			request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich(
					null,
					obchodVUrl, hsess, pocetNejprodavanejsi));
			request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich(
					null,
					obchodVUrl, hsess, pocetNejprodavanejsi));
		}
		// s must have a current shop, whose id selects the information added to the request.
		ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));
		HttpSession sess = request.getSession();
		Kosik kosik = (Kosik) sess.getAttribute("kosik");
		// A newly created basket is not stored in the session here; it only fills the request.
		if (kosik == null)
			kosik = new Kosik();
		UzivatelService us = new UzivatelService();
		// The password request receives no basket, only the form and the Hibernate session.
		Map vysledek = us.poslatHeslo(zaslaniHeslaForm, mapping, request, getResources(request), hsess);

		ps.nacteniKosiku(request, hsess, ps, kosik);
		ulozAtributy(request, vysledek);
		// Error entries are cast to String, so a non-String value would fail, and an empty string
		// counts as no error.
		String chyba = (String)vysledek.get("chyba");
		String validacni_chyba = (String)vysledek.get("validacni_chyba");
		if ((chyba != null && chyba.length() > 0) 
				|| (validacni_chyba != null && validacni_chyba.length() > 0)) {
			return mapping.findForward("chyba");
		}
		
		return mapping.findForward("vypis");
	}

	/**
	 * Copies each map entry into a request attribute of the same name; a non-String key fails the
	 * cast.
	 */
	private void ulozAtributy(HttpServletRequest request, Map atributy) {
		for (Iterator iter = atributy.keySet().iterator(); iter.hasNext();) {
			String klic = (String) iter.next();
			request.setAttribute(klic, atributy.get(klic));
		}
	}

}
