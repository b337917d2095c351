package cz.brireno.eshop.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.octo.captcha.service.AbstractCaptchaService;
import com.octo.captcha.service.captchastore.CaptchaStore;

import cz.brireno.eshop.data.Objednavka;
import cz.brireno.eshop.data.PolozkaObjednavky;
import cz.brireno.util.CaptchaServiceSingleton;
import cz.brireno.util.HibernateUtil;
import cz.brireno.util.SpusteniTest;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The customer's jobs through the web application (war/ in Jetty as SpusteniTest starts it, over the seeded database),
 * each in a session of its own, the shop's mails caught by GreenMail on a free port.
 */
public class NakupTest {

	private static Server server;
	private static String adresa;
	private static GreenMail posta;

	@BeforeClass
	public static void spust() throws Exception {
		posta = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		posta.start();
		// the shop mails through javax.mail's default session, made by its first caller: made here with GreenMail's port
		Properties p = new Properties();
		p.put("mail.smtp.host", "localhost");
		p.put("mail.smtp.port", String.valueOf(posta.getSmtp().getPort()));
		javax.mail.Session.getDefaultInstance(p, null);
		server = SpusteniTest.spust();
		adresa = SpusteniTest.adresa(server);
	}

	@AfterClass
	public static void zastav() throws Exception {
		server.stop();
		posta.stop();
		CookieHandler.setDefault(null);
	}

	@Before
	public void novaSession() {
		CookieHandler.setDefault(new CookieManager());
	}

	@Test
	public void kosikSKuponemJeObjednavkaSeSpravnouCenouAMailem() throws Exception {
		nacti("/kosik.do?akce=pridat&id=19");
		nacti("/kosik.do?akce=pridat&id=23");
		nacti("/kosik.do?akce=pridat&id=25");
		posli("/kosik.do", "pocet(19)=2&pocet(23)=1&pocet(25)=1&vyprazdnit(25)=true&submitValue=Přepočítat a odstranit vybrané");
		// removing a product that is not in the basket leaves the basket as it is
		nacti("/kosik.do?akce=odebrat&id=21");
		String cislo = objednej("dobirka", "jaro10");
		Session s = HibernateUtil.getSessionFactory().openSession();
		try {
			Objednavka o = objednavka(s, "cislo", cislo);
			double celkem = o.getDopravne();
			for (Object p : o.getPolozkaObjednavkies()) {
				celkem += ((PolozkaObjednavky) p).getCenaKusPoSleve() * ((PolozkaObjednavky) p).getKs();
			}
			// 2 × (799 − 80) + (399 − 40), 10 % off each piece; Česká pošta 120 and dobírka 40
			assertEquals(2, o.getPolozkaObjednavkies().size());
			assertEquals(1957, celkem, 0);
		} finally {
			s.close();
		}
		assertTrue(mail("petr@example.com", "Číslo objednávky: " + cislo).contains("Celková cena:\t\t1 957,00 Kč"));
		mail("obchod@localhost", "Název objednávky: Petr, Dvořák");
	}

	@Test
	public void splatkyHomeCreditPodepsanymPozadavkemPoUlozeniObjednavky() throws Exception {
		nacti("/kosik.do?akce=pridat&id=23");
		Map<String, String> p = podepsanaBrana(objednej("homecredit", ""));
		assertEquals("519", p.get("o_price"));
		Session s = HibernateUtil.getSessionFactory().openSession();
		try {
			assertEquals("Splátky Home Credit", objednavka(s, "id", Integer.valueOf(p.get("o_code"))).getPlatba());
			// a price with hellers past a float's precision is signed and sent to the heller
			s.beginTransaction();
			s.createSQLQuery("update vyrobek set cenai=123456.78 where id='23'").executeUpdate();
			s.getTransaction().commit();
			nacti("/kosik.do?akce=pridat&id=23");
			assertEquals("123456,78", podepsanaBrana(objednej("homecredit", "")).get("o_price"));
		} finally {
			s.beginTransaction();
			s.createSQLQuery("update vyrobek set cenai=399 where id='23'").executeUpdate();
			s.getTransaction().commit();
			s.close();
		}
	}

