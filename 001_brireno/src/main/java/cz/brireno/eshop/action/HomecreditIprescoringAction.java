/*
 * Sends the shopper to an external pre-scoring page with a signed query string and a return
 * address. `execute` builds the return URL from the current request's directory plus the last page
 * stored in the session cart. It hashes shop code, time, return URL and secret with MD5 and
 * redirects to the entry point from the message resources. Any exception ends the request quietly,
 * and null is returned in every case, so Struts does not forward.
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.www.Kosik;
import cz.brireno.util.HibernateUtil;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public class HomecreditIprescoringAction  extends Action {
    /**
     * Current instant as a Timestamp; the Calendar locale does not affect the millisecond value.
     */
    private Timestamp nyni() {
        Calendar cal = Calendar.getInstance(new Locale("cs", "CZ"));
        return new Timestamp(cal.getTimeInMillis());
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {

        HibernateUtil.getSessionFactory().getCurrentSession();

        try {
            MessageResources mr = getResources(request);
            HttpSession sess = request.getSession();
            Kosik kosik = (Kosik)sess.getAttribute("kosik");
            String shop = mr.getMessage("homecredit.shop");
            NumberFormat nf = NumberFormat.getNumberInstance(new Locale("cs"));
            nf.setGroupingUsed(false);

            // Time in the server's default time zone; the same string is both hashed and sent.
            String time_request = new SimpleDateFormat("dd.MM.yyyy-HH:mm:ss").format(new Date());

            String secret_code = mr.getMessage("homecredit.secret");
            String ret_url = null;
            if (kosik != null && kosik.getPosledniStranka() != null && kosik.getPosledniStranka().length() > 0)  {
                ret_url = request.getRequestURL().substring(0, request.getRequestURL().lastIndexOf("/")+1)+kosik.getPosledniStranka();
            } else {
                // With no cart or an empty last page, the shopper is returned to the directory of
                // the current request.
                ret_url = request.getRequestURL().substring(0, request.getRequestURL().lastIndexOf("/")+1);
            }
            // signature of the request: MD5 of shop, time, return URL and the shared secret
            String plainText = shop+time_request+ret_url+secret_code;
            byte[] wholeBytes = plainText.getBytes("UTF-8");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(wholeBytes);

            byte[] md5Bytes = md5.digest();
            String hash = toHexString(md5Bytes);

            String ishopEntryPoint = mr.getMessage("homecredit.entry.iprescoring");

            String url = ishopEntryPoint
                +"?shop="+shop
                +"&time_request="+time_request
                +"&ret_url="+URLEncoder.encode(ret_url, "UTF-8")
                +"&sh="+hash;
            try {
                response.sendRedirect(url);
            } catch(Exception e) {}

        } catch (Exception e1) {
        }
        return null;
    }

    /*
     * Convert byte array to hex string
     */
    public String toHexString(byte[] bytes) {
        // Each signed byte is mapped into 0..255 and written as two lowercase hex digits, e.g. -1
        // → "ff", 5 → "05".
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
     * Truncates to `delka` characters, null becomes ""; e.g. ("abcdef", 3) → "abc".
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
