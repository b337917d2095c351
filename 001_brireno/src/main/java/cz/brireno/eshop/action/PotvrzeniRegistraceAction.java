/*
 * Registers a new user from the registration form through UzivatelService.zapisUdaje, with
 * duplicate "ic" checking controlled by a setting. The result may carry a replacement basket,
 * which is taken out of the map and stored in the session, while the other entries are copied to
 * the request. When the result holds "validacni_chyba", the shop page data is loaded and the
 * "vypis" forward is used; otherwise the request moves on to "osobni-udaje".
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
public class PotvrzeniRegistraceAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		RegistraceForm registraceForm = (RegistraceForm) form;
		Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
		HttpSession sess = request.getSession();
		Kosik kosik = (Kosik) sess.getAttribute("kosik");
		// A missing basket is replaced by a new one, so registration can run without a basket in
		// the session.
		if (kosik == null) kosik = new Kosik();
		Map vysledek = null;
		UzivatelService us = new UzivatelService();
		Boolean kontrolovatDuplicitniIc = (Boolean) NastaveniAplikace
				.getHodnota("kontrolovat_duplicitni_ic");
		// Only a stored TRUE setting turns the duplicate check on; null or false pass false.
		try {
			if (kontrolovatDuplicitniIc != null && kontrolovatDuplicitniIc.equals(true)) {
				vysledek = us.zapisUdaje(registraceForm, kosik, mapping, request,
						hsess, getResources(request), true); 
			} else {
				vysledek = us.zapisUdaje(registraceForm, kosik, mapping, request,
						hsess, getResources(request), false);
			}
		} catch (Exception e) {
			// Failures are not turned into result entries here but rethrown unchecked, so none of
			// the code below runs.
			throw new RuntimeException(e);
		}

		// nahrad prazdny kosik pripadne uzivatelId; a refused registration returns none and keeps the basket
		if (vysledek.get("kosik") != null) kosik = (Kosik)vysledek.get("kosik");
		// Removing "kosik" keeps the basket out of the request attributes, so it goes only to the
		// session.
		vysledek.remove("kosik");
		ulozAtributy(request, vysledek);
		// The session gets the basket whether or not registration succeeded.
		sess.setAttribute("kosik", kosik);
		// Only the "validacni_chyba" entry decides the branch, so a "chyba" entry alone leads to
		// "osobni-udaje".
		if (vysledek.get("validacni_chyba") != null) {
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
			request.setAttribute("seznamKategorii", s);
			// s must have a current shop, whose id selects the information added to the request.
			ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));
			return mapping.findForward("vypis");
		} else {
			return mapping.findForward("osobni-udaje");
		}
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
