/*
 * Copies product images from an old storage directory into the current image store. prevodObrazku
 * finds every "obrazek" parameter attached to a product, opens the matching old file and passes
 * the product, target path, name and stream to ObrazkyService. main builds a Spring context from
 * XML files so this can run outside the web application.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.eshop.data.Parametr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PrevodObrazkuService {

	@Autowired
	private ApplicationContext context;
	@Autowired
	private ObrazkyService obrazkyService;

	@Autowired
	protected SessionFactory sessionFactory;

	public void execute() {
	}

	public static void main(String[] args) throws FileNotFoundException, IOException {

		GenericApplicationContext applicationContext = new GenericApplicationContext();
		XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(applicationContext);
		xmlReader.loadBeanDefinitions(new FileSystemResource("war/WEB-INF/data.xml"));
		xmlReader.loadBeanDefinitions(new ClassPathResource("data.xml"));
		xmlReader.loadBeanDefinitions(new ClassPathResource("beans.xml"));
		applicationContext.refresh();

		PrevodObrazkuService prevodObrazkuService = (PrevodObrazkuService) applicationContext
				.getBean("prevodObrazkuService");
		prevodObrazkuService.prevodObrazku();

		// close, not only stop: the replication scheduler's threads would keep the program running
		applicationContext.close();

	}

	/**
	 * SUPPORTS joins a transaction if the caller has one and starts none itself.
	 */
	@Transactional(propagation = Propagation.SUPPORTS, readOnly = false)
	public void prevodObrazku() throws FileNotFoundException, IOException {

		// Both paths come from the context's message source; getMessage with no default throws if
		// a key is missing.
		String cesta = context.getMessage("cesta", null, Locale.getDefault());
		String cestaStara = context.getMessage("cesta.stara", null, Locale.getDefault());

		// The fetch join loads each product together with its parameter, so getVyrobek below needs
		// no further query.
		List<Parametr> seznamParametru = this.sessionFactory
				.getCurrentSession()
				.createQuery(
						"from Parametr parametr left join fetch parametr.vyrobek vyrobek where parametr.nazev = 'obrazek' "
								+
								"and vyrobek is not null").list();

		for (Parametr parametr : seznamParametru) {

			String hodnota = parametr.getHodnota();
			InputStream stream;
			try {
				// With hodnota "12.jpg" the file read is cestaStara/dbimg/v12.jpg; a parameter
				// whose file is missing is skipped without any report.
				stream = new FileInputStream(cestaStara + File.separator + "dbimg" + File.separator + "v" + hodnota);
			} catch (FileNotFoundException e) {
				continue;
			}
			obrazkyService.vlozObrazek(parametr.getVyrobek(), cesta, hodnota, stream);

		}

	}

}
