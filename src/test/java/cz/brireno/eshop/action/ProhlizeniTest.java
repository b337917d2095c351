/*
 * Drives the shop over HTTP in an in-process Jetty server that SpusteniTest starts once for the
 * class, reading pages with SpusteniTest.nacti and posting form bodies with posli. Each test
 * checks fragments of the returned HTML or XML, so its counts, prices and links hold only for the
 * seeded data. Tests that need a session install a default CookieManager and clear it in finally.
 * The search test changes the shared pouzit_lucene setting and restores it in finally, so no state
 * leaks into tests that JUnit runs in no fixed order.
 */
package cz.brireno.eshop.action;

import static cz.brireno.util.SpusteniTest.nacti;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import cz.brireno.util.HibernateUtil;
import cz.brireno.util.NastaveniAplikace;
import cz.brireno.util.SpusteniTest;

/**
 * The shop's pages as a new customer opens them from the home page, over the seeded data, in war/ in Jetty (as
 * SpusteniTest starts it).
 */
public class ProhlizeniTest {

	/**
	 * Shared by every test and set once in spust before any test runs.
	 */
	private static Server server;
	private static String adresa;

	@BeforeClass
	public static void spust() throws Exception {
		server = SpusteniTest.spust();
		adresa = SpusteniTest.adresa(server);
	}

	@AfterClass
	public static void zastav() throws Exception {
		server.stop();
	}

	@Test
	public void uvodAKratkeOdkazy() throws Exception {
		String uvod = nacti(adresa + "/");
		assertTrue(uvod, uvod.contains("informace-kontakt.do") && uvod.contains("hledani.do"));
		// odkaz: a category's code, a product's link
		assertTrue(nacti(adresa + "/elektro").contains("oddeleni-elektro-lednice.do?id=4"));
		// A path with no dot and no file goes through OdkazFilter: /elektro has no action of its
		// own and is forwarded to /prvni-elektro.do, which looks up the code.
		assertTrue(nacti(adresa + "/lg-55nano80").contains("<h1>LG 55NANO80</h1>"));
	}

	@Test
	public void kategorieStrankovaniRazeniFiltr() throws Exception {
		// Page 2 shows items 11 to 14 of 14, which means 10 items per page, the same size as the 1
		// to 10 of 18 checked below.
		String strana2 = nacti(adresa + "/oddeleni-elektro-televize.do?id=3&stranka=2");
		assertTrue(strana2, strana2.contains("Výrobky 11–14 z 14") && strana2.contains("samsung-ue43tu7000.html"));
		// Sorting by cenai descending must place the LG OLED before the Philips one.
		String razeno = nacti(adresa + "/oddeleni-televize.do?id=3&razeni=cenai&smer_razeni=desc");
		assertTrue(razeno, razeno.indexOf("lg-oled65cx.html") < razeno.indexOf("philips-65oled805.html"));
		assertTrue(nacti(adresa + "/oddeleni-televize.do?id=3&filtr_2=OLED").contains("Výrobky 1–3 z 3"));
		// a form sends Czech text in its body
		String nazev = posli(adresa + "/oddeleni-kuchyne-noze.do", "id=6&filtrNazev=" + URLEncoder.encode("Nůž", "UTF-8"));
		// The value echoed back as Nůž shows that the UTF-8 form body was decoded, because
		// OdkazFilter sets that encoding before any parameter is read.
		assertTrue(nazev, nazev.contains("value=\"Nůž\"") && nazev.contains("Výrobky 1–2 z 2"));
		assertTrue(nacti(adresa + "/oddeleni-elektro.do?id=1").contains("Výrobky 1–10 z 18"));
	}

	@Test
	public void nabidkyTechnologieMapa() throws Exception {
		assertTrue(nacti(adresa + "/specialni-nabidka.do").contains("bosch-kgv36vwea.html"));
		String hrnce = nacti(adresa + "/specialni-nabidka.do?id=5");
		// The id picks both the page title and the category link marked with class vybrana.
		assertTrue(hrnce, hrnce.contains("<title>Kuchyně, Hrnce</title>") && hrnce.contains("id=5\" class=\"vybrana\""));
		assertTrue(nacti(adresa + "/akcni-zbozi.do").contains("Jarní akce"));
		assertTrue(nacti(adresa + "/technologie.do").contains("<h2>Technologie</h2>"));
		assertTrue(nacti(adresa + "/mapa-stranek.do").contains("oddeleni-kuchyne-noze.do?id=6"));
	}

