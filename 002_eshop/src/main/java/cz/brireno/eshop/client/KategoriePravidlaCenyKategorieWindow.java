/*
 * Shows, in a modal window, an editable grid of price rules tied to a category chosen in a tree
 * passed in by the caller. The tree's selected record supplies the category id both when a new row
 * is started from the context menu and when the rule combo builds its pick-list criteria, so a
 * category must be selected whenever either of these runs. The grid is not set to fetch
 * automatically, so its rows appear only after a fetch or filter is run on it. Deleting asks for
 * confirmation first and shows a warning when the server reports failure.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FilterCriteriaFunction;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.MenuItemIfFunction;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tree.TreeGrid;

import cz.brireno.eshop.client.data.PheDS;
import cz.brireno.eshop.client.data.PravidloCenaKategorieDS;
import cz.brireno.eshop.client.data.VyrobekVypisDS;

import java.util.HashMap;
import java.util.Map;

public class KategoriePravidlaCenyKategorieWindow extends Window{
	/**
	 * Editable grid bound to the category price-rule data source; the context menu reads its
	 * selection to decide whether deleting is offered.
	 */
	final ListGrid listGrid = new ListGrid();
	/**
	 * Category tree that is only read here, for the id of its currently selected record.
	 */
	final TreeGrid kategorieList;
	KategoriePravidlaCenyKategorieWindow(TreeGrid kategorieTree){
		this.kategorieList = kategorieTree;
		setTitle("Pravidla stanovení cen nad kategorií");
		setWidth("60%");
		setHeight("80%");
		setIsModal(true);
		setShowModalMask(true);
		centerInPage();
		listGrid.setDataSource(PravidloCenaKategorieDS.getInstance());
	    listGrid.setCanEdit(true);
	    listGrid.setContextMenu(createKategoriePravidlaCenyKategorieMenu());
	    listGrid.setAlternateRecordStyles(true);
	    listGrid.setSortField("pravidlo");
	    listGrid.setShowFilterEditor(true);
	    listGrid.setFilterOnKeypress(true);
	    

        final ComboBoxItem pravidloCombo = new ComboBoxItem();
		// The criteria are rebuilt on each pick-list fetch, so they follow the tree selection at
		// that moment rather than the one at construction; they ask for distinct znacka values
		// restricted by the selected id under vsechnyPodkategorie.
		pravidloCombo.setPickListFilterCriteriaFunction(new FilterCriteriaFunction() {
			public Criteria getCriteria() {
				final Criteria pravidloCriteria = new Criteria("_distinct", "znacka");
				pravidloCriteria.addCriteria("vsechnyPodkategorie", kategorieList.getSelectedRecord().getAttribute("id"));
				return pravidloCriteria;
			}
		});
		pravidloCombo.setOptionDataSource(VyrobekVypisDS.getInstance());
		pravidloCombo.setDisplayField("znacka");
		// Display and value are the same field, so the rule cell stores the chosen text itself.
		pravidloCombo.setValueField("znacka");
        ListGridField pravidlo = new ListGridField("pravidlo");
        pravidlo.setEditorType(pravidloCombo);
        // The filter row uses a plain text box instead of the data-bound combo, so filtering by
        // rule does not build the category criteria above.
        pravidlo.setFilterEditorType(new TextItem());
        pravidlo.setRequired(true);
        ListGridField vypocetIceny = new ListGridField("vypocetIceny");
        vypocetIceny.setRequired(true);
        vypocetIceny.setEditorType(new CzechFloatItem());
        vypocetIceny.setCanFilter(false);
        ListGridField doprava1 = new ListGridField("doprava1");
        doprava1.setRequired(true);
        doprava1.setEditorType(new CzechFloatItem());
        doprava1.setCanFilter(false);
        ListGridField doprava2 = new ListGridField("doprava2");
        doprava2.setRequired(true);
        doprava2.setEditorType(new CzechFloatItem());
        doprava2.setCanFilter(false);
        ListGridField phe = new ListGridField("pheStary");
        phe.setRequired(true);
        phe.setEditorType(new CzechFloatItem());
        phe.setCanFilter(false);
        ListGridField drzetDoporucenou = new ListGridField("drzetDoporucenou");
        final ComboBoxItem pheBezDphCombo = new ComboBoxItem();
        pheBezDphCombo.setOptionDataSource(PheDS.getInstance());
        // Pick list limited by the pouzeBezDph filter and sorted by razeni; because it defaults to
        // the first option, a new row starts with the first returned entry.
        final Criteria criteria = new Criteria("filtr", "pouzeBezDph");
        criteria.addCriteria(new Criteria("_sortBy", "razeni"));
        pheBezDphCombo.setOptionCriteria(criteria);
        pheBezDphCombo.setDisplayField("nazevProZobrazeni");
        pheBezDphCombo.setDefaultToFirstOption(true);
        // Stores the id while showing nazevProZobrazeni fetched from the same data source as the
        // editor.
        ListGridField id_phe = new ListGridField("id_phe");
        id_phe.setDisplayField("nazevProZobrazeni");
        id_phe.setValueField("id");
        id_phe.setEditorType(pheBezDphCombo);
        id_phe.setOptionDataSource(PheDS.getInstance());
        id_phe.setCanFilter(false);

		listGrid.setFields(new ListGridField[] {pravidlo, vypocetIceny, doprava1, doprava2, phe, drzetDoporucenou , id_phe  });

		addItem(listGrid);
	}	
	private Menu createKategoriePravidlaCenyKategorieMenu(){
        Menu menu = new Menu();  
        MenuItem menuItem = new MenuItem("Vložit nový");
        menuItem.addClickHandler(new ClickHandler() {
        	public void onClick(MenuItemClickEvent event) {
        	    // Defaults fill every required numeric field with zero and tie the new rule to the
        	    // tree's selected category; without a selection the getAttribute call fails before
        	    // editing starts.
        	    Map defaultValues = new HashMap();
        		defaultValues.put("vypocetIceny", new Float(0.0d));
        		defaultValues.put("doprava1", new Float(0.0d));
        		defaultValues.put("doprava2", new Float(0.0d));
        		defaultValues.put("pheStary", new Float(0.0d));
        		defaultValues.put("id_kategorie", kategorieList.getSelectedRecord().getAttribute("id"));
        		defaultValues.put("drzetDoporucenou", Boolean.FALSE);
        		listGrid.startEditingNew(defaultValues);
        	}
        });
        menu.addItem(menuItem);

        menuItem = new MenuItem("Smazat");
        // Enabled only while a grid row is selected, so the removal below always has a record to
        // pass.
        menuItem.setEnableIfCondition(new MenuItemIfFunction(){
        	public boolean execute(Canvas target, Menu menu,	MenuItem item) {
				if (listGrid.getSelectedRecord() != null){
        			return true;
        		}
        		return false;
        	}
        });
        
        menuItem.addClickHandler(new ClickHandler(){
			public void onClick(MenuItemClickEvent event) {
				SC.ask("Skutečně si přejete vymazat položku?", new BooleanCallback() {
					public void execute(Boolean value) {
						// A null answer from the dialog counts as no.
						if(value != null && value) {
							listGrid.removeData(listGrid.getSelectedRecord(), new DSCallback() {
								
								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									// Status -1 shows the raw response in a warning; other
									// statuses show nothing here.
									if (response.getStatus() == -1){
										SC.warn("Chyba: " + rawData);
									} 
								}
							});
						}
					}			
				});
			}
        });
        menu.addItem(menuItem);
        return menu;
	}
}
