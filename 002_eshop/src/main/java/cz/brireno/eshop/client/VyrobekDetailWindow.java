/*
 * A SmartGWT administration window for creating, viewing and editing one product record bound to
 * VyrobekDS. novyVyrobek cuts the tab set down to the basic-information tab and starts an empty
 * record. zobrazeniVyrobku loads a product by id, adds the property, image, action and
 * (conditionally) secondary-category tabs, and refilters each tab's grid for that id. The tab
 * panes are built once as fields and reused for every product. Their handlers read the current
 * product id from vyrobekForm when they run, and vybranySekundarniObchod is shared between the
 * secondary-category pane and zobrazeniVyrobku.
 */
package cz.brireno.eshop.client;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RecordList;
import com.smartgwt.client.data.SortSpecifier;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.rpc.RPCCallback;
import com.smartgwt.client.rpc.RPCManager;
import com.smartgwt.client.rpc.RPCRequest;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DragDataAction;
import com.smartgwt.client.types.Encoding;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.SortDirection;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.events.ItemChangeEvent;
import com.smartgwt.client.widgets.form.events.ItemChangeHandler;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FilterCriteriaFunction;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.HiddenItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.SpinnerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.UploadItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.grid.HeaderSpan;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordDropEvent;
import com.smartgwt.client.widgets.grid.events.RecordDropHandler;
import com.smartgwt.client.widgets.grid.events.RowEditorEnterEvent;
import com.smartgwt.client.widgets.grid.events.RowEditorEnterHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.layout.VStack;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.MenuItemIfFunction;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tile.TileGrid;
import com.smartgwt.client.widgets.tile.TileRecord;
import com.smartgwt.client.widgets.tile.events.RecordClickEvent;
import com.smartgwt.client.widgets.tile.events.RecordClickHandler;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.viewer.DetailViewerField;

import cz.brireno.eshop.client.data.KategorieDS;
import cz.brireno.eshop.client.data.PheDS;
import cz.brireno.eshop.client.data.VlastnostDS;
import cz.brireno.eshop.client.data.VlastnostHodnotaDS;
import cz.brireno.eshop.client.data.VyrobekDS;
import cz.brireno.eshop.client.data.VyrobekObrazekDS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Single reusable window; connectKategorieTreeGrid must be called before zobrazeniVyrobku, which
 * dereferences kategorieList without a null check.
 */
public class VyrobekDetailWindow extends Window {
  /**
   * Instance fields initialise in textual order, so this form exists before the tab panes declared
   * below, whose handlers read its "id" value.
   */
  public final DynamicForm	vyrobekForm = createVyrobekForm();

	/**
	 * Holds only the basic-information tab after construction; zobrazeniVyrobku appends the others
	 * and novyVyrobek removes them again.
	 */
	public final TabSet vyrobekTabSet = new TabSet();
	/**
	 * Grid refreshed after a successful save; it stays null until connectVyrobkyList is called,
	 * which is why every use is null-checked.
	 */
	private ListGrid vyrobkyList;
	/**
	 * Its vybranyObchod decides whether the secondary-category tab is offered in zobrazeniVyrobku.
	 */
	private KategorieTreeGrid kategorieList;

	/**
	 * Shop chosen in the secondary-category select. The SekundarniKategorieVLayout constructor
	 * sets it to the first non-main shop, and it stays null if no such shop exists. It is also
	 * part of the vyrobek_obchod key sent to the server.
	 */
	private String vybranySekundarniObchod;
	
    /**
     * Context menu of the property grid. "Vložit nový" opens inline editing of a new row, whose
     * product and shop ids the row-editor handler fills in. "Odstranit" deletes the selected row
     * through the grid's data source after a confirmation, and shows the raw response on failure.
     */
    private Menu createVlastnostiListMenu() {
    	  Menu menu = new Menu();  
    	  MenuItem vlozitPolozku = new MenuItem("Vložit nový");  
    	  vlozitPolozku.addClickHandler(new ClickHandler()
    	  {  
    	      public void onClick(MenuItemClickEvent event)  
    	      {  
			    	  vlastnostiTabContent.vlastnostiList.startEditingNew();
					}  
    	  }); 
    	  menu.addItem(vlozitPolozku);  
    	  vlozitPolozku = new MenuItem("Odstranit");  
    	  // Keeps the delete item disabled while no row is selected, so removeData always receives
    	  // a record.
    	  vlozitPolozku.setEnableIfCondition(new MenuItemIfFunction() {
  				public boolean execute(Canvas target, Menu menu, MenuItem item) {
  					if (vlastnostiTabContent.vlastnostiList.getSelectedRecord() != null) {
  						return true;
  					} else {
  						return false;
  					}
  				}
    	  });
    	  vlozitPolozku.addClickHandler(new ClickHandler()
    	  {  
    	      public void onClick(MenuItemClickEvent event)  
    	      {  
		    	    SC.ask("Skutečně si přejete vymazat položku?", new BooleanCallback() {
										public void execute(Boolean value) {
											// Only a Yes answer reaches the delete request.
											if (value) {
												vlastnostiTabContent.vlastnostiList.removeData(vlastnostiTabContent.vlastnostiList.getSelectedRecord(), new DSCallback() {
													public void execute(DSResponse response, Object rawData, DSRequest request) {
														if (response.getStatus() == DSResponse.STATUS_FAILURE) {
															SC.warn("Chyba: " + rawData);
														}
													}
												});												
											}
										}
									});
								}  
    	  }); 
    	  menu.addItem(vlozitPolozku);  
    	    
      return menu;
    }
  
