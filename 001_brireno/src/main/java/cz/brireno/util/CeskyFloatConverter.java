/*
 * Float counterpart of the Czech Double converter. A Float passes through, any other Number is
 * narrowed, and text is parsed with the Czech number format. Null or unparsable input gives the
 * default, or a ConversionException when no default was set.
 */
package cz.brireno.util;

import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

public class CeskyFloatConverter implements Converter {

	public CeskyFloatConverter() {
		defaultValue = null;
		useDefault = false;
	}

	public CeskyFloatConverter(Object defaultValue) {
		this.defaultValue = defaultValue;
		useDefault = true;
	}

	private Object defaultValue;
	private boolean useDefault;

	private NumberFormat nf = NumberFormat.getNumberInstance(new Locale("cs",
			"CZ"));

	public Object convert(Class type, Object value) {
		if (value == null)
			if (useDefault)
				return defaultValue;
			else
				throw new ConversionException("No value specified");
		if (value instanceof Float)
			return value;
		if (value instanceof Number)
			return new Float(((Number) value).floatValue());
		try {
			synchronized (nf) {
				// The text is parsed as a double and then narrowed, so "0,1" becomes the nearest
				// float. The lock guards the shared NumberFormat.
				return new Float(nf.parse(value.toString()).floatValue());
			}
		} catch (Exception e) {
			if (useDefault)
				return defaultValue;
			else
				throw new ConversionException(e);
		}
	}

}
