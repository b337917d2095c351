package cz.brireno.eshop.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import cz.brireno.eshop.admin.abra.data.Storecards;
import cz.brireno.util.HibernateUtil;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;

/**
 * The mappings, schema and seed loaded by src/main/sql/setup.sh (database of db.name, ERP stand-in of abra.db.name).
 * Each test runs in a transaction that is rolled back.
 */
public class DataModelTest {

    private Session s;

    @Before
    public void zacni() {
        s = HibernateUtil.getSessionFactory().getCurrentSession();
        s.beginTransaction();
    }

    @After
    public void vrat() {
        s.getTransaction().rollback();
    }

    @Test
    public void vyrobekSKategoriiAVlastnosti() {
        Vyrobek vyrobek = new Vyrobek();
        vyrobek.setZnacka("TESCOMA");
        vyrobek.setNazev("Nůž na pizzu");
        vyrobek.setObchod((Obchod) s.load(Obchod.class, "dostal2010"));
        vyrobek.getKategories().put("dostal2010", s.load(Kategorie.class, 6));
        s.save(vyrobek);
        Vlastnost vlastnost = new Vlastnost();
        vlastnost.setHodnota("nerez");
        vlastnost.setTypVlastnosti((TypVlastnosti) s.load(TypVlastnosti.class, 5));
        vlastnost.setVyrobek(vyrobek);
        s.save(vlastnost);
        s.flush();
        s.clear();

        Vyrobek nacteny = (Vyrobek) s.get(Vyrobek.class, vyrobek.getId());
        assertEquals("Nože", ((Kategorie) nacteny.getKategories().get("dostal2010")).getNazev());
        assertEquals("nerez", ((Vlastnost) nacteny.getVlastnosts().get(5)).getHodnota());
        // a change is saved (the link listener must not veto it) together with the link it makes
        nacteny.setNazev("Nůž na pizzu Presto");
        s.flush();
        s.clear();
        nacteny = (Vyrobek) s.get(Vyrobek.class, vyrobek.getId());
        assertEquals("Nůž na pizzu Presto", nacteny.getNazev());
        assertEquals("tescoma-nuz-na-pizzu-presto", nacteny.getLink());
    }

    @Test
    public void idVyrobku() {
        // the ERP's id stays (replication finds the product by it); a taken id (a copy) gets a new number
        Vyrobek zAbry = new Vyrobek();
        zAbry.setId("1000000999");
        s.save(zAbry);
        assertEquals("1000000999", zAbry.getId());
        Vyrobek kopie = new Vyrobek();
        kopie.setId("1");
        s.save(kopie);
        assertNotEquals("1", kopie.getId());
    }

    @Test
    public void vypocetCeny() {
        s.createSQLQuery("select vypocitej_cenu(a.id, a.znacka, f.id_kategorie, b.id_voobchod, b.vo_cena, b.mo_cena, b.n_cena) "
                + "from vyrobek a left join vovyrobek b on (a.id=b.id_vyrobek) inner join vyrobek_kategorie f on (a.id=f.id_vyrobek) "
                + "where f.id_obchod=?").setString(0, "dostal2010").list();
        // BOSCH from supplier fast: purchase price n_cena 11900 + recycling fee 248 + shipping 100, times 1.3 of the
        // rule of the parent category Elektro
        assertEquals(15922.0, cena("15"), 0);
        // no rule for the brand: the product keeps its price
        assertEquals(799.0, cena("19"), 0);
    }

    private double cena(String idVyrobek) {
        return ((Number) s.createSQLQuery("select icena from zbozi where id_vyrobek=?").setString(0, idVyrobek).uniqueResult())
                .doubleValue();
    }

    @Test
    public void sessionFactorySpringu() {
        GenericApplicationContext kontext = new GenericApplicationContext();
        XmlBeanDefinitionReader ctecka = new XmlBeanDefinitionReader(kontext);
        ctecka.loadBeanDefinitions(new FileSystemResource("war/WEB-INF/data.xml"));
        ctecka.loadBeanDefinitions(new ClassPathResource("data.xml"));
        kontext.refresh();
        try {
            Session eshop = kontext.getBean("sessionFactory", SessionFactory.class).openSession();
            assertEquals("dostal2010", ((Nastaveni) eshop.createQuery("from Nastaveni where kod='administrace_hlavni_obchod'")
                    .uniqueResult()).getHodnota());
            eshop.close();
            Session abra = kontext.getBean("abraSessionFactory", SessionFactory.class).openSession();
            assertEquals("BOSCH", ((Storecards) abra.get(Storecards.class, "15")).getProducer().getName());
            abra.close();
        } finally {
            kontext.close();
        }
    }
}
