/*
 * Prepares order data for the page that follows a saved order. It takes the Objednavka that an
 * earlier step put in the request under "objednavka" and totals its items plus shipping. It then
 * exposes the formatted price, a truncated order code and a return URL as request attributes
 * before forwarding to "objednavkaUlozena". Any failure, including a missing order, is printed and
 * recorded as the global "error.homecredit" message, and the same forward is still returned.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.data.Objednavka;
import cz.brireno.eshop.data.PolozkaObjednavky;
import cz.brireno.util.HibernateUtil;

import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Akce, kterou provádíme po vyplnění údajů pro objednávku.
 * Pokud je zvolen Cetelem FinanCash, tak akce připraví 
 * údaje objednávky pro formulář odesílaný na stránku Cetelem. 
 *   
 */
public class CetelemAction extends Action {

    // Logger
    private static Log log = LogFactory.getLog(CetelemAction.class);


    /**
     * Builds the current instant from a Czech-locale Calendar. The locale affects calendar fields,
     * not the millisecond value, so the result equals the system time.
     */
    private Timestamp nyni() {
        java.util.Calendar cal = java.util.Calendar.getInstance (new Locale("cs", "CZ")); 
        
        Timestamp now = new Timestamp(cal.getTimeInMillis());
        
        return now;
    }
    
    public ActionForward execute(ActionMapping mapping, ActionForm form,
	    HttpServletRequest request, HttpServletResponse response)
	    throws Exception {
       
        // Nastartovani Hibernate session
        HibernateUtil.getSessionFactory().getCurrentSession();
        
    	ActionMessages errors = new ActionMessages();

        try {
            getResources(request);
            
            // The order must arrive as a request attribute. Throwing here jumps to the catch,
            // which records the error and still forwards.
            if(request.getAttribute("objednavka") == null)
            {
            	throw new Exception("Neexistuje objednavka v requestu");
            }
            
            Objednavka obj = (Objednavka) request.getAttribute("objednavka");
            
            Integer cisloObj = obj.getId();
            
            // The order id is cut to at most 10 characters: 12345 stays "12345", while a longer id
            // keeps only its first 10 digits.
            String order_code = omez(cisloObj.toString(), 10);

            double celkovaCena = 0;
            
            for(Iterator iter = obj.getPolozkaObjednavkies().iterator(); iter.hasNext();)
            {
                PolozkaObjednavky polozka = (PolozkaObjednavky) iter.next();
    
                // Discounted unit price times quantity, accumulated as double. E.g. 2 × 150.5 + 1 ×
                // 99 = 400, then shipping 79 gives 479.
                celkovaCena = celkovaCena + polozka.getCenaKusPoSleve() * polozka.getKs().intValue();
            }

            // Shipping is added once per order, after all items are summed.
            celkovaCena += obj.getDopravne();
            
            // The Czech format uses a comma as the decimal separator, with no grouping and at most
            // two fraction digits. For example, 479.5 becomes "479,5" and 1234.567 becomes
            // "1234,57".
            NumberFormat nf = NumberFormat.getNumberInstance(new Locale("cs"));
            nf.setGroupingUsed(false);
            nf.setMaximumFractionDigits(2);

            // Replaces the last path segment of the current request URL. For example, a request to
            // /app/cetelem.do yields /app/obj_ulozena.do.
            String ourIshopHome = request.getRequestURL().substring(0, request.getRequestURL().lastIndexOf("/")+1) + "obj_ulozena.do";
                                    
            request.setAttribute("cenaZbozi", nf.format(celkovaCena));

            request.setAttribute("url_back_ok", ourIshopHome);
            
            request.setAttribute("obj", order_code);

        } catch (Exception e) {
            e.printStackTrace();
    		errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
    			"error.homecredit"));
        }
        
        if (!errors.isEmpty()) { saveErrors(request, errors); }
        
	return mapping.findForward("objednavkaUlozena");
    }


	/**
	 * Each byte is shifted into 0–255 and written as two lowercase hex digits, with values below
	 * 16 padded by a leading zero. For example, bytes {10, -1} give "0aff".
	 */
	public String toHexString(byte[] bytes)
	{
		StringBuffer buf = new StringBuffer();
		// toHexString() already returns lowercase.
		int j = -1;
		for (int i=0; i<bytes.length; i++)
		{
			j = bytes[i];
			if(j < 0)
				j = j + 256;
			if (j<16)
				buf.append('0');
			buf.append(Integer.toHexString(j));
		}
		return buf.toString();
	}    
	
	/**
	 * Pokud je délka řetězce větší než délka, tak se řetězec zkrátí.
	 * 
	 * Je aplikována metoda substring(0, delka)
	 * @param vstup
	 * @param delka
	 */
	private String omez(String vstup, int delka)
	{
		String vysledek = vstup;
		
		// A null input yields an empty string rather than null, so callers can concatenate the
		// result directly.
		if(vysledek == null)
		{
			return "";
		}
		
		if(vysledek.length() > delka)
		{
			vysledek = vysledek.substring(0, delka);
		}
		
		return vysledek;
	}
	
}
