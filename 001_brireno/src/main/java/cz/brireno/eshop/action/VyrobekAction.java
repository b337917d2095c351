/*
 * Builds the product detail page and forwards to "vypis". It reads the product id from the request
 * parameter, or from the request attribute, and loads the product. It then sets request attributes
 * for its parameters, the category list, the bestseller lists, its variants and similar products.
 * A missing or failing product lookup sends the request to "uvod", and so does a product whose
 * shop differs from the resolved current shop. The session's Kosik is created when absent and gets
 * the last visited page plus any favourite or comparison change. It is stored back in the session
 * before the cart data is loaded. All data access goes through one ProhlizeniService and the
 * current Hibernate session.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.Parametr;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.eshop.www.EmailService;
import cz.brireno.eshop.www.Kosik;
import cz.brireno.eshop.www.ProhlizeniService;
import cz.brireno.eshop.www.SeznamKategorii;
import cz.brireno.eshop.www.ZapamatovanyOdkaz;
import cz.brireno.util.HibernateUtil;
import cz.brireno.util.NastaveniAplikace;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Session;

public class VyrobekAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
		//Intro
		String id = null;
		Vyrobek vybranyVyrobek = null;
		ProhlizeniService ps = new ProhlizeniService();
		try {
			// The request parameter wins, and the attribute fallback lets a forwarding action
			// supply the id.
			id = request.getParameter("id");
			if (id==null) {
				id = (String)request.getAttribute("id");
			}
			// get returns null for an unknown id, which goes to "uvod". Any exception in this
			// block does the same, so vybranyVyrobek is non-null after the block.
			vybranyVyrobek = (Vyrobek) hsess.get(Vyrobek.class, id);
			if (vybranyVyrobek==null) {
				return mapping.findForward("uvod");
			}
			request.setAttribute("vybranyVyrobek", vybranyVyrobek);
			request.setAttribute("rozhozeneVlastnosti", ps.getParamteryMap(vybranyVyrobek));
		} catch (Exception e) {
			return mapping.findForward("uvod");
		}
		Map technologieMap = ps.nactiTechnologieMap(vybranyVyrobek.getKategorieObchod(), hsess);
		request.setAttribute("technologieMap", technologieMap);
		Kategorie vybranaKategorie = vybranyVyrobek.getKategorieObchod();
		Context initCtx					= null;
		Context envCtx					= null;
		try {
			initCtx = new InitialContext();
			envCtx = (Context) initCtx.lookup("java:comp/env");
		} catch (Exception e) {
		}
		// Settings come from NastaveniAplikace. In the checks of this method a null Boolean counts
		// as false.
		Boolean nevybiratPrvniKategorii = (Boolean) NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");

		Boolean vybratPrvniListKategorii =  (Boolean) NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");
		String obchodVUrl = null;
		Boolean obchody_v_url =  (Boolean) NastaveniAplikace.getHodnota("obchody_v_url");
		String obchod =  (String) NastaveniAplikace.getHodnota("obchod");
		// The shop key is the path of the obchodVUrl forward when obchody_v_url is true, otherwise
		// the configured obchod if it is non-empty. With neither, obchodVUrl stays null.
		if (obchody_v_url!=null && obchody_v_url) {
			obchodVUrl = mapping.findForward("obchodVUrl").getPath();
		} else {
			if (obchod!=null && obchod.length()>0) {
				obchodVUrl=obchod;
			}
		}
		// nacteniKategorii may return a different selected category than the product's own. That
		// result replaces vybranaKategorie for the title and the category bestsellers below.
		SeznamKategorii s = ps.nacteniKategorii(vybranaKategorie, obchodVUrl, nevybiratPrvniKategorii, vybratPrvniListKategorii, hsess);
		vybranaKategorie = s.getVybranaKategorie();
		request.setAttribute("seznamKategorii", s);
		Boolean nacistNejprodavanejsiUvod =  (Boolean) NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");
		if (nacistNejprodavanejsiUvod!=null && nacistNejprodavanejsiUvod) {
			Integer pocetNejprodavanejsi = null;
			pocetNejprodavanejsi =  (Integer) NastaveniAplikace.getHodnota("pocet_nejprodavanejsi");
			// The count defaults to 5 when unset and limits both lists. A null category asks for
			// them across all categories.
			if (pocetNejprodavanejsi==null) {
				pocetNejprodavanejsi = 5;
			}
			request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
			request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
		}
		if (vybranaKategorie!=null) {
			request.setAttribute("vybranaKategorie", vybranaKategorie);
			// The title is brand, name and the category's long name joined by single spaces. For
			// example, brand "Acme" and name "X1" in category "Drills" give "Acme X1 Drills".
			// String.valueOf turns a null brand into "null".
			request.setAttribute("titulek_dynamicky", new StringBuilder(String.valueOf(vybranyVyrobek.getZnacka())).append(" ").append(vybranyVyrobek.getNazev()).append(" ").append(vybranaKategorie.getDlouhyNazev()).toString());
		}
		if (vybranyVyrobek!=null) {
				if (s.getAktualniObchod()!=null) {
				if (vybranyVyrobek.getKategorieObchod().getObchod()!=s.getAktualniObchod()) {
					//Nalezeno do jineho obchodu, ignorovat
					return mapping.findForward("uvod");
				}
			}
		}
		if (s.getAktualniObchod()!=null) {
			// Each entry of the map returned by nactiInformace becomes a request attribute under
			// its own key.
			ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));
		}
		
        // Variants are the products whose rodic is this product, ordered by nazev and then
        // nazevUpraveny.
        List seznamVariant = hsess.createQuery("from Vyrobek vyrobek where vyrobek.rodic=? order by vyrobek.nazev, vyrobek.nazevUpraveny").setEntity(0, vybranyVyrobek).list();
        request.setAttribute("seznamVariant", seznamVariant);
		Parametr skupinaParametr = (Parametr) vybranyVyrobek.getParametry().get("skupina");
		// skupina stays "-1" when the product has no skupina parameter or its value is null or
		// empty. It is then passed to nactiPodobne.
		String skupina = "-1";
		if (skupinaParametr!=null) {
			skupina = skupinaParametr.getHodnota();
		}
		if (skupina==null || skupina.equalsIgnoreCase("")) {
			skupina = "-1";
		}
		Boolean nacistNejprodavanejsi =  (Boolean) NastaveniAplikace.getHodnota("nacist_nejprodavanejsi");
		if (nacistNejprodavanejsi!=null && nacistNejprodavanejsi) {
			Integer pocetNejprodavanejsi = null;
			pocetNejprodavanejsi =  (Integer) NastaveniAplikace.getHodnota("pocet_nejprodavanejsi");
			if (pocetNejprodavanejsi==null) {
				pocetNejprodavanejsi = 5;
			}
			// Unlike the start-page list above, this list is limited to the possibly reselected
			// category.
			request.setAttribute("seznamNejprodavanejsich", ps.nacteniNejprodavanejsich(vybranaKategorie, obchodVUrl, hsess, pocetNejprodavanejsi));
		}
		HttpSession sess = request.getSession();
		Kosik kosik = (Kosik) sess.getAttribute("kosik");
		if (kosik==null) {
			// A new cart enters the session only at the end, after the favourite and comparison
			// changes.
			kosik = new Kosik();
		}

		List seznamPodobnych = ps.nactiPodobne(hsess, vybranyVyrobek, skupina, kosik);

		EmailService es = new EmailService();
		try {
			// Send failures from zkontrolujFormulare do not abort the page. They set the chyba
			// attribute for the view.
			es.zkontrolujFormulare(request, getResources(request), servlet.getServletContext());
		} catch (MessagingException e) {
			request.setAttribute("chyba", "Nepodařilo se odeslat formulář, zkuste to prosím později");
		} catch (IOException e) {
			request.setAttribute("chyba", "Nepodařilo se odeslat formulář, zkuste to prosím později");
		}
		request.setAttribute("seznamPodobnych", seznamPodobnych);
		// The product link plus ".html" is stored as both last-page fields of the cart.
		ZapamatovanyOdkaz odkaz = new ZapamatovanyOdkaz(new StringBuilder(String.valueOf(vybranyVyrobek.getLink())).append(".html").toString());
		String odkazS = odkaz.getOdkaz();
		kosik.setPosledniStranka(odkazS);
		kosik.setPosledniStrankaVsechny(odkazS);
		try {
			// A failed visit write is only printed, so the page still renders.
			Boolean zapisovatNavstevnost = (Boolean) NastaveniAplikace.getHodnota("zapisovat_navstevnost");
			if (zapisovatNavstevnost!=null && zapisovatNavstevnost) {
				ps.zapisNavstevu(vybranyVyrobek.getId(), obchod, hsess);	
			}
		} catch (Exception e) {
			//Nejak se nastesti nepodari napsat HIT
			e.printStackTrace();
		}

		String oblibene = request.getParameter("oblibene");
		// Only "pridat" or "odebrat", in any letter case, changes favourites. Other values are
		// ignored, and the same holds for porovnavane below.
		if (oblibene!=null) {
			if (oblibene!=null && oblibene.equalsIgnoreCase("pridat")) {
				ps.pridejOblibeny(kosik, vybranyVyrobek.getId(), hsess);
			}
			if (oblibene!=null && oblibene.equalsIgnoreCase("odebrat")) {
				ps.odeberOblibeny(kosik, vybranyVyrobek.getId(), hsess);
			}
		}

		//Porovnavani
		String pamatovane = request.getParameter("porovnavane");
		if (pamatovane!=null) {
			if (pamatovane.equalsIgnoreCase("pridat")) {
				ps.pridejPorovnavany(kosik, vybranyVyrobek.getId(), hsess);
			}
			if (pamatovane.equalsIgnoreCase("odebrat")) {
				ps.odeberPorovnavany(kosik, vybranyVyrobek.getId(), hsess);
			}
		}
		//Zapis
		sess.setAttribute("kosik", kosik);
		// This runs after every cart change of the request, so the loaded cart data includes them.
		ps.nacteniKosiku(request, hsess, ps, kosik);
		return mapping.findForward("vypis");
		
	}
	private void ulozAtributy(HttpServletRequest request, Map atributy) {
		// Every key must be a String, otherwise the cast throws ClassCastException.
		Iterator iter = atributy.keySet().iterator();
		while (iter.hasNext()) {
			String klic = (String) iter.next();
			request.setAttribute(klic, atributy.get(klic));
		}
	}

}
