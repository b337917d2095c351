/*
 * Submits an inquiry form through ProhlizeniService.odesliPoptavkovyFormular and picks the page
 * from the result map. Without "validacni_chyba" or "chyba" entries, it loads categories, optional
 * bestseller and most-visited lists and shop information, then forwards to "vypis". Otherwise only
 * the result entries go into the request and the "poptavkovy-formular" page is shown again. No
 * HTTP session state is read or written.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.form.PoptavkovyFormularForm;
import cz.brireno.eshop.www.ProhlizeniService;
import cz.brireno.eshop.www.SeznamKategorii;
import cz.brireno.util.HibernateUtil;
import cz.brireno.util.NastaveniAplikace;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Session;

/**
 *Formular na odeslání poptávky
 * 
 */
public class PotvrzeniPoptavkovehoFormulareAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		PoptavkovyFormularForm f = (PoptavkovyFormularForm)form;
		Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
		ProhlizeniService ps = new ProhlizeniService();
		
		// potvrdit poptavku
		Map vysledek = ps.odesliPoptavkovyFormular(f, mapping, request, hsess, getResources(request));
		
		// Success needs both error entries to be absent, and on success the result map itself is
		// not copied into the request.
		if (vysledek.get("validacni_chyba") == null 
				&& vysledek.get("chyba") == null) {
			// nacist znovu kategorie
			SeznamKategorii s;
			Boolean nevybiratPrvniKategorii = (Boolean) NastaveniAplikace
					.getHodnota("nevybirat_prvni_kategorii");
			Boolean vybratPrvniListKategorii = (Boolean) NastaveniAplikace
					.getHodnota("vybrat_prvni_list_kategorii");

			String obchodVUrl = null;
			Boolean obchody_v_url = (Boolean) NastaveniAplikace
					.getHodnota("obchody_v_url");
			String obchod = (String) NastaveniAplikace.getHodnota("obchod");
			// A URL-based shop path takes precedence over the "obchod" setting; with neither, null
			// is passed to all lookups.
			if (obchody_v_url != null && obchody_v_url == true) {
				obchodVUrl = mapping.findForward("obchodVUrl").getPath();
			} else if (obchod != null && obchod.length() > 0) {
				obchodVUrl = obchod;
			}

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
			
			return mapping.findForward("vypis");
		} else {
			// Error entries reach the form page as request attributes.
			ulozAtributy(request, vysledek);
			return mapping.findForward("poptavkovy-formular");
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
