/*
 * Builds a SmartGWT administration panel: a section stack with kategorieList on the left and, on
 * the right, a filter form, optional import controls and vyrobkyList. Field initializers create
 * the grids, windows and layout, and the constructor then wires them together and attaches context
 * menus to both grids. The neni_abra setting for Administrace.hlavniObchod is read in several
 * places. It decides whether the product menu offers Nový and Smazat, whether the import button
 * and its status label appear, and whether a new category's vybraneKategorieList is cleared and
 * disabled. Selecting a category or changing the filter drives what vyrobkyList fetches.
 */
package cz.brireno.eshop.client;

import com.google.gwt.user.client.Timer;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.rpc.RPCCallback;
import com.smartgwt.client.rpc.RPCManager;
import com.smartgwt.client.rpc.RPCRequest;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.VisibilityMode;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.HTMLFlow;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.MenuItemIfFunction;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdministraceVyrobky extends SectionStack {

  /**
   * Creates one AdministraceVyrobky on the first getPanel call and returns that cached instance
   * afterwards; id is assigned only there, so getID returns null until getPanel has been called.
   */
  public static class Factory implements PanelFactory {
    private String id;
    private Canvas panel = null;

    public String getID(){
      return id;
    }

    public String getDescription() {
      return DESCRIPTION;
    }

    public Canvas getPanel() {
      if (panel == null) {
        panel = new AdministraceVyrobky();
        id = panel.getID();
      }
      return panel;
    }
  }

  private static final String DESCRIPTION = "Administrace výrobků.";


  /**
   * Field initializers run in declaration order before the constructor body, so these widgets
   * already exist when createFiltraceVyrobkuHl and createHlLayout run below; declaring hlLayout
   * above them would hand createHlLayout null fields.
   */
  final private VyrobkyList vyrobkyList = new VyrobkyList();
  final private KategorieTreeGrid kategorieList = new KategorieTreeGrid();
  /**
   * kategorieWindow is given the same kategorieList instance that the menus and the layout use.
   */
  final private KategorieWindow kategorieWindow = new KategorieWindow(kategorieList);
  final private VyrobekDetailWindow vyrobekDetailWindow = new VyrobekDetailWindow();

  final private DynamicForm filtraceVyrobkuHl = createFiltraceVyrobkuHl();
  final private HTMLFlow importAbraUpozorneni = new HTMLFlow("");
  final private HLayout hlLayout = createHlLayout();

  /**
   * Builds the kategorieList context menu: Otevřít and Smazat are enabled only while a record is
   * selected, while Vložit nový and Obnovit are always enabled.
   */
  private Menu createKategorieMenu() {
    Menu menu = new Menu();

    MenuItem menuItem = new MenuItem("Otevřít");
    menuItem.setEnableIfCondition (
        new MenuItemIfFunction() {
          public boolean execute(Canvas target, Menu menu, MenuItem item){
            if (kategorieList.getSelectedRecord() != null) {
              return true;
            }
            return false;
          }
        }

    );
    menuItem.addClickHandler(new ClickHandler() {
      public void onClick(MenuItemClickEvent event) {
        kategorieList.otevriKategorieWindow(kategorieWindow);
      }
    });
    menu.addItem(menuItem);

    menuItem = new MenuItem("Vložit nový");
    menuItem.addClickHandler(new ClickHandler() {
      public void onClick(MenuItemClickEvent event) {
        // Defaults for the new record: id_kategorie is the selected record's id when there is a
        // selection, and id_obchod is always hlavniObchod; e.g. with record id 12 selected the
        // form starts as {id_kategorie: 12, id_obchod: hlavniObchod}.
        Map<String, Object> defaultValues = new HashMap<String, Object>();
        if (kategorieList.getSelectedRecord() != null) {
          defaultValues.put("id_kategorie", kategorieList.getSelectedRecord().getAttribute("id"));
        }
        defaultValues.put("id_obchod", Administrace.hlavniObchod);
        kategorieWindow.form.editNewRecord(defaultValues);

        /* Při napojení na Abru se vybrané kategorie vyprázdní a zakážou.
        */
        if (!(Boolean) Administrace.getHodnotaNastaveni("neni_abra", Administrace.hlavniObchod)) {
          kategorieWindow.vybraneKategorieList.setData(new ListGridRecord[0]);
          kategorieWindow.vybraneKategorieList.setDisabled(true);
          kategorieWindow.buttonAbra.setDisabled(true);
        }

        kategorieWindow.show();
      }
    });
    menu.addItem(menuItem);

    menuItem = new MenuItem("Smazat");
    menuItem.setEnableIfCondition (
        new MenuItemIfFunction() {
          public boolean execute(Canvas target, Menu menu, MenuItem item){
            if (kategorieList.getSelectedRecord() != null) {
              return true;
            }
            return false;
          }
        }

    );
    menuItem.addClickHandler(new ClickHandler() {
      public void onClick(MenuItemClickEvent event) {
        SC.ask("Skutečně si přejete vymazat položku?", new BooleanCallback(){
          public void execute(Boolean value) {
            if (value) {
              // Runs only after the user confirms in SC.ask; a failed response shows the raw
              // response data in a warning, and success gives no message.
              kategorieList.removeData(
                  kategorieList.getSelectedRecord(),
                  new DSCallback() {
                    public void execute(DSResponse response, Object rawData, DSRequest request) {
                      if (response.getStatus() == RPCResponse.STATUS_FAILURE) {
                        SC.warn("Chyba: " + rawData);
                      }
                    }
                  }
              );
            }
          }
        });
      }
    });
    menu.addItem(menuItem);

    menuItem = new MenuItem("Obnovit");
    menuItem.addClickHandler(new ClickHandler() {
      public void onClick(MenuItemClickEvent event) {
        // Refetches the category data and empties vyrobkyList, so products of the previously
        // selected category are not left on screen after the refresh.
        kategorieList.invalidateCache();
        vyrobkyList.setData(new ListGridRecord[0]);
      }
    });
    menu.addItem(menuItem);

    return menu;
  }

  /**
   * Builds the vyrobkyList context menu; the neni_abra setting is read once here, so with it false
   * the menu holds only Otevřít and Obnovit for the panel's lifetime.
   */
  private Menu createVyrobekMenu() {
    Menu menu = new Menu();

    MenuItem menuItem = new MenuItem("Otevřít");
    menuItem.setEnableIfCondition (
        new MenuItemIfFunction() {
          public boolean execute(Canvas target, Menu menu, MenuItem item){
          if (vyrobkyList.getSelectedRecord() != null) {
                return true;
              }
              return false;
          }
        }

    );
    menuItem.addClickHandler(new ClickHandler() {
      public void onClick(MenuItemClickEvent event) {
        // Relies on the enable condition above, which disables this item while no product is
        // selected.
        vyrobekDetailWindow.zobrazeniVyrobku(
            vyrobkyList.getSelectedRecord().getAttribute("id")
        );
      }
    });
    menu.addItem(menuItem);

    if ((Boolean) Administrace.getHodnotaNastaveni("neni_abra", Administrace.hlavniObchod)) {
      menuItem = new MenuItem("Nový");
      menuItem.setEnableIfCondition ( new MenuItemIfFunction() {
        public boolean execute(Canvas target, Menu menu, MenuItem item){
          if (kategorieList.getSelectedRecord() != null) {
            return true;
          }
          return false;
        }
      });
      menuItem.addClickHandler(new ClickHandler() {
        public void onClick(MenuItemClickEvent event) {
          // Nový is enabled by the category selection, not the product selection, and the new
          // product is given the selected category's id.
          vyrobekDetailWindow.novyVyrobek(
              kategorieList.getSelectedRecord().getAttribute("id")
          );
        }
      });
      menu.addItem(menuItem);
    }

    if ((Boolean) Administrace.getHodnotaNastaveni("neni_abra", Administrace.hlavniObchod)) {
      menuItem = new MenuItem("Smazat");
      menuItem.setEnableIfCondition (
          new MenuItemIfFunction() {
            public boolean execute(Canvas target, Menu menu, MenuItem item){
              if (vyrobkyList.getSelectedRecord() != null) {
                return true;
              }
              return false;
            }
          }
      );
      menuItem.addClickHandler(new ClickHandler() {
        public void onClick(MenuItemClickEvent event) {
          SC.ask("Skutečně si přejete vymazat položku?", new BooleanCallback(){
            public void execute(Boolean value) {
              if (value) {
                vyrobkyList.removeData(
                    vyrobkyList.getSelectedRecord(),
                    new DSCallback() {
                      public void execute(DSResponse response, Object rawData, DSRequest request) {
                        if (response.getStatus() == RPCResponse.STATUS_FAILURE) {
                          SC.warn("Chyba: " + rawData);
                        }
                      }
                    }
                );
              }
            }
          });
        }
      });
      menu.addItem(menuItem);
    }

    menuItem = new MenuItem("Obnovit");
    menuItem.addClickHandler(new ClickHandler() {
      public void onClick(MenuItemClickEvent event) {
        // Only the product data is refetched; the category tree keeps its cached data.
        vyrobkyList.invalidateCache();
      }
    });
    menu.addItem(menuItem);

    return menu;
  }

  /**
   * Builds the one-field form whose select switches vyrobkyList between all products and the
   * products of the selected category.
   */
  private DynamicForm createFiltraceVyrobkuHl() {
    DynamicForm dynamicForm = new DynamicForm();
    dynamicForm.setWrapItemTitles(false);

    SelectItem filtraceVyrobku = new SelectItem();
    filtraceVyrobku.setTitle("Zobrazit výrobky");
    filtraceVyrobku.setName("filtraceVyrobku");
    LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
    valueMap.put("kategorie", "Podle kategorie");
    valueMap.put("vsechny", "Všechny");
    filtraceVyrobku.setValueMap(valueMap);
    filtraceVyrobku.addChangeHandler(new ChangeHandler() {
      public void onChange(ChangeEvent event) {
        // Vsechny fetches every record with smazano and suplik both false, whatever category is
        // selected; the value comparison ignores case.
        if (((String) event.getValue()).equalsIgnoreCase("vsechny")) {
          Criteria criteria = new Criteria();
          criteria.addCriteria("smazano", false);
          criteria.addCriteria("suplik", false);
          vyrobkyList.filterData(criteria);
        }
        // Kategorie adds the selected category's id under id_kategorieByIdKategorie2, e.g. id 12
        // gives {smazano: false, suplik: false, id_kategorieByIdKategorie2: 12}; with no category
        // selected the grid is emptied instead of fetching unfiltered.
        if (((String) event.getValue()).equalsIgnoreCase("kategorie")) {
          if (kategorieList.getSelectedRecord() != null) {
            Criteria criteria = new Criteria();
            criteria.addCriteria("smazano", false);
            criteria.addCriteria("suplik", false);
            criteria.addCriteria(
                "id_kategorieByIdKategorie2",
                kategorieList.getSelectedRecord().getAttribute("id")
            );
            vyrobkyList.filterData(criteria);
          }
          else {
            vyrobkyList.setData(new ListGridRecord[0]);
          }
        }
      }
    });
    dynamicForm.setFields(new FormItem[]{filtraceVyrobku});

    return dynamicForm;
  }

  /**
   * Places kategorieList in a 30% wide section stack beside a 70% wide one holding the filter row
   * and vyrobkyList; both stacks show resize bars.
   */
  private HLayout createHlLayout() {
    HLayout hLayout = new HLayout();

    SectionStack sectionStack1;
    sectionStack1 = new SectionStack();
    sectionStack1.setWidth("30%");
    sectionStack1.setShowResizeBar(true);

    SectionStackSection sectionStackSection;
    sectionStackSection = new SectionStackSection();
    sectionStackSection.setTitle("Kategorie");
    sectionStackSection.setItems(kategorieList);
    sectionStack1.setSections(sectionStackSection);

    SectionStack sectionStack2 = new SectionStack();
    sectionStack2.setWidth("70%");
    sectionStack2.setShowResizeBar(true);

    sectionStackSection = new SectionStackSection();
    sectionStackSection.setTitle("Výrobky");
    final HLayout nadVyrobky = new HLayout(5);
    nadVyrobky.setMargin(5);
    nadVyrobky.setHeight("1%");
    final Button abraReplikaceButton = new Button("import Abra");
    abraReplikaceButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
      public void onClick(ClickEvent event) {
        // Shows the in-progress text, disables the button and sends spustReplikaciAbra to
        // administrace/sc-vyrobek-pozadavek.do; a response whose /response/status is not "0" shows
        // /response/data in a warning.
        importAbraUpozorneni.setContents("probíhá");
        abraReplikaceButton.setDisabled(true);
        RPCRequest request = new RPCRequest();
        Map<String ,String> params = new HashMap<String, String>();
        params.put("metoda", "spustReplikaciAbra");
        request.setParams(params);
        request.setActionURL("administrace/sc-vyrobek-pozadavek.do");
        RPCManager.sendRequest(request,  new RPCCallback() {
          public void execute(RPCResponse response, Object rawData, RPCRequest request) {
            String status = XMLTools.selectString(rawData, "/response/status");
            if (!"0".equals(status)){
              String data = XMLTools.selectString(rawData, "/response/data");
              SC.warn(data);
            }
          }
        });

        /** Stav replikace
         */
        Timer t = new Timer(){
          // Each tick requests prectiStavReplikace; status "0" with data probiha (case ignored)
          // keeps the button disabled and polling running, any other data is shown in
          // importAbraUpozorneni, re-enables the button and cancels the timer, and a non-"0"
          // status re-enables, cancels and warns.
          public void run() {
            RPCRequest request = new RPCRequest();
            Map<String ,String> params = new HashMap<String, String>();
            params.put("metoda", "prectiStavReplikace");
            request.setParams(params);
            request.setActionURL("administrace/sc-vyrobek-pozadavek.do");
            // Inside the anonymous RPCCallback, this refers to the callback, so a final reference
            // to the timer is captured for cancel().
            final Timer timerTmp = this;
            RPCManager.sendRequest(request,  new RPCCallback() {
              public void execute(RPCResponse response, Object rawData, RPCRequest request) {
                String status = XMLTools.selectString(rawData, "/response/status");
                if ("0".equals(status)){
                  final String vysledek = XMLTools.selectString(rawData, "/response/data");
                  if (vysledek.equalsIgnoreCase("probiha")) {
                    importAbraUpozorneni.setContents("probíhá");
                    abraReplikaceButton.setDisabled(true);
                  }
                  else {
                    importAbraUpozorneni.setContents(vysledek);
                    abraReplikaceButton.setDisabled(false);
                    timerTmp.cancel();
                  }
                }
                else {
                  String data = XMLTools.selectString(rawData, "/response/data");
                  abraReplikaceButton.setDisabled(false);
                  timerTmp.cancel();
                  SC.warn(data);
                }
              }
            });
          }
        };

        // Polling starts as soon as the start request is sent, without waiting for its response;
        // the first poll comes after 5000 ms and polls repeat every 5000 ms until cancelled.
        t.scheduleRepeating(5000);

      }
    });

    nadVyrobky.addMember(filtraceVyrobkuHl);
    // The import button and its status label are added only when neni_abra is false; the filter
    // form is always shown.
    if (!(Boolean) Administrace.getHodnotaNastaveni("neni_abra", Administrace.hlavniObchod)) {
      nadVyrobky.addMember(abraReplikaceButton);
      nadVyrobky.addMember(importAbraUpozorneni);
    }
    sectionStackSection.setItems(nadVyrobky, vyrobkyList);
    sectionStack2.setSections(sectionStackSection);

    hLayout.setMembers(sectionStack1, sectionStack2);

    return hLayout;
  }

  /**
   * Connects kategorieList to kategorieWindow and to vyrobkyList together with the filter form and
   * the neni_abra flag, gives each grid its context menu, and links vyrobekDetailWindow back to
   * both grids.
   */
  public AdministraceVyrobky() {
    kategorieList.connectKategorieWindow(kategorieWindow);

    kategorieList.connectVyrobkyList(
        vyrobkyList,
        filtraceVyrobkuHl,
        (Boolean) Administrace.getHodnotaNastaveni("neni_abra", Administrace.hlavniObchod)
    );
    kategorieList.setContextMenu(createKategorieMenu());

    vyrobkyList.connectVyrobekDetailWindow(vyrobekDetailWindow);
    vyrobkyList.setContextMenu(createVyrobekMenu());

    vyrobekDetailWindow.connectVyrobkyList(vyrobkyList);
    vyrobekDetailWindow.connectKategorieTreeGrid(kategorieList);

    // MULTIPLE lets several sections be expanded at once; this stack holds only the one section
    // that wraps hlLayout.
    setVisibilityMode(VisibilityMode.MULTIPLE);
    setAnimateMembers(true);

    SectionStackSection section = new SectionStackSection("Administrace výrobků");
    section.setItems(hlLayout);
    setSections(section);
  }
}
