/*
 * Builds an administration panel that links a shop's categories and products with wholesale
 * categories and products, as four resizable side-by-side columns inside one section. The
 * constructor creates the grids and dialog windows, wires them to each other, attaches a context
 * menu to each grid or window, and only then builds the layout. The shop id held in
 * kategorieTreeGrid.vybranyObchod is shared state: the shop select writes it, and the category
 * menu and category filters read it when they build criteria or defaults. Server work is requested
 * through SmartGWT data-source calls on the grids or through direct RPC requests, and the results
 * are shown by refreshing or clearing the product list.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.RecordList;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.rpc.RPCCallback;
import com.smartgwt.client.rpc.RPCManager;
import com.smartgwt.client.rpc.RPCRequest;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.VisibilityMode;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.MenuItemIfFunction;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import cz.brireno.eshop.client.data.VoobchodDS;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdministraceVO extends SectionStack {

	/**
	 * Returned by Factory.getDescription, so a caller can label the panel before any instance
	 * exists.
	 */
	private static final String DESCRIPTION = "Administrace velkoobchodů.";
	
	/**
	 * Built in the constructor and placed into the layout by createHlLayout; the menu and filter
	 * handlers read this grid's selection at event time.
	 */
	private final VokategorieTreeGrid vokategorieTreeGrid;
	private final KategorieTreeGrid kategorieTreeGrid;
	private final VovyrobkyList vovyrobkyList;
	private final ZboziList zboziList;
	
	private final HLayout hlLayout;
	
	/**
	 * The dialog windows are created once in the constructor and are reused; each menu handler
	 * refills them before showing them.
	 */
	private final KategorieWindow kategorieWindow;
	private final KategoriePravidlaWindow kategoriePravidlaWindow;
	private final VovyrobekDetailWindow vovyrobekDetailWindow;
	private final VyrobekDetailWindow vyrobekDetailWindow;
	private final KategoriePravidlaCenyObchodWindow kategoriePravidlaCenyObchodWindow;
	private final KategoriePravidlaCenyKategorieWindow kategoriePravidlaCenyKategorieWindow;
	/**
	 * Shown only by the last option of the category filter select, which lists results without
	 * touching the category tree.
	 */
	private final VyrobkyBezVOWindow vyrobkyBezVOWindow = new VyrobkyBezVOWindow();
	
	/**
	 * Null until createHlLayout runs; the shop select handler disables this stack whenever a shop
	 * other than the main one is chosen.
	 */
	private SectionStack vyrobkyVelkoobchodSectionStack;
	private SectionStack kategorieVelkoobchodSectionStack;
	
	/**
	 * Creates the panel lazily on the first getPanel call and returns that same instance
	 * afterwards; getID returns null until then, because id is copied from the panel's canvas id
	 * only when the panel is created.
	 */
	public static class Factory implements PanelFactory {

		private String id;
		
		private Canvas panel = null;

		@Override
		public String getID() {
			return id;
		}

		@Override
		public String getDescription() {
			return AdministraceVO.DESCRIPTION;
		}

		@Override
		public Canvas getPanel() {
			if (panel == null) {
				panel = new AdministraceVO();
				id = panel.getID();
			}
			return panel;
		}
	};
	
	/**
	 * Fetches the rules whose id_kategorie matches the given category and clears testGrid, so test
	 * results from an earlier category are not shown beside the new rules.
	 */
	private void zobrazeniPravidel(String id) {
		kategoriePravidlaWindow.listGrid.fetchData(new Criteria("id_kategorie", id));
		kategoriePravidlaWindow.testGrid.setData(new RecordList());
		kategoriePravidlaWindow.show();
	}

	private void zobrazeniPravidelCenyObchod() {
		kategoriePravidlaCenyObchodWindow.show();
	}

	/**
	 * Loads the price rules for one category before showing the window; the shop-wide window in
	 * the method above is shown without any new fetch.
	 */
	private void zobrazeniPravidelCenyKategorie(String id) {
		kategoriePravidlaCenyKategorieWindow.listGrid.fetchData(new Criteria("id_kategorie", id));
		kategoriePravidlaCenyKategorieWindow.show();
	}
	
	/**
	 * editSelectedData loads the tree's current selection into the form, so the form edits that
	 * record rather than starting a new one.
	 */
	private void editaceKategorie() {
		kategorieWindow.form.editSelectedData(kategorieTreeGrid);
		kategorieWindow.show();
	}
	
	/**
	 * Builds the category tree's context menu. Items with a MenuItemIfFunction are enabled only
	 * when a tree record is selected, because their handlers read getSelectedRecord directly.
	 * Items without one, such as the shop-wide price and recalculation actions and the refresh,
	 * are always enabled.
	 */
	private Menu createKategorieMenu() {
		Menu menu = new Menu();
		MenuItem menuItem;
		menuItem = new MenuItem("Otevřít");
		menuItem.setEnableIfCondition(new MenuItemIfFunction() {
			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				if(kategorieTreeGrid.getSelectedRecord() != null) return true;
				return false;
			}
		});
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				editaceKategorie();
			}
		});
		menu.addItem(menuItem);
		
		// Nový
		menuItem = new MenuItem("Vložit nový");
		menuItem.addClickHandler(new ClickHandler() {
			
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onClick(MenuItemClickEvent event) {
				// The new record gets the selected category's id as id_kategorie when a selection
				// exists, and it always gets the current shop from vybranyObchod as id_obchod.
				Map defaultValues = new HashMap();
				if(kategorieTreeGrid.getSelectedRecord() != null) {
					defaultValues.put("id_kategorie", kategorieTreeGrid.getSelectedRecord().getAttribute("id"));
				}
				defaultValues.put("id_obchod", kategorieTreeGrid.vybranyObchod);
				kategorieWindow.form.editNewRecord(defaultValues);
				kategorieWindow.show();
			}
		});
		menu.addItem(menuItem);
		
		// Odstranění
		menuItem = new MenuItem("Smazat");
		menuItem.setEnableIfCondition(new MenuItemIfFunction() {
			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				if(kategorieTreeGrid.getSelectedRecord() != null) return true;
				return false;
			}
		});
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				// SC.ask is asynchronous, so the removal runs later and only after the user
				// confirms; the selection is read again inside the callback.
				SC.ask("Skutečně si přejete vymazat položku?", new BooleanCallback() {
					
					@Override
					public void execute(Boolean value) {
						if(value) {
							 kategorieTreeGrid.removeData(kategorieTreeGrid.getSelectedRecord(), new DSCallback() {
								
								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									// Only a failed response is reported, and the raw server data
									// is appended to the message; a successful removal relies on
									// the grid updating itself.
									if(response.getStatus() == RPCResponse.STATUS_FAILURE){
				            			SC.warn("Chyba: " + rawData);
									}
								}
							});
						}
					}
				});
			}
		});
		menu.addItem(menuItem);
		
		
		// Pravidla stanovení vlastností
		menuItem = new MenuItem("Pravidla stanovení vlastností");
		menuItem.setEnableIfCondition(new MenuItemIfFunction() {
			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				if(kategorieTreeGrid.getSelectedRecord() != null) return true;
				return false;
			}
		});
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				zobrazeniPravidel(kategorieTreeGrid.getSelectedRecord().getAttribute("id"));
			}
		});
		menu.addItem(menuItem);
		
		// Stanovení cen kategorie
		menuItem = new MenuItem("Stanovení cen kategorie");
		menuItem.setEnableIfCondition(new MenuItemIfFunction() {
			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				boolean vysledek = kategorieTreeGrid.getSelectedRecord() != null;
				return vysledek;
			}
		});
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				zobrazeniPravidelCenyKategorie(kategorieTreeGrid.getSelectedRecord().getAttribute("id"));
			}
		});
		menu.addItem(menuItem);
		
		// Stanovení cen obchod
		menuItem = new MenuItem("Stanovení cen obchod");
		// Has no enable condition because the shop-wide rules do not depend on a selected
		// category.
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				zobrazeniPravidelCenyObchod();
			}
		});
		menu.addItem(menuItem);
		
		// Přepočítat
		menuItem = new MenuItem("Přepočítat ceny ve vybrané kategorii");
		menuItem.setEnableIfCondition(new MenuItemIfFunction() {
			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				boolean vysledek = kategorieTreeGrid.getSelectedRecord() != null;
				return vysledek;
			}
		});
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				// The modal prompt stays up until the RPC callback calls clearPrompt, which it
				// does on both the success and the error branch.
				SC.showPrompt("Přepočítávám ceny, prosím čekejte");
				RPCRequest request = new RPCRequest();
				Map<String, String> params = new HashMap<String, String>();
				params.put("id_kategorie", kategorieTreeGrid.getSelectedRecord().getAttribute("id"));
				
				request.setParams(params);
				// The server method is chosen by the metoda query parameter, and the category id
				// travels in the request params.
				request.setActionURL("administrace/sc-vyrobek-pozadavek.do?&metoda=prepocitejCenyVKategorii");
				
				RPCManager.sendRequest(request, new RPCCallback() {
					
					@Override
					public void execute(RPCResponse response, Object rawData, RPCRequest request) {
						// The response is read as XML: a status of "0" means success and the
						// product list's cache is invalidated so it fetches the new prices; any
						// other status shows the text found at /response/data as a warning.
						String status = XMLTools.selectString(rawData, "/response/status");
						if("0".equals(status)) {
							zboziList.invalidateCache();
						} else {
							String data = XMLTools.selectString(rawData, "/response/data");							
							SC.warn(data);
						}
						SC.clearPrompt();	
					}
				});
			}
		});
		menu.addItem(menuItem);
		
		// Přepočítat v celém obchodě
		menuItem = new MenuItem("Přepočítat ceny v celém obchodě");
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				SC.showPrompt("Přepočítávám ceny, prosím čekejte");
				RPCRequest request = new RPCRequest();
				// The params map is left empty because this recalculation covers the whole shop
				// and has no category to pass.
				Map<String, String> params = new HashMap<String, String>();
				
				request.setParams(params);
				request.setActionURL("administrace/sc-vyrobek-pozadavek.do?&metoda=prepocitejCenyVObchode");
				
				RPCManager.sendRequest(request, new RPCCallback() {
					
					@Override
					public void execute(RPCResponse response, Object rawData, RPCRequest request) {
						String status = XMLTools.selectString(rawData, "/response/status");
						if("0".equals(status)) {
							zboziList.invalidateCache();
						} else {
							String data = XMLTools.selectString(rawData, "/response/data");							
							SC.warn(data);
						}
						SC.clearPrompt();	
					}
				});
				
			}
		});
		menu.addItem(menuItem);
		
		
		
		// Obnovit
		menuItem = new MenuItem("Obnovit");
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				// Refetches the tree and empties the product list, since the list's contents
				// belong to a category selection that the refetch no longer guarantees.
				kategorieTreeGrid.invalidateCache();
				zboziList.setData(new ListGridRecord[]{});
			}
		});
		menu.addItem(menuItem);
		
		return menu;
	}
	
	/**
	 * Context menu of the shop-wide price rules window; inserting happens inline in its grid
	 * instead of in a separate form.
	 */
	private Menu createKategoriePravidlaCenyObchodMenu() {
		Menu menu = new Menu();
		MenuItem menuItem;
		
		// Nový
		menuItem = new MenuItem("Vložit nový");
		menuItem.addClickHandler(new ClickHandler() {
			
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onClick(MenuItemClickEvent event) {
				Map defaultValues = new HashMap();
				// A new row starts with both calculation fields set to zero and zdrojNakupniCeny
				// set to "NC"; startEditingNew opens an editable new row in the grid with these
				// values.
				defaultValues.put("vypocetNakupniCeny", new Float(0));
				defaultValues.put("vypocetIceny", new Float(0));
				defaultValues.put("zdrojNakupniCeny", "NC");
				kategoriePravidlaCenyObchodWindow.listGrid.startEditingNew(defaultValues);
			}
		});
		menu.addItem(menuItem);
		
		// Odstranění
		menuItem = new MenuItem("Smazat");
		menuItem.setEnableIfCondition(new MenuItemIfFunction() {
			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				if(kategoriePravidlaCenyObchodWindow.listGrid.getSelectedRecord() != null) return true;
				return false;
			}
		});
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				SC.ask("Skutečně si přejete vymazat položku?", new BooleanCallback() {
					
					@Override
					public void execute(Boolean value) {
						if(value) {
							kategoriePravidlaCenyObchodWindow.listGrid.removeData(kategoriePravidlaCenyObchodWindow.listGrid.getSelectedRecord(), new DSCallback() {
								
								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									if(response.getStatus() == RPCResponse.STATUS_FAILURE){
				            			SC.warn("Chyba: " + rawData);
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
	 * Context menu of the category rules window; it reads the category from kategorieTreeGrid,
	 * which still holds the selection that opened the window.
	 */
	private Menu createKategoriePravidloMenu() {
		Menu menu = new Menu();
		MenuItem menuItem;
		
		// Nový
		menuItem = new MenuItem("Vložit nový");
		menuItem.addClickHandler(new ClickHandler() {
			
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onClick(MenuItemClickEvent event) {
				Map defaultValues = new HashMap();
				// The category id is taken from the tree selection at click time, not from the
				// rules grid, so new rules attach to whichever category is selected in the tree.
				defaultValues.put("id_kategorie", kategorieTreeGrid.getSelectedRecord().getAttribute("id"));
				kategoriePravidlaWindow.listGrid.startEditingNew(defaultValues);
			}
		});
		menu.addItem(menuItem);
		
		// Odstranění
		menuItem = new MenuItem("Smazat");
		menuItem.setEnableIfCondition(new MenuItemIfFunction() {
			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				if(kategoriePravidlaWindow.listGrid.getSelectedRecord() != null) return true;
				return false;
			}
		});
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				SC.ask("Skutečně si přejete vymazat položku?", new BooleanCallback() {
					
					@Override
					public void execute(Boolean value) {
						if(value) {
							kategoriePravidlaWindow.listGrid.removeData(kategoriePravidlaWindow.listGrid.getSelectedRecord(), new DSCallback() {
								
								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									if(response.getStatus() == RPCResponse.STATUS_FAILURE){
				            			SC.warn("Chyba: " + rawData);
									}
								}
							});
						}
					}
				});
			}
		});
		menu.addItem(menuItem);
		
		// Testovat Pravidlo
		menuItem = new MenuItem("Otestovat pravidlo");
		menuItem.setEnableIfCondition(new MenuItemIfFunction() {
			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				if(kategoriePravidlaWindow.listGrid.getSelectedRecord() != null) return true;
				return false;
			}
		});
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				// Testing sends the rule's pattern inside a column expression: the _atributy
				// criterion lists id, nazev and id_kategorie plus an SQL substring(... from
				// pattern) over ostatni_informace and popis joined by a space, named hodnota, with
				// coalesce turning a null part into an empty string.
				Criteria criteria = new Criteria();
				String pravidlo = kategoriePravidlaWindow.listGrid.getSelectedRecord().getAttribute("pravidlo");
				// apostrofy v pravidle se zdvojí, aby neukončily SQL řetězec
				String pravidloSql = pravidlo == null ? null : pravidlo.replace("'", "''");
				criteria.addCriteria("_atributy", "id;nazev;id_kategorie;substring((coalesce(ostatni_informace,'') || ' ' || coalesce(popis,'')) from '" + pravidloSql + "') as hodnota");
  				// id_kategorie2 carries the tree's selected category id with the test criteria;
  				// the results go to testGrid, which zobrazeniPravidel cleared when the window was
  				// opened.
  				criteria.addCriteria("id_kategorie2", kategorieTreeGrid.getSelectedRecord().getAttribute("id"));
				
				kategoriePravidlaWindow.testGrid.filterData(criteria);
			}
		});
		menu.addItem(menuItem);
		
		return menu;
	}
	
	/**
	 * Context menu of the shop product list; opening, inserting and deleting go through
	 * vyrobekDetailWindow or the list's own data source.
	 */
	private Menu createVyrobekMenu() {
		Menu menu = new Menu();
		MenuItem menuItem;
		menuItem = new MenuItem("Otevřít");
		menuItem.setEnableIfCondition(new MenuItemIfFunction() {
			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				if(zboziList.getSelectedRecord() != null) return true;
				return false;
			}
		});
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				// The detail window is given the record's id_vyrobek attribute as the product id.
				vyrobekDetailWindow.zobrazeniVyrobku(zboziList.getSelectedRecord().getAttribute("id_vyrobek"));
			}
		});
		menu.addItem(menuItem);
		
		// Nový
		menuItem = new MenuItem("Nový");
		menuItem.setEnableIfCondition(new MenuItemIfFunction() {
			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				// Inserting is enabled only when a category is selected and the selected shop
				// equals Administrace.hlavniObchod, ignoring case; with any other shop chosen the
				// item stays disabled even if a category is selected.
				if(kategorieTreeGrid.getSelectedRecord() != null && kategorieTreeGrid.vybranyObchod.equalsIgnoreCase(Administrace.hlavniObchod)) return true;
				return false;
			}
		});
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				vyrobekDetailWindow.novyVyrobek(kategorieTreeGrid.getSelectedRecord().getAttribute("id"));
			}
		});
		menu.addItem(menuItem);
		
		// Odstranění
		menuItem = new MenuItem("Smazat");
		menuItem.setEnableIfCondition(new MenuItemIfFunction() {
			
			@Override
			public boolean execute(Canvas target, Menu menu, MenuItem item) {
				if(zboziList.getSelectedRecord() != null) return true;
				return false;
			}
		});
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				SC.ask("Skutečně si přejete vymazat položky?", new BooleanCallback() {
					
					@Override
					public void execute(Boolean value) {
						if(value) {
							// removeSelectedData deletes every selected row, which is why this
							// prompt uses the plural form.
							zboziList.removeSelectedData();
						}
					}
				});
			}
		});
		menu.addItem(menuItem);
		
		// Obnovit
		menuItem = new MenuItem("Obnovit");
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				zboziList.invalidateCache();
			}
		});
		menu.addItem(menuItem);
		
		return menu;
	}
	
	/**
	 * Both wholesale menus offer only a refresh, which drops the grid's cache so it fetches its
	 * rows again.
	 */
	private Menu createVOVyrobekMenu() {
		Menu menu = new Menu();
		MenuItem menuItem;
		
		// Obnovit
		menuItem = new MenuItem("Obnovit");
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				vovyrobkyList.invalidateCache();
			}
		});
		menu.addItem(menuItem);
		
		return menu;
	}
	
	private Menu createVOKategorieMenu() {
		Menu menu = new Menu();
		MenuItem menuItem;
		
		// Obnovit
		menuItem = new MenuItem("Obnovit");
		menuItem.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(MenuItemClickEvent event) {
				vokategorieTreeGrid.invalidateCache();
			}
		});
		menu.addItem(menuItem);
		
		return menu;
	}
	
	/**
	 * Options come from VoobchodDS: the select shows each record's nazev and stores its id. On a
	 * change, the wholesale category tree is fetched with that id as id_voobchod.
	 */
	private DynamicForm createVoobchodFiltrForm() {
		DynamicForm dynamicForm = new DynamicForm();  
		dynamicForm.setCellPadding(5);  
		dynamicForm.setNumCols(8);
		dynamicForm.setWidth("*");
		SelectItem selectItem = new SelectItem();
		selectItem.setName("id_obchod");
		selectItem.setTitle("Dodavatel");
		selectItem.setOptionDataSource(VoobchodDS.getInstance());
		selectItem.setDisplayField("nazev");
		selectItem.setValueField("id");
		selectItem.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				vokategorieTreeGrid.fetchData(new Criteria("id_voobchod", (String)event.getValue()));
			}
		});
		dynamicForm.setFields(new FormItem[]{selectItem});
		return dynamicForm;
	}
	
	/**
	 * LinkedHashMap keeps insertion order, so the options appear in this order and
	 * setDefaultToFirstOption selects "vsechny" at start.
	 */
	private DynamicForm createKategorieFiltrForm() {
		DynamicForm dynamicForm = new DynamicForm();
		final SelectItem filtraceKategorii = new SelectItem();
		filtraceKategorii.setTitle("Kategorie:");
		filtraceKategorii.setName("filtraceKategorii");
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("vsechny", "Všechny");
		valueMap.put("bezceny", "Bez ceny");
		valueMap.put("bezdopravy", "Bez dopravy");
		valueMap.put("bezvovyrobku", "Bez velkoobchodu");
		valueMap.put("bezvovyrobkubezkategorii", "Bez velkoobchodu seznam");
		
		filtraceKategorii.setValueMap(valueMap);
		filtraceKategorii.setDefaultToFirstOption(true);
		// Each option sets a single criterion, so the new criteria fully replace the previous
		// filter. The first four options refilter the category tree and empty the product list.
		// For example, choosing "bezceny" while vybranyObchod is "A" filters the tree with
		// {bezceny: "A"}.
		filtraceKategorii.addChangeHandler(new ChangeHandler() {
			
			@Override
			public void onChange(ChangeEvent event) {
				if(((String)event.getValue()).equalsIgnoreCase("vsechny")) {
					// "vsechny" filters by Administrace.hlavniObchod as id_obchod, while the other
					// options pass vybranyObchod under their own key.
					Criteria criteria = new Criteria("id_obchod", Administrace.hlavniObchod);
					  
					kategorieTreeGrid.filterData(criteria);
					zboziList.setData(new ListGridRecord[] {});
				}
				if(((String)event.getValue()).equalsIgnoreCase("bezceny")) {
					Criteria criteria = new Criteria();
					criteria.addCriteria("bezceny", kategorieTreeGrid.vybranyObchod);
				    
					kategorieTreeGrid.filterData(criteria);
					zboziList.setData(new ListGridRecord[] {});
				}
				if(((String)event.getValue()).equalsIgnoreCase("bezdopravy")) {
					Criteria criteria = new Criteria();
					criteria.addCriteria("bezdopravy", kategorieTreeGrid.vybranyObchod);
				    
					kategorieTreeGrid.filterData(criteria);
					zboziList.setData(new ListGridRecord[] {});
				}
				if(((String)event.getValue()).equalsIgnoreCase("bezvovyrobku")) {
					Criteria criteria = new Criteria();
					criteria.addCriteria("bezvovyrobku", kategorieTreeGrid.vybranyObchod);
				    
					kategorieTreeGrid.filterData(criteria);
					zboziList.setData(new ListGridRecord[] {});
				}
				if(((String)event.getValue()).equalsIgnoreCase("bezvovyrobkubezkategorii")) {
					Criteria criteria = new Criteria();
					criteria.addCriteria("bezvovyrobkubezkategorii", kategorieTreeGrid.vybranyObchod);
				    
					// invalidateCache after filterData makes the window fetch fresh rows even when
					// the criteria equal those of the previous opening.
					vyrobkyBezVOWindow.listGrid.filterData(criteria);
					vyrobkyBezVOWindow.listGrid.invalidateCache();
					vyrobkyBezVOWindow.show();
					// Cancelling the change keeps the select on its previous value, because this
					// option only opens a window and does not filter the tree.
					event.cancel();
				}
				
			}
		});
		
		dynamicForm.setFields(new FormItem[]{filtraceKategorii});
		return dynamicForm;
	}
	
	/**
	 * Each shop id from Administrace.obchodyList is both the stored value and the shown label; the
	 * select starts on Administrace.hlavniObchod, matching the tree's initial shop.
	 */
	private DynamicForm createObchodFiltrForm() {
		DynamicForm dynamicForm = new DynamicForm();
		final SelectItem filtraceObchodu = new SelectItem();
		filtraceObchodu.setTitle("Obchod:");
		filtraceObchodu.setName("filtraceObchodu");
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		
		
		for (String idObchod : Administrace.obchodyList) {
			valueMap.put(idObchod, idObchod);
		}
		
		filtraceObchodu.setValueMap(valueMap);
		filtraceObchodu.setValue(Administrace.hlavniObchod);
		filtraceObchodu.addChangeHandler(new ChangeHandler() {
			
			@Override
			public void onChange(ChangeEvent event) {
				// Writes the shared shop id before anything else, because the section toggling and
				// the refilter below, and later menu and filter handlers, all read it.
				kategorieTreeGrid.vybranyObchod = (String)event.getValue();
				
				// The comparison ignores case; when the chosen shop differs from the main shop,
				// the two wholesale columns are disabled, and choosing the main shop enables them
				// again.
				if(!kategorieTreeGrid.vybranyObchod.equalsIgnoreCase(Administrace.hlavniObchod)){
					kategorieVelkoobchodSectionStack.setDisabled(true);
					vyrobkyVelkoobchodSectionStack.setDisabled(true);
				} else {
					kategorieVelkoobchodSectionStack.setDisabled(false);
					vyrobkyVelkoobchodSectionStack.setDisabled(false);
				}
				
				
				// The tree is refiltered for the chosen shop, and the product list is emptied
				// because its rows belonged to the previous shop's category.
				Criteria criteria = new Criteria();
				criteria.addCriteria("id_obchod", kategorieTreeGrid.vybranyObchod);
				kategorieTreeGrid.filterData(criteria);
				zboziList.setData(new ListGridRecord[] {});
			}
		});
		dynamicForm.setFields(new FormItem[]{filtraceObchodu});
		return dynamicForm;
	}
	
	/**
	 * Must run after the grids exist, because it places them into the sections. It also assigns
	 * the two section-stack fields that the shop select handler toggles.
	 */
	private HLayout createHlLayout() {
		HLayout hLayout = new HLayout();
		
		// 1.sekce
		SectionStack sectionStack1 = new SectionStack();
		// The four column widths, 20%, 30%, 30% and 20%, add up to the full width; each column
		// shows a resize bar so the user can change the split.
		sectionStack1.setWidth("20%");
		sectionStack1.setShowResizeBar(true);
		SectionStackSection section1 = new SectionStackSection();
		section1.setTitle("Kategorie obchod");
		
		// The shop select is added only when more than one shop is listed; with a single shop the
		// tree stays on the main shop.
		if(Administrace.obchodyList.size() > 1) {
			section1.addItem(createObchodFiltrForm());
		}
		section1.addItem(createKategorieFiltrForm());
		section1.addItem(kategorieTreeGrid);
		sectionStack1.setSections(section1);
		
		// 2.sekce
		SectionStack sectionStack2 = new SectionStack();
		sectionStack2.setWidth("30%");
		sectionStack2.setShowResizeBar(true);
		SectionStackSection section2 = new SectionStackSection();
		section2.setTitle("Výrobky obchod");
		section2.setItems(zboziList);
		sectionStack2.setSections(section2);
		
		//2.b sekce
		vyrobkyVelkoobchodSectionStack = new SectionStack();
		vyrobkyVelkoobchodSectionStack.setWidth("30%");
		vyrobkyVelkoobchodSectionStack.setShowResizeBar(true);
		SectionStackSection section2b = new SectionStackSection();
		section2b.setTitle("Výrobky velkoobchod");
		section2b.setItems(vovyrobkyList);
		vyrobkyVelkoobchodSectionStack.setSections(section2b);
		
		// 3.sekce
		kategorieVelkoobchodSectionStack = new SectionStack();
		kategorieVelkoobchodSectionStack.setWidth("20%");
		kategorieVelkoobchodSectionStack.setShowResizeBar(true);
		SectionStackSection section3 = new SectionStackSection();
		section3.setTitle("Kategorie velkoobchod");
		section3.addItem(createVoobchodFiltrForm());
		section3.addItem(vokategorieTreeGrid);
		
		kategorieVelkoobchodSectionStack.setSections(section3);
		
		// Left to right: shop categories, shop products, wholesale products, wholesale categories.
		hLayout.setMembers(sectionStack1, sectionStack2, vyrobkyVelkoobchodSectionStack, kategorieVelkoobchodSectionStack);
		return hLayout;
	}
	
	/**
	 * The menus are built before some of the fields their handlers use, such as kategorieTreeGrid,
	 * are assigned; this works because the handlers read those fields only when an item is clicked
	 * or its enable condition is checked.
	 */
	public AdministraceVO() {
		
		vyrobekDetailWindow = new VyrobekDetailWindow();
		vovyrobekDetailWindow = new VovyrobekDetailWindow();
		kategoriePravidlaWindow = new KategoriePravidlaWindow();
		// Links the rules window to the product detail window that the constructor created just
		// before it.
		kategoriePravidlaWindow.connectDetailWindow(vyrobekDetailWindow);
		kategoriePravidlaWindow.setContextMenu(createKategoriePravidloMenu());
		
		kategoriePravidlaCenyObchodWindow = new KategoriePravidlaCenyObchodWindow();
		kategoriePravidlaCenyObchodWindow.setContextMenu(createKategoriePravidlaCenyObchodMenu());
		
		// Created before KategoriePravidlaCenyKategorieWindow, KategorieWindow and ZboziList,
		// because each of them receives the tree in its constructor.
		kategorieTreeGrid = new KategorieTreeGrid();
		kategorieTreeGrid.setContextMenu(createKategorieMenu());
		kategoriePravidlaCenyKategorieWindow = new KategoriePravidlaCenyKategorieWindow(kategorieTreeGrid);
		
		// vovyrobkyList is created before vokategorieTreeGrid and zboziList, because both receive
		// it in their constructors.
		vovyrobkyList = new VovyrobkyList(vovyrobekDetailWindow);
		vovyrobkyList.setContextMenu(createVOVyrobekMenu());
		
		vokategorieTreeGrid = new VokategorieTreeGrid(vovyrobkyList);
		vokategorieTreeGrid.setContextMenu(createVOKategorieMenu());
		
		kategorieWindow = new KategorieWindow(kategorieTreeGrid);
		
		zboziList = new ZboziList(kategorieTreeGrid, vovyrobkyList);
		zboziList.setContextMenu(createVyrobekMenu());
		
		// The tree gets the product list only after the list exists, which closes the two-way link
		// between them.
		kategorieTreeGrid.connectZboziList(zboziList);
		
		vyrobekDetailWindow.connectVyrobkyList(zboziList);
		vyrobekDetailWindow.connectKategorieTreeGrid(kategorieTreeGrid);
		
		// The layout is built last, after every widget it places has been created and wired.
		hlLayout = createHlLayout();
		
		// MULTIPLE lets more than one section of this stack be open at a time.
		setVisibilityMode(VisibilityMode.MULTIPLE);
		setAnimateMembers(true);
		
		SectionStackSection section = new SectionStackSection("Administrace kategorií a výrobků ve velkoskladu");
	    
		HTMLPane pane = new HTMLPane();
		pane.setContents("huha");

		section.setItems(hlLayout);
		
		setSections(section);
	}
	
}
