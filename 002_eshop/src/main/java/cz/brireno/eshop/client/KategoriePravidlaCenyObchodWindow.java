/*
 * Shows, in a modal window, an editable grid of price rules defined per shop, fetched
 * automatically when drawn and filterable only through the rule column. Each row combines a znacka
 * value picked from distinct product values, two required numbers entered through the Czech number
 * editor, a purchase price source from a fixed list of codes, a wholesaler chosen by id, and two
 * flags. No context menu is attached, so rows are changed only through inline editing.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;

import cz.brireno.eshop.client.data.PravidloCenaObchodDS;
import cz.brireno.eshop.client.data.VoobchodDS;
import cz.brireno.eshop.client.data.VyrobekVypisDS;

public class KategoriePravidlaCenyObchodWindow extends Window{
	final ListGrid listGrid = new ListGrid();
	KategoriePravidlaCenyObchodWindow(){
		setTitle("Pravidla stanovení cen nad obchodem");
		setWidth("80%");
		setHeight("80%");
		setIsModal(true);
		setShowModalMask(true);
		centerInPage();
		
		listGrid.setDataSource(PravidloCenaObchodDS.getInstance());
	    listGrid.setCanEdit(true);
	    listGrid.setAlternateRecordStyles(true);
	    listGrid.setAutoFetchData(true);
	    listGrid.setSortField("pravidlo");
	    listGrid.setShowFilterEditor(true);
	    listGrid.setFilterOnKeypress(true);
	    // Unlike the category window, this pick list is not narrowed by category: it asks for
	    // distinct znacka values across the whole data source, and the stored value is that text.
	    final ComboBoxItem pravidloCombo = new ComboBoxItem();
		pravidloCombo.setOptionDataSource(VyrobekVypisDS.getInstance());
		pravidloCombo.setOptionCriteria(new Criteria ("_distinct", "znacka"));
		pravidloCombo.setDisplayField("znacka");
		pravidloCombo.setValueField("znacka");
		
        ListGridField pravidlo = new ListGridField("pravidlo");
        pravidlo.setEditorType(pravidloCombo);
        pravidlo.setFilterEditorType(new TextItem());
        pravidlo.setRequired(true);
        ListGridField vypocetNakupniCeny = new ListGridField("vypocetNakupniCeny");
        vypocetNakupniCeny.setRequired(true);
        vypocetNakupniCeny.setEditorType(new CzechFloatItem());
        vypocetNakupniCeny.setCanFilter(false);
        ListGridField vypocetIceny = new ListGridField("vypocetIceny");
        vypocetIceny.setRequired(true);
        vypocetIceny.setEditorType(new CzechFloatItem());
        vypocetIceny.setCanFilter(false);

        // A select rendered as a combo box with a fixed value map of three codes, used as the
        // editor for zdrojNakupniCeny.
        SelectItem cbItem = new SelectItem();
        cbItem.setType("comboBox");
        cbItem.setValueMap("NC", "MOC", "VOC");
 
        // Editor showing nazev from VoobchodDS; the grid field below supplies id as the stored
        // value and the same data source for showing nazev outside editing.
        SelectItem velkoobchodSelect = new SelectItem();
        velkoobchodSelect.setOptionDataSource(VoobchodDS.getInstance());
        velkoobchodSelect.setDisplayField("nazev");
        
        ListGridField velkoobchod = new ListGridField("id_voobchod");
        velkoobchod.setRequired(true);
        velkoobchod.setOptionDataSource(VoobchodDS.getInstance());
        velkoobchod.setValueField("id");
        velkoobchod.setDisplayField("nazev");
        velkoobchod.setEditorType(velkoobchodSelect);
        velkoobchod.setCanFilter(false);
        
       //zdrojNakupniCeny 
        ListGridField zdrojNakupniCeny = new ListGridField("zdrojNakupniCeny");
        zdrojNakupniCeny.setRequired(true);
        zdrojNakupniCeny.setEditorType(cbItem);
        zdrojNakupniCeny.setCanFilter(false);
        
        ListGridField aktivni = new ListGridField("aktivni");
        // Like every field except the rule, the flags are left out of the filter row.
        aktivni.setCanFilter(false);
        
        ListGridField dostupnost = new ListGridField("dostupnost");
        dostupnost.setCanFilter(false);

		listGrid.setFields(new ListGridField[] {pravidlo, vypocetNakupniCeny, vypocetIceny, zdrojNakupniCeny, velkoobchod, aktivni, dostupnost});
		
		addItem(listGrid);
	}	
}
