/*
 * Sends a saved order to an external instalment-credit entry point by redirect. It reads the
 * Objednavka from the "objednavka" request attribute, and the shop code, secret and entry URL from
 * the Struts message resources. It totals the items plus shipping, takes the name and brand of the
 * highest-priced item, truncates client fields to fixed lengths, hashes the key fields with MD5
 * and builds a query string. On success the response is redirected and null is returned. Failures
 * add "error.homecredit" and fall through to the "objednavkaUlozena" forward.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.data.Objednavka;
import cz.brireno.eshop.data.PolozkaObjednavky;
import cz.brireno.util.HibernateUtil;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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
import org.apache.struts.util.MessageResources;

public class HomecreditAction extends Action {

    // Logger
    private static Log log = LogFactory.getLog(HomecreditAction.class);

    /**
     * Builds the current instant from a Czech-locale Calendar. The locale does not change the
     * millisecond value.
     */
    private Timestamp nyni() {
        java.util.Calendar cal = java.util.Calendar.getInstance (new Locale("cs", "CZ")); 
        
        Timestamp now = new Timestamp(cal.getTimeInMillis());
        
        return now;
    }
    
    /**
     * Returns null after the redirect (the response is then committed), else the "objednavkaUlozena"
     * forward. Failures add the "error.homecredit" message.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
	    HttpServletRequest request, HttpServletResponse response)
	    throws Exception {
       
        // Nastartovani Hibernate session
        HibernateUtil.getSessionFactory().getCurrentSession();
        
    	ActionMessages errors = new ActionMessages();

        try {
            MessageResources mr = getResources(request);
            
            // A missing order throws into the outer catch, so the page shows the error instead of
            // redirecting.
            if(request.getAttribute("objednavka") == null)
            {
            	throw new Exception("Neexistuje objednavka v requestu");
            }
            
            Objednavka obj = (Objednavka) request.getAttribute("objednavka");
            
            String shop = mr.getMessage("homecredit.shop");
            
            Integer cisloObj = obj.getId();
            
            String order_code = omez(cisloObj.toString(), 10);

            double celkovaCena = 0;
            // Starting at -1 lets the first item win even at a zero price. Later items replace it
            // only when strictly more expensive, so ties keep the earliest: prices 150, 200, 200
            // select the first 200.
            float nejvyssiCena = -1;
            PolozkaObjednavky nejdrazsiPolozka = null;
            
            String nazevVyrobku = "";
            String znackaVyrobku = "";
            
            for(Iterator iter = obj.getPolozkaObjednavkies().iterator(); iter.hasNext();)
            {
                PolozkaObjednavky polozka = (PolozkaObjednavky) iter.next();
                
                if(polozka.getCenaKusPoSleve() > nejvyssiCena)
                {
                    nejdrazsiPolozka = polozka;
                    nejvyssiCena = polozka.getCenaKusPoSleve().floatValue();
                }
    
                celkovaCena = celkovaCena + polozka.getCenaKusPoSleve() * polozka.getKs().intValue();
            }

            celkovaCena += obj.getDopravne();
            
            // With no items, the product name and brand stay empty strings.
            if(nejdrazsiPolozka != null)
            {
            	nazevVyrobku = nejdrazsiPolozka.getNazev();
            	znackaVyrobku = nejdrazsiPolozka.getZnacka();            	
            }
            
                        
            NumberFormat nf = NumberFormat.getNumberInstance(new Locale("cs"));
            nf.setGroupingUsed(false);
            nf.setMaximumFractionDigits(2);
            
            // The price uses Czech formatting with no grouping and at most two decimals, so 479.5
            // becomes "479,5". The same string goes into both the hash and the URL.
            String order_price = nf.format(celkovaCena);
            
            String client_name = omez(obj.getJmeno(), 30);
            
            String client_surname = omez(obj.getPrijmeni(), 30);
            
            String goods_name = omez(nazevVyrobku, 60);
            
            String goods_producer = omez(znackaVyrobku, 60);
            
            // The time is formatted as two-digit day, month, four-digit year, a dash, then
            // hours:minutes:seconds on a 24-hour clock in the local time zone.
            String time_request = new SimpleDateFormat("dd.MM.yyyy-HH:mm:ss").format(new Date());
            
            String secret_code = mr.getMessage("homecredit.secret");
            
            // The digest input joins the fields in exactly this order with no separators. Changing
            // the order, truncation or formatting of any part changes the hash.
            String plainText = shop+order_code+order_price+client_name+client_surname+
                               goods_name+goods_producer+time_request+secret_code;

            // převod kódování ze stringu na byte
            byte[] wholeBytes = plainText.getBytes("UTF-8");

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            
            // převod UTF-8 bytů na md5 hash
            md5.update(wholeBytes);
            
            // MD5 yields 16 bytes, so the hex string always has 32 characters.
            byte[] md5Bytes = md5.digest();
            
            // převod z bytů na hexString v rozmezí 0-9a-f
            String hash = toHexString(md5Bytes);

            String ishopEntryPoint = mr.getMessage("homecredit.entry.ishop");

            // Return URL: the current request URL with its last segment replaced by
            // obj_ulozena.do.
            String ourIshopHome = request.getRequestURL().substring(0, request.getRequestURL().lastIndexOf("/")+1) + "obj_ulozena.do";

            String client_phone = omez(obj.getTelefon(), 30);

            String client_email = omez(obj.getEmail(), 30);

            String client_p_street = omez(obj.getUlice(), 30);

            String client_p_num = omez(obj.getCislo(), 10);
            
            String client_p_city = omez(obj.getMesto(), 30);
            
            // Cut to 5 characters; the saved order's "123 45" is already "12345" (ObjednavkaService).
            String client_p_zip = omez(obj.getPsc(), 5);
            
            // v url jsou nastaveny stejné hodnoty u obou adres
            String client_c_street = client_p_street;

            String client_c_num = client_p_num;
            
            String client_c_city = client_p_city;
            
            String client_c_zip = client_p_zip;
            
            // Text fields are URL-encoded in UTF-8, while the shop code, order code, price, time,
            // hash, house numbers and zip codes are appended unencoded. The contact and
            // correspondence address fields repeat the same values.
            String url = ishopEntryPoint+
			"?shop="+shop+
			"&o_code="+order_code+
			"&o_price="+order_price+
			"&c_name="+URLEncoder.encode(client_name, "UTF-8")+
			"&c_surname="+URLEncoder.encode(client_surname, "UTF-8")+
			"&g_name="+URLEncoder.encode(goods_name, "UTF-8")+
			"&g_producer="+URLEncoder.encode(goods_producer, "UTF-8")+
			"&ret_url="+URLEncoder.encode(ourIshopHome, "UTF-8")+
			"&time_request="+time_request+
			"&sh="+hash+
			"&c_p_street="+URLEncoder.encode(client_p_street, "UTF-8")+
			"&c_p_num="+client_p_num+
			"&c_p_city="+URLEncoder.encode(client_p_city, "UTF-8")+
			"&c_p_zip="+client_p_zip+
			"&c_c_street="+URLEncoder.encode(client_c_street, "UTF-8")+
			"&c_c_num="+client_c_num+
			"&c_c_city="+URLEncoder.encode(client_c_city, "UTF-8")+
			"&c_c_zip="+client_c_zip+
            "&c_phone="+URLEncoder.encode(client_phone, "UTF-8")+
            "&c_email="+URLEncoder.encode(client_email, "UTF-8");

            // A failed redirect is swallowed without adding an error message, so execution
            // continues to the final forward.
            try {
            	response.sendRedirect(url);
            	return null;
            } catch (Exception e) {}
            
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
	 * 16 padded by a leading zero. For example, {10, -1} gives "0aff".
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
		
		// Null becomes an empty string, so absent client fields are sent and hashed as empty
		// values.
		if(vysledek == null)
		{
			return "";
		}
		
		// Keeps only the first delka characters, e.g. omez("Abcdefghijkl", 10) gives "Abcdefghij";
		// shorter strings pass through unchanged.
		if(vysledek.length() > delka)
		{
			vysledek = vysledek.substring(0, delka);
		}
		
		return vysledek;
	}
	
}
