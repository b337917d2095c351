/*
 * Drives the administration's DispatcherServlet "administrace" in-process with Spring mock
 * requests and checks the XML the client reads back. spust builds the root context from
 * war/WEB-INF/data.xml, data.xml and beans.xml, registers it in the servlet context, and only then
 * initialises the servlet. Every test goes through pozadavek, which can put a logged-in user into
 * the session. The tests write to the real database, and several undo their changes with further
 * requests.
 */
package cz.brireno.smartclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.brireno.eshop.admin.service.ImportService;
import cz.brireno.eshop.data.UzivatelAdministraceVO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/** Obsluha administrace, jak ji vola klient: DispatcherServlet "administrace" nad beans.xml a databazi. */
public class ScDataServiceTest {

	private static XmlWebApplicationContext kontext;
	private static DispatcherServlet servlet;

	@BeforeClass
	public static void spust() throws Exception {
		// With base path "war" and a file-system loader, "/WEB-INF/data.xml" resolves to
		// war/WEB-INF/data.xml on disk.
		MockServletContext servletContext = new MockServletContext("war", new FileSystemResourceLoader());
		kontext = new XmlWebApplicationContext();
		kontext.setServletContext(servletContext);
		kontext.setConfigLocations(new String[] {"/WEB-INF/data.xml", "classpath:data.xml", "classpath:beans.xml"});
		kontext.refresh();
		// This must happen before servlet.init. The DispatcherServlet looks the root context up
		// under this attribute and makes it the parent of its own context, so the beans of the
		// three files become visible to its handlers.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, kontext);
		servlet = new DispatcherServlet();
		servlet.init(new MockServletConfig(servletContext, "administrace"));
	}

	@AfterClass
	public static void zastav() {
		// The servlet's context goes first, then the parent it depends on.
		servlet.destroy();
		kontext.close();
	}

	/** Odpoved na pozadavek klienta; prihlaseny uzivatel ma opravneni ds. */
	private String pozadavek(String ds, String adresa, String... parametry) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/administrace/" + adresa);
		// parametry holds name and value pairs in turn; an odd count throws at parametry[i + 1].
		for (int i = 0; i < parametry.length; i += 2) request.addParameter(parametry[i], parametry[i + 1]);
		// A null ds leaves the session without a user. bezPrihlaseniNeboOpravneni relies on this
		// and expects status -7.
		if (ds != null) {
			UzivatelAdministraceVO uvo = new UzivatelAdministraceVO();
			uvo.setDs(ds);
			request.getSession().setAttribute("isrtnext_uzivatel", uvo);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response.getContentAsString();
	}

