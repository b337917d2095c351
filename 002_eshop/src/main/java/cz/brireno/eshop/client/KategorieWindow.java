/*
 * Builds a modal editor for one shop category: a form bound to KategorieDS and, when the main
 * shop's neni_abra setting is false, a list of chosen Abra categories bound to StoremenuDS plus a
 * button that opens a KategorieAbraWindow. The window keeps the category tree it was given so
 * that, after a successful save through the Zapsat button, it can reload the affected branch. The
 * Abra button reads idAbra from the form's values when it is clicked, so it always works on
 * whatever record the form holds at that moment.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tree.TreeGrid;

import cz.brireno.eshop.client.abra.data.StoremenuDS;
import cz.brireno.eshop.client.data.KategorieDS;

import java.util.ArrayList;

public class KategorieWindow extends Window {
    /**
     * May be null; in that case a successful save only closes the window and refreshes no tree.
     */
    public final TreeGrid kategorieTreeGrid;
    public final DynamicForm form = new DynamicForm();
    /**
     * One Abra window is created per category window and reused on every click of the Abra button,
     * which is why its list is refiltered or cleared before each show.
     */
    KategorieAbraWindow kategorieAbraWindow = new KategorieAbraWindow(this);
    public final ListGrid vybraneKategorieList = new ListGrid();
    public final Button buttonAbra = new Button("Kategorie Abra");

    KategorieWindow(TreeGrid kategorieTreeGrid) {
        this.kategorieTreeGrid = kategorieTreeGrid;
        setTitle("Kategorie obchodu");
        setWidth("50%");
        setHeight(300);
        setIsModal(true);
        setShowModalMask(true);
        centerInPage();

        ArrayList<Canvas> canvases = new ArrayList<Canvas>();

        // Binding the form to KategorieDS lets saveData later send the values to that data source,
        // as an add or an update depending on whether the form holds a new or an existing record.
        form.setDataSource(KategorieDS.getInstance());

        TextItem nazev = new TextItem("nazev");
        // Because nazev is required, validate() in the Zapsat handler blocks the save while the
        // name is empty.
        nazev.setRequired(true);
        nazev.setWidth("*");                

        TextAreaItem keywords = new TextAreaItem("keywords");        
        keywords.setWidth("*");
        keywords.setHeight(50);        
        
        TextItem uprednostnenaZnacka = new TextItem("uprednostnenaZnacka");
        uprednostnenaZnacka.setWidth("*");

        form.setFields(new FormItem[] {nazev, keywords, uprednostnenaZnacka});
        canvases.add(form);
        
        // kategorie Abra moze byt jenom v konfiguraci e-shopu, ktere to maji
        Boolean neniAbra = (Boolean) Administrace.getHodnotaNastaveni("neni_abra", Administrace.hlavniObchod);                
        if (!neniAbra) {
            vybraneKategorieList.setDataSource(StoremenuDS.getInstance());
            final ListGridField textField = new ListGridField("text", "Vybrané kategorie");        
            vybraneKategorieList.setFields(textField);        
            vybraneKategorieList.setCanSort(false);
            canvases.add(vybraneKategorieList);

            // pridat tlacitko pro zobrazeni kategorii Abra
            buttonAbra.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    // idAbra is not one of the three form items; it comes from the record values
                    // held by the form.
                    String idAbra = form.getValueAsString("idAbra");
                    // A null, empty or whitespace-only idAbra replaces the Abra list's data with
                    // an empty array so rows from a previously opened category do not linger;
                    // otherwise the list is fetched with an "ids" criterion equal to the raw
                    // idAbra string.
                    if (idAbra != null && idAbra.trim().length() > 0) {
                        kategorieAbraWindow.vybraneKategorieList.filterData(new Criteria("ids", idAbra));                    
                    } else {
                        kategorieAbraWindow.vybraneKategorieList.setData(new ListGridRecord[0]);
                    }
                    kategorieAbraWindow.show();
                }

            });
            canvases.add(buttonAbra);
        }

        Button button = new Button("Zapsat");
        button.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                if (form.validate()) {
                    form.saveData(new DSCallback(){
                        @Override
                        public void execute(DSResponse response, Object rawData, DSRequest request) {
                            // hide() runs before the status check, so the window closes on failure
                            // too and the warning appears after it is gone.
                            hide();
                            if (response.getStatus() == DSResponse.STATUS_SUCCESS) {
                                if (kategorieTreeGrid == null) return;
                                // With a selected node whose id is "7", findById("7") locates it
                                // and loadChildren refetches its children so the saved category
                                // shows under it; with nothing selected the whole root level is
                                // reloaded.
                                if (kategorieTreeGrid.getSelectedRecord() != null) {
                                    kategorieTreeGrid.getData().loadChildren(kategorieTreeGrid.getData().findById(kategorieTreeGrid.getSelectedRecord().getAttribute("id")));
                                } else {
                                    kategorieTreeGrid.getData().loadChildren(kategorieTreeGrid.getData().getRoot());
                                }
                            } else {
                                // The raw response data is shown as the error text without
                                // parsing.
                                SC.warn("Chyba: " + rawData);
                            }                            
                        }
                        
                    });
                }
                
            }

        });
        canvases.add(button);

        VLayout vLayout = new VLayout();
        vLayout.setDefaultLayoutAlign(Alignment.CENTER);
        vLayout.setMembersMargin(5);
        vLayout.setLayoutMargin(5);
        // Members are stacked in the order collected: form, then the optional Abra list and
        // button, then Zapsat.
        vLayout.setMembers(canvases.toArray(new Canvas[] {}));
        addItem(vLayout);
        
    }
    
}
