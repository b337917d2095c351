/*
 * Runs IndexovaniService.indexuj over the current Hibernate session, with the index directory
 * dbimg/index under the web root, the root directory itself and the configured siteurl. Hibernate,
 * IO and Lucene parse exceptions propagate to Struts. The action returns null, so no forward
 * follows, and any response content comes from indexuj or the container.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.www.IndexovaniService;
import cz.brireno.util.HibernateUtil;
import cz.brireno.util.NastaveniAplikace;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.lucene.queryParser.ParseException;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class VzdalenaReplikaceAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws HibernateException, IOException, ParseException {
		Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
		IndexovaniService is = new IndexovaniService();
		// getRealPath gives the web root without the final separator (Jetty), the paths below expect it:
		// e.g. "/srv/app/" gives "/srv/app/dbimg/index".
		String rootDir = servlet.getServletContext().getRealPath("/") + File.separator;
		String index_dir = new StringBuilder(String.valueOf(rootDir)).append("dbimg").append(File.separator).append("index").toString();
		String url = (String) NastaveniAplikace.getHodnota("siteurl");
		is.indexuj(hsess, index_dir, rootDir, url);
		return null;
	}
}
