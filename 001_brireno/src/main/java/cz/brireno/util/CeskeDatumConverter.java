/*
 * BeanUtils converter that turns values into java.util.Date by parsing their string form in the
 * Czech medium date style, while Date inputs pass through unchanged. A null input or a parse
 * failure yields the configured default when one was given, otherwise a ConversionException.
 */
package cz.brireno.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

public class CeskeDatumConverter implements Converter
{

    public CeskeDatumConverter()
    {
        defaultValue = null;
        useDefault = false;
    }

    /**
     * Passing null here still turns defaulting on; ConvertService does this, so unparsable dates
     * become null instead of raising an exception.
     */
    public CeskeDatumConverter(Object defaultValue)
    {
        this.defaultValue = defaultValue;
        useDefault = true;
    }

    private Object defaultValue;
    private boolean useDefault;
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("cs", "CZ"));

    public Object convert(Class type, Object value)
    {
        if(value == null)
            if(useDefault)
                return defaultValue;
            else
                throw new ConversionException("No value specified");
        if (value instanceof Date)
            return value;
        try
        {
            // DateFormat is not thread-safe, so parsing locks the converter's shared instance.
            synchronized (dateFormat)
            {
                return dateFormat.parse(value.toString());
            }
        }
        catch (Exception e)
        {
            if(useDefault)
                return defaultValue;
            else
                throw new ConversionException(e);
        }
    }
}
