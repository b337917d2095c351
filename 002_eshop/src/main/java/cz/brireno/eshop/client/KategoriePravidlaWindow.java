/*
 * Shows, in a modal window, an editable grid of named rules with both columns required, above a
 * second grid bound to a rule test data source. Once connectDetailWindow has been called,
 * double-clicking a test row passes that row's id to the connected detail window.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickHandler;

import cz.brireno.eshop.client.data.KategoriePravidlaDS;
import cz.brireno.eshop.client.data.TestPravidloDS;

public class KategoriePravidlaWindow extends Window {
	final ListGrid listGrid = new ListGrid();
	/**
	 * Not editable and not set to fetch automatically, so rows appear only when it is fetched or
	 * filtered.
	 */
	final ListGrid testGrid = new ListGrid();
	KategoriePravidlaWindow() {
		setTitle("Pravidla stanovení vlastností");
		setWidth("50%");
		setHeight("95%");
		setIsModal(true);
		setShowModalMask(true);
		centerInPage();
		listGrid.setDataSource(KategoriePravidlaDS.getInstance());
		listGrid.setCanEdit(true);
		listGrid.setAlternateRecordStyles(true);
		ListGridField nazev = new ListGridField("nazev");
		nazev.setRequired(true);
		ListGridField pravidlo = new ListGridField("pravidlo");
		pravidlo.setRequired(true);
		listGrid.setFields(new ListGridField[] { nazev, pravidlo });
		addItem(listGrid);
		testGrid.setDataSource(TestPravidloDS.getInstance());
		addItem(testGrid);
	}
	
	public void connectDetailWindow( final VyrobekDetailWindow w){
			testGrid.addRecordDoubleClickHandler( new RecordDoubleClickHandler() {
				@Override
				public void onRecordDoubleClick(RecordDoubleClickEvent event) {
					// A null window is accepted; double-clicks then do nothing.
					if (w != null){
						w.zobrazeniVyrobku(event.getRecord().getAttribute("id") );
					}
				}
			});
		
	}
}
