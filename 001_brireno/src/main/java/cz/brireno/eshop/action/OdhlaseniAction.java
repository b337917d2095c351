/*
 * Struts action that logs the customer out. It hands the session's Kosik, or a new one, to
 * UzivatelService.odhlasit and stores the returned cart back in the session. The rest of the
 * result becomes request attributes, the saved order form is dropped from the session, and the
 * user is redirected to the last remembered page or forwarded to "uvod".
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.form.PrihlaseniForm;
import cz.brireno.eshop.www.Kosik;
import cz.brireno.eshop.www.UzivatelService;
import cz.brireno.util.HibernateUtil;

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
 * Tato akce zajistuje odhlaseni zakaznika
 *
 */
public class OdhlaseniAction extends Action {

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {

		PrihlaseniForm prihlaseniForm = (PrihlaseniForm)form;
		
		HibernateUtil.getSessionFactory().getCurrentSession();
		
		String id = null;
		
		HttpSession sess = request.getSession();
		Kosik kosik = (Kosik)sess.getAttribute("kosik");
		if(kosik == null){
			kosik = new Kosik();
		}
		
		UzivatelService us = new UzivatelService();
		Map vysledek = us.odhlasit(kosik);
		// The returned cart replaces the old one, and its map entry is removed so only the
		// remaining keys are copied into request attributes.
		kosik = (Kosik)vysledek.get("kosik");
		vysledek.remove("kosik");		
		ulozAtributy(request, vysledek);
			
		/*
		 *  Uloz kosik zpet nebo ho vytvor novy
		 */
		sess.setAttribute("kosik", kosik);
		sess.removeAttribute("objednavkaForm");

		
		if( kosik != null && kosik.getPosledniStrankaVsechny() != null ) {
			// Passing true makes Struts send a client redirect to the remembered page instead of
			// an internal forward.
			return new ActionForward(kosik.getPosledniStrankaVsechny(), true);
		} else {
			return mapping.findForward("uvod");		
		}
		
		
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
