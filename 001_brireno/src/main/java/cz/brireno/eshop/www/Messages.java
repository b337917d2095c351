/*
 * Looks up texts in the application resource bundle, which is loaded once when the class
 * initializes; a missing key comes back wrapped in exclamation marks, such as "!titulek!", instead
 * of throwing.
 */
package cz.brireno.eshop.www;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "cz.brireno.eshop.ApplicationResources"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	
}
