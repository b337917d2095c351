/*
 * Lists wholesale products from VovyrobekVypisDS with name, brand and moCena. Rows can be dragged
 * out as copies, and a double-click loads the product into a shared VovyrobekDetailWindow and
 * shows it.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DragDataAction;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickHandler;

import cz.brireno.eshop.client.data.VovyrobekVypisDS;

public class VovyrobkyList extends ListGrid {
    public final VovyrobekDetailWindow vovyrobekDetailWindow;    
    
    public VovyrobkyList(VovyrobekDetailWindow vovyrobekDetailWindow) {
        this.vovyrobekDetailWindow = vovyrobekDetailWindow;

        setCanDragRecordsOut(true);
        setDataSource(VovyrobekVypisDS.getInstance());
        // COPY leaves dragged records in this list; ZboziList recognises drops whose source is
        // exactly this class and copies the products through a server request.
        setDragDataAction(DragDataAction.COPY);
        setAlternateRecordStyles(true);                                            
        setFields(new ListGridField ("nazev"), 
                  new ListGridField("znacka"),
                  new ListGridField("moCena"));
        addRecordDoubleClickHandler(new RecordDoubleClickHandler() {
            public void onRecordDoubleClick(RecordDoubleClickEvent event) {
                zobrazeniVovyrobku(event.getRecord().getAttribute("id"));            
            }
            
        });
    }
    
    
    /**
     * Fetches the detail record by id and then shows the window; with a null window the
     * double-click does nothing.
     */
    private void zobrazeniVovyrobku(String idVovyrobek) {                        
        if (vovyrobekDetailWindow != null) {
            vovyrobekDetailWindow.detailViewer.fetchData(new Criteria("id", idVovyrobek));
            vovyrobekDetailWindow.show();
        }
    }

}
