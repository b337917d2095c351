/*
 * Puts a ZboziList in a large modal window and gives it a right-click menu that deletes the
 * selected products after confirmation or refetches them. The list is built with a null category
 * tree and a null wholesale list, so those links inside ZboziList are null here.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.MenuItemIfFunction;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

public class VyrobkyBezVOWindow extends Window {
    /**
     * Field initializers run before the constructor body, so listGrid already exists when
     * createMenu is called from the constructor.
     */
    public ListGrid listGrid = new ZboziList(null, null);
    
    public VyrobkyBezVOWindow() {
        listGrid.setCanSelectAll(true);
        // Multiple selection with select-all lets one Smazat action remove many rows at once.
        listGrid.setSelectionType(SelectionStyle.MULTIPLE);
        listGrid.setContextMenu(createMenu());
        
        setTitle("Kategorie Abra");
        setWidth("80%");
        setHeight("90%");

        setAutoCenter(true);
        setIsModal(true);
        setShowModalMask(true);

        VLayout vlayout1 = new VLayout();
        vlayout1.setMembersMargin(5);
        vlayout1.setMembers(listGrid);

        addItem(vlayout1);
    }
    
    private Menu createMenu() {
        Menu menu = new Menu();

        MenuItem menuItem = new MenuItem("Smazat");
        menuItem.setEnableIfCondition(new MenuItemIfFunction() {
            // Evaluated when the menu opens; getSelectedRecord returns the first selected record,
            // so the item is enabled whenever at least one row is selected.
            public boolean execute(Canvas target, Menu menu, MenuItem item) {                
                if (listGrid.getSelectedRecord() != null) {
                    return true;
                } else {
                    return false;
                }
            }

        });
        menuItem.addClickHandler(new ClickHandler() {
            public void onClick(MenuItemClickEvent event) {
                SC.ask("Skutečně si přejete vymazat položky?", new BooleanCallback() {
                    @Override
                    public void execute(Boolean value) {
                        // value is false when the user answers No; removeSelectedData sends a
                        // remove through the grid's data source for each selected record.
                        if (value) listGrid.removeSelectedData();
                    }
                    
                });
                
            }

        });
        menu.addItem(menuItem);
            
        menuItem = new MenuItem("Obnovit");
        menuItem.addClickHandler(new ClickHandler() {
            public void onClick(MenuItemClickEvent event) {
                // Drops the cached rows so the grid refetches them with its current criteria.
                listGrid.invalidateCache();
            }

        });
        menu.addItem(menuItem);            

        return menu;
    }    

}
