package cz.brireno.eshop.admin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.Scheduler;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The replication jobs in the Spring context of the web application (war/WEB-INF/data.xml, data.xml, beans.xml) over
 * the databases of setup.sh: the scheduler, the ABRA replication from the ERP stand-in and, through the SSH stand-in
 * (stubs/start.sh), the remote replication and the order reception with the remote shop's stand-in.
 */
public class ReplikaceTest {

	private static GenericApplicationContext ctx;
	private static ReplikaceSchedulerFactoryBean planovac;
	private static ImportService importService;
	private static JdbcTemplate db, vzdaleny, panasonic;
	/** the tables the jobs change, as the seed has them, given back for the other tests */
	private static final String[] TABULKY = { "vyrobek", "vyrobek_kategorie", "parametr", "zbozi", "uzivatel", "objednavka", "polozka_objednavky", "replikace", "vyrobek_obrazek", "vovyrobek", "vyrobek_navstevnost" };
	private static Map<String, String> zaloha = new HashMap<String, String>();

	@BeforeClass
	public static void spust() {
		ctx = new GenericApplicationContext();
		XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(ctx);
		reader.loadBeanDefinitions(new FileSystemResource("war/WEB-INF/data.xml"));
		reader.loadBeanDefinitions(new ClassPathResource("data.xml"));
		reader.loadBeanDefinitions(new ClassPathResource("beans.xml"));
		ctx.refresh();
		planovac = ctx.getBean(ReplikaceSchedulerFactoryBean.class);
		importService = (ImportService) ctx.getBean("importService");
		db = new JdbcTemplate((DataSource) ctx.getBean("eshopDataSource"));
		panasonic = new JdbcTemplate((DataSource) ctx.getBean("panasonicDataSource"));
		vzdaleny = new JdbcTemplate(new DriverManagerDataSource(ResourceBundle.getBundle("jdbc").getString("vzdaleny.url"), "postgres", ""));
		for (String t : TABULKY) zaloha.put(t, db.queryForObject("select coalesce(json_agg(x), '[]')::text from " + t + " x", String.class));
	}

	@AfterClass
	public static void zastav() throws Exception {
		while (!planovac.getScheduler().getCurrentlyExecutingJobs().isEmpty()) Thread.sleep(100);
		for (String t : TABULKY) {
			db.update("delete from " + t);
			db.update("insert into " + t + " select * from json_populate_recordset(null::" + t + ", ?::json)", zaloha.get(t));
		}
		ctx.close();
	}

	/** A row given a cron expression (as replikace_data.do does) runs by itself and records its state and time. */
	@Test
	public void nacasovanaReplikace() throws Exception {
		db.update("update replikace set typ_nacasovani='nacasovani', cron_expression='0/5 * * * * ?', stav='', last_run=null where typ='vyrobky'");
		try {
			planovac.updateReplikaci(id("vyrobky"));
			assertEquals("provedeno", cekej(db, "select stav||'' from replikace where typ='vyrobky' and stav in ('provedeno', 'chyba') and last_run is not null"));
		} finally {
			db.update("update replikace set typ_nacasovani='manualne' where typ='vyrobky'");
			planovac.updateReplikaci(id("vyrobky"));
		}
	}

	/** vyrobky: a product without a brand is in the feed like the others, and the products after it too. */
	@Test
	public void vyrobekBezZnacky() throws Exception {
		db.update("update vyrobek set znacka=null where id='6'");
		importService.nacti(String.valueOf(id("vyrobky")));
		assertEquals("provedeno", db.queryForObject("select stav from replikace where typ='vyrobky'", String.class));
		String feed = new String(Files.readAllBytes(Paths.get("war/zbozi.xml")), "UTF-8");
		assertTrue(feed, feed.contains("lg-43un7100.html") && feed.contains("lg-oled55cx.html") && feed.trim().endsWith("</SHOP>"));
	}

	/** A cron expression that Quartz refuses marks the row chyba_nastaveni with the reason. */
	@Test
	public void chybnyCron() throws Exception {
		db.update("update replikace set typ_nacasovani='nacasovani', cron_expression='kazdou minutu' where typ='vyrobky'");
		try {
			planovac.updateReplikaci(id("vyrobky"));
			assertEquals("chyba_nastaveni true", db.queryForObject("select stav||' '||(poznamka like '%KAZ%') from replikace where typ='vyrobky'", String.class));
		} finally {
			db.update("update replikace set typ_nacasovani='manualne' where typ='vyrobky'");
			planovac.updateReplikaci(id("vyrobky"));
		}
	}

