/*
 * Builds one Hibernate configuration when the class loads, from hibernate.cfg.xml and the listed
 * mapping files, and keeps it with the SessionFactory in static fields shared by all callers.
 * getSessionFactory returns the JNDI-bound factory when hibernate.session_factory_name is set,
 * otherwise the field, which is rebuilt lazily after shutdown. rollbackTransaction works on that
 * factory's current session. orezStringy uses the stored mapping metadata to cut String properties
 * down to their column length.
 */
package cz.brireno.util;

import java.util.Iterator;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.beanutils.BeanUtils;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;

public class HibernateUtil {

	private static Configuration configuration;
	private static SessionFactory sessionFactory;
	static {
        try {
            // Create the SessionFactory
            configuration = new Configuration();
            // Reads hibernate.cfg.xml from the classpath root before the explicit mapping
            // resources are added.
            configuration.configure();
            // Each mapping is loaded from the classpath. A missing or invalid one throws, and the
            // catch below turns that into ExceptionInInitializerError, so the class cannot be
            // initialised at all.
            configuration.addResource("cz/brireno/eshop/data/TypVlastnosti.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Objednavka.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/DopravaPlatba.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Uzivatel.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Platba.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/PolozkaObjednavky.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Kategorie.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Doprava.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Parametr.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Informace.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Vyrobek.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Vlastnost.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Obchod.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Phe.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/VyrobekObrazek.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Clanek.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Informace2.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Oblibeny.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Mena.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Kupon.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/UzivatelAdministrace.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/Zbozi.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/ZboziKategorie.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/AkcniZona.hbm.xml");
            configuration.addResource("cz/brireno/eshop/data/AkcniZonaVyrobek.hbm.xml");
            // Building here makes mapping errors appear when the class is first loaded, not at the
            // first query.
            rebuildSessionFactory(configuration);
        } catch (Throwable ex) {
            // Catching Throwable also covers NoClassDefFoundError and other subclasses of Error
            throw new ExceptionInInitializerError(ex);
        }
    }

	/**
	 * Vraci Configuration pouzity pro pripojeni k DB
	 * @return <code>Configuration</code> 
	 */
    public static Configuration getConfiguration() {
        return configuration;
    }

     /**
      * Vraci instanci <code>SessionFactory</code> pouzitou pro pripojeni k DB,
      * lze ji vyuzit na predani transakcni SQL nebo SQLQuery
      * @return <code>SessionFactory</code>
      **/
    public static SessionFactory getSessionFactory() {
        // The property is read on every call, so a configuration later passed to
        // rebuildSessionFactory changes which branch is taken.
        String sfName = configuration.getProperty("hibernate.session_factory_name");
        if (sfName != null) {
            try {
                // A new InitialContext is created on each call, and a failed lookup is rethrown
                // unchecked, so callers need not handle NamingException.
                return (SessionFactory) new InitialContext().lookup(sfName);
            } catch (NamingException ex) {
                throw new RuntimeException(ex);
            }
        } else {
            // After shutdown has cleared the field, the next call builds a new factory from the
            // stored configuration.
            if (sessionFactory == null) rebuildSessionFactory();
            return sessionFactory;
        }
    }

    /**
     * Uzavre pouzitou <code>SessionFactory</code> a uklidi pouzite zdroje
     */
    public static void shutdown() {
        // Close caches and connection pools
        getSessionFactory().close();
        // Clearing the field lets getSessionFactory rebuild lazily on its next use.
        sessionFactory = null;
    }

    /**
     * Vytvori znovu pouzitou <code>SessionFactory</code>
     */
    public static void rebuildSessionFactory() {
         rebuildSessionFactory(configuration);
    }

    /**
     * Vytvori znovu pouzitou <code>SessionFactory</code>
     * @param cfg <code>Configuration</code> pro vytvoreni 
     */
    public static void rebuildSessionFactory(Configuration cfg) {
        // A JNDI bound SessionFactory is only built, not kept in the field
        if (sessionFactory != null && !sessionFactory.isClosed()) sessionFactory.close();
        // Hibernate binds a factory built with this property under that JNDI name, which is where
        // getSessionFactory then finds it.
        if (cfg.getProperty("hibernate.session_factory_name") != null) {
            cfg.buildSessionFactory();
        } else {
            sessionFactory = cfg.buildSessionFactory();
        }
        // Stored only after the build succeeds, so getConfiguration and orezStringy keep the
        // previous mappings if building throws.
        configuration = cfg;
    }
    
    /**
     * Provede rollback aktualni transakce a otevre novou
     */
    public static void rollbackTransaction() {
    	SessionFactory sf = getSessionFactory();
    	// Only an active transaction is rolled back and replaced. With none active, nothing
    	// happens and no transaction is begun.
    	if (sf.getCurrentSession().getTransaction().isActive()) {
    		sf.getCurrentSession().getTransaction().rollback();
    		// Opens a new transaction right after the rollback, so code that expects an open
    		// transaction on the current session can continue.
    		sf.getCurrentSession().beginTransaction();
    	}
    }
    
    /**
     * Zkontroluje retezce objektu, jestli nepresahuji max. delku v db,
     * u tech co presahuji zkrati
     * @param o <code>Object</code> ke kontrole
     */
    public static void orezStringy(Object o) {
		// o must be non-null and its exact runtime class must be mapped, because the lookup uses
		// getClass().getName().
		PersistentClass persistentClass = getConfiguration().getClassMapping(o.getClass().getName());
		Iterator iterator = persistentClass.getPropertyIterator();
		while (iterator.hasNext()) {
			// An exception for one property is swallowed, so the remaining properties are still
			// checked and the loop never throws.
			try {
				Property property = (Property) iterator.next();
				// Only String properties mapped to a single column are checked. Components and
				// multi-column types are skipped.
				if (property.getType().getReturnedClass() == String.class && property.getColumnSpan() == 1) {
					Iterator iterator2 = property.getColumnIterator();
					while (iterator2.hasNext()) {
						Column column = (Column) iterator2.next();
						// BeanUtils returns the property as a String through ConvertUtils, so the
						// registered String converter takes part.
						String hodnota = BeanUtils.getProperty(o, property.getName());
						// A column length of 0 or less counts as unlimited. For example, with
						// length 50 a 60-character value is cut to its first 50 characters, and a
						// 40-character one is left as it is.
						if (hodnota != null && column.getLength() > 0 &&
								hodnota.length() > column.getLength()) {
							BeanUtils.setProperty(o, property.getName(),
									hodnota.substring(0, column.getLength()));
						}
					}
				}
			} catch (Exception e) {}
		}

    }

}
