/*
 * Struts action for a logged-in customer's personal details page. Visitors whose Kosik has no user
 * id go to "uvod" before any data is loaded. Otherwise the user's data is loaded through
 * UzivatelService into request attributes, and a notice is added when requested. The action then
 * fills the same catalogue attributes as the other shop pages (category menu, optional best-seller
 * and most-visited lists, cart, shop information), stores the Kosik in the session and forwards to
 * "vypis".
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
import org.apache.struts.util.MessageResources;
import org.hibernate.Session;

/**
 * Tato akce zajistuje zobrazeni osobnich udaju.
 * 
 *
 */
public class OsobniUdajeAction extends Action {

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {

		 Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
		
		HttpSession sess = request.getSession();
		
		Kosik kosik = (Kosik)sess.getAttribute("kosik");
		if(kosik == null){
			kosik = new Kosik();
		}
		
		// Pokud neni uzivatel prihlasen, tak nic
		if( kosik.getUzivatelId() == null ) {
			return mapping.findForward("uvod");
		}

		Map vysledek = null;
		

		
		UzivatelService us = new UzivatelService();
		try{
			// Any exception while loading the data, not only a missing record, logs the cart out
			// and sends the user to the home page; on that path the cart is not written back to
			// the session and no catalogue data is loaded.
			vysledek = us.nactiUdaje( kosik.getUzivatelId(), hsess );
		} catch (Exception e){
			us.odhlasit(kosik);	
			return mapping.findForward("uvod");						
		}
		
		ulozAtributy(request, vysledek);
		
		MessageResources res = getResources(request);
		
		if( 
				request.getParameter("akce") != null && 
				request.getParameter("akce").equalsIgnoreCase("vlozeno")
		  ){
			// With akce=vlozeno (any case) the text of message key validace.registrace.uspech is
			// exposed as the request attribute "oznameni".
			request.setAttribute("oznameni", res.getMessage("validace.registrace.uspech"));
		}
		
		
		ProhlizeniService ps = new ProhlizeniService();
		
		
		// Tyto konstanty pro nacteni kategorii
		Boolean nevybiratPrvniKategorii = (Boolean)NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");
		Boolean vybratPrvniListKategorii = (Boolean)NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");
		
		String obchodVUrl = null;
		Boolean obchody_v_url = (Boolean)NastaveniAplikace.getHodnota("obchody_v_url");
		String obchod = (String)NastaveniAplikace.getHodnota("obchod");
		// The shop path comes from the "obchodVUrl" forward when obchody_v_url is true, else from
		// a non-empty "obchod" setting, else it stays null; for example obchody_v_url null and
		// obchod "eshop" gives "eshop".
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
			// Defaults to five items per list when the count is not configured.
			if(pocetNejprodavanejsi == null) pocetNejprodavanejsi = 5;			
			request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich( null , obchodVUrl , hsess , pocetNejprodavanejsi ));
			request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich( null , obchodVUrl , hsess , pocetNejprodavanejsi ));		
	
		}
		ps.nacteniKosiku(request, hsess, ps, kosik);
		
		// Informace pro z jineho e-shopu
		ulozAtributy(request , ps.nactiInformace(hsess, s.getAktualniObchod().getId() ));
		
		// Written back even when unchanged so a Kosik created above for this request becomes the
		// session cart.
		sess.setAttribute("kosik", kosik);
		
		return mapping.findForward("vypis");
	}

	/**
	 * Pomocna metoda k ulozeni atributu do objektu HttpServletRequest
	 * @param request
	 * @param atributy Mapa s atributy
	 */
	private void ulozAtributy(HttpServletRequest request , Map atributy){
		
		// Each map key, cast to String, becomes a request attribute with its value; a key already
		// set earlier in the request is overwritten.
		Iterator iter = atributy.keySet().iterator();
		
		while(iter.hasNext()){
			String klic = (String)iter.next();
			request.setAttribute(klic, atributy.get(klic));
		}
		
	}
	
}
