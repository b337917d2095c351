/*
 * Authenticates an administration user by matching the username and password parameters against
 * UzivatelAdministrace records with a parameterised HQL query. The first match is copied into a
 * UzivatelAdministraceVO and stored in the HTTP session under the attribute that DataAction reads.
 * The action forwards to "uspech" when a user matches and to "neuspech" otherwise.
 */
package cz.brireno.eshop.administrace.action;

import cz.brireno.eshop.data.UzivatelAdministrace;
import cz.brireno.eshop.data.UzivatelAdministraceVO;
import cz.brireno.util.HibernateUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Session;

/** 
 * Vkladani uzivatelu do sessiony.
 */
public class LoginAction extends Action {

	public ActionForward execute(
    		ActionMapping mapping,
    		ActionForm form,
    		HttpServletRequest request, 
    		HttpServletResponse response) {
        
        try {
            // Kontrola, zda byly predany prihlasovaci udaje
            String username = request.getParameter("username");
            String password = request.getParameter("password");
            
            // A missing parameter fails without touching the database. An empty string still runs
            // the query.
            if ((username == null) || (password == null)) {
            	// Udaje nejsou kompletni
            	return mapping.findForward("neuspech");
            }

            // Ziskani zaznamu u uzivatele a vlozeni do session
    		Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();

    		// The values are bound as positional parameters rather than concatenated into the HQL.
    		List list = hsess.createQuery("from UzivatelAdministrace where uzivJmeno=? and heslo=?")
    			.setString(0, username)
    			.setString(1, password)
    			.list();
    		if (list.size() > 0) {
    			UzivatelAdministrace uzivatel = (UzivatelAdministrace) list.get(0);
    			UzivatelAdministraceVO uvo = new UzivatelAdministraceVO();
    			// The session keeps a value object with the copied properties rather than the
    			// entity loaded in the Hibernate session.
    			BeanUtils.copyProperties(uvo, uzivatel);
    			request.getSession().setAttribute("isrtnext_uzivatel", uvo);
    			return mapping.findForward("uspech");
    		}
        } catch (Exception e) {
        	return mapping.findForward("neuspech");
        }
		return mapping.findForward("neuspech");
	}
	
}