	@Test
	public void vyrobekAKalkulacka() throws Exception {
		String vyrobek = nacti(adresa + "/samsung-ue43tu7000.html");
		assertTrue(vyrobek, vyrobek.contains("<th>Úhlopříčka</th><td>43&#034;</td>") && vyrobek.contains("homecredit-kalkulacka.do?id=1"));
		HttpURLConnection spojeni = (HttpURLConnection) new URL(adresa + "/homecredit-kalkulacka.do?id=1").openConnection();
		// The redirect is not followed, so getHeaderField reads the calculator's own Location with
		// the shop and the price it was given.
		spojeni.setInstanceFollowRedirects(false);
		assertTrue(spojeni.getHeaderField("Location").contains("?shop=eshop&o_price=9610&"));
	}

	@Test
	public void clankyInformaceOznameni() throws Exception {
		assertTrue(nacti(adresa + "/clanky-seznam.do").contains("Pro obývací pokoj"));
		assertTrue(nacti(adresa + "/informace-kontakt.do").contains("Dlouhá 1"));
		// The status and the page text are checked with separate requests: the status here, the
		// not-found page through nacti.
		HttpURLConnection spojeni = (HttpURLConnection) new URL(adresa + "/nic-takoveho").openConnection();
		assertEquals(404, spojeni.getResponseCode());
		assertTrue(nacti(adresa + "/nic-takoveho").contains("Stránka neexistuje"));
	}

	@Test
	public void hledani() throws Exception {
		// The query is sent as UTF-8 percent-escapes, although Jetty decodes it as ISO-8859-1; the
		// search action has to turn it back into nůž to find the 2 knives.
		String nuz = nacti(adresa + "/hledani.do?dotaz=" + URLEncoder.encode("nůž", "UTF-8"));
		assertTrue(nuz, nuz.contains("Nalezeno 2 výrobků") && nuz.contains("fiskars-nuz-na-chleb-functional-form.html"));
		assertTrue(nacti(adresa + "/hledani.do?dotaz=xyzzy").contains("Nebylo nalezeno nic"));
		// through the index of the remote trigger, when the setting chooses it
		nacti(adresa + "/vzdalena-replikace.do");
		Map nastaveni = NastaveniAplikace.getNastaveniMap();
		// put returns the previous value, possibly null, and the finally block puts it back,
		// because the map is shared with the running server.
		Object lucene = nastaveni.put("pouzit_lucene", Boolean.TRUE);
		try {
			// each word a prefix (UE43 of UE43TU7000), both words required
			String ue = nacti(adresa + "/hledani.do?dotaz=samsung+UE43");
			assertTrue(ue, ue.contains("Nalezeno 1 výrobků") && ue.contains("samsung-ue43tu7000.html"));
			assertTrue(nacti(adresa + "/hledani.do?dotaz=" + URLEncoder.encode("nůž", "UTF-8")).contains("Nalezeno 2 výrobků"));
			assertTrue(nacti(adresa + "/hledani.do?dotaz=xyzzy").contains("Nebylo nalezeno nic"));
		} finally {
			nastaveni.put("pouzit_lucene", lucene);
		}
	}

	@Test
	public void porovnavaneAOblibene() throws Exception {
		// The cookie manager keeps the session cookie between requests, so the compared and
		// favourite lists survive; it is cleared in finally so later tests start with no session.
		CookieHandler.setDefault(new CookieManager());
		try {
			// Adds product 8 to the compared list, the same product whose removal link oblibene.do
			// shows after lg-55nano80 is marked as a favourite.
			nacti(adresa + "/oddeleni-televize.do?id=3&porovnavane=pridat&porovnavane_id=8");
			String vlastnosti = nacti(adresa + "/porovnavane-vlastnosti.do");
			assertTrue(vlastnosti, vlastnosti.contains("<h2>Televize</h2>") && vlastnosti.contains("NanoCell"));
			assertTrue(nacti(adresa + "/porovnavane.do").contains("lg-55nano80.html"));
			nacti(adresa + "/lg-55nano80.html?oblibene=pridat");
			assertTrue(nacti(adresa + "/oblibene.do").contains("oblibene.do?akce=odebrat&amp;id=8"));
		} finally {
			CookieHandler.setDefault(null);
		}
	}

