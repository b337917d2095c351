/*
 * Grid of shop goods from ZboziDS with fixed price columns plus one editable price column per
 * secondary shop, and a drop target that copies wholesale products into the category selected in
 * the linked KategorieTreeGrid. Drops are never applied locally: a drop from a VovyrobkyList
 * becomes a server request naming the product ids, category and shop, after which this grid and,
 * if a row is selected there, the wholesale list are refetched. Drops from other sources are
 * discarded. When administrace_velkoobchod is on, rows marked puvodVelkoobchod but without a
 * wholesale id are shown in red.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.SortSpecifier;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.rpc.RPCCallback;
import com.smartgwt.client.rpc.RPCManager;
import com.smartgwt.client.rpc.RPCRequest;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.SortDirection;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordDropEvent;
import com.smartgwt.client.widgets.grid.events.RecordDropHandler;

import cz.brireno.eshop.client.data.ZboziDS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZboziList extends ListGrid {
    /**
     * Both links are used only by the drop handler, and only for drops from a VovyrobkyList.
     */
    public final KategorieTreeGrid kategorieList;
    public final ListGrid vovyrobekList;
    
    public ZboziList(KategorieTreeGrid kategorieList, ListGrid vovyrobekList) {
        this.kategorieList = kategorieList;
        this.vovyrobekList = vovyrobekList;
        
        setCanAcceptDroppedRecords(true);
        setCanDragRecordsOut(true);
        setDataSource(ZboziDS.getInstance());
        setAlternateRecordStyles(true);                                            
        setSelectionType(SelectionStyle.SINGLE);
        setInitialSort(new SortSpecifier[] { new SortSpecifier("id", SortDirection.ASCENDING) });
        // Empty cells show "--" instead of blank.
        setEmptyCellValue("--");                                     
        
        // The filter row filters on each keystroke; every price column is excluded from it.
        setShowFilterEditor(true);              
        setFilterOnKeypress(true);

        ArrayList<ListGridField> fields = new ArrayList<ListGridField>();
        ListGridField znacka = new ListGridField("znacka");
        znacka.setCanEdit(false);
        fields.add(znacka);
        
        ListGridField nazev = new ListGridField("nazev");
        nazev.setCanEdit(false);          
        fields.add(nazev);

        ListGridField voCena = new ListGridField("voCena");
        voCena.setCanEdit(false);
        voCena.setCanFilter(false);
        fields.add(voCena);
        
        ListGridField moCena = new ListGridField("moCena");
        moCena.setCanEdit(false);
        moCena.setCanFilter(false);
        fields.add(moCena);

        ListGridField nCena = new ListGridField("NCena");
        nCena.setCanEdit(false);
        nCena.setCanFilter(false);
        fields.add(nCena);

        ListGridField ncAkcni = new ListGridField("ncAkcni");
        // ncAkcni and icenaRucne are the only editable fixed price columns; the computed prices
        // stay read-only.
        ncAkcni.setCanEdit(true);
        ncAkcni.setCanFilter(false);
        fields.add(ncAkcni);

        ListGridField ncVypocitana = new ListGridField("ncVypocitana");
        ncVypocitana.setCanEdit(false);
        ncVypocitana.setCanFilter(false);
        fields.add(ncVypocitana);

        ListGridField ncPoplatky = new ListGridField("ncPoplatky");
        ncPoplatky.setCanEdit(false);
        ncPoplatky.setCanFilter(false);
        fields.add(ncPoplatky);

        ListGridField cenaDoprava = new ListGridField("cenaDoprava");
        cenaDoprava.setCanEdit(false);
        cenaDoprava.setCanFilter(false);
        fields.add(cenaDoprava);

        ListGridField icenaVypocitana = new ListGridField("icenaVypocitana");
        icenaVypocitana.setCanEdit(false);
        icenaVypocitana.setCanFilter(false);
        fields.add(icenaVypocitana);
        
        ListGridField icenaAutomaticka = new ListGridField("icenaAutomaticka");
        icenaAutomaticka.setCanEdit(false);
        icenaAutomaticka.setCanFilter(false);
        fields.add(icenaAutomaticka);
        
        ListGridField icenaRucne = new ListGridField("icenaRucne");
        icenaRucne.setCanEdit(true);
        icenaRucne.setCanFilter(false);
        fields.add(icenaRucne);
        
        
        // For shops ["A", "B", "C"] with main shop "a", the case-insensitive check skips "A" and
        // adds two editable columns titled "B" and "C". Each column's field name comes from that
        // shop's zdroj_ceny setting, which must be present for every secondary shop.
        for (String idObchod : Administrace.obchodyList) {
            if (idObchod.equalsIgnoreCase(Administrace.hlavniObchod)) {
                continue;
            }
            ListGridField cenai = new ListGridField((String) Administrace.nastaveni.get(idObchod).get("zdroj_ceny"));
            cenai.setTitle(idObchod);
            cenai.setCanEdit(true);
            cenai.setCanFilter(false);
            fields.add(cenai);
        }
        
        ListGridField suplik = new ListGridField("suplik");
        suplik.setCanToggle(true);
        suplik.setCanEdit(true);
        // Fields are added in list order, so suplik is always the last column, after the per-shop
        // prices.
        fields.add(suplik);
        
        setFields(fields.toArray(new ListGridField[] {}));        
        
        addRecordDropHandler(new RecordDropHandler(){

            @Override
            public void onRecordDrop(RecordDropEvent event) {
                final RecordDropEvent finalEvent = event;
                    
              // The class is compared exactly, so drops from subclasses of VovyrobkyList fall
              // through to the cancel below.
              if (finalEvent.getSourceWidget().getClass() == VovyrobkyList.class) {
                  
                    if (kategorieList.getSelectedRecord() == null) {
                        // Without a target category no request is sent; the drop is cancelled and
                        // the user is told to pick one in the tree.
                        event.cancel();
                        SC.warn("Nenní vybrána žádná cílová kategorie. Vyberte ji prosím v levém stromu kategorií.");
                        return;
                    }
                    // The prompt blocks the UI until the RPC callback clears it, which happens in
                    // both the success and the error branch.
                    SC.showPrompt("Kopíruji výrobky, prosím čekejte");

                  StringBuffer sb = new StringBuffer();
                  for (int i = 0; i < finalEvent.getDropRecords().length; i++) {
                      ListGridRecord record =  finalEvent.getDropRecords()[i];
                      // The comma is written before every id after the first, so records with ids
                      // 5, 8 and 13 give "5,8,13" with no trailing comma.
                      if (i>0) sb.append(',');
                      sb.append(record.getAttribute("id"));                      
                  }      
                  
                  RPCRequest request = new RPCRequest();
                  Map<String, String> params = new HashMap<String, String>();
                  params.put("idecka", sb.toString());
                  params.put("id_kategorie", kategorieList.getSelectedRecord().getAttribute("id"));
                  // The selected category id and the tree's vybranyObchod tell the server which
                  // category and shop receive the copies.
                  params.put("id_obchod", kategorieList.vybranyObchod);
                  request.setParams(params);
                  request.setActionURL("administrace/sc-vyrobek-pozadavek.do?&metoda=vlozVyrobkyZVelkoobchodu");
                  // send the request

                  RPCManager.sendRequest(request, new RPCCallback() {
                       @Override
                       public void execute(RPCResponse response, Object rawData, RPCRequest request) {          
                           String status = XMLTools.selectString(rawData, "/response/status");
                           // Only status "0" counts as success; any other value, including a
                           // missing one, shows the /response/data text as a warning.
                           if ("0".equals(status)) {
                               invalidateCache();
                               // The wholesale list is refetched only when a row is selected in
                               // it; otherwise it is left as is.
                               if (vovyrobekList.getSelectedRecord() != null) {
                                   vovyrobekList.invalidateCache();
                               }
                               SC.clearPrompt();
                           } else {
                               SC.clearPrompt();
                               String data = XMLTools.selectString(rawData, "/response/data");
                               SC.warn(data);
                           }
                       }
                  });                    
              }           
              
              // Every drop is cancelled, including recognised ones, so the grid's default drop
              // never adds the dragged records through ZboziDS; the server request followed by
              // invalidateCache is the only way copies appear.
              event.cancel();
                                                    
             }
            
        });
    }

    @Override
    protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {
        // Re-read for every cell, so a settings change shows on the next redraw.
        Boolean administraceVelkoobchod = (Boolean) Administrace.getHodnotaNastaveni("administrace_velkoobchod", Administrace.hlavniObchod);
        if (administraceVelkoobchod) {
            String idVOVyrobek = record.getAttribute("id_vovyrobek");
            Boolean puvodVelkoobchod = record.getAttributeAsBoolean("puvodVelkoobchod");
            // Red needs both conditions: id_vovyrobek "-1" with puvodVelkoobchod true gives
            // "color:#d64949;", the same with puvodVelkoobchod false keeps the default, and "42"
            // always keeps the default.
            if ((idVOVyrobek == null || idVOVyrobek.length() == 0 || idVOVyrobek.equalsIgnoreCase("-1")) && puvodVelkoobchod) {
                return "color:#d64949;";
            } else {
                return super.getCellCSSText(record, rowNum, colNum);
            }
        } else {
            return super.getCellCSSText(record, rowNum, colNum);
        }
        
                           
    }

        
}
