/*
 * Defines and registers a float field type named "czechFloat" that shows values with GWT's locale
 * decimal format. The same formatter handles short display, normal display and editing. A value
 * that is not a Float falls back to its toString, and null shows as an empty string.
 */
package cz.brireno.eshop.client;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.core.DataClass;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.SimpleType;
import com.smartgwt.client.data.SimpleTypeFormatter;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.DataBoundComponent;

public class CzechFloat extends SimpleType {

    /**
     * A Double or String value fails the Float cast, and the second block returns it unformatted.
     */
    private final class CzechFloatFormatter implements SimpleTypeFormatter {
        @Override
        public String format(Object value, DataClass dataClass, DataBoundComponent component, Record record) {
            try {
                return nf.format((Float) value);
            } catch (final Exception e) {
                // počítá se s tím, že někdy
                // jako argument přijde něco
                // co nejde přetypovat
            }
            try {
                return value == null ? "" : value.toString();
            } catch (final Exception e) {
                // to už je hodně špatná situace
                return "0,0";
            }
        }
    }

    /**
     * Shared by all instances; the pattern comes from the current GWT locale.
     */
    private static final NumberFormat nf = NumberFormat.getDecimalFormat();

    public CzechFloat() {
        super("czechFloat", FieldType.FLOAT);
        final CzechFloatFormatter f = new CzechFloatFormatter();
        this.setShortDisplayFormatter(f);
        this.setNormalDisplayFormatter(f);
        this.setEditFormatter(f);
        // Registers the type under "czechFloat", after all three formatters are attached, so data
        // source fields can name it as their type.
        register();
    }
}
