/*
 * Resolves a short link code, configured as the mapping parameter, to a category, product,
 * information or article page through the "odkaz" table. Unknown codes get a 404 status and the
 * not-found page.
 */
package cz.brireno.eshop.action;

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

public class PrvniAction extends Action {

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception{

    String odkaz = mapping.getParameter();

    // An empty code means the root link, so it forwards to the department intro without touching
    // the database.
    if (odkaz.equalsIgnoreCase("")) {
      return new ActionForward("/oddeleni-uvod.do");
      }

    Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();

    // Matches the code for links bound to no shop or to the configured shop. Positional parameters
    // are 0-based here.
    List list = hsess.createSQLQuery("select * from odkaz where kod=? and (id_obchod is null or id_obchod=?)")
      .setString(0, odkaz).setString(1, (String)NastaveniAplikace.getHodnota("obchod")).list();
    if (list.size() > 0) {
      // Only the first row is used. Columns are read by position: code, information id, article
      // id, category id, product id.
      Object[] o = (Object[])list.get(0);
      String odk = (String)o[0];
      Integer id_informace = (Integer)o[1];
      Integer id_clanek = (Integer)o[2];
      Integer id_kategorie = (Integer)o[3];
      String id_vyrobek = (String)o[4];

      // The checks run in a fixed order: category, then product, then information, then article. A
      // row with all four ids null also falls through to the 404.
      if (id_kategorie != null) {
        return new ActionForward("/oddeleni-?id=" + id_kategorie);
      } else if (id_vyrobek != null) {
        return new ActionForward("/vyrobek-?id=" + id_vyrobek);
      } else if (id_informace != null) {
        return new ActionForward("/informace-" + odkaz);
      } else if (id_clanek != null) {
        return new ActionForward("/clanky-" + odkaz);
      }
    }

    // neexistuje, pouzi 404 page
    response.setStatus(404);
    return new ActionForward("/stranka-neexistuje");
  }
}
