package cz.brireno.eshop.admin.service;

import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertEquals;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The seed's import jobs run as the scheduler runs them (ImportService.nacti with the job's id), each supplier from its
 * feed on this machine (stubs/start.sh: HTTP localhost:8090, FTP localhost:21, the Brandt mail in IMAP localhost:143).
 */
public class ImportServiceTest {

    @Rule
    public ErrorCollector chyby = new ErrorCollector();

    private static GenericApplicationContext kontext;
    private static ImportService importService;
    private static JdbcTemplate db;

    @BeforeClass
    public static void kontext() {
        kontext = new GenericApplicationContext();
        XmlBeanDefinitionReader ctecka = new XmlBeanDefinitionReader(kontext);
        ctecka.loadBeanDefinitions(new FileSystemResource("war/WEB-INF/data.xml"));
        ctecka.loadBeanDefinitions(new ClassPathResource("data.xml"));
        ctecka.loadBeanDefinitions(new ClassPathResource("beans.xml"));
        kontext.refresh();
        importService = kontext.getBean("importService", ImportService.class);
        db = new JdbcTemplate(kontext.getBean("eshopDataSource", javax.sql.DataSource.class));
    }

    @AfterClass
    public static void zavri() {
        kontext.close();
    }

    private String spust(String podminka, Object hodnota) throws Exception {
        int id = db.queryForInt("select id from replikace where " + podminka, hodnota);
        importService.nacti(String.valueOf(id));
        return db.queryForObject("select stav from replikace where id=?", String.class, id);
    }

    /** Every supplier's job ends provedeno with the goods of its feed (a broken row left without its value or out). */
    @Test
    public void dodavatele() throws Exception {
        Object[][] dodavatele = { { "bilymarket", 2, 1 }, { "brandt", 3, 1 }, { "concept", 3, 3 }, { "fast", 4, 8 },
                { "lg", 2, 1 }, { "narex", 2, 3 }, { "novypanasonic", 3, 3 }, { "orava", 2, 2 }, { "philips", 2, 1 },
                { "samsung", 2, 1 }, { "tescoma", 3, 3 }, { "tredl", 2, 1 }, { "vasekuchyne", 3, 2 } };
        for (Object[] d : dodavatele) {
            chyby.checkThat(d[0] + " stav", spust("id_voobchod=?", d[0]), is("provedeno"));
            chyby.checkThat(d[0] + " vovyrobek s nazvem", db.queryForInt(
                    "select count(*) from vovyrobek where id_voobchod=? and nazev is not null", d[0]), is(d[1]));
            chyby.checkThat(d[0] + " vokategorie", db.queryForInt(
                    "select count(*) from vokategorie where id_voobchod=?", d[0]), is(d[2]));
        }
        // the special price list (stubs/fast) overrides the feed's for the Sencor item
        assertEquals(2290, db.queryForInt("select mo_cena from vovyrobek where kod='40030001'"));
    }

    /** A feed whose item the parser cannot read: the job ends chyba, the supplier keeps the message. */
    @Test
    public void rozbityFeed() throws Exception {
        db.update("update voobchod set parametry=replace(parametry, 'tredl.xml', 'tredl-chyba.xml') where id='tredl'");
        try {
            assertEquals("chyba", spust("id_voobchod=?", "tredl"));
            assertEquals(1, db.queryForInt("select count(*) from voobchod where id='tredl' and chyba_nacteni like '%XMLStream%'"));
        } finally {
            db.update("update voobchod set parametry=replace(parametry, 'tredl-chyba.xml', 'tredl.xml') where id='tredl'");
        }
    }

    /** A supplier's FTP server that refuses the login: that import alone ends chyba. */
    @Test
    public void odmitnutePrihlaseniFtp() throws Exception {
        db.update("update voobchod set parametry=replace(parametry, 'localhost;anonymous;', 'localhost;nikdo;') where id='fast'");
        try {
            assertEquals("chyba", spust("id_voobchod=?", "fast"));
        } finally {
            db.update("update voobchod set parametry=replace(parametry, 'localhost;nikdo;', 'localhost;anonymous;') where id='fast'");
        }
    }

    /** A mailbox with no mail of the subject elmax, only another one with two parts: brandt's job ends chyba, its goods kept. */
    @Test
    public void bezMailuCeniku() throws Exception {
        Properties p = new Properties();
        p.put("mail.smtp.host", "localhost");
        MimeMessage mail = new MimeMessage(Session.getInstance(p));
        mail.setFrom(new InternetAddress("faktury@localhost"));
        mail.setRecipients(Message.RecipientType.TO, "jiny@localhost");
        mail.setSubject("faktura");
        MimeMultipart casti = new MimeMultipart();
        for (String text : new String[] { "Faktura v příloze.", "kod;nazev" }) {
            MimeBodyPart cast = new MimeBodyPart();
            cast.setText(text, "UTF-8");
            casti.addBodyPart(cast);
        }
        mail.setContent(casti);
        Transport.send(mail);
        assertEquals("provedeno", spust("id_voobchod=?", "brandt"));
        db.update("update voobchod set parametry=replace(parametry, 'brandt@localhost', 'jiny@localhost') where id='brandt'");
        try {
            assertEquals("chyba", spust("id_voobchod=?", "brandt"));
            assertEquals(3, db.queryForInt("select count(*) from vovyrobek where id_voobchod='brandt'"));
        } finally {
            db.update("update voobchod set parametry=replace(parametry, 'jiny@localhost', 'brandt@localhost') where id='brandt'");
        }
    }

    /** The price search site (job zbozicz, stubs/www/zbozicz): the mean of the offers behind the first product found. */
    @Test
    public void cenaZeSrovnavace() throws Exception {
        assertEquals(1310, kontext.getBean("zboziczParsovaniService", ZboziczParsovaniService.class).doporucCenu("x"), 0);
    }

    /** The old Panasonic shop's database (panasonicDataSource): its tree, and its product where the shop linked its code. */
    @Test
    public void staryPanasonic() throws Exception {
        db.update("delete from vovyrobek where id_vyrobek='1101'");
        db.update("delete from vyrobek where id='1101'");
        db.update("insert into vyrobek (id, nazev) values ('1101', 'x')");
        db.update("insert into vovyrobek (kod, id_voobchod, id_vyrobek) values ('101', 'novypanasonic', '1101')");
        assertEquals("provedeno", spust("typ=?", "import_panasonic"));
        assertEquals(3, db.queryForInt("select count(distinct nazev) from kategorie where id_obchod='novypanasonic'"));
        // name cut before "+ DOPRAVA", price with both recycling fees (phe 2: 120)
        assertEquals("TX-55LZ1000 ", db.queryForObject("select nazev from vyrobek where id='1101'", String.class));
        assertEquals(41230, db.queryForInt("select cenai from vyrobek where id='1101'"));
    }
}
