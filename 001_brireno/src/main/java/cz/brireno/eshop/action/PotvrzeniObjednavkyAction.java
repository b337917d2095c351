/*
 * Handles the submitted order form. It refuses to run on a missing or empty basket, saves the
 * order from the session basket through ObjednavkaService, and then prepares the shop page data
 * for the view: categories, optional bestseller and most-visited lists, and shop information. A
 * saved order empties the basket and forwards according to the payment method. A validation error
 * or a thrown exception instead reloads transport options, recomputes the basket with the coupon
 * and returns to the page with the chosen transport and payment. On both paths the basket is
 * written back to the HTTP session under "kosik".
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Formular na odeslani objednavky
 * 
 */
public class PotvrzeniObjednavkyAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		ObjednavkaForm objednavkaForm = (ObjednavkaForm) form;
		HttpSession sess = request.getSession();
		Kosik kosik = (Kosik) sess.getAttribute("kosik");
		// A basket whose map of counts is empty counts as empty, so nothing is saved and the user
		// is sent back to the "kosik" forward.
		if (kosik == null || kosik.getPocty().size() == 0)
			return mapping.findForward("kosik");
		Map vysledek = null;
		ObjednavkaService os = new ObjednavkaService();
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
		// The shop identifier comes from the path of the "obchodVUrl" forward when the
		// "obchody_v_url" setting is true, otherwise from the "obchod" setting if it is non-empty;
		// with neither it stays null and is passed on as null to every lookup below.
		if (obchody_v_url != null && obchody_v_url == true) {
			obchodVUrl = mapping.findForward("obchodVUrl").getPath();
		} else if (obchod != null && obchod.length() > 0) {
			obchodVUrl = obchod;
		}

		try {
			// Any exception from saving becomes a "chyba" entry holding the exception text, so the
			// method does not throw here and the branch further down takes the error path.
			vysledek = os.uloz(kosik, objednavkaForm, mapping, request,
					HibernateUtil.getSessionFactory().getCurrentSession(),
					getResources(request), getResources(request).getMessage(
							"objednavka.sablona_cisla"), servlet
							.getServletContext().getRealPath("/"),
					getResources(request).getMessage("mail.mobil"),
					objednavkaForm.getKupon(), obchodVUrl);

		} catch (Exception e) {
			vysledek = new HashMap();
			vysledek.put("chyba", e.toString());
		}
		// Result entries are copied to the request first, and attributes set later under the same
		// names replace them.
		ulozAtributy(request, vysledek);
		s = ps.nacteniKategorii(null, obchodVUrl, true, vybratPrvniListKategorii, HibernateUtil
				.getSessionFactory().getCurrentSession());
		request.setAttribute("seznamKategorii", s);
		Boolean nacistNejprodavanejsiUvod = (Boolean) NastaveniAplikace
				.getHodnota("nacist_nejprodavanejsi_uvod");
		if (nacistNejprodavanejsiUvod != null
				&& nacistNejprodavanejsiUvod == true) {
			Integer pocetNejprodavanejsi = (Integer) NastaveniAplikace
				.getHodnota("pocet_nejprodavanejsi");
			// Without the "pocet_nejprodavanejsi" setting, both lists are limited to 5 items.
			if (pocetNejprodavanejsi == null) 
				pocetNejprodavanejsi = 5;
			request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich(
					null,
					obchodVUrl, HibernateUtil.getSessionFactory()
							.getCurrentSession(), pocetNejprodavanejsi));
			request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich(
					null,
					obchodVUrl, HibernateUtil.getSessionFactory()
							.getCurrentSession(), pocetNejprodavanejsi));
		}
		// s must have a current shop, because its id is read directly to load the shop information
		// copied into the request.
		ulozAtributy(request, ps.nactiInformace(HibernateUtil.getSessionFactory().getCurrentSession(), s.getAktualniObchod().getId()));

		KosikService ks = new KosikService();
		// Success means neither a "validacni_chyba" nor a "chyba" entry is present; either one
		// sends the request down the else branch.
		if (vysledek.get("validacni_chyba") == null 
				&& vysledek.get("chyba") == null) {
			// The emptied basket is loaded into the request and stored back into the session, so
			// the next page shows it without items.
			kosik = ks.vyprazdniKosik(kosik);
			ps.nacteniKosiku(request, HibernateUtil.getSessionFactory()
					.getCurrentSession(), ps, kosik);

			sess.setAttribute("kosik", kosik);
			// Payment matching ignores case, so "HomeCredit" and "homecredit" both lead to the
			// "homecredit" forward; any other or missing payment ends on "vypis".
			if (objednavkaForm.getPlatba() != null
					&& objednavkaForm.getPlatba().equalsIgnoreCase("homecredit")) {
				return mapping.findForward("homecredit");
			} else if (objednavkaForm.getPlatba() != null
					&& objednavkaForm.getPlatba().equalsIgnoreCase("cetelem")) {
				return mapping.findForward("cetelem");
			} else
				return mapping.findForward("vypis");
		} else {
			// znovu nacist dopravu
			vysledek = os
					.nacteniDopravy(HibernateUtil.getSessionFactory()
							.getCurrentSession());
			ulozAtributy(request, vysledek);

			// znovu prepocitat kosik, ulozit ho do session a do vysledku
			vysledek = ks.prepocitejKosik(kosik,
					HibernateUtil.getSessionFactory().getCurrentSession(),
					objednavkaForm.getKupon(), getResources(request));
			// The recomputed basket is taken out of the result and removed before the entries are
			// copied, so it goes only to the session and not to a request attribute.
			kosik = (Kosik) vysledek.get("kosik");
			vysledek.remove("kosik");
			ulozAtributy(request, vysledek);
			sess.setAttribute("kosik", kosik);

			request.setAttribute("vybranaDoprava", 
					os.nactiDopravu(objednavkaForm.getDoprava(), HibernateUtil.getSessionFactory()
					.getCurrentSession()));
			// The selected payment is loaded only for a non-empty value, so an empty string leaves
			// "vybranaPlatba" unset.
			if (objednavkaForm.getPlatba() != null && objednavkaForm.getPlatba().length() > 0) request.setAttribute("vybranaPlatba", 
					os.nactiPlatbu(objednavkaForm.getPlatba(), HibernateUtil.getSessionFactory()
					.getCurrentSession()));

			return mapping.findForward("vypis");
		}
	}

	/**
	 * Copies each map entry into a request attribute of the same name. Keys must be Strings or the
	 * cast fails, and a null map throws.
	 */
	private void ulozAtributy(HttpServletRequest request, Map atributy) {
		for (Iterator iter = atributy.keySet().iterator(); iter.hasNext();) {
			String klic = (String) iter.next();
			request.setAttribute(klic, atributy.get(klic));
		}
	}

}
