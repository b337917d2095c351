/*
 * A modal dialog for choosing categories from the StoremenuDS tree. The tree on the right loads
 * itself, and the list on the left holds the picks, which are changed only locally through
 * setData. The "Vložit" button adds the tree's selected nodes, and "Odstranit" removes the list's
 * selected rows. OK writes the picked ids back into the owning KategorieWindow and hides the
 * dialog; Storno only hides it.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeGridField;

import cz.brireno.eshop.client.abra.data.StoremenuDS;

import java.util.HashMap;

public class KategorieAbraWindow extends Window{

    /**
     * Editable and unsortable; its multi-selection is what the add button copies.
     */
    final TreeGrid kategorieList;
    /**
     * Public so the owner can read the picks or preset them.
     */
    public final ListGrid vybraneKategorieList = new ListGrid();

    public KategorieAbraWindow(final KategorieWindow kategorieWindow){
		setTitle("Kategorie Abra");
		setWidth("60%");
		setHeight("90%");
		setAutoCenter(true);
		setIsModal(true);
		setShowModalMask(true);

		VLayout vlayout1 = new VLayout();
        vlayout1.setMembersMargin(5);

		kategorieList = new TreeGrid();
        kategorieList.setDataSource(StoremenuDS.getInstance());
        kategorieList.setAutoFetchData(true);
        TreeGridField kategorieField = new TreeGridField("text", "Kategorie v Abře");
        kategorieList.setFields(kategorieField);
        kategorieList.setCanSort(false);
        kategorieList.setCanEdit(true);

        // Bound to the same data source for field definitions but never fetched; its rows come
        // only from setData in the handlers.
        vybraneKategorieList.setDataSource(StoremenuDS.getInstance());
        ListGridField vybraneKategorieField = new ListGridField("text", "Vybrané kategorie");
        vybraneKategorieList.setFields(vybraneKategorieField);
        vybraneKategorieList.setCanSort(false);

        // Inner handlers need the window itself, since this inside them refers to the handler.
        final Window okno = this;

        Button vlozitButton = new Button("Vložit");
        vlozitButton.addClickHandler(new ClickHandler(){
            @Override
            public void onClick(ClickEvent event){
                // Merges by "id": existing rows go into the map first, then the tree selection
                // overwrites any row with the same id. For example, list ids 1,2 plus selected 2,3
                // give 1,2,3 with no duplicates. Row order then follows HashMap iteration, not the
                // order of insertion.
                ListGridRecord[] stareRecords = vybraneKategorieList.getRecords();
                HashMap<String,ListGridRecord> stareRecordMap = new HashMap<String,ListGridRecord>();
                for(int i=0; i<stareRecords.length; i++){
                    ListGridRecord listGridRecord = stareRecords[i];
                    stareRecordMap.put(listGridRecord.getAttributeAsString("id"), listGridRecord);
                }

                ListGridRecord[] noveRecords = kategorieList.getSelection();
                for(int i=0; i<noveRecords.length; i++){
                    ListGridRecord listGridRecord = noveRecords[i];
                    stareRecordMap.put(listGridRecord.getAttributeAsString("id"), listGridRecord);
                }

                vybraneKategorieList.setData(stareRecordMap.values().toArray(new ListGridRecord[0]));
            }
        });

        Button odstranitButton = new Button("Odstranit");
        odstranitButton.addClickHandler(new ClickHandler(){
            @Override
            public void onClick(ClickEvent event){
                // Rebuilds the map from all rows and drops the selected ids; for example, rows
                // 1,2,3 with 2 selected leave 1,3. An empty selection leaves the list unchanged.
                ListGridRecord[] stareRecords = vybraneKategorieList.getRecords();
                HashMap<String,ListGridRecord> stareRecordMap = new HashMap<String,ListGridRecord>();
                for(int i=0; i<stareRecords.length; i++){
                    ListGridRecord listGridRecord = stareRecords[i];
                    stareRecordMap.put(listGridRecord.getAttributeAsString("id"), listGridRecord);
                }

                ListGridRecord[] noveRecords = vybraneKategorieList.getSelection();
                for(int i=0; i<noveRecords.length; i++){
                    ListGridRecord listGridRecord = noveRecords[i];
                    stareRecordMap.remove(listGridRecord.getAttributeAsString("id"));
                }

                vybraneKategorieList.setData(stareRecordMap.values().toArray(new ListGridRecord[0]));
            }
        });

        Button okButton = new Button("OK");
		okButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
                // Joins ids as quoted, comma-separated values, for example '1','3'. An empty list
                // writes an empty string to "idAbra".
                ListGridRecord[] listRecords = vybraneKategorieList.getRecords();
                String vysledek = "";
                for(int i=0; i<listRecords.length; i++){
                    ListGridRecord record = listRecords[i];
                    if(i>0)
                        vysledek += ",";
                    vysledek += "'"+record.getAttribute("id")+"'";
                }
				
				kategorieWindow.form.setValue("idAbra", vysledek);
				// Copies the same rows into the owner's list so its display matches the ids just
				// written.
				kategorieWindow.vybraneKategorieList.setData(vybraneKategorieList.getRecords());
				
				// Hides instead of destroying, so reopening the dialog shows the last picks.
				okno.hide();
			}
		});

        Button stornoButton = new Button("Storno");
        stornoButton.addClickHandler(new ClickHandler(){
            @Override
            public void onClick(ClickEvent event){
                // The owner's form is left alone, but any adds or removals made in this dialog
                // stay in its list until the next OK or reopen.
                okno.hide();
            }
        });

        VLayout vLayoutStredovaTlacitka = new VLayout(10);
        vLayoutStredovaTlacitka.setWidth("20%");
        vLayoutStredovaTlacitka.setMembers(vlozitButton, odstranitButton);
        vLayoutStredovaTlacitka.setDefaultLayoutAlign(Alignment.CENTER);

        HLayout hLayoutStred = new HLayout(10);
		hLayoutStred.setLayoutMargin(10);
		hLayoutStred.setAlign(Alignment.CENTER);

        // The picks are on the left, the move buttons in the middle and the source tree on the
        // right.
        hLayoutStred.setMembers(vybraneKategorieList, vLayoutStredovaTlacitka, kategorieList);

		HLayout hLayoutTlacitka = new HLayout(10);
		hLayoutTlacitka.setAlign(Alignment.CENTER);
		hLayoutTlacitka.addMember(okButton);
        hLayoutTlacitka.addMember(stornoButton);
		// The 1% height keeps the button bar to its minimum, leaving the rest of the height to the
		// lists.
		hLayoutTlacitka.setHeight("1%");
		hLayoutTlacitka.setLayoutMargin(10);
		
		vlayout1.setMembers(hLayoutStred, hLayoutTlacitka);

		addItem(vlayout1);
	}
}
