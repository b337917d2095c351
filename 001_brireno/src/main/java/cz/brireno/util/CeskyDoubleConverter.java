/*
 * Converts values to Double for BeanUtils. A Double passes through, any other Number is widened,
 * and anything else is parsed from its string with the Czech number format, where the comma is the
 * decimal separator. Null or unparsable input returns the default if the one-argument constructor
 * was used, otherwise it throws ConversionException.
 */
package cz.brireno.util;

import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

public class CeskyDoubleConverter implements Converter
{

    public CeskyDoubleConverter()
    {
        defaultValue = null;
        useDefault = false;
    }

    public CeskyDoubleConverter(Object defaultValue)
    {
        this.defaultValue = defaultValue;
        useDefault = true;
    }

    private Object defaultValue;
    private boolean useDefault;

    private NumberFormat nf = NumberFormat.getNumberInstance(new Locale("cs", "CZ"));

    public Object convert(Class type, Object value)
    {
        if(value == null)
            if(useDefault)
                return defaultValue;
            else
                throw new ConversionException("No value specified");
        if (value instanceof Double)
            return value;
        if (value instanceof Number)
            return new Double(((Number)value).doubleValue());
        try
        {
            // NumberFormat is not thread-safe, so parsing locks the shared instance. parse reads
            // only a leading number, so "1,5" gives 1.5 and "12,5kg" gives 12.5 rather than
            // failing.
            synchronized (nf)
            {
                return new Double(nf.parse(value.toString()).doubleValue());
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