    /**
     * Created after vyrobekForm and before the other panes; its constructor builds the property
     * grid's context menu, whose handlers read this field only when clicked.
     */
    public final VlastnostiVLayout vlastnostiTabContent = new VlastnostiVLayout();

	/**
	 * Two grids side by side. vlastnostiList shows the product's stored properties from
	 * VlastnostDS. predlohaList is a local grid, with no data source, filled by zobrazeniVyrobku
	 * from the parsed ostatniInformace text.
	 */
	class VlastnostiVLayout extends HLayout {
		public ListGrid predlohaList = new ListGrid();
    public ListGrid vlastnostiList = new ListGrid();
    public final ComboBoxItem comboBoxItem = new ComboBoxItem();
		
		public VlastnostiVLayout() {
      setMembersMargin(5);

      predlohaList.setFields(new ListGridField[] {
				new ListGridField("nazevTypu"),  
				new ListGridField("hodnota")
				});
			predlohaList.setAlternateRecordStyles(true);
			predlohaList.setHeaderHeight(40);
			predlohaList.setHeaderSpans(new HeaderSpan[] {
				new HeaderSpan("Vlastnosti načtené", new String[] { "nazevTypu", "hodnota"  })
			});
			predlohaList.setCanEdit(true);
			predlohaList.setCanDragRecordsOut(true);
			predlohaList.setAutoFetchData(false);
			// COPY leaves the dragged row in predlohaList instead of moving it out.
			predlohaList.setDragDataAction(DragDataAction.COPY);
			predlohaList.setShowHeaderContextMenu(false);
			predlohaList.setCanSort(false);

	  	// The data source is set here, but nothing is fetched until zobrazeniVyrobku calls
	  	// filterData with the product id and main shop.
	  	vlastnostiList.setDataSource(VlastnostDS.getInstance());  

			ListGridField nazevTypu = new ListGridField("nazevTypu");

			ListGridField porovnavat = new ListGridField("porovnavat");
			porovnavat.setWidth(50);
			porovnavat.setCanToggle(true);
	  	
			ListGridField filtr = new ListGridField("filtr");
			filtr.setWidth(50);
			SpinnerItem spinnerItem = new SpinnerItem();
			filtr.setEditorType(spinnerItem);
			
			ListGridField hodnota = new ListGridField("hodnota");
			// The value editor suggests existing values from VlastnostHodnotaDS; with auto fetch
			// off, the pick list asks for data only when opened, using the criteria function
			// below.
			comboBoxItem.setOptionDataSource(VlastnostHodnotaDS.getInstance());
			comboBoxItem.setValueField("hodnota");
			comboBoxItem.setAutoFetchData(false);
			Criteria pravidloCriteria = new Criteria();
			
			// offers the distinct values already used for the property type of the selected row
			comboBoxItem.setPickListFilterCriteriaFunction(new FilterCriteriaFunction() {  
                public Criteria getCriteria() {  
                  	if (vlastnostiList.getSelectedRecord()!=null && vlastnostiList.getSelectedRecord().getAttribute("id_typVlastnosti")!=null) {
		  								Criteria pravidloCriteria = new Criteria();
		  								pravidloCriteria.addCriteria("id_typVlastnosti", vlastnostiList.getSelectedRecord().getAttribute("id_typVlastnosti"));
		  								pravidloCriteria.addCriteria("_distinct", "hodnota");
		  								pravidloCriteria.addCriteria("_sortBy", "hodnota");
		  								return pravidloCriteria;
                  	} else {
	                  	// With no selected row, or a row without a property type, the pick list is
	                  	// asked for id -1 instead of an unfiltered list.
	                  	return new Criteria("id", "-1");              		
                  	}
                }  
            });  
			
			hodnota.setEditorType(comboBoxItem);
			// Rows are shown in razeni order. Sorting by header is switched off below, so only the
			// server order from the reorder request changes the row order.
			vlastnostiList.setInitialSort(new SortSpecifier[] {  
	        new SortSpecifier("razeni", SortDirection.ASCENDING) }); 
			vlastnostiList.setHeaderHeight(40);
			vlastnostiList.setContextMenu(createVlastnostiListMenu());
			
			vlastnostiList.setHeaderSpans(new HeaderSpan[] {
				new HeaderSpan("Vlastnosti", new String[] { "nazevTypu",  "porovnavat", "filtr", "hodnota" })
			});
			
			vlastnostiList.setFields(new ListGridField[] {nazevTypu,  porovnavat, filtr, hodnota});

			vlastnostiList.setAlternateRecordStyles(true);
			vlastnostiList.setShowHeaderContextMenu(false);
			vlastnostiList.setCanEdit(true);
			vlastnostiList.setCanSort(false);
			vlastnostiList.setCanReorderRecords(true);
			vlastnostiList.setAutoFetchData(false);
			// Each row entering edit mode gets the current product id and the main shop, so a
			// newly inserted row is saved against the product shown in the form.
			vlastnostiList.addRowEditorEnterHandler(new RowEditorEnterHandler() {
				
				public void onRowEditorEnter(RowEditorEnterEvent event) {
					vlastnostiList.setEditValue(event.getRowNum(), "id_vyrobek", vyrobekForm.getValueAsString("id"));
					vlastnostiList.setEditValue(event.getRowNum(), "id_obchod", Administrace.hlavniObchod);
				}
			});

			// A drag reorder is sent as a custom "reorder" RPC rather than a data source update.
			// Only the first dropped record's id is sent, with the target index; dropping row 42
			// at position 3 sends id=42 and _index=3. On success the cache is invalidated so rows
			// come back in the server's order.
			vlastnostiList.addRecordDropHandler(new RecordDropHandler() {
				
				public void onRecordDrop(RecordDropEvent event) {
					RPCRequest request = new RPCRequest();
					Map<String, String> params = new HashMap<String, String>();
					params.put("_operationType", "reorder");
					params.put("id", event.getDropRecords()[0].getAttribute("id"));
					params.put("id_vyrobek", vyrobekForm.getValueAsString("id"));
					params.put("_index", new Integer(event.getIndex()).toString());
					
					request.setParams(params);
					request.setActionURL("administrace/vlastnost_data.do?_class=cz.brireno.eshop.data.Vlastnost");
			    RPCManager.sendRequest(request, new RPCCallback()
			    {
		        public void execute(RPCResponse response, Object rawData, RPCRequest request)
	          {
		            // The response is read as XML; status "0" means success, and any other status
		            // shows the /response/data text.
		            String status = XMLTools.selectString(rawData, "/response/status");
	            	if ("0".equals(status)) {
		            	vlastnostiList.invalidateCache();
	            	} else {
		            	String data = XMLTools.selectString(rawData, "/response/data");
		            	SC.warn(data);
	            	}
		        }
			    });	
				}
			});

			// The template grid appears only when the administrace_parsovat_predlohu setting of
			// the main shop is true; the setting is read once, when the pane is built.
			if ((Boolean) Administrace.getHodnotaNastaveni("administrace_parsovat_predlohu", Administrace.hlavniObchod)) {
				setMembers(vlastnostiList, predlohaList);			
			} else {
				setMembers(vlastnostiList);
			}
		}
	}

