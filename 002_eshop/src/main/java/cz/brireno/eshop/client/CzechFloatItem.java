package cz.brireno.eshop.client;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemValueFormatter;
import com.smartgwt.client.widgets.form.FormItemValueParser;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.validator.IsFloatValidator;
import com.smartgwt.client.widgets.form.validator.Validator;

public class CzechFloatItem extends TextItem {

    private static final NumberFormat nf = NumberFormat.getDecimalFormat();

    public CzechFloatItem(){
        // formatuje number do inputu tak, ze je pak
        // otevrenej tak, jak je zvykly to mit ceske country
        setEditorValueFormatter(new FormItemValueFormatter(){
            public String formatValue(Object value, Record record, DynamicForm form, FormItem item){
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
        });

        // jiz v normalni podobe parsuje z inputu
        // a tu pak uklada ziskanou hodnotu
        setEditorValueParser(new FormItemValueParser(){
            public Object parseValue(String value, DynamicForm form, FormItem item) {
                try {
                    return new Float(nf.parse(value));
                } catch (final Exception e) {
                        // vratit puvodni hodnotu
                    return value;
                }
            }
        });

        setValidators(new Validator[]{new IsFloatValidator()});
        setValidateOnChange(false);
    }
}
