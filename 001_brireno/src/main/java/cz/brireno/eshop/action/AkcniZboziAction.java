/*
 * Lists promotional products for a Struts request. It resolves a shop identifier, asks
 * ProhlizeniService for that shop's new promotions within the current Hibernate session, stores
 * the list as request attribute "vyrobky" and forwards to "vypis".
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.www.ProhlizeniService;
import cz.brireno.util.HibernateUtil;
import cz.brireno.util.NastaveniAplikace;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Session;

public class AkcniZboziAction extends Action
{
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  {
	 // Nastartovani Hibernate session
	 Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
	   
	 String obchodVUrl = null;
	 Boolean obchody_v_url = (Boolean) NastaveniAplikace.getHodnota("obchody_v_url");
	 String obchod = (String) NastaveniAplikace.getHodnota("obchod");
	 // The URL forward takes precedence over the "obchod" setting. A null flag counts as false,
	 // and when neither source applies, obchodVUrl stays null.
	 if (obchody_v_url != null && obchody_v_url == true)
	 {			 
		obchodVUrl = mapping.findForward("obchodVUrl").getPath();
	 }
	 else if(obchod != null && obchod.length() > 0) 
	 {
	    obchodVUrl = obchod;
	 }
     
	 ProhlizeniService ps = new ProhlizeniService();
     // Promotions are loaded by the resolved obchodVUrl value.
     List vyrobky = ps.nacteniNovychAkci(obchodVUrl, hsess);
  	  
  	 request.setAttribute("vyrobky", vyrobky);
	
	 return mapping.findForward("vypis");
  }	
	
}
