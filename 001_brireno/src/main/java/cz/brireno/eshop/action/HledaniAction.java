/*
 * Runs a full-text product search for a Struts request and fills the result page. The query comes
 * from HledaniForm, re-decoded as UTF-8 and remembered in the session; when the form carries none,
 * the remembered value is used. Depending on the pouzit_lucene setting, HledaniService runs either
 * the Lucene search or the plain search, and its result map is copied into request attributes.
 * Only the plain path also loads product variants. The rest follows the other listing actions:
 * categories, optional best-seller lists, info products, compare and favourite toggles, the
 * basket, then the forward to "vypis".
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.form.HledaniForm;
import cz.brireno.eshop.www.HledaniService;
import cz.brireno.eshop.www.Kosik;
import cz.brireno.eshop.www.ProhlizeniService;
import cz.brireno.eshop.www.SeznamKategorii;
import cz.brireno.eshop.www.StrankaNalezenych;
import cz.brireno.util.HibernateUtil;
import cz.brireno.util.NastaveniAplikace;

import java.io.UnsupportedEncodingException;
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
 * Action pro hledáné podle fulltextové shody.
 */
public class HledaniAction extends Action{

    /**
     * This is the main action called from the Struts framework.
     */
    public ActionForward execute(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {

        // Session key for the last decoded query, so paging requests that arrive without a query
        // reuse it.
        String ESHOP_HLEDANI_DOTAZ = "eshopHledaniDotaz";
        
     // Nastartovani Hibernate Session.
        Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();

		HttpSession sess = request.getSession();
	    
		HledaniForm hledaniForm = (HledaniForm) form;

		String dotaz = "";
	    
		// With no form, the query stays empty. With a form, a new query replaces the stored one,
		// and a missing one falls back to it or to an empty string.
		if(hledaniForm != null)
		{
			if(hledaniForm.getDotaz() != null)
			{
			    // převod kódování z ISO na UTF-8
			    try {
					// The parameter was decoded as ISO-8859-1, so taking those bytes back and
					// decoding them as UTF-8 restores multi-byte characters. For example, a
					// character sent as two UTF-8 bytes and read as two Latin-1 characters becomes
					// one character again.
					dotaz = new String(hledaniForm.getDotaz().getBytes("ISO-8859-1"), "UTF-8");
					
					hledaniForm.setDotaz(dotaz);
					
					sess.setAttribute(ESHOP_HLEDANI_DOTAZ, dotaz);
				} catch (UnsupportedEncodingException e) {
					dotaz = "";
				}	        	
			}
			else 
			{
				dotaz = (String) sess.getAttribute(ESHOP_HLEDANI_DOTAZ);
								
				if(dotaz == null) { dotaz = ""; }
			}
		}        
    		
		
    	ProhlizeniService ps = new ProhlizeniService();

    	HledaniService hs = new HledaniService();
    	    	
		String obchodVUrl = null;
		Boolean obchody_v_url = (Boolean) NastaveniAplikace.getHodnota("obchody_v_url");

		String obchod = (String) NastaveniAplikace.getHodnota("obchod");
		
		if (obchody_v_url != null && obchody_v_url == true)
		{			 
			obchodVUrl = mapping.findForward("obchodVUrl").getPath();
		}
		else if(obchod != null && obchod.length() > 0)
		{
			obchodVUrl = obchod;
		}
		
		Boolean pouzit_lucene = (Boolean) NastaveniAplikace.getHodnota("pouzit_lucene");
    		    	
    	// Page size defaults to 12. The "*" entry of the vyrobku_na_stranku map overrides it, so
    	// "24" gives 24. A missing entry, a non-numeric value or any other exception while reading
    	// it leaves 12.
    	int naStranku = 12;
    	
    	try
    	{
		    	Map naStrankuNastaveni = (Map) NastaveniAplikace.getHodnota("vyrobku_na_stranku");
        
		    	if(naStrankuNastaveni != null)
		    	{
		    		if(naStrankuNastaveni.get("*") != null)
		    		{
		    			naStranku = Integer.parseInt((String)naStrankuNastaveni.get("*"));
		    		}
		    	}
    	} 
    	catch (Exception whoCares) { }
    	
        Map vysledek = null;
    	
        if(pouzit_lucene != null && pouzit_lucene == true)
    	{
        	// The Lucene path gets the raw page parameter, the web application's real root path
        	// with a trailing separator, the "obchod" setting and the page size.
        	vysledek = hs.nactiLucene(dotaz, request.getParameter("stranka"), servlet.getServletContext().getRealPath("/") + java.io.File.separator, hsess, obchod, naStranku);
    	}
    	else 
    	{
    		// The plain search receives only the query, the raw page parameter and the session, so
    		// naStranku and the shop do not affect it.
    		vysledek = hs.nacti(dotaz, request.getParameter("stranka"), hsess);
    	
            if(vysledek != null) 
            {
            	// Variants are looked up only for the products on the found page, using the
            	// session basket or an empty one.
            	StrankaNalezenych sn = (StrankaNalezenych) vysledek.get("strankaVyrobku");
            	
                if(sn != null)
                {
                    // Načtení aktuální koíku pro nálepky
                    Kosik kosik = (Kosik) sess.getAttribute("kosik");
                    if(kosik == null) 
                    {
                    	kosik = new Kosik();
                    }
                    
                	// Načtení variant nalezených výrobků pro výpis
                	Map varianty = ps.nactiSeznamVariant(sn.getSeznam(), hsess, kosik);
                	request.setAttribute("varianty", varianty);                	
                }
            }
    	}

                
        // ulozAtributy dereferences the map, so both search paths must return a non-null result
        // here.
        ulozAtributy(request, vysledek);        
        
        Boolean nevybiratPrvniKategorii = (Boolean) NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");

        Boolean vybratPrvniListKategorii = (Boolean) NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");
            
        // Nastaveni seznamu kategorii
        SeznamKategorii s = ps.nacteniKategorii(null, 
        		obchodVUrl, 
        		true, 
        		vybratPrvniListKategorii,
        		hsess);
        request.setAttribute("seznamKategorii", s);
        
    	  Boolean nacistNejprodavanejsiUvod = (Boolean) NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");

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

	    // This basket instance is the one changed by the compare and favourite toggles and stored
	    // in the session at the end.
	    Kosik kosik = (Kosik) sess.getAttribute("kosik");
        if(kosik == null) 
        {
        	kosik = new Kosik();
        }   

        // pridej/odeber schovavane
        String pamatovane = request.getParameter("porovnavane");

        // The action value is matched case-insensitively, so any other value changes nothing. The
        // id parameter is passed to the service unparsed.
        if(pamatovane != null)
        {
            if(pamatovane.equalsIgnoreCase("pridat")) { ps.pridejPorovnavany(kosik, request.getParameter("porovnavane_id"), hsess); }
            if(pamatovane.equalsIgnoreCase("odebrat")) { ps.odeberPorovnavany(kosik, request.getParameter("porovnavane_id"), hsess); }        	
            
        }        
      
        // pridej/odeber oblibene
        String oblibene = request.getParameter("oblibene");

        if(oblibene != null)
        {
            if(oblibene != null && oblibene.equalsIgnoreCase("pridat")) { ps.pridejOblibeny(kosik, request.getParameter("oblibene_id"), hsess); }
            if(oblibene != null && oblibene.equalsIgnoreCase("odebrat")) { ps.odeberOblibeny(kosik, request.getParameter("oblibene_id"), hsess); }
        }

      
        // NActeni predvybranych polozek
        ps.nacteniKosiku(request, hsess, ps, kosik);

      // Storing the basket keeps a newly created basket and the toggles' changes for later
      // requests.
      sess.setAttribute("kosik", kosik);
      
        // zapamatovani posledne navstiveno
        ps.zapamatujOdkaz(mapping, request);
        
        return mapping.findForward("vypis");
    }
    

    /**
     * Each String key of the result map becomes a request attribute holding that key's value.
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
