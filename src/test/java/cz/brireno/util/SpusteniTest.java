package cz.brireno.util;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.Test;

/**
 * The start: war/ with its web.xml in Jetty over the seeded database. The home page runs UvodAction to
 * its view with the seed's categories, and the administration's data.do answers in the client's XML.
 */
public class SpusteniTest {

	@Test
	public void domovskaStrankaADataAdministrace() throws Exception {
		Server server = spust();
		try {
			String adresa = adresa(server);
			String uvod = nacti(adresa + "/");
			assertTrue(uvod, uvod.contains("oddeleni-elektro.do?id=1") && uvod.contains("Akční nabídka"));
			String data = nacti(adresa + "/administrace/data.do?_class=cz.brireno.eshop.data.Obchod&_operationType=fetch");
			assertTrue(data, data.startsWith("<response><status>-7</status>"));
		} finally {
			server.stop();
		}
	}

	/** war/ in Jetty on a free port, as the other tests of the web application start it. */
	public static Server spust() throws Exception {
		Server server = new Server(0);
		WebAppContext web = new WebAppContext("war", "/");
		web.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
				new MetaInfConfiguration(), new EnvConfiguration(), new PlusConfiguration(), new AnnotationConfiguration() });
		web.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts-[^/]*\\.jar$|.*/jstl-[^/]*\\.jar$");
		web.setThrowUnavailableOnStartupException(true);
		server.setHandler(web);
		server.start();
		return server;
	}

	public static String adresa(Server server) {
		return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public static String nacti(String adresa) throws Exception {
		HttpURLConnection spojeni = (HttpURLConnection) new URL(adresa).openConnection();
		InputStream in = spojeni.getResponseCode() < 400 ? spojeni.getInputStream() : spojeni.getErrorStream();
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
}
