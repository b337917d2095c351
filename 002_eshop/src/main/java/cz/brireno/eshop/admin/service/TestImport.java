/*
 * Builds a Spring context from war/WEB-INF/data.xml plus the classpath data.xml and beans.xml,
 * then runs one import through the importService bean with a null argument and closes the context.
 * FileSystemResource resolves war/WEB-INF relative to the working directory, so the program must
 * be started from the project folder that contains it.
 */
package cz.brireno.eshop.admin.service;

import java.lang.reflect.InvocationTargetException;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;

public class TestImport {

	public static void main(String[] args) throws SecurityException, IllegalArgumentException, ClassNotFoundException,
			InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

		GenericApplicationContext applicationContext = new GenericApplicationContext();
		XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(applicationContext);
		xmlReader.loadBeanDefinitions(new FileSystemResource("war/WEB-INF/data.xml"));
		xmlReader.loadBeanDefinitions(new ClassPathResource("data.xml"));
		xmlReader.loadBeanDefinitions(new ClassPathResource("beans.xml"));
		applicationContext.refresh();

		ImportService importService = (ImportService) applicationContext.getBean("importService");
		importService.nacti(null);
		// closing ends the replication scheduler that beans.xml starts, so the program ends
		applicationContext.close();

	}

}