	/**
	 * Returns the text of the first element with that name, or null. The element must hold no
	 * child elements; for example "<id>17</id>" gives "17".
	 */
	private static String hodnota(String xml, String element) {
		Matcher m = Pattern.compile("<" + element + ">([^<]*)</" + element + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	@Test
	public void pridaniNacteniASmazaniPhe() throws Exception {
		String trida = "cz.brireno.eshop.data.Phe";
		String xml = pozadavek("*", "phe_data.do", "_class", trida, "_operationType", "add", "nazev", "Poplatek čtečka", "cena", "12.5");
		assertTrue(xml, xml.startsWith("<response><status>0</status><data><record>") && xml.contains("<nazev>Poplatek čtečka</nazev>"));
		// The new record's id, used by the later fetch and remove.
		String id = hodnota(xml, "id");
		// kriteria fetch jsou v adrese, kterou kontejner dekoduje jako ISO-8859-1
		xml = pozadavek("*", "phe_data.do", "_class", trida, "_operationType", "fetch", "_startRow", "0", "_endRow", "75", "nazev",
			new String("čtečka".getBytes("UTF-8"), "ISO-8859-1"));
		// The fetch by part of the name is expected to find exactly the added record, so nazev
		// filters by substring.
		assertTrue(xml, xml.contains("<totalRows>1</totalRows>") && xml.contains("<id>" + id + "</id>") && xml.contains("<nazevProZobrazeni>"));
		xml = pozadavek("*", "phe_data.do", "_class", trida, "_operationType", "remove", "id", id);
		assertTrue(xml, xml.contains("<data><record><id>" + id + "</id></record></data>"));
		// After the remove, the same filter without paging finds nothing.
		xml = pozadavek("*", "phe_data.do", "_class", trida, "_operationType", "fetch", "nazev", new String("čtečka".getBytes("UTF-8"), "ISO-8859-1"));
		assertTrue(xml, xml.contains("<totalRows>0</totalRows>"));
	}

	@Test
	public void presunKategorieMeziKorenove() throws Exception {
		String trida = "cz.brireno.eshop.data.Kategorie";
		// The test expects kod derived from nazev: "Mikrovlnné trouby" becomes
		// "mikrovlnne-trouby", with diacritics dropped, lowercased and spaces hyphenated.
		String xml = pozadavek("*", "kategorie_data.do", "_class", trida, "_operationType", "add", "nazev", "Mikrovlnné trouby", "id_kategorie", "2", "id_obchod", "dostal2010");
		assertTrue(xml, xml.contains("<kod>mikrovlnne-trouby</kod>") && xml.contains("<id_kategorie>2</id_kategorie>"));
		String id = hodnota(xml, "id");
		// klient po presunu nacte znovu slozku id_kategorie, -1 je koren
		xml = pozadavek("*", "kategorie_data.do", "_class", trida, "_operationType", "reorder", "id", id, "id_kategorie", "-1", "id_obchod", "dostal2010", "_index", "1");
		// The response carries the new parent, and -1 stands for the root.
		assertTrue(xml, xml.contains("<id_kategorie>-1</id_kategorie>"));
		xml = pozadavek("*", "kategorie_data.do", "_class", trida, "_operationType", "fetch", "id_kategorie", "-1", "_sortBy", "razeni");
		// String.matches must match the whole response and "." skips line breaks, so this needs
		// the response on one line. _index 1 puts the category second among the roots by razeni.
		assertTrue(xml, xml.matches(".*<nazev>Elektro</nazev>.*<nazev>Mikrovlnné trouby</nazev>.*<nazev>Kuchyně</nazev>.*"));
		pozadavek("*", "kategorie_data.do", "_class", trida, "_operationType", "remove", "id", id);
	}

	@Test
	public void ulozeniFormulareVyrobku() throws Exception {
		// formular posila vsechny vypisovane atributy, i id_ odvozenych vlastnosti, ktere Vyrobek nemapuje
		String xml = pozadavek("*", "vyrobek_data.do", "_class", "cz.brireno.eshop.data.Vyrobek", "_operationType", "update", "id", "2",
			"popis3", "Zkouška", "id_kategorieObchod", "3", "id_prvniObrazek", "-1");
		// The update succeeds although id_kategorieObchod and id_prvniObrazek have no mapped
		// property.
		assertTrue(xml, xml.contains("<popis3>Zkouška</popis3>"));
	}

	/** Prejmenovany vyrobek, jehoz adresu uz ma jiny vyrobek obchodu, dostane adresu s priponou. */
	@Test
	public void adresaVyrobkuBezKolize() throws Exception {
		// The link is read straight from the table.
		JdbcTemplate db = new JdbcTemplate(kontext.getBean("eshopDataSource", DataSource.class));
		String trida = "cz.brireno.eshop.data.Vyrobek";
		try {
			pozadavek("*", "vyrobek_data.do", "_class", trida, "_operationType", "update", "id", "2", "nazev", "UE43TU7000");
			// Renaming to UE43TU7000 gives samsung-ue43tu7000. Another product of the shop already
			// has that address, so the suffix -1 is added.
			assertEquals("samsung-ue43tu7000-1", db.queryForObject("select link from vyrobek where id='2'", String.class));
		} finally {
			// Restores the seed's name whatever the assertion did.
			pozadavek("*", "vyrobek_data.do", "_class", trida, "_operationType", "update", "id", "2", "nazev", "UE50TU7000");
		}
	}

	/** Vyrobky, ktere administrace vytvori (kopie z velkoobchodu, Novy), maji obchod sve kategorie; uloha odkazy jim da adresu. */
	@Test
	public void adresyNovychVyrobku() throws Exception {
		JdbcTemplate db = new JdbcTemplate(kontext.getBean("eshopDataSource", DataSource.class));
		// id::text lets queryForObject return a String. The value is a database id, so it is safe
		// to concatenate into the SQL below.
		String vovyrobek = db.queryForObject("select id::text from vovyrobek where kod='40030002'", String.class);
		pozadavek("*", "sc-vyrobek-pozadavek.do", "metoda", "vlozVyrobkyZVelkoobchodu", "idecka", vovyrobek, "id_kategorie", "3", "id_obchod", "dostal2010");
		// The copy is found through vovyrobek.id_vyrobek, which the copying set.
		String kopie = db.queryForObject("select id_vyrobek from vovyrobek where id=" + vovyrobek, String.class);
		String novy = hodnota(pozadavek("*", "vyrobek_data.do", "_class", "cz.brireno.eshop.data.Vyrobek", "_operationType", "add", "nazev", "Trouba",
			"znacka", "ETA", "id_kategorie", "3"), "id");
		// The odkazy job runs synchronously, started by the text id of its replikace row.
		kontext.getBean(ImportService.class).nacti(db.queryForObject("select id::text from replikace where typ='odkazy'", String.class));
		// Both products take dostal2010 from category 3. Their links start with the brand: the
		// copy gets sencor-mikrovlnna-trouba-smw-5020-sencor and the new one eta-trouba. They are
		// ordered by id, so the copy comes first.
		assertEquals("dostal2010 sencor-mikrovlnna-trouba-smw-5020-sencor, dostal2010 eta-trouba", db.queryForObject(
			"select string_agg(id_obchod||' '||link, ', ' order by id) from vyrobek where id in (?, ?)", String.class, kopie, novy));
		for (String id : new String[] { kopie, novy }) pozadavek("*", "vyrobek_data.do", "_class", "cz.brireno.eshop.data.Vyrobek", "_operationType", "remove", "id", id);
		// Unlinking the wholesale product lets a later run copy it again.
		db.update("update vovyrobek set id_vyrobek=null where id=" + vovyrobek);
	}

	@Test
	public void zmenaAOdstraneniVlastnosti() throws Exception {
		String trida = "cz.brireno.eshop.data.Vlastnost";
		// The count through the generic data.do before the add, compared after the remove.
		String pocet = hodnota(pozadavek("*", "data.do", "_class", trida, "_operationType", "fetch", "id_vyrobek", "2"), "totalRows");
		String xml = pozadavek("*", "vlastnost_data.do", "_class", trida, "_operationType", "add", "id_vyrobek", "2", "id_obchod", "dostal2010",
			"nazevTypu", "Hmotnost balení", "hodnota", "9 kg");
		String id = hodnota(xml, "id");
		// klient posila id_vyrobek ve starych hodnotach jako cislo
		xml = pozadavek("*", "vlastnost_data.do", "_class", trida, "_operationType", "update", "id", id, "hodnota", "10 kg",
			"_oldValues", "{\"id\":" + id + ",\"id_vyrobek\":2,\"nazevTypu\":\"Hmotnost balení\"}");
		assertTrue(xml, xml.contains("<hodnota>10 kg</hodnota>"));
		// odstranenim vlastnosti zmizi jeji typ i s hodnotami
		pozadavek("*", "vlastnost_data.do", "_class", trida, "_operationType", "remove", "id", id);
		xml = pozadavek("*", "data.do", "_class", trida, "_operationType", "fetch", "id_vyrobek", "2");
		// Back to the starting count once the property is gone.
		assertTrue(xml, xml.contains("<totalRows>" + pocet + "</totalRows>"));
	}

	@Test
	public void bezPrihlaseniNeboOpravneni() throws Exception {
		String xml = pozadavek(null, "data.do", "_class", "cz.brireno.eshop.data.Obchod", "_operationType", "fetch");
		assertTrue(xml, xml.contains("<status>-7</status>"));
		// A user whose ds names another class has no right to Obchod.
		xml = pozadavek("cz.brireno.eshop.data.Akce", "data.do", "_class", "cz.brireno.eshop.data.Obchod", "_operationType", "fetch");
		assertTrue(xml, xml.contains("<status>-7</status>"));
		// Method requests are refused without a login too.
		xml = pozadavek(null, "sc-vyrobek-pozadavek.do", "metoda", "prectiStavReplikace");
		assertTrue(xml, xml.contains("<status>-7</status>"));
	}

	@Test
	public void chybaJeStatusMinusJedna() throws Exception {
		// An id that does not exist makes the update fail with status -1.
		String xml = pozadavek("*", "kategorie_data.do", "_class", "cz.brireno.eshop.data.Kategorie", "_operationType", "update", "id", "-999", "nazev", "x");
		assertTrue(xml, xml.startsWith("<response><status>-1</status><data>"));
		xml = pozadavek("*", "sc-vyrobek-pozadavek.do", "metoda", "neexistuje");
		assertTrue(xml, xml.startsWith("<response><status>-1</status><data>"));
		// vyjimka, ktera projde az z obsluhy (proxy ScData*), se vraci pres RtMappingExceptionResolver
		HandlerExceptionResolver resolver = servlet.getWebApplicationContext().getBean(HandlerExceptionResolver.class);
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The scDataVyrobekService bean is passed as the handler that threw.
		ModelAndView mav = resolver.resolveException(request, response, kontext.getBean("scDataVyrobekService"), new IllegalStateException("selhani"));
		mav.getView().render(mav.getModel(), request, response);
		// The body must be exactly the exception's message wrapped in the response envelope.
		assertTrue(response.getContentAsString(), response.getContentAsString().equals("<response><status>-1</status><data>selhani</data></response>"));
	}
}
