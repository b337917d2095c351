/*
 * Renders a content page of articles for a Struts request. It resolves the shop identifier from
 * the "obchodVUrl" forward or the "obchod" setting, then loads the category list through
 * ProhlizeniService. It optionally adds best-selling and most-visited lists, then copies the
 * info-product and article maps into request attributes. The info and article queries use the
 * current shop id taken from the category list, so the category load must come first. Finally it
 * loads the basket state, records the visited link and forwards to "vypis".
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
 * Action pro zobrazení požadovaného článku(ů).
 *
 */
public class ClankyAction extends Action 
{

	
	public ActionForward execute(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response)
    {
		
		// Nastartovani Hibernate Session.
		Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();
    	
		ProhlizeniService ps = new ProhlizeniService();

		Boolean nevybiratPrvniKategorii = (Boolean) NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");

        Boolean vybratPrvniListKategorii = (Boolean) NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");
		
		String obchodVUrl = null;

		Boolean obchody_v_url = (Boolean) NastaveniAplikace.getHodnota("obchody_v_url");
		
		String obchod = (String) NastaveniAplikace.getHodnota("obchod");
		
        // A null flag counts as false, so the URL forward is used only when the setting is
        // explicitly true.
        if (obchody_v_url != null && obchody_v_url == true)
        {			 
           obchodVUrl = mapping.findForward("obchodVUrl").getPath();
        }
        else if(obchod != null && obchod.length() > 0)
        {
           obchodVUrl = obchod;
        }
					
		
        // Nastaveni seznamu kategorii
        SeznamKategorii s = ps.nacteniKategorii(null, 
        		obchodVUrl, 
        		true, 
        		vybratPrvniListKategorii,
        		hsess);
        request.setAttribute("seznamKategorii", s);
        
    	  Boolean nacistNejprodavanejsiUvod = (Boolean) NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");

        // A null setting counts as false. When the setting is on, both lists use the same count,
        // which is 5 unless pocet_nejprodavanejsi is set.
        if(nacistNejprodavanejsiUvod != null && nacistNejprodavanejsiUvod == true)
    	  {
      	  Integer pocetNejprodavanejsi = (Integer) NastaveniAplikace.getHodnota("pocet_nejprodavanejsi");

          if(pocetNejprodavanejsi == null)
          {
            	  pocetNejprodavanejsi = 5;
          }

          request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
          request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
        }

	  
        // Nacteni informacnich vyrobku
        ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));        

		// Nastaveni predzpracovaneho obsahu
		ulozAtributy(request, ps.nactiClanky(mapping.getParameter(), s.getAktualniObchod().getId(), hsess));
        
		
	      // Načtení celkové ceny v nákupním košíku
        HttpSession sess = request.getSession();
        Kosik kosik = (Kosik) sess.getAttribute("kosik");
        // A visitor without a basket in the session gets a fresh empty Kosik. This action only
        // passes it to nacteniKosiku and does not put it into the session itself.
        if(kosik == null) 
        {
        	kosik = new Kosik();
        }   
                 
        ps.nacteniKosiku(request, hsess, ps, kosik);
		
        // zapamatovani posledne navstiveno
        ps.zapamatujOdkaz(mapping, request);

		return mapping.findForward("vypis");
    }
	
   

	/**
	 * Copies every entry of the map into request attributes under the same keys, so a key
	 * overwrites any attribute of the same name. Keys must be Strings or the cast fails, and a
	 * null map cannot be copied.
	 */
	private void ulozAtributy(HttpServletRequest request, Map atributy) 
    {
      Iterator iter = atributy.keySet().iterator();
      
      while(iter.hasNext())
      {
      	String klic = (String) iter.next();
      	request.setAttribute(klic, atributy.get(klic));
      }			
    }

	
}