  /**
   * Image pane: a multipart upload form, an upload button and a tile grid of the product's images
   * from VyrobekObrazekDS. Clicking a tile offers to delete it.
   */
  class ObrazekVLayout extends VLayout {
    public DynamicForm form1obr = new DynamicForm();
    public TileGrid obrazekVyrobekList = new TileGrid();
    
		public ObrazekVLayout() {
			setMembersMargin(15);
			setLayoutMargin(10);

      // Multipart encoding is needed to send the file, and the target frame name keeps the page
      // from navigating to the upload response.
      form1obr.setEncoding(Encoding.MULTIPART);  
      form1obr.setTarget("server_response");  
      
      StaticTextItem nazevVyrobku = new StaticTextItem("nazevVyrobku", "Název výrobku");
      
      final HiddenItem callbackItem = new HiddenItem("callbackName");
      
      // id_vyrobek travels with the file; zobrazeniVyrobku sets it for each product shown.
      form1obr.setFields(nazevVyrobku, new UploadItem("soubor", "Soubor"), new HiddenItem("id_vyrobek"), new HiddenItem("typ"), callbackItem); 
      form1obr.setCanSubmit(true);  
      form1obr.setAction("administrace/sc-vyrobek-pozadavek.do?&metoda=nahrejObrazek");

      // the server response to the upload calls this function, which reloads the images
      String callbackName = JavaScriptMethodHelper.registerCallbackFunction(new JavaScriptMethodCallback() {
				public void execute(JavaScriptObject javaScriptObj) {
		    	obrazekVyrobekList.invalidateCache();
		    	obrazekVyrobekList.fetchData(new Criteria("id_vyrobek", form1obr.getValueAsString("id_vyrobek")));
				}
			});
			
			// The registered function's name is posted as a hidden field, so the server knows
			// which function to call back after the upload.
			form1obr.setValue("callbackName", callbackName);

      Button nahrat = new Button("Nahrát");
      nahrat.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
      	public void onClick(ClickEvent event) {
        	form1obr.submit();
      	}
      });

      // Tile size is the configured image size plus 20 pixels on each axis; obr2x of 150 gives
      // tiles 170 pixels wide.
      int ix = (Integer) Administrace.getHodnotaNastaveni("obr2x", Administrace.hlavniObchod);
      int iy = (Integer) Administrace.getHodnotaNastaveni("obr2y", Administrace.hlavniObchod);

      obrazekVyrobekList.setSelectionType(SelectionStyle.SINGLE);

      obrazekVyrobekList.setTileWidth(ix + 20);
      obrazekVyrobekList.setTileHeight(iy + 20);

      // "*" lets the tile grid take the height left over after the form and button.
      obrazekVyrobekList.setHeight("*");

      obrazekVyrobekList.setShowAllRecords(true);
      obrazekVyrobekList.setDataSource(VyrobekObrazekDS.getInstance());
      DetailViewerField pictureField = new DetailViewerField("soubor");  
      pictureField.setType("image");
      
