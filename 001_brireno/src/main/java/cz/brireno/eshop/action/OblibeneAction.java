/*
 * Struts action for the favourites page. It takes the Kosik from the HTTP session, or a new one,
 * and optionally removes a favourite. It then puts the favourites list, category menu, optional
 * best-seller and most-visited lists and shop information into request attributes, applies any
 * compare add or remove, stores the Kosik back and forwards to "vypis". All data access goes
 * through one ProhlizeniService using the current Hibernate session, so every later step must work
 * on the Kosik that the removal call returns.
 */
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
 * Tato akce zajistuje zobrazovani oblibenych.
 *
 */
public class OblibeneAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {


		 Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
		
		HttpSession sess = request.getSession();		
		
		Kosik kosik = (Kosik)sess.getAttribute("kosik");
		if(kosik == null){
			kosik = new Kosik();
		} 
		
		ProhlizeniService ps = new ProhlizeniService();

		
		String akce = request.getParameter("akce");
		
		// Odebrani oblibeneho
		if(akce != null && akce.equalsIgnoreCase("odebrat")){
			
			// The service returns a map whose "kosik" entry replaces the local cart, so every
			// later call (favourites list, compare changes, session store) sees the cart after
			// removal.
			Map vysledek1 = ps.odeberOblibeny(kosik, request.getParameter("id") , hsess);
			kosik = (Kosik) vysledek1.get("kosik");
		}
		
		if(akce != null && akce.equalsIgnoreCase("odebrat")){
		}
			
		
		// Loaded after the optional removal, so a favourite removed in this request no longer
		// appears in the list.
		request.setAttribute("seznamOblibenych", ps.nactiOblibene(kosik , hsess));
		
		
		/*
		 * Nahrani katalogu produktu a informaci.
		 */
			

		// Tyto konstanty pro nacteni kategorii
		Boolean nevybiratPrvniKategorii = (Boolean)NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");
		Boolean vybratPrvniListKategorii = (Boolean)NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");
		
		String obchodVUrl = null;
		Boolean obchody_v_url = (Boolean)NastaveniAplikace.getHodnota("obchody_v_url");
		String obchod = (String)NastaveniAplikace.getHodnota("obchod");
		// Shop selection: when obchody_v_url is true the path of the "obchodVUrl" forward is used,
		// otherwise the configured "obchod" value if it is non-empty, otherwise null. Example:
		// obchody_v_url false and obchod "" leaves obchodVUrl null.
		if( obchody_v_url != null && obchody_v_url ){
			obchodVUrl = mapping.findForward("obchodVUrl").getPath();
		} else {
			if(obchod != null && obchod.length() > 0){
				obchodVUrl = obchod;
			}
		}
		
		// The menu uses obchodVUrl, the same shop the lists below use.
		SeznamKategorii s = ps.nacteniKategorii(null , obchodVUrl , true , vybratPrvniListKategorii, hsess );
		
		request.setAttribute("seznamKategorii", s);
		
		// Nejprodavanejsi a nejcastejsi navstevovano v uvodu
		Boolean nacistNejprodavanejsiUvod = (Boolean)NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");
		if(nacistNejprodavanejsiUvod != null && nacistNejprodavanejsiUvod){
			Integer pocetNejprodavanejsi = (Integer)NastaveniAplikace.getHodnota("pocet_nejprodavanejsi");
			// Uses five items when pocet_nejprodavanejsi is not configured; the same count applies
			// to both the best-seller and the most-visited list.
			if(pocetNejprodavanejsi == null) pocetNejprodavanejsi = 5;		
			request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich( null , obchodVUrl , hsess , pocetNejprodavanejsi ));
			request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich( null , obchodVUrl , hsess , pocetNejprodavanejsi ));		
		}
		
		// Informace pro z jineho e-shopu
		ulozAtributy(request , ps.nactiInformace(hsess, s.getAktualniObchod().getId() ));
				
		/*
		 * KONEC - Nahrani katalogu produktu a informaci.
		 */
		
					
		
		String pamatovane = request.getParameter("porovnavane");
		if(pamatovane != null){	
			if(pamatovane.equalsIgnoreCase("pridat")){
				  ps.pridejPorovnavany(kosik , request.getParameter("porovnavane_id") , hsess);
			}
			if(pamatovane.equalsIgnoreCase("odebrat")){
				  ps.odeberPorovnavany(kosik , request.getParameter("porovnavane_id") , hsess);
			}		
		}
		
		// Stored only after the favourite and compare changes so the session holds the final cart;
		// a newly created Kosik becomes the session cart only at this point.
		sess.setAttribute("kosik", kosik);

		// Nacteni kosiku
		ps.nacteniKosiku(request, hsess, ps, kosik);
		
		// Ulozeni cesty
		ps.zapamatujOdkaz(mapping, request);
		
		return mapping.findForward("vypis");
	}
	
	/**
	 * Pomocna metoda k ulozeni atributu do objektu HttpServletRequest
	 * @param request
	 * @param atributy Mapa s atributy
	 */
	private void ulozAtributy(HttpServletRequest request , Map atributy){
		
		// Copies every map entry into a request attribute of the same name; keys must be Strings
		// or the cast fails, and a null map throws before anything is set.
		Iterator iter = atributy.keySet().iterator();
		
		while(iter.hasNext()){
			String klic = (String)iter.next();
			request.setAttribute(klic, atributy.get(klic));
		}
		
	}
	
}
