/*
 * Struts action listing compared products. With akce=odebrat it removes the product named by the
 * id parameter from the session Kosik, or a new one, and copies the service result into request
 * attributes. It then copies the compare list from nactiPorovnavane and forwards to "vypis".
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.www.Kosik;
import cz.brireno.eshop.www.ProhlizeniService;
import cz.brireno.util.HibernateUtil;

import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Session;

/**
 * Tato akce zajistuje zobrazovani porovnavanych produktu.
 *
 */
public class PorovnavaneAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {


		 Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
		
		HttpSession sess = request.getSession();		
		
		Context initCtx = null;
		Context envCtx = null;
		
		Kosik kosik = (Kosik)sess.getAttribute("kosik");
		if(kosik == null){
			kosik = new Kosik();
		} 
		
		ProhlizeniService ps = new ProhlizeniService();

		
		String akce = request.getParameter("akce");
		
		// Odebrani porovnavaneho
		if(akce != null && akce.equalsIgnoreCase("odebrat")){		
			Map vysledek = ps.odeberPorovnavany(kosik, request.getParameter("id") , hsess);
			ulozAtributy(request, vysledek);
		}
		
				
		// Copied after the removal result, so any key present in both maps ends up with the list's
		// value.
		ulozAtributy(request, ps.nactiPorovnavane(kosik, hsess));

    	// The Kosik is not put back into the session here; a new one created above is dropped
    	// after the request.
    	return mapping.findForward("vypis");
	}
	
	/**
	 * Pomocna metoda k ulozeni atributu do objektu HttpServletRequest
	 * @param request
	 * @param atributy Mapa s atributy
	 */
	private void ulozAtributy(HttpServletRequest request , Map atributy){
		
		Iterator iter = atributy.keySet().iterator();
		
		while(iter.hasNext()){
			String klic = (String)iter.next();
			request.setAttribute(klic, atributy.get(klic));
		}
		
	}
	
}
