/*
 * Builds the admin screen for akce, with four grids side by side: akce, the products priced within
 * an akce, a product list and a category tree, each in its own section stack. Field initializers
 * create the components and the layout. The constructor then wires them: the category tree is
 * connected to the product list and the filter form, and akceList to the price grid and the edit
 * window. Context menus on the akce and price grids open, create, delete and refresh records.
 * Prices are deleted through a direct RPC whose XML reply is checked for a status, and the nested
 * Factory lets the admin tile menu create the panel once and reuse it.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.rpc.RPCRequest;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.VisibilityMode;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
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

public class AdministraceAkce  extends SectionStack {
		
	/**
	 * Returned by Factory.getDescription.
	 */
	private final static String DESCRIPTION = "Administrace akcí.";
	
	/**
	 * Creates the panel lazily and keeps it, so every getPanel call after the first returns the
	 * same instance; getID is null until getPanel has run once.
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
				panel = new AdministraceAkce(); 
				id = panel.getID();
			}
			return panel;			
		}		
	}

	/**
	 * Field initializers run in the order they are written. akcniCenaList needs akceList,
	 * akceWindow needs akceList, and createHlLayout reads every field above it, so it must
	 * stay last.
	 */
	private final VyrobkyList vyrobkyList = new VyrobkyList();
	private final KategorieTreeGrid kategorieList = new KategorieTreeGrid();
	private final DynamicForm filtraceVyrobkuHl = createFiltraceVyrobkuHl();
	private final AkceList akceList = new AkceList();
	private final AkcniCenaList akcniCenaList = new AkcniCenaList(akceList);
	
	private final AkceWindow akceWindow = new AkceWindow(akceList);
		
	private final HLayout hlLayout = createHlLayout();

	/**
	 * Context menu for the akce grid; Otevřít and Smazat are enabled only while an akce is
	 * selected.
	 */
	private Menu createAkceMenu() {  
		Menu menu = new Menu();  
		MenuItem mi;
		
		mi = new MenuItem("Otevřít");
		mi.setEnableIfCondition(new MenuItemIfFunction() {  		  
			public boolean execute(Canvas target, Menu menu, MenuItem item) {  
				if (akceList.getSelectedRecord() != null) {
					return true;
				}
				else {
					return false;  
				}
			}  
		});
		mi.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(MenuItemClickEvent event) {
				// Loads the selected akce into the window's form before showing it, so the form
				// edits that record.
				akceWindow.form.editSelectedData(akceList);
				akceWindow.show();							
			}			
		});
		menu.addItem(mi);
		
		mi = new com.smartgwt.client.widgets.menu.MenuItem("Vložit nový");
		mi.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {  
			public void onClick(MenuItemClickEvent event) {  
				
				Map defaultValues = new HashMap();
				
				if (akceList.getSelectedRecord() != null) {
					defaultValues.put("id_akce", akceList.getSelectedRecord().getAttribute("id"));
				}
				defaultValues.put("id_akce", Administrace.hlavniObchod);
				// editNewRecord starts a new, unsaved record with these values filled in.
				akceWindow.form.editNewRecord(defaultValues);
				akceWindow.show();				
			}  
		});
		menu.addItem(mi);
		
		mi = new com.smartgwt.client.widgets.menu.MenuItem("Smazat");  
		mi.setEnableIfCondition(new MenuItemIfFunction() {  		  
			public boolean execute(Canvas target, Menu menu, MenuItem item) {  
				if (akceList.getSelectedRecord() != null) {
					return true;
				}
				else {
					return false;  
				}
			}  
		});
		mi.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {  
			public void onClick(MenuItemClickEvent event) {  			
				// The delete runs only after the user confirms; a negative answer does nothing.
				SC.ask("Skutečně si přejete vymazat položku?", new BooleanCallback() {					
					@Override
					public void execute(Boolean value) {
						if (value) {
							// removeData goes through the grid's data source; nothing more is done
							// here on success, and on failure the raw reply is shown in a warning.
							akceList.removeData(akceList.getSelectedRecord(), new DSCallback() {								
								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									if (response.getStatus() == RPCResponse.STATUS_FAILURE) {
										SC.warn("Chyba: " + rawData);
									}									
								}
							});									
						}
					}
				});						
			}
		});
		menu.addItem(mi);
		
		mi = new com.smartgwt.client.widgets.menu.MenuItem("Obnovit");
		mi.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {  
			public void onClick(MenuItemClickEvent event) {  
				// Refetches akce from the server and empties the price grid, which stays blank
				// until it is filled again.
				akceList.invalidateCache();
				akcniCenaList.setData(new ListGridRecord[0]);
			}
		});
		menu.addItem(mi);

		return menu;
	}

	/**
	 * Context menu for the price grid; Smazat removes every selected row in one server call.
	 */
	private Menu createAkcniCenaMenu() {  
		Menu menu = new Menu();  
		MenuItem mi;
		
		mi = new com.smartgwt.client.widgets.menu.MenuItem("Smazat");  
		mi.setEnableIfCondition(new MenuItemIfFunction() {  		  
			public boolean execute(Canvas target, Menu menu, MenuItem item) {  
				if (akcniCenaList.getSelectedRecord() != null) {
					return true;
				}
				else {
					return false;  
				}
			}  
		});
		mi.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {  
			public void onClick(com.smartgwt.client.widgets.menu.events.MenuItemClickEvent event) {  			
				SC.ask("Skutečně si přejete vymazat položky?", new BooleanCallback() {					
					@Override
					public void execute(Boolean value) {
						if (value) {
							com.smartgwt.client.util.SC.showPrompt("Mažu výrobky, prosím čekejte");
							
							// Builds a quoted, comma-separated id list: rows with ids 7 and 12
							// give '7','12'.
							StringBuffer sb = new StringBuffer();
							for (int i = 0; i < akcniCenaList.getSelection().length; i++) {
								ListGridRecord record = akcniCenaList.getSelection()[i];						
								if (i > 0) sb.append(',');
								sb.append('\'');
								sb.append(record.getAttribute("id"));						
								sb.append('\'');
							}
							
							com.smartgwt.client.rpc.RPCRequest  request = new com.smartgwt.client.rpc.RPCRequest();
							Map<String, String> params = new HashMap<String, String>();
							params.put("idecka", sb.toString()); 
							// Reads the selected akce, so an akce must be selected when deleting.
							params.put("id_akce", akceList.getSelectedRecord().getAttribute("id"));
							request.setParams(params);
							
							// Sent as a plain RPC rather than through the grid's data source, so
							// the grid does not update itself and is refetched below on success.
							request.setActionURL("administrace/sc-vyrobek-pozadavek.do?&metoda=smazVyrobkyZAkce");
							com.smartgwt.client.rpc.RPCManager.sendRequest(request, new com.smartgwt.client.rpc.RPCCallback() {
								@Override
								public void execute(RPCResponse response, Object rawData, RPCRequest request) {
									// The reply is XML: status 0 means success, and any other
									// value shows the message from /response/data in a warning;
									// the prompt is cleared in both cases.
									String status = XMLTools.selectString(rawData, "/response/status");
									com.smartgwt.client.util.SC.clearPrompt();
									if ("0".equals(status)) {									
										akcniCenaList.invalidateCache();
									}
									else {
										String data = XMLTools.selectString(rawData, "/response/data");
										com.smartgwt.client.util.SC.warn(data);								
									}
								}								
							});						
						}
					}
				});						
			}
		});
		menu.addItem(mi);
		
		mi = new com.smartgwt.client.widgets.menu.MenuItem("Obnovit");
		mi.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {  
			public void onClick(MenuItemClickEvent event) {  
				akcniCenaList.invalidateCache();				
			}
		});
		menu.addItem(mi);

		return menu;
	}	
	
	/**
	 * Called while the fields are still being initialized, but vyrobkyList and kategorieList are
	 * read only inside the change handler, which runs after construction.
	 */
	private DynamicForm createFiltraceVyrobkuHl() {
		DynamicForm dynamicForm = new DynamicForm();  
		
		SelectItem filtraceVyrobku = new SelectItem();  
		filtraceVyrobku.setTitle("Zobrazit výrobky:");   
		filtraceVyrobku.setName("filtraceVyrobku");
		
		// LinkedHashMap keeps the two options in insertion order in the drop-down.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("kategorie", "Podle kategorie");
		valueMap.put("vsechny", "Všechny");
		filtraceVyrobku.setValueMap(valueMap);
		filtraceVyrobku.addChangeHandler(new ChangeHandler() {
			
			@Override
			public void onChange(ChangeEvent event) {
				// Both branches hide rows flagged smazano or suplik; "kategorie" also limits rows
				// to the selected category's id, and with no category selected the product grid is
				// emptied instead of fetched.
				if (((String)event.getValue()).equalsIgnoreCase("vsechny")) {					
					Criteria criteria = new Criteria();
					criteria.addCriteria("smazano", false);
					criteria.addCriteria("suplik", false);
					vyrobkyList.filterData(criteria);					
				}
				if (((String)event.getValue()).equalsIgnoreCase("kategorie")) {					
					if (kategorieList.getSelectedRecord() != null) {											
						Criteria criteria = new Criteria();
						criteria.addCriteria("smazano", false);
						criteria.addCriteria("suplik", false);
						criteria.addCriteria("id_kategorieByIdKategorie2", kategorieList.getSelectedRecord().getAttribute("id"));
						vyrobkyList.filterData(criteria);												
					}
					else {						
						vyrobkyList.setData(new ListGridRecord[]{});
					}
				}
			}
		});
		dynamicForm.setFields(filtraceVyrobku);		
		return dynamicForm;           
	}	
	
	/**
	 * Lays out four stacks from left to right: akce 15%, akce products 35%, products 35%,
	 * categories 15%, which adds up to 100%; each stack has a resize bar.
	 */
	private HLayout createHlLayout() {
		// Multiple selection lets several products be chosen at once.
		vyrobkyList.setSelectionType(SelectionStyle.MULTIPLE);
		
		HLayout hLayout = new HLayout();
	
		final SectionStack sectionStackL2 = new SectionStack();  
		sectionStackL2.setWidth("15%");  
		sectionStackL2.setShowResizeBar(true);  

		SectionStackSection section2 = new SectionStackSection();  
		section2.setTitle("Kategorie");
		section2.setItems(kategorieList);
		sectionStackL2.setSections(section2);

		final SectionStack sectionStackL1 = new SectionStack();  
		sectionStackL1.setWidth("35%");  
		sectionStackL1.setShowResizeBar(true);  

		SectionStackSection section1 = new SectionStackSection();  
		section1.setTitle("Výrobky");  			
		section1.setItems(filtraceVyrobkuHl, vyrobkyList);  
		sectionStackL1.setSections(section1);

		final SectionStack sectionStackS = new SectionStack();  
		sectionStackS.setWidth("15%");  
		sectionStackS.setShowResizeBar(true);  

		SectionStackSection sectionS = new SectionStackSection();  
		sectionS.setTitle("Akce");  				
		sectionS.setItems(akceList);  		
		sectionStackS.setSections(sectionS);		
		
		SectionStackSection sectionSV = new SectionStackSection();
		sectionSV.setTitle("Akční výrobky");
		sectionSV.setItems(akcniCenaList);
		
		final SectionStack sectionStackSV = new SectionStack();
		sectionStackSV.setWidth("35%");
		sectionStackSV.setShowResizeBar(true);
		sectionStackSV.setSections(sectionSV);

		hLayout.setMembers(sectionStackS,sectionStackSV,sectionStackL1,sectionStackL2);

		return hLayout;

	}

	
	/**
	 * All field initializers have run before this body, so every connect call gets fully built
	 * components, and akceWindow exists before the menus that open it.
	 */
	public AdministraceAkce() {
		
		kategorieList.connectVyrobkyList(vyrobkyList, filtraceVyrobkuHl, false);
		akceList.connectAkceWindow(akceWindow);
		akceList.setContextMenu(createAkceMenu());
				
		akcniCenaList.connectVyrobkyList(vyrobkyList);
		akcniCenaList.setContextMenu(createAkcniCenaMenu());
		
		akceList.connectAkcniCenaList(akcniCenaList);
		
		// The panel is itself a section stack holding one section with the whole layout.
		setVisibilityMode(VisibilityMode.MULTIPLE);		
		setAnimateMembers(true); 		
		
	    SectionStackSection section1 = new SectionStackSection("Administrace výrobků"); 
		section1.setItems(hlLayout);
		setSections(section1);

	}
	
}