	/** The gateway address's parameters, after checking its signature. */
	private static Map<String, String> podepsanaBrana(String brana) throws Exception {
		assertTrue(brana, brana.startsWith("http://localhost:8090/homecredit/ishop?"));
		Map<String, String> p = new HashMap<String, String>();
		for (String par : brana.substring(brana.indexOf('?') + 1).split("&")) {
			p.put(par.substring(0, par.indexOf('=')), URLDecoder.decode(par.substring(par.indexOf('=') + 1), "UTF-8"));
		}
		String podepsano = p.get("shop") + p.get("o_code") + p.get("o_price") + p.get("c_name") + p.get("c_surname")
				+ p.get("g_name") + p.get("g_producer") + p.get("time_request") + "tajne";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(podepsano.getBytes("UTF-8"));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), p.get("sh"));
		return p;
	}

	@Test
	public void registraceSCaptchouPrihlasiZakaznika() throws Exception {
		nacti("/kosik.do?akce=pridat&id=21");
		nacti("/registrace.do");
		String udaje = "uzivatel=eva" + System.nanoTime() + "&heslo=h&potvrzeniHesla=h&prijmeni=Nová&email=eva@example.com"
				+ "&telefon=1&ulice=Polní 1&mesto=Brno&psc=60200&souhlasUdaje=ano&jmeno=";
		nacti("/captcha.do");
		assertTrue(posli("/potvrzeni-registrace.do", udaje + "Eva&captcha=spatne").contains("Opsaný kód neodpovídá obrázku."));
		nacti("/captcha.do");
		assertTrue(posli("/potvrzeni-registrace.do", udaje + "&captcha=" + odpoved()).contains("Jméno je povinný údaj."));
		assertTrue(nacti("/kosik.do").contains("pocet(21)"));
		nacti("/captcha.do");
		String stranka = posli("/potvrzeni-registrace.do", udaje + "Eva&captcha=" + odpoved());
		assertTrue(stranka, stranka.contains("Registrace proběhla úspěšně") && stranka.contains("Eva Nová</a>"));
	}

	@Test
	public void zapomenuteHesloPrijdeMailem() throws Exception {
		assertTrue(posli("/potvrzeni-zaslani-hesla.do", "jmeno=zakaznik&email=").contains("Heslo bylo odesláno"));
		mail("jan.novak@example.com", "Heslo: zakaznik");
	}

	/** Steps 1 to 3 and the confirmation of the basket: the saved order's number, or where the shop redirects to. */
	private static String objednej(String platba, String kupon) throws Exception {
		nacti("/objednavka-krok1.do");
		posli("/objednavka-krok2.do", "akce=odeslan_formular&jmeno=Petr&prijmeni=Dvořák&email=petr@example.com&telefon=777"
				+ "&ulice=Krátká 5&mesto=Plzeň&psc=30100&dorucovaciPsc=");
		posli("/objednavka-krok3.do", "doprava=posta&platba=" + platba + "&souhlas=ano&kupon=" + kupon);
		HttpURLConnection spojeni = spojeni("/potvrzeni-objednavky.do", "", false);
		String stranka = obsah(spojeni);
		if (spojeni.getResponseCode() == 302) {
			return spojeni.getHeaderField("Location");
		}
		Matcher m = Pattern.compile("id=\"cislo\">(\\d+)<").matcher(stranka);
		assertTrue(stranka, m.find());
		return m.group(1);
	}

	/** The saved order whose property is hodnota, waited for: the answer goes out before the commit at the request's end. */
	private static Objednavka objednavka(Session s, String vlastnost, Object hodnota) throws Exception {
		Objednavka o = null;
		for (int i = 0; o == null && i < 50; i++, Thread.sleep(100)) {
			o = (Objednavka) s.createQuery("from Objednavka where " + vlastnost + "=?").setParameter(0, hodnota).uniqueResult();
		}
		return o;
	}

	/** The text of the first mail to komu that holds text, waited for up to five seconds. */
	private static String mail(String komu, String text) throws Exception {
		for (int i = 0; i < 50; i++, Thread.sleep(100)) {
			for (MimeMessage m : posta.getReceivedMessages()) {
				// the shop's mails are windows-1250 text (read apart from the JavaBeans Activation the shop's javax.mail configures)
				Scanner s = new Scanner(MimeUtility.decode(m.getRawInputStream(), m.getEncoding()), "windows-1250");
				String obsah = s.useDelimiter("\\A").next().replace('\u00a0', ' ');
				if (m.getAllRecipients()[0].toString().equals(komu) && obsah.contains(text)) {
					return obsah;
				}
			}
		}
		throw new AssertionError("no mail to " + komu + " with " + text + " in " + posta.getReceivedMessages().length);
	}

	/** The answer of the captcha the session was shown, from jcaptcha's store (the test cannot read the image). */
	private static String odpoved() throws Exception {
		Field f = AbstractCaptchaService.class.getDeclaredField("store");
		f.setAccessible(true);
		CaptchaStore store = (CaptchaStore) f.get(CaptchaServiceSingleton.getInstance());
		Object captcha = store.getCaptcha((String) store.getKeys().iterator().next());
		Field odpoved = captcha.getClass().getDeclaredField("response");
		odpoved.setAccessible(true);
		return (String) odpoved.get(captcha);
	}

	private static String nacti(String cesta) throws Exception {
		return obsah((HttpURLConnection) new URL(adresa + cesta).openConnection());
	}

	private static String posli(String cesta, String data) throws Exception {
		return obsah(spojeni(cesta, data, true));
	}

	/** A POST of the form fields in data (name=value&..., values as typed), sent as a browser sends a UTF-8 page's form. */
	private static HttpURLConnection spojeni(String cesta, String data, boolean presmerovat) throws Exception {
		StringBuilder telo = new StringBuilder();
		for (String par : data.split("&")) {
			if (par.length() > 0) {
				String[] nv = par.split("=", 2);
				telo.append(telo.length() > 0 ? "&" : "").append(URLEncoder.encode(nv[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(nv[1], "UTF-8"));
			}
		}
		HttpURLConnection spojeni = (HttpURLConnection) new URL(adresa + cesta).openConnection();
		spojeni.setInstanceFollowRedirects(presmerovat);
		spojeni.setDoOutput(true);
		OutputStream out = spojeni.getOutputStream();
		out.write(telo.toString().getBytes("UTF-8"));
		out.close();
		return spojeni;
	}

	private static String obsah(HttpURLConnection spojeni) throws Exception {
		Scanner s = new Scanner(spojeni.getResponseCode() < 400 ? spojeni.getInputStream() : spojeni.getErrorStream(), "UTF-8");
		s.useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
}
