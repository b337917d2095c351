/*
 * Replicates the vyrobek_kategorie table from the local eshop database to a remote PostgreSQL
 * database in one remote transaction. The local data source comes from a Spring context built from
 * data.xml, and the remote side is a single JDBC connection. ReplikaceSpring loads the key sets of
 * both sides and derives changed and surplus keys. It then deletes, inserts and updates on the
 * remote side before the commit.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.eshop.admin.replikace.Klic;
import cz.brireno.eshop.admin.replikace.ReplikaceSpring;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

public class TestReplikace {

	public static void main(String[] args) throws SecurityException, IllegalArgumentException, ClassNotFoundException,
			InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException,
			BeansException, SQLException {

		GenericApplicationContext applicationContext = new GenericApplicationContext();
		XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(applicationContext);
		xmlReader.loadBeanDefinitions(new FileSystemResource("war/WEB-INF/data.xml"));
		applicationContext.refresh();

		// Registers the PostgreSQL driver before DriverManager is asked for the remote connection.
		Class.forName("org.postgresql.Driver");

		// the remote database and its user from the settings (jdbc.properties: vzdaleny.url, db.username)
		ResourceBundle nastaveni = ResourceBundle.getBundle("jdbc");
		Connection conRemote = DriverManager.getConnection(
				nastaveni.getString("vzdaleny.url"), nastaveni.getString("db.username"), null);
		// With suppressClose set to true, close calls made through the data source leave the real
		// connection open, so every step below shares one connection and its transaction.
		SingleConnectionDataSource dsRemote = new SingleConnectionDataSource(conRemote, true);

		// With autocommit off, the deletes, inserts and updates are committed together at the end
		// or not at all.
		conRemote.setAutoCommit(false);

		try {
			ReplikaceSpring replikaceSpring = new ReplikaceSpring("vyrobek_kategorie", "id_vyrobek,id_kategorie",
					"1=1", (DataSource) applicationContext.getBean("eshopDataSource"), dsRemote);

			HashMap<Klic, Klic> ideckaLocal = replikaceSpring.nactiIdecka(replikaceSpring.getJdbcTemplateLocal());
			HashMap<Klic, Klic> ideckaRemote = replikaceSpring.nactiIdecka(replikaceSpring.getJdbcTemplateRemote());

			HashMap<Klic, Klic> ideckaZmenene = replikaceSpring.zmenene(ideckaLocal, ideckaRemote);

			HashMap<Klic, Klic> ideckaPrebyvaLocal = replikaceSpring.prebyva(ideckaLocal, ideckaRemote);
			// Swapping the arguments gives the surplus in each direction; the remote surplus is
			// deleted, and the local surplus is inserted using both templates.
			HashMap<Klic, Klic> ideckaPrebyvaRemote = replikaceSpring.prebyva(ideckaRemote, ideckaLocal);

			replikaceSpring.smazPrebyvajici(ideckaPrebyvaRemote, replikaceSpring.getJdbcTemplateRemote());
			replikaceSpring.vlozChybejici(ideckaPrebyvaLocal, replikaceSpring.getJdbcTemplateLocal(),
					replikaceSpring.getJdbcTemplateRemote());
			replikaceSpring.zmenZmenene(ideckaZmenene, replikaceSpring.getJdbcTemplateLocal(),
					replikaceSpring.getJdbcTemplateRemote());

			conRemote.commit();

		} catch (Exception e) {
			// Any failure rolls the remote connection back and is rethrown, so the program
			// ends with an error.
			conRemote.rollback();
			throw new RuntimeException(e);

		} finally {
			// Runs after either the commit or the rollback, so the connection is closed on both
			// paths.
			conRemote.close();
			conRemote = null;
		}

		applicationContext.stop();
	}

}
