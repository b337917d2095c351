/*
 * Builds an administration panel that shows the records of ReplikaceDS in a single-selection grid,
 * with a refresh button above it and a context menu on it. The Factory creates the panel lazily
 * and keeps it for later calls. The context menu's run action asks for confirmation and then posts
 * the selected record's id to a server action. It reads the XML reply: status "0" makes the grid
 * refetch, and any other status shows the reply's data text in a warning. All refresh paths go
 * through invalidateCache on the shared grid field.
 */
package cz.brireno.eshop.client;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.TimeZone;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.rpc.RPCCallback;
import com.smartgwt.client.rpc.RPCManager;
import com.smartgwt.client.rpc.RPCRequest;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.VisibilityMode;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.MenuItemIfFunction;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import cz.brireno.eshop.client.data.ReplikaceDS;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AdministraceReplikace extends SectionStack {
    /**
     * Builds the panel on the first getPanel call and returns that same instance afterwards; getID
     * returns null until getPanel has run once, because the id is copied from the panel only when
     * it is created.
     */
    public static class Factory implements PanelFactory {
        private String id;
        private Canvas panel = null;

        public String getID() {
            return id;
        }

        public String getDescription() {
            return DESCRIPTION;
        }

        public Canvas getPanel() {
            if (panel == null) {
                panel = new AdministraceReplikace();
                id = panel.getID();
            }
            return panel;
        }

        ;
    }

    private static final String DESCRIPTION = "Administrace replikace.";
    /**
     * Must stay declared before hlLayout: field initializers run in order, and createHlLayout puts
     * this grid into its layout, so reordering would hand the layout a null member.
     */
    private final ListGrid replikaceList = createReplikaceList();
    private final HLayout hlLayout = createHlLayout();

    /**
     * Fetches its rows from ReplikaceDS as soon as it is drawn. Cell editing is switched on for
     * the whole grid at the end, so each field that must stay read-only turns it off one by one.
     */
    private ListGrid createReplikaceList() {
        ListGrid listGrid = new ListGrid();
        listGrid.setCanAcceptDroppedRecords(true);
        listGrid.setCanDragRecordsOut(true);
        listGrid.setDataSource(ReplikaceDS.getInstance());
        listGrid.setAlternateRecordStyles(true);
        listGrid.setSelectionType(SelectionStyle.SINGLE);
        listGrid.setAutoFetchData(true);
        ListGridField typ = new ListGridField("typ");
        typ.setWidth(250);
        typ.setCanEdit(false);
        ListGridField id_voobchod = new ListGridField("id_voobchod");
        id_voobchod.setCanEdit(false);
        ListGridField stav = new ListGridField("stav");
        stav.setCanEdit(false);
        ListGridField poznamka = new ListGridField("poznamka");
        poznamka.setCanEdit(false);
        ListGridField lastRun = new ListGridField("lastRun");
        // Renders lastRun as day.month.year hour:minute; for example day 7, month 3 at five past
        // nine shows "7.3." followed by the four-digit year and "09:05". Any other value,
        // including null, shows as an empty cell.
        lastRun.setCellFormatter(new CellFormatter() {
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                // getClass().equals is an exact match, so subclasses of Date fall through to the
                // empty string.
                if (value != null && value.getClass().equals(Date.class)) {
                    Date date = (Date) value;
                    DateTimeFormat dateFormatter = DateTimeFormat.getFormat("d.M.yyyy HH:mm");
                    // Formats with a zero-offset time zone, so the time is shown in UTC whatever
                    // the browser's own zone is.
                    String format = dateFormatter.format(date, TimeZone.createTimeZone(0));
                    return format;
                } else {
                    return "";
                }
            }
        });
        lastRun.setWidth(150);
        lastRun.setCanEdit(false);
        ListGridField nextRun = new ListGridField("nextRun");
        nextRun.setCanEdit(false);
        ListGridField typNacasovani = new ListGridField("typNacasovani");
        // cronExpression and typNacasovani are the only listed fields without setCanEdit(false),
        // so they are the ones left editable inline.
        listGrid.setFields(typ, id_voobchod, stav, poznamka, lastRun, new ListGridField("cronExpression"), typNacasovani);
        // The menu's handlers read replikaceList only when they run, so they can be built here
        // even though the field is still being initialized.
        listGrid.setContextMenu(createReplikaceMenu());
        listGrid.setCanEdit(true);
        return listGrid;
    }

    /**
     * Builds two items: "Obnovit" refetches the grid and is enabled only while a row is selected;
     * "Spustit" has no enable condition and checks the selection itself after confirmation.
     */
    private Menu createReplikaceMenu() {
        Menu menu = new Menu();
        MenuItem menuItem = new MenuItem("Obnovit");
        menuItem.addClickHandler(new ClickHandler() {
            public void onClick(MenuItemClickEvent event) {
                replikaceList.invalidateCache();
            }
        });
        menu.addItem(menuItem);
        menuItem.setEnableIfCondition(new MenuItemIfFunction() {
            public boolean execute(Canvas target, Menu menu, MenuItem item) {
                if (replikaceList.getSelectedRecord() != null) return true;
                else return false;
            }
        });

        menuItem = new MenuItem("Spustit");
        menuItem.addClickHandler(new ClickHandler() {
            public void onClick(MenuItemClickEvent event) {
                // The request is sent only from the dialog callback, so nothing reaches the server
                // unless the user confirms.
                SC.ask("Skutečně si přejete spustit?", new BooleanCallback() {
                    public void execute(Boolean value) {
                        // The answer can be null when the dialog is dismissed, so it is
                        // null-checked before unboxing. The selection is checked again because it
                        // can change while the dialog is open.
                        if (value != null && value && replikaceList.getSelectedRecord() != null) {
                            RPCRequest request = new RPCRequest();
                            Map<String,String> params = new HashMap<String,String>();
                            // The id is read at send time, so it belongs to the row selected after
                            // confirmation.
                            params.put("id", replikaceList.getSelectedRecord().getAttribute("id"));
                            params.put("metoda", "spustReplikaci");
                            request.setParams(params);
                            request.setActionURL("administrace/sc-vyrobek-pozadavek.do");
                            RPCManager.sendRequest(request, new RPCCallback() {
                                public void execute(RPCResponse response, Object rawData, RPCRequest request) {
                                    // Check response status.
                                    String status = XMLTools.selectString(rawData, "/response/status");
                                    // "0" counts as success and triggers a refetch so the grid
                                    // shows the changed state; any other status text, including a
                                    // missing one, goes to the warning branch.
                                    if("0".equals(status)) {
                                        XMLTools.selectString(rawData, "/response/data/record/id_kategorie");
                                        // vyvolej update seznamu
                                        replikaceList.invalidateCache();
                                    } else {
                                        // Shows the raw text under /response/data as the warning
                                        // message.
                                        String data = XMLTools.selectString(rawData, "/response/data");
                                        SC.warn(data);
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

    /**
     * Puts the refresh button and the grid in a vertical stack inside one titled section that
     * takes 20% of the width and can be resized.
     */
    private HLayout createHlLayout() {
        HLayout hLayout = new HLayout();
        SectionStack sectionStack1 = new SectionStack();
        sectionStack1.setWidth("20%");
        sectionStack1.setShowResizeBar(true);
        SectionStackSection section1 = new SectionStackSection();
        section1.setTitle("Replikace");
        final Button obnovitButton = new Button("obnovit");
        obnovitButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
            public void onClick(ClickEvent event) {
                replikaceList.invalidateCache();
            }
        });
        VLayout pravyLayout = new VLayout(10);
        pravyLayout.setMembers(obnovitButton, replikaceList);
        section1.setItems(pravyLayout);
        sectionStack1.setSections(section1);
        hLayout.setMembers(sectionStack1);
        return hLayout;
    }

    /**
     * By the time this body runs, the field initializers have already built the grid and hlLayout,
     * so the section can take hlLayout directly.
     */
    public AdministraceReplikace() {
        setVisibilityMode(VisibilityMode.MULTIPLE);
        setAnimateMembers(true);
        SectionStackSection section = new SectionStackSection("Administrace replikace");
        HTMLPane pane = new HTMLPane();
        pane.setContents("huha");
        section.setItems(hlLayout);
        setSections(section);
    }
}
