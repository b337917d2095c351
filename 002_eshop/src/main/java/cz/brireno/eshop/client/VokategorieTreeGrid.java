/*
 * Shows the wholesale category tree from VokategorieDS by name and, on each record click,
 * refilters a linked product list to that category.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeGridField;

import cz.brireno.eshop.client.data.VokategorieDS;

public class VokategorieTreeGrid extends TreeGrid {
    
    public final ListGrid vovyrobkyList;
    
    /**
     * The list may be null; then clicking a category only selects it.
     */
    public VokategorieTreeGrid(ListGrid vovyrobkyList) {
        this.vovyrobkyList = vovyrobkyList;
        
        setShowHeader(false);        
        setAlternateRecordStyles(true);
        setDataSource(VokategorieDS.getInstance());
        // Siblings are ordered by id rather than by name.
        setSortField("id");

        final TreeGridField treeGridField = new TreeGridField("nazev");
        
        setFields(treeGridField);
        
        setSelectionType(SelectionStyle.SINGLE);
        
        addRecordClickHandler(new RecordClickHandler(){
            public void onRecordClick(RecordClickEvent event) {
                if (VokategorieTreeGrid.this.vovyrobkyList != null) {
                    Criteria criteria = new Criteria();
                    // Clicking a record with id "12" filters the list with id_vokategorie "12" and
                    // id_vyrobek -1; filterData fetches through the list's own data source.
                    criteria.addCriteria("id_vokategorie", event.getRecord().getAttribute("id"));
                    criteria.addCriteria("id_vyrobek", -1);
                    VokategorieTreeGrid.this.vovyrobkyList.filterData(criteria);
                }
            }
        });
    }



}
