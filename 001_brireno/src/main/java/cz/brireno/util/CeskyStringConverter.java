/*
 * Formats values as Strings for BeanUtils: Float and Double use the Czech number format, Dates the
 * Czech medium date style, anything else its toString, and null stays null.
 */
package cz.brireno.util;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.beanutils.Converter;

public class CeskyStringConverter implements Converter {

	private NumberFormat nf;
	private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("cs", "CZ"));

	public CeskyStringConverter(){
		nf = NumberFormat.getNumberInstance(new Locale("cs", "CZ"));
		// With grouping off, 1234.5 is written as "1234,5", with no thousands separator.
		nf.setGroupingUsed(false);
	}

	public Object convert(Class type, Object value) {
		if (value == null)
			return null;
		if (value instanceof Float || value instanceof Double)
			synchronized (nf) {
				return nf.format(value);
			}
		if (value instanceof Date)
			synchronized (dateFormat) {
				return dateFormat.format(value);
			}
		return value.toString();
	}

}
