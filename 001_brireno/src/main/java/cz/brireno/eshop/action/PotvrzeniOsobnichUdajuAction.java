/*
 * Saves changed personal data of the logged-in user and then rebuilds the shop page data for the
 * view. The session basket carries the user id, and without that id the request goes straight to
 * "uvod". UzivatelService.upravUdaje does the update, with duplicate "ic" checking switched on by
 * a setting; any exception logs the basket out and also returns to "uvod". Otherwise the stored
 * order form is dropped from the session, categories, optional lists and shop information are
 * loaded, and the basket is written back to the session.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.form.RegistraceForm;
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
 * Formular na registraci uzivatele
 * 
 */
public class PotvrzeniOsobnichUdajuAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		RegistraceForm registraceForm = (RegistraceForm) form;
		Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
		HttpSession sess = request.getSession();
		Kosik kosik = (Kosik) sess.getAttribute("kosik");
		// A missing basket is replaced by a new one before the user id check, so the check never
		// sees null.
		if (kosik == null) kosik = new Kosik();
		if (kosik.getUzivatelId() == null) return mapping.findForward("uvod");
		Map vysledek = null;
		UzivatelService us = new UzivatelService();
		Boolean kontrolovatDuplicitniIc = (Boolean) NastaveniAplikace
				.getHodnota("kontrolovat_duplicitni_ic");
		try {
			// equals(true) compares against a boxed Boolean, so only a stored TRUE turns the check
			// on; null or false pass false.
			if (kontrolovatDuplicitniIc != null && kontrolovatDuplicitniIc.equals(true)) {
				vysledek = us.upravUdaje(kosik.getUzivatelId(), registraceForm, kosik, mapping, request,
						hsess, getResources(request), true); 
			} else {
				vysledek = us.upravUdaje(kosik.getUzivatelId(), registraceForm, kosik, mapping, request,
						hsess, getResources(request), false);
			}
		} catch (Exception e) {
			// On any failure the basket is logged out and no page data is prepared.
			us.odhlasit(kosik);
			return mapping.findForward("uvod");
		}
		// Every entry of the update result, error entries included, becomes a request attribute.
		ulozAtributy(request, vysledek);
		
		// dale take kontrolovat, jestli na konci tohoto filtru neni zruseno
		// prihlaseni a neprejit rovnou na uvod
		
		sess.removeAttribute("objednavkaForm");
		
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
			// When the count setting is missing, both lists default to 5 items.
			if (pocetNejprodavanejsi == null) 
				pocetNejprodavanejsi = 5;
			request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich(
					null,
					obchodVUrl, hsess, pocetNejprodavanejsi));
			request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich(
					null,
					obchodVUrl, hsess, pocetNejprodavanejsi));
		}
		// s must have a current shop, because its id selects the shop information copied into the
		// request.
		ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));
		
		// The session is given the same basket object that was passed to the update.
		sess.setAttribute("kosik", kosik);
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
