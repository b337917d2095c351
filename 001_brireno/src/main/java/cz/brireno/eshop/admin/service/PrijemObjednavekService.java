/*
 * Pulls new users, orders and order items from tables named with a _vzdaleny or _vzdalena suffix
 * into the matching local tables of two databases, "eshopDataSource" and then
 * "panasonicDataSource". It first opens an SSH session whose key file, host, port, user and local
 * tunnel port are read from the context's messages. It registers a local forward to port 5432
 * before connecting. For each database it inserts users with unknown ids, updates users whose
 * remote t is newer, then inserts unknown orders and order items. Any failure inside the try is
 * printed, and the session is disconnected in every case.
 */
package cz.brireno.eshop.admin.service;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.net.BindException;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

public class PrijemObjednavekService {

	@Autowired
	private ApplicationContext context;
	
	public void prijmiNoveObjednavky() {
		
		// These reads sit outside the try, so a missing message key throws Spring's
		// NoSuchMessageException straight to the caller, before any session exists.
		String key = context.getMessage("replikace.ftp.key", null, Locale.getDefault());
        String port = context.getMessage("replikace.ftp.port", null, Locale.getDefault());
        String host = context.getMessage("replikace.ftp.host", null, Locale.getDefault());
        String user = context.getMessage("replikace.ftp.user", null, Locale.getDefault());
        String lport = context.getMessage("replikace.remote.tunnel", null, Locale.getDefault());
        
        Session session = null;
        try{
	        JSch jsch=new JSch();
	        jsch.addIdentity(key);
	        // With StrictHostKeyChecking set to yes below, connect fails unless this known_hosts
	        // file already holds the host's key.
	        jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
	        // A non-numeric port throws NumberFormatException here, which the outer catch prints.
	        session=jsch.getSession(user,host, Integer.parseInt(port));
	        
	        Properties config = new Properties();
	        config.put("StrictHostKeyChecking", "yes");
	        session.setConfig(config);
	        
	        // Prints the start time of each run to standard output.
	        Date date = new Date();
	        date.setTime(System.currentTimeMillis());
	        System.out.println(date);
	        try{
	        	// The forward is registered before connect: local port lport leads to port 5432 of
	        	// "localhost" as seen from the SSH host.
	        	session.setPortForwardingL(Integer.parseInt(lport), "localhost", 5432);
	        }catch(Exception e) {
	        	// The retry happens only when the cause's class is exactly BindException, not a
	        	// subclass. It removes the forward on that port and adds it once more. Any other
	        	// exception here is dropped, and the method still goes on to connect.
	        	if (e.getCause() != null && e.getCause().getClass()==BindException.class) {
	        		System.out.println("Pokousim se vypnout port\n");
	        		session.delPortForwardingL(Integer.parseInt(lport));
	        		session.setPortForwardingL(Integer.parseInt(lport), "localhost", 5432);
	        	}
	        }
	        
	        session.connect();
	        
	        // The data source bean is looked up by name on every run.
	        JdbcTemplate jdbcTemplate = new JdbcTemplate ((DataSource) context.getBean("eshopDataSource"));
	        
	        // "select *" copies rows positionally, so both tables need the same columns in the
	        // same order. Only ids absent locally are inserted.
	        jdbcTemplate.execute("insert into uzivatel select * from uzivatel_vzdaleny a where a.id not in (select id from uzivatel)");
	        // A row is overwritten only when the remote t is strictly greater. Because t itself is
	        // copied, a second run finds equal values and changes nothing.
	        jdbcTemplate.execute("update uzivatel " +
	        		"set jmeno=a.jmeno, prijmeni=a.prijmeni, email=a.email, telefon=a.telefon, ulice=a.ulice, mesto=a.mesto, psc=a.psc, nazev_banky=a.nazev_banky," +
	        				" cislo_uctu=a.cislo_uctu, nazev_spolecnosti=a.nazev_spolecnosti, ic=a.ic, dic=a.dic, dorucovaci_jmeno=a.dorucovaci_jmeno," +
	        				" dorucovaci_prijmeni=a.dorucovaci_prijmeni, dorucovaci_email=a.dorucovaci_email, dorucovaci_telefon=a.dorucovaci_telefon," +
	        				" dorucovaci_ulice=a.dorucovaci_ulice, dorucovaci_mesto=a.dorucovaci_mesto, dorucovaci_psc=a.dorucovaci_psc, uzivatel=a.uzivatel," +
	        				" heslo=a.heslo, zasilani=a.zasilani, kdy_volat=a.kdy_volat,t=a.t,dorucovaci_nazev_spolecnosti=a.dorucovaci_nazev_spolecnosti " +
	        		"from uzivatel_vzdaleny a where a.id=uzivatel.id and a.t>uzivatel.t" );
	        // Orders go in before their items. Existing orders and items are never updated, only
	        // missing ids are added.
	        jdbcTemplate.execute("insert into objednavka select * from objednavka_vzdalena a where a.id not in (select id from objednavka)");
	        jdbcTemplate.execute("insert into polozka_objednavky select * from polozka_objednavky_vzdalena a where a.id not in (select id from polozka_objednavky)");

	        
	        // to same pro druhou databazi
	        JdbcTemplate jdbcTemplatePanasonic = new JdbcTemplate ((DataSource) context.getBean("panasonicDataSource"));
	        
	        // The same four statements run against the second database. Because everything shares
	        // one try, a failure in the first database skips this one.
	        jdbcTemplatePanasonic.execute("insert into uzivatel select * from uzivatel_vzdaleny a where a.id not in (select id from uzivatel)");
	        jdbcTemplatePanasonic.execute("update uzivatel " +
	        		"set jmeno=a.jmeno, prijmeni=a.prijmeni, email=a.email, telefon=a.telefon, ulice=a.ulice, mesto=a.mesto, psc=a.psc, nazev_banky=a.nazev_banky," +
	        				" cislo_uctu=a.cislo_uctu, nazev_spolecnosti=a.nazev_spolecnosti, ic=a.ic, dic=a.dic, dorucovaci_jmeno=a.dorucovaci_jmeno," +
	        				" dorucovaci_prijmeni=a.dorucovaci_prijmeni, dorucovaci_email=a.dorucovaci_email, dorucovaci_telefon=a.dorucovaci_telefon," +
	        				" dorucovaci_ulice=a.dorucovaci_ulice, dorucovaci_mesto=a.dorucovaci_mesto, dorucovaci_psc=a.dorucovaci_psc, uzivatel=a.uzivatel," +
	        				" heslo=a.heslo, zasilani=a.zasilani, kdy_volat=a.kdy_volat,t=a.t,dorucovaci_nazev_spolecnosti=a.dorucovaci_nazev_spolecnosti " +
	        		"from uzivatel_vzdaleny a where a.id=uzivatel.id and a.t>uzivatel.t" );
	        jdbcTemplatePanasonic.execute("insert into objednavka select * from objednavka_vzdalena a where a.id not in (select id from objednavka)");
	        jdbcTemplatePanasonic.execute("insert into polozka_objednavky select * from polozka_objednavky_vzdalena a where a.id not in (select id from polozka_objednavky)");
	        
			
        }catch (Exception e) {
            // Errors are only printed, never rethrown, so the caller cannot tell a failed run from
            // a successful one.
            e.printStackTrace();
        }finally{
            // session stays null when JSch setup or getSession failed, so there is nothing to
            // disconnect.
            if (session != null) {
                session.disconnect();
            }
        }
		
	}
	
}
