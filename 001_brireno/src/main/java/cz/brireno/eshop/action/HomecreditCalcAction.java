/*
 * Sends the shopper's browser to an external instalment calculator for one product, with a signed
 * query string. `execute` loads the product by the `id` parameter and adds the prices of up to two
 * linked items. It formats the total, stamps the current time and hashes the shop code, price,
 * time and secret with MD5. It then redirects to the entry point read from the message resources.
 * Returning null tells Struts the response is already finished, whether by the redirect or by the
 * 500 error sent when any step throws.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.util.HibernateUtil;

import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;
import org.hibernate.Session;

public class HomecreditCalcAction  extends Action {
    /**
     * Current instant as a Timestamp; the locale passed to Calendar does not change the
     * millisecond value.
     */
    private Timestamp nyni() {
        Calendar cal = Calendar.getInstance(new Locale("cs", "CZ"));
        return new Timestamp(cal.getTimeInMillis());
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {

        Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();

        try {
            Vyrobek vyrobek = (Vyrobek)hsess.get(Vyrobek.class, request.getParameter("id"));
            MessageResources mr = getResources(request);
            String shop = mr.getMessage("homecredit.shop");
            // Total = converted product price plus each linked item's price, with a missing
            // `phe1`/`phe2` counting as 0; e.g. 1000.0, 250.5 and null give 1250.5.
            Double celkovaCena = vyrobek.getCenaiPrevedena()+(vyrobek.getPhe1() == null ? 0.0 : vyrobek.getPhe1().getCena().doubleValue())+(vyrobek.getPhe2() == null ? 0.0 : vyrobek.getPhe2().getCena().doubleValue());
            // Czech number format uses a comma as the decimal separator and at most three fraction
            // digits, so 1250.5 becomes "1250,5".
            NumberFormat nf = NumberFormat.getNumberInstance(new Locale("cs"));
            // Without this, Czech grouping would insert a space-like separator into thousands,
            // e.g. between "1" and "250,5".
            nf.setGroupingUsed(false);
            String o_price = nf.format(celkovaCena);

            String time_request = new SimpleDateFormat("dd.MM.yyyy-HH:mm:ss").format(new Date());

            // signature of the request: MD5 of shop, price, time and the shared secret
            String secret_code = mr.getMessage("homecredit.secret");
            // The `sh` value matches the query only if exactly these strings are joined in this
            // order; changing the price format, time pattern or order changes the hash.
            String plainText = shop+o_price+time_request+secret_code;
            byte[] wholeBytes = plainText.getBytes("UTF-8");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(wholeBytes);

            byte[] md5Bytes = md5.digest();
            // MD5 gives 16 bytes, so the hash is 32 lowercase hex characters.
            String hash = toHexString(md5Bytes);

            String ishopEntryPoint = mr.getMessage("homecredit.entry.icalc");

            // Price and time go into the URL unencoded, so the text sent is the same text that was
            // hashed.
            String url = ishopEntryPoint
                +"?shop="+shop
                +"&o_price="+o_price
                +"&time_request="+time_request
                +"&sh="+hash;
            try {
                response.sendRedirect(url);
            } catch(Exception e) {}

        } catch (Exception e1) {
            servlet.log("Homecredit calculator redirect failed", e1);
            try {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } catch (Exception e) {}
        }
        // Null means no forward; the response was already redirected or given an error status.
        return null;
    }

    /*
     * Convert byte array to hex string
     */
    public String toHexString(byte[] bytes) {
        // Each signed byte is shifted into 0..255 (negative plus 256) and padded to two digits,
        // e.g. -1 → 255 → "ff", 10 → "0a".
        StringBuffer buf= new StringBuffer();
        for (int i= 0; i < bytes.length; i++) {
            int j= bytes[ i ];
            if (j < 0) {
                j+= 256;
            }
            if (j < 16) {
                buf.append('0');
            }
            buf.append(Integer.toHexString(j));
        }
        return buf.toString();
    }

    /**
     * Cuts `vstup` to at most `delka` characters and turns null into ""; e.g. ("abcdef", 3) →
     * "abc".
     */
    private String omez(String vstup, int delka) {
        String vysledek = vstup;
        if (vysledek == null)return "";
        if (vysledek.length() > delka) {
            vysledek = vysledek.substring(0, delka);
        }
        return vysledek;
    }
}