	/** A visited product deleted in the administration leaves the home page's most visited list with its visits. */
	@Test
	public void nejnavstevovanejsiBezSmazanehoVyrobku() throws Exception {
		CookieHandler.setDefault(new CookieManager());
		try {
			HttpURLConnection prihlaseni = (HttpURLConnection) new URL(adresa + "/administrace/login.do?username=admin&password=admin").openConnection();
			// The 302 is checked on the login response itself, and the session cookie it sets
			// stays in the manager for the admin calls below.
			prihlaseni.setInstanceFollowRedirects(false);
			assertEquals(302, prihlaseni.getResponseCode());
			String data = adresa + "/administrace/vyrobek_data.do", trida = "_class=cz.brireno.eshop.data.Vyrobek&_operationType=";
			String xml = posli(data, trida + "add&nazev=Navstevovany&znacka=ETA&id_kategorie=3");
			// Takes the text of the first id element in the response; (?s) lets .*? and .* cross
			// line breaks.
			String id = xml.replaceFirst("(?s).*?<id>([^<]*)</id>.*", "$1");
			// Twenty visits are enough to put the new product on the home page's most visited
			// list.
			for (int i = 0; i < 20; i++) nacti(adresa + "/vyrobek-x.do?id=" + id);
			nacti(adresa + "/lg-55nano80.html");
			assertTrue(nacti(adresa + "/").contains("Navstevovany"));
			posli(data, trida + "remove&id=" + id);
			// and another shop's visits stay out of it
			Session s = HibernateUtil.getSessionFactory().openSession();
			s.beginTransaction();
			// Gives product 22 a thousand visits under the tescoma shop. on conflict do nothing
			// keeps a rerun from failing if the row already exists.
			s.createSQLQuery("insert into vyrobek_navstevnost (id_vyrobek, id_obchod, navstev) values ('22', 'tescoma', 1000) on conflict do nothing").executeUpdate();
			s.getTransaction().commit();
			s.close();
			// The substring starts at the heading, so the link checks look only at the most
			// visited section.
			String uvod = nacti(adresa + "/"), nejnavstevovanejsi = uvod.substring(uvod.indexOf("Nejnavštěvovanější"));
			assertTrue(uvod, uvod.contains("<h2>Nejnavštěvovanější</h2>") && !uvod.contains("Navstevovany")
					&& nejnavstevovanejsi.contains("lg-55nano80.html") && !nejnavstevovanejsi.contains("fissler-tlakovy-hrnec-vitavit-6-l.html"));
		} finally {
			CookieHandler.setDefault(null);
		}
	}

	@Test
	public void xmlVypisy() throws Exception {
		// The expected counts come from the seeded data: 25 products and 6 categories for
		// dostal2010, 7 categories in kategorie-xml.
		assertEquals(25, xml("/zbozi.do").getElementsByTagName("SHOPITEM").getLength());
		assertEquals(25, xml("/vypis-zbozi.do?id_obchod=dostal2010").getElementsByTagName("vyrobek").getLength());
		assertEquals(6, xml("/vypis-kategorii.do?id_obchod=dostal2010").getElementsByTagName("kategorie").getLength());
		assertEquals(7, xml("/kategorie-xml.do").getElementsByTagName("kategorie").getLength());
	}

	@Test
	public void vzdalenaReplikaceSitemap() throws Exception {
		nacti(adresa + "/vzdalena-replikace.do");
		// The path is relative, so the test must run from the project root, where war/ is.
		Document sitemap = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("war/dbimg/sitemap.xml"));
		String adresy = sitemap.getDocumentElement().getTextContent();
		assertTrue(adresy, adresy.contains("http://localhost:8080/samsung-ue43tu7000\n")
				&& adresy.contains("http://localhost:8080/oddeleni-elektro.do?id=1\n"));
		// Lucene writes segments.gen into an index directory, so its presence shows the
		// replication built the search index.
		assertTrue(new File("war/dbimg/index/segments.gen").exists());
	}

	private Document xml(String cesta) throws Exception {
		// Fails with a parse error if the page is not well-formed XML.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(nacti(adresa + cesta))));
	}

	private static String posli(String adresa, String telo) throws Exception {
		HttpURLConnection spojeni = (HttpURLConnection) new URL(adresa).openConnection();
		// setDoOutput turns the request into a POST, and HttpURLConnection sends the body as a
		// form-encoded one.
		spojeni.setDoOutput(true);
		OutputStream out = spojeni.getOutputStream();
		out.write(telo.getBytes("UTF-8"));
		out.close();
		// The delimiter \A matches only at the start of input, so next returns the whole response
		// body as one token.
		return new java.util.Scanner(spojeni.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