      obrazekVyrobekList.setFields(pictureField);
      // The delete request uses the grid's selected record; single selection keeps that to one
      // tile.
      obrazekVyrobekList.addRecordClickHandler(new RecordClickHandler() {
      	public void onRecordClick(RecordClickEvent event) {
      				SC.ask("Skutečně si přejete smazat obrázek", new BooleanCallback() {
      							public void execute(Boolean value) {
      								// A null answer, as from a closed dialog, counts as No.
      								if (value != null && value) {
      	      				RPCRequest request = new RPCRequest();
      	      				// The image id goes into the URL query rather than the request params.
      	      				request.setActionURL("administrace/sc-vyrobek-pozadavek.do?&metoda=smazObrazek&id=" + obrazekVyrobekList.getSelectedRecord().getAttribute("id"));
      	    			    RPCManager.sendRequest(request, new RPCCallback()
      	    			    {
      	    		        public void execute(RPCResponse response, Object rawData, RPCRequest request)
      	    	          {
      	    		            String status = XMLTools.selectString(rawData, "/response/status");
      	    	            	if ("0".equals(status)) {
      	    		              obrazekVyrobekList.invalidateCache();
		    	                    // After a delete, the tiles are refetched for the product id
		    	                    // held in the upload form.
		    	                    obrazekVyrobekList.fetchData(new Criteria("id_vyrobek", form1obr.getValueAsString("id_vyrobek")));
      	    	            	} else {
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

      setDefaultLayoutAlign(Alignment.CENTER);

      setMembers(form1obr, nahrat, obrazekVyrobekList);
		}
  }
	
  final public ObrazekVLayout vyrobekObrazekTabContent = new ObrazekVLayout();
	/**
	 * Action pane with a single "novinka" checkbox. zobrazeniVyrobku sets the checkbox from the
	 * product's jeNovinkou attribute.
	 */
	class AkceVLayout extends VLayout {
    public DynamicForm akceForm = new DynamicForm();
		
		public AkceVLayout() {
			setMembersMargin(15);
			setLayoutMargin(10);

  		akceForm.setFields(new CheckboxItem("novinka", "Novinka"));

      // A change is saved at once, without the Ulož button. It sends a partial VyrobekDS update
      // carrying the product id and a novinkaPrepinac flag with the new checkbox value.
      akceForm.addItemChangeHandler(new ItemChangeHandler() {
				public void onItemChange(ItemChangeEvent event) {
					FormItem formItem = event.getItem();
					if (event.getItem().getName().equalsIgnoreCase("novinka")) {
						Record record = new Record();
						record.setAttribute("id", vyrobekForm.getValueAsString("id"));
						record.setAttribute("novinkaPrepinac", (Boolean) event.getNewValue());
						// No callback is passed, so a failed update is not reported here.
						VyrobekDS.getInstance().updateData(record);
					}
				}
			});
      
      setDefaultLayoutAlign(Alignment.CENTER);

      setMembers(akceForm);
      
		}
	}
	
  final public AkceVLayout vyrobekAkceTabContent = new AkceVLayout();
  
  /**
   * The save button is created here and configured in the constructor, which disables it unless
   * the neni_abra setting is true.
   */
  Button vyrobekZakladniInformaceButton = new Button();
  

	/**
	 * Secondary-category pane. It assigns the product to a category of another shop. The form
	 * shows the currently assigned category name from KategorieDS, filtered by a vyrobek_obchod
	 * key of the form "<product id>_<shop id>"; product 15 in shop X gives "15_X".
	 */
	class SekundarniKategorieVLayout extends VLayout {
    public DynamicForm sekundarniKategorieForm = new DynamicForm();
	  final public TreeGrid kategorieTreeGrid = new KategorieTreeGrid();
  	
		public SekundarniKategorieVLayout() {
			setMembersMargin(15);
			setLayoutMargin(10);

			sekundarniKategorieForm.setDataSource(KategorieDS.getInstance());
			sekundarniKategorieForm.setAutoFetchData(false);
			StaticTextItem staticTextItem = new StaticTextItem("nazev");
			staticTextItem.setTitle("Přiřazená kategorie");

			kategorieTreeGrid.setAutoFetchData(false);
	  	kategorieTreeGrid.setHeight100();
			
			SelectItem filtraceObchodu = new SelectItem();
			filtraceObchodu.setTitle("Obchod");
			filtraceObchodu.setName("filtraceObchodu");
			// offers every shop except the main one; the first of them is preselected
			LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
      // i counts the shops added so far, so only the first non-main shop becomes the default. This
      // matches setDefaultToFirstOption, because the LinkedHashMap keeps insertion order.
      int i = 0;
			for (String idObchod : Administrace.obchodyList) {
        if (!idObchod.equals(Administrace.hlavniObchod)) {
          if (i==0) {
            vybranySekundarniObchod = idObchod;
          }
          valueMap.put(idObchod, idObchod);
          i++;
        }
			}
			filtraceObchodu.setValueMap(valueMap);
			filtraceObchodu.setDefaultToFirstOption(true);
			
			// Choosing another shop stores it in the shared field and refilters both the tree and
			// the assigned-category form with the new product_shop key.
			filtraceObchodu.addChangeHandler(new ChangeHandler() {
				public void onChange(ChangeEvent event) {
				  vybranySekundarniObchod = (String) event.getValue();

						Criteria kategorieCriteria = new Criteria();
						kategorieCriteria.addCriteria("vyrobek_obchod", vyrobekForm.getValueAsString("id") + "_" + vybranySekundarniObchod);
						kategorieTreeGrid.filterData(kategorieCriteria);
						sekundarniKategorieForm.filterData(kategorieCriteria);
				}
			});
			
			// Initial tree fetch for the preselected shop; zobrazeniVyrobku repeats this fetch for
			// every product it shows.
			Criteria katCriteria = new Criteria();
			katCriteria.addCriteria("id_obchod", vybranySekundarniObchod);
	    kategorieTreeGrid.filterData(katCriteria);

			setDefaultLayoutAlign(Alignment.CENTER);
			sekundarniKategorieForm.setFields(staticTextItem, filtraceObchodu);

      HLayout tlacitkaLayout = new HLayout(15);
      tlacitkaLayout.setAlign(Alignment.CENTER);
      Button priraditButton = new Button("Přiřadit");
      // Assigning requires a selected tree node; without one, the click does nothing. The custom
      // "zmen_kategorii" RPC carries the product, the category and the current secondary shop, and
      // success refilters the form to show the new assignment.
      priraditButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				public void onClick(ClickEvent event) {
					if (kategorieTreeGrid.getSelectedRecord()!=null) {
      			RPCRequest request = new RPCRequest();
      			Map<String, String> params = new HashMap<String, String>();
						params.put("_operationType", "zmen_kategorii");
						params.put("id", vyrobekForm.getValueAsString("id"));
						params.put("id_kategorie", kategorieTreeGrid.getSelectedRecord().getAttribute("id"));
						params.put("id_obchod", vybranySekundarniObchod);
						request.setParams(params);
						request.setActionURL("administrace/vlastnost_data.do?_class=cz.brireno.eshop.data.Vlastnost");
						
						RPCManager.sendRequest(request, new RPCCallback() {
		  				public void execute(RPCResponse response, Object rawData, RPCRequest request) {
		  					String status = XMLTools.selectString(rawData, "/response/status");
		  					if ("0".equals(status)) {
		  						
		  						Criteria kategorieCriteria = new Criteria();
		  						kategorieCriteria.addCriteria("vyrobek_obchod", vyrobekForm.getValueAsString("id") + "_" + vybranySekundarniObchod);
		  						sekundarniKategorieForm.filterData(kategorieCriteria);
		  					} else {
		  						String data = XMLTools.selectString(rawData, "/response/data");
		  						SC.warn(data);
		  					}
		  				}
						});	
					}
				}
			});

      Button vymazatButton = new Button("Vymazat");
      // Removing the assignment is a partial VyrobekDS update that puts the current secondary shop
      // into mazanaKategorie. On success the form is refiltered, and otherwise the response data
      // is read as XML and shown.
      vymazatButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				public void onClick(ClickEvent event) {
    			Record record = new Record();
    			record.setAttribute("id", vyrobekForm.getValueAsString("id"));
    			record.setAttribute("mazanaKategorie", vybranySekundarniObchod);
					VyrobekDS.getInstance().updateData(record, new DSCallback() {
						public void execute(DSResponse response, Object rawData, DSRequest request) {
		  					if (response.getStatus() == DSResponse.STATUS_SUCCESS) {
									Criteria kategorieCriteria = new Criteria();
									kategorieCriteria.addCriteria("vyrobek_obchod", vyrobekForm.getValueAsString("id") + "_" + vybranySekundarniObchod);
									sekundarniKategorieForm.filterData(kategorieCriteria);
		  					} else {
		  						String data = XMLTools.selectString(rawData, "/response/data");
		  						SC.warn(data);
		  					}
						}
					});

				}
			});

	    tlacitkaLayout.setMembers(priraditButton, vymazatButton);

      setMembers(sekundarniKategorieForm, kategorieTreeGrid, tlacitkaLayout);
      
		}
	}
	
  final public SekundarniKategorieVLayout sekundarniKategorieTabContent = new SekundarniKategorieVLayout();
  
  /**
   * Joins records into tab-separated lines, one per record. A record with nazevTypu "Barva" and
   * hodnota "modrá" becomes "Barva\tmodrá\n"; an empty list gives "", and a missing attribute is
   * appended as "null".
   */
  private String slozOstatniInformace(RecordList recordList) {
    StringBuffer vysledek = new StringBuffer();
    for (int i=0; i<recordList.getLength(); i++) {
      Record polozka = recordList.get(i);
      vysledek.append(polozka.getAttribute("nazevTypu"));
      vysledek.append('\t');
      vysledek.append(polozka.getAttribute("hodnota"));
      vysledek.append('\n');
    }
    return vysledek.toString();
  }

  /**
   * Parses ostatniInformace text into template rows. Each line is split at its first tab only, so
   * "A\tB\tC" gives name "A" and value "B\tC", and a line without a tab becomes a name with an
   * empty value. split drops trailing empty lines, while "" still yields one record with an empty
   * name. A null input throws, which is why zobrazeniVyrobku checks for null first.
   */
  public RecordList vytvorOstatniInformace(String vstup) {
    RecordList recordList = new RecordList();
    String []radky = vstup.split("\n");
    for (int i=0; i<radky.length; i++) {
      String radek = radky[i];
      int rozdel = radek.indexOf('\t');
      ListGridRecord record = new ListGridRecord();
      if (rozdel == -1) {
	      record.setAttribute("nazevTypu", radek);
				record.setAttribute("hodnota", "");
      } else {
        record.setAttribute("nazevTypu", radek.substring(0, rozdel));
        record.setAttribute("hodnota", radek.substring(rozdel + 1));
      }
      recordList.add(record);
    }
    return recordList;  
  }

  /**
   * Builds the product form on a four-column grid; each item spans three columns and its title
   * uses the fourth. The administrace_velkoobchod setting is read once per item. When it is true,
   * nazev, popis and dostupnost become read-only text, their editable *Upraveny variants are
   * added, and price and PHE items are left out. Items appear in the order they are added to the
   * list.
   */
  private DynamicForm createVyrobekForm() {
    		DynamicForm vyrobekForm = new DynamicForm();
    		vyrobekForm.setDataSource(VyrobekDS.getInstance());
    		vyrobekForm.setNumCols(4);
    		ArrayList<FormItem> fields = new ArrayList<FormItem>();
        FormItem nazev = null;
        if ((Boolean) Administrace.getHodnotaNastaveni("administrace_velkoobchod", Administrace.hlavniObchod)) {
          nazev = new StaticTextItem("nazev");
        } else {
          nazev = new TextItem("nazev");
        }
    		nazev.setWidth("*");
        nazev.setColSpan(3);
    		fields.add(nazev);

        if ((Boolean) Administrace.getHodnotaNastaveni("administrace_velkoobchod", Administrace.hlavniObchod)) {
    		  FormItem nazevUpravenyItem = new TextItem("nazevUpraveny");
    		  nazevUpravenyItem.setWidth("*");
    		  nazevUpravenyItem.setColSpan(3);
    		  fields.add(nazevUpravenyItem);
        }

    		FormItem znacka = new TextItem("znacka");
        znacka.setWidth("*");
        znacka.setColSpan(3);
    		fields.add(znacka);
    		
        FormItem popis = null;
    		if ((Boolean) Administrace.getHodnotaNastaveni("administrace_velkoobchod", Administrace.hlavniObchod)) {
    		  popis = new StaticTextItem("popis");
    		} else {
    		  popis = new TextAreaItem("popis");      	
    		}
        popis.setWidth("*");
        popis.setColSpan(3);
        popis.setHeight(50);
    		fields.add(popis);

        FormItem popisUpraveny = null;
        if ((Boolean) Administrace.getHodnotaNastaveni("administrace_velkoobchod", Administrace.hlavniObchod)) {
          popisUpraveny = new TextAreaItem("popisUpraveny");
          popisUpraveny.setWidth("*");
          popisUpraveny.setColSpan(3);
          popisUpraveny.setHeight(50);
          fields.add(popisUpraveny);
        }

    		FormItem popis2 = new TextAreaItem("popis2");
        popis2.setWidth("*");
        popis2.setColSpan(3);
				popis2.setHeight(50);
    		fields.add(popis2);

    		FormItem popis3 = new TextAreaItem("popis3");
        popis3.setWidth("*");
        popis3.setColSpan(3);
				popis3.setHeight(50);
    		fields.add(popis3);

    		FormItem ostatniInformace = new TextAreaItem("ostatniInformace");
        ostatniInformace.setWidth("*");
        ostatniInformace.setColSpan(3);
				ostatniInformace.setHeight(250);
    		fields.add(ostatniInformace);

        if (!(Boolean) Administrace.getHodnotaNastaveni("administrace_velkoobchod", Administrace.hlavniObchod)) {

	    		FormItem cena = new CzechFloatItem();
	        cena.setName("cenai");
	    		fields.add(cena);
	
	    		// Shows nazevProZobrazeni but stores the PHE id; options come from PheDS sorted by
	    		// razeni.
	    		ComboBoxItem phe1 = new ComboBoxItem("id_pheByIdPhe1");
	    		phe1.setDisplayField("nazevProZobrazeni");
	    		phe1.setValueField("id");  
	        Criteria phe1Criteria = new Criteria();
	    		phe1Criteria.addCriteria(new Criteria("_sortBy", "razeni"));
	    		phe1.setOptionCriteria(phe1Criteria);
	    		phe1.setOptionDataSource(PheDS.getInstance());
	    	  phe1.setColSpan(3);
	        fields.add(phe1);
	
	    		ComboBoxItem phe2 = new ComboBoxItem("id_pheByIdPhe2");
	    		phe2.setDisplayField("nazevProZobrazeni");
	    		phe2.setValueField("id");  
	        Criteria phe2Criteria = new Criteria();
	    		phe2Criteria.addCriteria(new Criteria("_sortBy", "razeni"));
	    		phe2.setOptionCriteria(phe1Criteria);
	    		phe2.setOptionDataSource(PheDS.getInstance());
	    	  phe2.setColSpan(3);
	    	  phe2.setEmptyDisplayValue("neurčeno");
	        fields.add(phe2);

        }
        
        FormItem dostupnost = null;

        if ((Boolean) Administrace.getHodnotaNastaveni("administrace_velkoobchod", Administrace.hlavniObchod)) {
          dostupnost = new StaticTextItem("dostupnost");
        } else {
          dostupnost = new ComboBoxItem("dostupnost");
        }
    		// Keys are the stored values and the texts are what the user sees. Through this map,
    		// even the read-only text item shows the stored "72" as "3 dny".
    		LinkedHashMap<String, String> valueMap1 = new LinkedHashMap<String, String>();
        valueMap1.put("-9", "vzít z velkoskladu");
    		valueMap1.put("-1", "na dotaz");
    		valueMap1.put("0", "skladem");
        valueMap1.put("72", "3 dny");
        valueMap1.put("120", "5 dní");
        valueMap1.put("168", "7 dní");
        valueMap1.put("720", "30 dní");
    		dostupnost.setValueMap(valueMap1);
        dostupnost.setWidth("*");
        dostupnost.setColSpan(3);
        fields.add(dostupnost);
        
        if ((Boolean) Administrace.getHodnotaNastaveni("administrace_velkoobchod", Administrace.hlavniObchod)) {
          // The editable adjusted availability offers only the first three options and preselects
          // the first one, "-9".
          ComboBoxItem dostupnostUpravena = new ComboBoxItem("dostupnostUpravena");
          dostupnostUpravena.setColSpan(3);
          LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
          valueMap.put("-9", "vzít z velkoskladu");
          valueMap.put("-1", "na dotaz");
          valueMap.put("0", "skladem");
          dostupnostUpravena.setValueMap(valueMap);
          dostupnostUpravena.setDefaultToFirstOption(true);
          fields.add(dostupnostUpravena);
        }
        
    		vyrobekForm.setFields(fields.toArray(new FormItem[]{}));
	    	return vyrobekForm;
  }

	
  /**
   * Builds the window with only the basic-information tab.
   */
  VyrobekDetailWindow() {
	
		setTitle("Výrobek");
		setWidth(700);
		setHeight(750);
		setAutoCenter(true);

  	
		VLayout vlayout1 = new VLayout();

    vlayout1.setPadding(5);

    vyrobekTabSet.setWidth("100%");
    vyrobekTabSet.setHeight("100%");

    Tab zakladniInformaceTab = new Tab();
    zakladniInformaceTab.setTitle("Základní informace");
		VStack mainVStack = new VStack();
    mainVStack.setLayoutMargin(10);
    mainVStack.setMembersMargin(15);

    vyrobekZakladniInformaceButton.setTitle("Ulož");
    // Saving a new record validates it, saves it, and loads the record returned by the server,
    // with its assigned id, back into the form. It then refreshes the list and calls
    // zobrazeniVyrobku so the remaining tabs open. Saving an existing record refreshes the list
    // and hides the window instead. A failure in either case shows the raw response.
    vyrobekZakladniInformaceButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
		  public void onClick(ClickEvent event)  {
		  		if (vyrobekForm.isNewRecord()) {
		  			if (vyrobekForm.validate()) {
		    			vyrobekForm.saveData(new DSCallback() {
								public void execute(DSResponse response, Object rawData, DSRequest request) {
										if (response.getStatus() == DSResponse.STATUS_FAILURE) {
					        	SC.warn("Chyba: " + rawData);
										} else {
			  		  			Record record = response.getData()[0];
			  		  			vyrobekForm.editRecord(response.getData()[0]);
			  		  			if (vyrobkyList != null) {
			  		  			  vyrobkyList.invalidateCache();
			  		  			}
		
				  		        zobrazeniVyrobku(record.getAttributeAsString("id"));
		
				  		        if ((Boolean) Administrace.getHodnotaNastaveni("administrace_parsovat_predlohu", Administrace.hlavniObchod)) {
				  		        	// This clears the template grid after zobrazeniVyrobku has
				  		        	// started its fetch, and that asynchronous fetch can still
				  		        	// refill it when it returns.
				  		        	vlastnostiTabContent.predlohaList.setData(new RecordList() {});			
				  			    }
										}
								}
							});
		  			}
		  		} else {
		  			if (vyrobekForm.validate()) {
		    			vyrobekForm.saveData(new DSCallback() {
							public void execute(DSResponse response, Object rawData, DSRequest request) {
									if (response.getStatus() == DSResponse.STATUS_FAILURE) {
				        	SC.warn("Chyba: " + rawData);
									} else {
				  		  		if (vyrobkyList != null) {
				  		  			vyrobkyList.invalidateCache();
				  		  		}
				  		  			VyrobekDetailWindow.this.hide();
									}
							}
		  				});
		  			}
		  		}
		  }
		});

    // Unless the main shop's neni_abra setting is true, the form can be viewed but not saved.
    if (!(Boolean) Administrace.getHodnotaNastaveni("neni_abra", Administrace.hlavniObchod)) {
    	vyrobekZakladniInformaceButton.disable();
    }
		mainVStack.setDefaultLayoutAlign(Alignment.CENTER);
		mainVStack.setMembers(vyrobekForm, vyrobekZakladniInformaceButton);

		zakladniInformaceTab.setPane(mainVStack);
		vyrobekTabSet.setTabs(zakladniInformaceTab);
  	
		vlayout1.setMembers(vyrobekTabSet);

		addItem(vlayout1);

  }

  /**
   * Prepares the window for a new product inside category id_kategorie. Tab 1 is removed once for
   * each tab beyond the first, because the remaining tabs shift left: five tabs give four removals
   * at index 1. The first tab is then selected before an empty record is opened.
   */
  public void novyVyrobek(String id_kategorie) {
	int pocetTabu = vyrobekTabSet.getTabs().length;
	if (pocetTabu > 1) {
		for (int i = 1; i < pocetTabu; i ++) {
					// The pane is taken off before removeTab, in this order, for each removed
					// tab.
					updateTabNull(vyrobekTabSet, 1);
					vyrobekTabSet.removeTab(1);
		}
	}
	vyrobekTabSet.selectTab(0);
	
	setTitle("Nový výrobek");
	vyrobekForm.editNewRecord();
	vyrobekForm.setValue("id_kategorie", id_kategorie);
    show();
  }

	/**
	 * Registers the product list that a successful save refreshes.
	 */
	public void connectVyrobkyList(ListGrid list) {
		vyrobkyList = list;
	}

	/**
	 * Must be called before zobrazeniVyrobku, which reads this tree's vybranyObchod.
	 */
	public void connectKategorieTreeGrid(KategorieTreeGrid treeGrid) {
		kategorieList = treeGrid;
	}

	public void obcerstviObrazky() {
    SC.warn("haha");
	}

	/**
	 * Shows product id. It clears the form and template grid, then starts an asynchronous fetch.
	 * Tab creation, the property, image and secondary-category filtering and show() all happen
	 * right after the fetch starts, before its callback runs.
	 */
	public void zobrazeniVyrobku(String id) {
        setTitle("Výrobek");
        
        vyrobekForm.clearValues();
        vlastnostiTabContent.predlohaList.setData(new RecordList());
        vlastnostiTabContent.vlastnostiList.invalidateCache();
        vyrobekForm.fetchData(new Criteria("id", id), new DSCallback() {
		public void execute(DSResponse response, Object rawData, DSRequest request) {

			if (response.getStatus() == DSResponse.STATUS_SUCCESS) {
						RecordList recordList = new RecordList();
						// Without stored ostatniInformace, predlohaList keeps the empty list set
						// above.
						if (vyrobekForm.getValue("ostatniInformace") != null) {
		  	  				// The stored text is parsed with vytvorOstatniInformace into
		  	  				// name/value rows for the template grid.
		  	  				recordList = vytvorOstatniInformace(vyrobekForm.getValue("ostatniInformace").toString());
					    	vlastnostiTabContent.predlohaList.setData(recordList);
						}
                                                
		        // The title and the image form's label are built from the first returned record's
		        // nazev and codeSklad.
		        setTitle("Výrobek " + response.getData()[0].getAttribute("nazev") + " " + response.getData()[0].getAttribute("codeSklad"));
	            vyrobekObrazekTabContent.form1obr.setValue("nazevVyrobku", response.getData()[0].getAttribute("nazev") + " " + response.getData()[0].getAttribute("codeSklad"));
	            
		        if (response.getData()[0].getAttributeAsBoolean("jeNovinkou")) {
	                vyrobekAkceTabContent.akceForm.setValue("novinka", true);
	            } else {
	                vyrobekAkceTabContent.akceForm.setValue("novinka", false);
	            }
						
			}
		}
        });

	        	// Tabs are added only while the first tab is alone, so repeated calls don't
	        	// duplicate them; novyVyrobek restores that state. The secondary-category tab is
	        	// added only when the category tree's shop is the main shop and the shop list is
	        	// not empty.
	        	if (vyrobekTabSet.getNumTabs() == 1) {
	            Tab vyrobekVlastnostiTab = new Tab("Vlastnosti");
	            vyrobekVlastnostiTab.setPane(vlastnostiTabContent);
	            vyrobekTabSet.addTab(vyrobekVlastnostiTab);
	            Tab vyrobekObrazekTab = new Tab("Obrázek");
	            vyrobekObrazekTab.setPane(vyrobekObrazekTabContent);
	            vyrobekTabSet.addTab(vyrobekObrazekTab);
	            Tab vyrobekAkceTab = new Tab("Akce");
	            vyrobekAkceTab.setPane(vyrobekAkceTabContent);
	            vyrobekTabSet.addTab(vyrobekAkceTab);
	            if (kategorieList.vybranyObchod.equalsIgnoreCase(Administrace.hlavniObchod)
	            &&
	                (Administrace.obchodyList.size() > 0)) {
		            Tab sekundarniKategorieTab = new Tab("Sekundární kategorie");
		            sekundarniKategorieTab.setPane(sekundarniKategorieTabContent);
		            vyrobekTabSet.addTab(sekundarniKategorieTab);
	            }
	        	}

        // Properties are fetched for this product in the main shop only, the same shop that the
        // row editor assigns to new rows.
        Criteria vlastnostiCriteria = new Criteria("id_vyrobek", id);
        vlastnostiCriteria.addCriteria("id_obchod", Administrace.hlavniObchod);
        vlastnostiTabContent.vlastnostiList.filterData(vlastnostiCriteria);

        // The upload form and tiles are reset first, so no file, id or image from the previous
        // product survives until the new filter returns.
        vyrobekObrazekTabContent.form1obr.clearValue("soubor");
        vyrobekObrazekTabContent.form1obr.clearValue("id_vyrobek");
        vyrobekObrazekTabContent.form1obr.clearValue("typ");
        vyrobekObrazekTabContent.obrazekVyrobekList.setData(new TileRecord[] {});
        vyrobekObrazekTabContent.form1obr.setValue("id_vyrobek", id);
        vyrobekObrazekTabContent.obrazekVyrobekList.filterData(new Criteria("id_vyrobek", id));

        // pripravim data pro tab Sekundarni prirazeni
        Criteria katCriteria = new Criteria();
        // vybranySekundarniObchod is null when no shop other than the main one exists.
        katCriteria.addCriteria("id_obchod", vybranySekundarniObchod);
        sekundarniKategorieTabContent.kategorieTreeGrid.filterData(katCriteria);
   		
        // Same condition as for adding the secondary tab, so the assignment form is queried only
        // when that tab can exist.
        if ((kategorieList.vybranyObchod.equalsIgnoreCase(Administrace.hlavniObchod)) && (Administrace.obchodyList.size() > 0)) {
          Criteria kategorieCriteria = new Criteria();
          kategorieCriteria.addCriteria("vyrobek_obchod", id + "_" + vybranySekundarniObchod);
          sekundarniKategorieTabContent.sekundarniKategorieForm.filterData(kategorieCriteria);
        }
        
        show();
  }

	// takes the pane off the tab before it is removed, so removeTab does not destroy the pane shown again later
	public native void updateTabNull(TabSet tabSet, int cislo)/*-{
  	tabSet.@com.smartgwt.client.widgets.tab.TabSet::updateTab(ILcom/smartgwt/client/widgets/Canvas;)(cislo, null);
  	}-*/;

	/**
	 * Puts a page-global function javascriptNahranObrazek on $wnd; the function ignores both of
	 * its arguments and calls obcerstviObrazky on the object passed in.
	 */
	public native void registrujObrazekNahran(Window window)/*-{
		function callbackNahran(jazyk, analyza) {
			window.obcerstviObrazky();
		}
    
	$wnd.javascriptNahranObrazek = callbackNahran;
	}-*/;
}
