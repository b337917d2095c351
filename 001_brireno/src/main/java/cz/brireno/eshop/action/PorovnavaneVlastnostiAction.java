package cz.brireno.eshop.action;

import cz.brireno.eshop.www.Kosik;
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
 * Tato akce zajistuje vypis vlastnosti porovnavaneho produktu.
 * 
 *
 */
public class PorovnavaneVlastnostiAction extends Action {

	/**
	 * Shows the properties of the compared products next to the category menu, best sellers and
	 * basket. "pokracovat=ano" returns to browsing instead.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {


		 Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
		
		HttpSession sess = request.getSession();		
		
		
		// May be null here. Every use before the basket is created checks for that.
		Kosik kosik = (Kosik)sess.getAttribute("kosik");		
		
		// Pokracujeme v kategoriich 
		if( request.getParameter("pokracovat") != null && request.getParameter("pokracovat").equalsIgnoreCase("ano") ) {
			
			// Redirects to the last category page when one is stored and non-empty, else goes to
			// the start page. Nothing else is loaded on this path.
			if(kosik != null && kosik.getPosledniStranka() != null && kosik.getPosledniStranka().length() > 0){
				return new ActionForward(kosik.getPosledniStranka(), true);
			} else {
				return mapping.findForward("uvod");
			}
		}
		
		/*
		 * Nacitani katalogu kategorii
		 */
		
		// Tyto konstanty pro nacteni kategorii
		Boolean nevybiratPrvniKategorii = (Boolean)NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");
		Boolean vybratPrvniListKategorii = (Boolean)NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");

		ProhlizeniService ps = new ProhlizeniService();
		
		// urceni cesty urceni obchodu
		String obchodVUrl = null;
		
		// Pokud bereme obchod z URL, tak si ho vezmi
		Boolean obchody_v_url = (Boolean)NastaveniAplikace.getHodnota("obchody_v_url");
		String obchod = (String)NastaveniAplikace.getHodnota("obchod");
		// With shops in the URL, the path comes from the "obchodVUrl" forward. Otherwise it is the
		// "obchod" setting, and only when non-empty.
		if( obchody_v_url != null && obchody_v_url ){
			obchodVUrl = mapping.findForward("obchodVUrl").getPath();
		} else {
			if(obchod != null && obchod.length() > 0){
				obchodVUrl = obchod;
			}
		}
		
		// Nacteni levego menu
		SeznamKategorii s = ps.nacteniKategorii(null , obchodVUrl , true , vybratPrvniListKategorii, hsess );
		
		// The menu was loaded for obchodVUrl, the same shop the lists below use.
		request.setAttribute("seznamKategorii", s);
		
		// Nejprodavanejsi a nejcastejsi navstevovano v uvodu
		Boolean nacistNejprodavanejsiUvod = (Boolean)NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");
		if(nacistNejprodavanejsiUvod != null && nacistNejprodavanejsiUvod){
			Integer pocetNejprodavanejsi = (Integer)NastaveniAplikace.getHodnota("pocet_nejprodavanejsi");
			// Missing count defaults to 5 for both lists.
			if(pocetNejprodavanejsi == null) pocetNejprodavanejsi = 5;			
			request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich( null , obchodVUrl , hsess , pocetNejprodavanejsi ));
			request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich( null , obchodVUrl , hsess , pocetNejprodavanejsi ));		
	
		}
		
		// Informace pro z jineho e-shopu
		ulozAtributy(request , ps.nactiInformace(hsess, s.getAktualniObchod().getId() ));
		
		/*
		 * Konec - Nacitani katalogu kategorii
		 */
		
		if(kosik == null){
			// A basket created here is never put in the session, so it lasts only for this
			// request.
			kosik = new Kosik();
		}
		
		// Nacteni kosiku
		ps.nacteniKosiku(request, hsess, ps, kosik);
		
		String akce = request.getParameter("akce");
		
		// Odebrani porovnavaneho
		if(akce != null && akce.equalsIgnoreCase("odebrat")){		
			// The removal runs before the properties are loaded so the removed product is not
			// listed.
			Map vysledek = ps.odeberPorovnavany(kosik, request.getParameter("id") , hsess);
			ulozAtributy(request, vysledek);
		}
		
		request.setAttribute("seznamPorovnavanych", ps.nactiPorovnavaneVlastnosti(kosik, obchod, hsess));

		return mapping.findForward("vypis");
		
	}
	
	/**
	 * Pomocna metoda k ulozeni atributu do objektu HttpServletRequest
	 * @param request
	 * @param atributy Mapa s atributy
	 */
	private void ulozAtributy(HttpServletRequest request , Map atributy){
		
		// Copies each map entry into a request attribute under its key, replacing any attribute of
		// the same name. Keys must be Strings or the cast fails.
		Iterator iter = atributy.keySet().iterator();
		
		while(iter.hasNext()){
			String klic = (String)iter.next();
			request.setAttribute(klic, atributy.get(klic));
		}
		
	}
	
}
