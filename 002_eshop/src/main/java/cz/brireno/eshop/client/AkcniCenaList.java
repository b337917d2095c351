/*
 * Shows the products assigned to the promotion selected in the linked akceList and lets the user
 * edit only their promotional price. Products dragged in from a VyrobkyList are not inserted
 * locally: their ids go to the server in one RPC request, and on success the grid refetches from
 * VyrobekDS. The drop handler depends on akceList having a selected record when the drop happens.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.rpc.RPCCallback;
import com.smartgwt.client.rpc.RPCManager;
import com.smartgwt.client.rpc.RPCRequest;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordDropEvent;
import com.smartgwt.client.widgets.grid.events.RecordDropHandler;

import cz.brireno.eshop.client.data.VyrobekDS;

import java.util.HashMap;
import java.util.Map;

public class AkcniCenaList extends ListGrid {

    /**
     * Source of the target promotion: its selected record's "id" is sent with every copy request.
     */
    public final AkceList akceList;

    public AkcniCenaList(final AkceList akceList){
        this.akceList = akceList;

        setDataSource(VyrobekDS.getInstance());
        setAlternateRecordStyles(true);
        setSelectionType(SelectionStyle.MULTIPLE);
        setCanAcceptDroppedRecords(true);

        ListGridField codeSklad = new ListGridField("codeSklad");
        codeSklad.setCanEdit(false);

        ListGridField znacka = new ListGridField("znacka");
        znacka.setCanEdit(false);

        ListGridField nazev = new ListGridField("nazev");
        nazev.setCanEdit(false);
        nazev.setWidth("50%");

        // This is the only editable column, because the grid is made editable as a whole below and
        // the other three fields switch editing off.
        ListGridField cena = new ListGridField("cenaAkcni");

        setFields(codeSklad, znacka, nazev, cena);
        setCanEdit(true);
	}

    /**
     * Adds a new drop handler on each call, so calling it twice sends two requests per drop.
     */
    public void connectVyrobkyList(final VyrobkyList vyrobkyList){

        addRecordDropHandler(new RecordDropHandler() {
            public void onRecordDrop(RecordDropEvent event){
                final RecordDropEvent finalEvent = event;

                // The check compares exact classes, so a drop from a subclass of VyrobkyList is
                // not copied.
                if(finalEvent.getSourceWidget().getClass() == VyrobkyList.class){

                    // With no promotion selected, the drop is cancelled, a warning is shown and no
                    // request is sent.
                    if(akceList.getSelectedRecord() == null){
                        finalEvent.cancel();
                        SC.warn("Nenní vybrána žádná cílová akce. Vyberte ji prosím v levém seznamu akcí.");
                        return;
                    }

                    // The prompt stays up until the callback clears it.
                    SC.showPrompt("Kopíruji výrobky, prosím čekejte");

                    StringBuffer sb = new StringBuffer();

                    // Joins the dropped ids as quoted, comma-separated values; for ids 5 and 7 the
                    // parameter becomes '5','7'.
                    for(int i=0; i<finalEvent.getDropRecords().length; i++){
                        ListGridRecord record = finalEvent.getDropRecords()[i];

                        if(i>0)
                            sb.append(',');

                        sb.append('\'');
                        sb.append(record.getAttribute("id"));
                        sb.append('\'');
                    }

                    RPCRequest request = new RPCRequest();
                    Map<String,String> params = new HashMap<String,String>();
                    params.put("idecka", sb.toString());
                    params.put("id_akce", akceList.getSelectedRecord().getAttribute("id"));
                    request.setParams(params);
                    request.setActionURL("administrace/sc-vyrobek-pozadavek.do?&metoda=vlozVyrobkyDoAkce");
                    // The reply is read as XML: status "0" means success, and any other status
                    // shows the text under /response/data as a warning.
                    RPCManager.sendRequest(request, new RPCCallback() {
                        public void execute(RPCResponse response, Object rawData, RPCRequest request) {
                            String status = XMLTools.selectString(rawData, "/response/status");

                            // The prompt is cleared before either branch, so it never stays up
                            // after a reply.
                            SC.clearPrompt();
                            if("0".equals(status)){
                                //nacti data z datasource
                                invalidateCache();
                            }
                            else{
                                String data = XMLTools.selectString(rawData, "/response/data");
                                SC.warn(data);
                            }
                        }
                    });
                }

                // Cancels every drop, including accepted ones, so the grid's default insert never
                // runs and its rows change only through the refetch above.
                event.cancel();
            }
        });
    }
}
