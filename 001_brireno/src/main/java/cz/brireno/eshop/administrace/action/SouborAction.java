/*
 * Handles image uploads and deletions for the administration. When typ is "obr", the akce
 * parameter selects inserting or deleting an image of a product or of a property type. Files are
 * placed under the real path of the "cesta_soubory" setting, and the work is done by
 * ObrazkyService in the current Hibernate session. Inserts answer with a small HTML page whose
 * script calls a callback in the top window with the service's result. Deletes answer with XML
 * status 0, or status -1 with the error message.
 */
package cz.brireno.eshop.administrace.action;

import cz.brireno.eshop.administrace.form.SouborForm;
import cz.brireno.eshop.data.TypVlastnosti;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.eshop.www.ObrazkyService;
import cz.brireno.util.HibernateUtil;
import cz.brireno.util.NastaveniAplikace;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Session;

public class SouborAction extends Action {
	
	public ActionForward execute(ActionMapping mapping,
	                             ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response) throws Exception {
		
		//form
		SouborForm f = (SouborForm)form;

		//hibernate
		Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();

		String vysledek = null;
		
		//typ
		String typ = request.getParameter("typ");
		
		//akce
		String akce = request.getParameter("akce");

		// typ is required, and a missing one throws NullPointerException out of execute. Any typ
		// other than "obr" writes nothing and returns null.
		if(typ.equalsIgnoreCase("obr")) {

			ObrazkyService os = new ObrazkyService();

			//cesta
			String cesta = (String)NastaveniAplikace.getHodnota("cesta_soubory");
			
			// An unset setting becomes the empty string, so getRealPath receives "" rather than
			// null.
			if (cesta == null) {
				cesta = "";
			}
			
			//stahneme si realPath
			cesta = servlet.getServletContext().getRealPath(cesta);

			//------------------------------ insert
			
			if(akce.equalsIgnoreCase("insert")) {
	
				// The product key is the id_vyrobek string as given. load may return a proxy that
				// queries the database only when it is used.
				Vyrobek vyrobek = (Vyrobek)hsess.load(Vyrobek.class, request.getParameter("id_vyrobek"));	
				
				vysledek = os.vlozObrazek(vyrobek, cesta, f.getSoubor(), hsess);
				
				// flush writes the changes made by the service to the database before the response
				// is sent.
				hsess.flush();
	
				naplnResponse(response, "window.top.serverResponse('" + vysledek + "');");
	
			}
			
			//------------------------------ insertTypVlastnosti--------------------
			
			if(akce.equalsIgnoreCase("insertTypVlastnosti")) {
			
				// The id is parsed as an Integer key. A non-numeric value throws
				// NumberFormatException, which leaves execute because only the delete branches
				// catch errors.
				TypVlastnosti typVlastnosti = (TypVlastnosti)hsess.load(TypVlastnosti.class, new Integer(request.getParameter("id_typ_vlastnosti")));	
				
				vysledek = os.vlozObrazek(typVlastnosti, cesta, f.getSoubor(), hsess);
				
				hsess.flush();
	
				// Property-type images report to serverResponse2 and product images to
				// serverResponse. The akce checks are separate ifs matched case-insensitively, so
				// each request runs at most one branch.
				naplnResponse(response, "window.top.serverResponse2('" + vysledek + "');");
	
			}
	
			//------------------------------ delete
			
			if (akce.equalsIgnoreCase("delete")) {
	
				// Delete errors are caught here: the stack trace is printed, the transaction is
				// rolled back and the message is returned with status -1. Insert errors, by
				// contrast, propagate out of execute.
				try {
					
					os.vymazObrazek(request.getParameter("id"), cesta, hsess);
					
					//response OK
					response.getWriter().write("<response><status>0</status></response>");
			
				} catch (Exception e) {
					//chyba tu byt nemusi
					e.printStackTrace();
					
					//jenom pro jistotu
					HibernateUtil.rollbackTransaction();
	
					//response chyba
					chyba(e.getMessage(), response.getWriter());				
				}
				
			}
			
			//------------------------------ deleteTypVlastnosti
			
			if (akce.equalsIgnoreCase("deleteTypVlastnosti")) {
	
				// Recovers from errors the same way as the delete branch, but removes the logo
				// through the loaded TypVlastnosti rather than by an id string.
				try {
	
					//nahrajeme typVlastnosti
					TypVlastnosti typVlastnosti = (TypVlastnosti)hsess.load(TypVlastnosti.class, new Integer(request.getParameter("id_typ_vlastnosti")));
					
					//smazeme jeho logo
					os.vymazLogoTypVlastnosti(typVlastnosti, cesta, hsess);
					
					//response OK
					response.getWriter().write("<response><status>0</status></response>");
			
				} catch (Exception e) {
					//chyba tu byt nemusi
					e.printStackTrace();
					
					//jenom pro jistotu
					HibernateUtil.rollbackTransaction();
	
					//response chyba
					chyba(e.getMessage(), response.getWriter());				
				}
				
			}

		}
		
		// Returning null tells Struts that the response is already written and that no forward
		// follows.
		return null;
	}

	/**
	 * Switches the content type to HTML and wraps the given script in a minimal page, one println
	 * per line.
	 */
	private void naplnResponse(HttpServletResponse response, String vysledek) throws IOException {

		response.setContentType("text/html;charset=UTF-8");
		response.setHeader("Cache-Control", "no-cache");

		response.getWriter().println("<html><head></head><body>");
		response.getWriter().println("<script type=\"text/javascript\">");
		response.getWriter().println(vysledek);
		response.getWriter().println("</script>");
		response.getWriter().println("</body></html>");

	}

	/**
	 * Writes the same status -1 envelope as the other actions, with the message concatenated into
	 * data as is.
	 */
	private void chyba(String chyba, Writer writer) {
		try {
			writer.write("<response>");
			writer.write("<status>-1</status>");
			writer.write("<data>" + chyba + "</data>");
			writer.write("</response>");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
