/*
 * Grid of shop products from VyrobekVypisDS with a filter row, where only the smazano and suplik
 * flags can be changed, by toggling. The column set depends on the main shop's neni_abra setting,
 * and while administrace_velkoobchod is on, rows not linked to a wholesale product are painted
 * red. Opening a product detail on double-click is wired only after connectVyrobekDetailWindow has
 * been called.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.SortSpecifier;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.SortDirection;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickHandler;

import cz.brireno.eshop.client.data.VyrobekVypisDS;

public class VyrobkyList extends ListGrid {
    
    public VyrobkyList() {
        setCanAcceptDroppedRecords(true);
        setCanDragRecordsOut(true);
        setDataSource(VyrobekVypisDS.getInstance());
        setAlternateRecordStyles(true);                                            
        setSelectionType(SelectionStyle.SINGLE);
        // Rows start sorted by id ascending even though id is not among the shown columns.
        setInitialSort(new SortSpecifier[] { new SortSpecifier("id", SortDirection.ASCENDING) });
        
        ListGridField id = new ListGridField("codeSklad");
        id.setWidth("12%");
        id.setCanEdit(false);
        
        ListGridField znacka = new ListGridField("znacka");
        znacka.setWidth("12%");
        znacka.setCanEdit(false);
        
        ListGridField nazev = new ListGridField("nazev");
        nazev.setCanEdit(false);
        
        ListGridField cenai = new ListGridField("cenai");
        cenai.setWidth("12%");
        // Price column is left out of the filter row.
        cenai.setCanFilter(false);
        cenai.setCanEdit(false);
                    
        ListGridField maObrazek = new ListGridField("maObrazek");
        maObrazek.setWidth("6%");
        maObrazek.setCanEdit(false);

        ListGridField smazano = new ListGridField("smazano");
        smazano.setWidth("6%");
        smazano.setCanEdit(true);
        smazano.setCanToggle(true);
        
        ListGridField suplik = new ListGridField("suplik");
        suplik.setWidth("6%");
        suplik.setCanToggle(true);
        suplik.setCanEdit(true);
        
        
        Boolean neniAbra = (Boolean) Administrace.getHodnotaNastaveni("neni_abra", Administrace.hlavniObchod);                
        // With Abra the codeSklad column is shown and smazano is hidden; without Abra codeSklad is
        // hidden and smazano is shown.
        if (!neniAbra) {
            setFields(new ListGridField[] {id, znacka ,nazev, cenai, maObrazek, suplik});
        } else {
            setFields(new ListGridField[] {znacka, nazev, cenai, maObrazek, smazano, suplik});
        }
        setShowFilterEditor(true);
        setFilterOnKeypress(true);
        // Grid-level editing is on, but per-field canEdit limits it to the smazano and suplik
        // toggles.
        setCanEdit(true);
        
        
    }
    
    /**
     * Each call adds another double-click handler, so calling it twice opens the detail twice per
     * double-click; the passed window must not be null.
     */
    public void connectVyrobekDetailWindow(final VyrobekDetailWindow vyrobekDetailWindow) {
        addRecordDoubleClickHandler(new RecordDoubleClickHandler(){
            public void onRecordDoubleClick(RecordDoubleClickEvent event) {
                vyrobekDetailWindow.zobrazeniVyrobku(event.getRecord().getAttribute("id"));            
            }

        });
    }

    @Override
    protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {
        // The setting is read again each time a cell is styled, so a change takes effect on the
        // next redraw.
        Boolean administraceVelkoobchod = (Boolean) Administrace.getHodnotaNastaveni("administrace_velkoobchod", Administrace.hlavniObchod);
        if (administraceVelkoobchod) {
            String idVOVyrobek = record.getAttribute("id_vovyrobek");
            // id_vovyrobek of null, "", or "-1" gives red text "color:#d64949;"; a value such as
            // "42" keeps the default style.
            if (idVOVyrobek == null || idVOVyrobek.length() == 0 || idVOVyrobek.equalsIgnoreCase("-1")) {
                return "color:#d64949;";
            } else {
                return super.getCellCSSText(record, rowNum, colNum);
            }
        } else {
            return super.getCellCSSText(record, rowNum, colNum);
        }        
    }   
    
    
    
}
