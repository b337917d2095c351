/*
 * Installs the Czech converters in the global BeanUtils ConvertUtils registry, with date failures
 * mapping to null and float or double failures to zero. The deregistering method restores the
 * library defaults for every type.
 */
package cz.brireno.util;

import java.util.Date;

import org.apache.commons.beanutils.ConvertUtils;

public class ConvertService {

    public static void registrujCeske(){
        ConvertUtils.register(new CeskeDatumConverter(null), Date.class);
        CeskyFloatConverter converter = new CeskyFloatConverter(new Float(0));
        ConvertUtils.register(converter, float.class);
        ConvertUtils.register(converter, Float.class);
        CeskyDoubleConverter converter2 = new CeskyDoubleConverter(new Double(0));
        ConvertUtils.register(converter2, double.class);
        ConvertUtils.register(converter2, Double.class);
        ConvertUtils.register(new CeskyStringConverter(), String.class);
    }

    public static void odregistrujCeske(){
        ConvertUtils.deregister();
    }
}