	/** import_abra: the changed storecard's price (its shop kept) and the new storecard, in the category of its menu item. */
	@Test
	public void replikaceAbra() throws Exception {
		importService.nacti(String.valueOf(id("import_abra")));
		assertEquals("provedeno 26990 dostal2010", db.queryForObject("select r.stav||' '||v.cenai||' '||v.id_obchod from replikace r, vyrobek v where r.typ='import_abra' and v.id='5'", String.class));
		assertEquals("Nože TESCOMA NO-004 169 199", db.queryForObject("select k.nazev||' '||v.znacka||' '||v.code_sklad||' '||v.cenai||' '||v.cena "
				+ "from vyrobek v join vyrobek_kategorie vk on vk.id_vyrobek=v.id join kategorie k on k.id=vk.id_kategorie where v.id='26'", String.class));
	}

	/** replikace: over the SSH tunnel the remote shop's tables of replikace.tabulky become those of the shop. */
	@Test
	public void replikaceNaVzdalenyObchod() throws Exception {
		importService.nacti(String.valueOf(id("replikace")));
		String tabulky = "select (select string_agg(id||nazev||cenai, ',' order by id) from vyrobek)||(select string_agg(id||nazev, ',' order by id) from kategorie)"
				+ "||(select string_agg(id_vyrobek||'/'||id_kategorie, ',' order by id_vyrobek) from vyrobek_kategorie)";
		assertEquals(db.queryForObject(tabulky, String.class), vzdaleny.queryForObject(tabulky, String.class));
	}

	/** PrijemObjednavekJob: the remote shop's customer, order and its items come through the tunnel into the shop and the Panasonic database. */
	@Test
	public void prijemObjednavek() throws Exception {
		planovac.getScheduler().triggerJob("prijemObjednavekJob", Scheduler.DEFAULT_GROUP);
		String dotaz = "select u.uzivatel||' '||o.cislo||' '||count(p.id) from objednavka o join uzivatel u on u.id=o.id_uzivatel "
				+ "join polozka_objednavky p on p.id_objednavka=o.id where o.id=1001 group by u.uzivatel, o.cislo";
		assertEquals("eva 20241001 2", cekej(db, dotaz));
		assertEquals("eva 20241001 2", cekej(panasonic, dotaz));
	}

	/** The jobs of the other types that change data, each on what the seed gives it. */
	@Test
	public void ostatniTypy() throws Exception {
		File obrazekTescoma = new File("target/tescoma/dbimg/obr1/tescoma-hrnec-president-20-cm.jpg");
		obrazekTescoma.delete();
		for (String typ : new String[] { "prevod_vice_kategorii", "odkazy", "sirotci", "prevod_obrazku", "tescoma_obrazky", "obrazky" }) {
			importService.nacti(String.valueOf(id(typ)));
			assertEquals(typ, "provedeno", db.queryForObject("select stav from replikace where typ=?", String.class, typ));
		}
		// the outlet's old product in the category of its shop and at its address; the orphan of a supplier gone
		assertEquals("outlet lg-32lm6300", db.queryForObject("select vk.id_obchod||' '||v.link from vyrobek v join vyrobek_kategorie vk on vk.id_vyrobek=v.id where v.id='1000'", String.class));
		assertEquals(0, db.queryForInt("select count(*) from vyrobek where id='18'"));
		// the old shop's image of the pot, copied into the shop tescoma; the fridge's image from the supplier's feed
		assertTrue(obrazekTescoma.exists());
		assertEquals("bosch-kgn39vleb.jpg", db.queryForObject("select soubor from vyrobek_obrazek where id_sklad='15'", String.class));
	}

	private static int id(String typ) {
		return db.queryForObject("select id from replikace where typ=?", Integer.class, typ);
	}

	private static String cekej(JdbcTemplate databaze, String dotaz) throws InterruptedException {
		for (int i = 0; i < 75; i++, Thread.sleep(200)) {
			List<String> radky = databaze.queryForList(dotaz, String.class);
			if (!radky.isEmpty()) return radky.get(0);
		}
		return null;
	}
}
