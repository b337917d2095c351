/*
 * Single-selection grid of Informace3DS records, showing only the "napis" column. It is filtered
 * once, at construction, to the shop in vybranyObchod. After connectEditor, clicking a row loads
 * that record's "obsah" into the given FCKEditor2.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import cz.brireno.eshop.client.data.Informace3DS;

public class InformaceList extends ListGrid {

        /**
         * Field initializers run before the constructor body, so the filter below uses this value;
         * changing it later does not refilter.
         */
        public String vybranyObchod =  Administrace.hlavniObchod;

        public InformaceList() {
                setDataSource(Informace3DS.getInstance());
                setAlternateRecordStyles(true);
                setSelectionType(SelectionStyle.SINGLE);

                ListGridField nazev  = new ListGridField("napis");
                setFields(nazev);

                Criteria criteria = new Criteria();
                criteria.addCriteria("id_obchod", vybranyObchod);
                filterData(criteria);
        }

        /**
         * The editor must already be drawn when a row is clicked, because setHTMLText goes
         * straight to the editor's JavaScript instance.
         */
        public void connectEditor(final FCKEditor2 editor){

            addRecordClickHandler(new RecordClickHandler(){
                @Override
                public void onRecordClick(RecordClickEvent event){
                    editor.setHTMLText(event.getRecord().getAttributeAsString("obsah"));
                }
            });
        }
}
