/*
 * Displays a shop's category tree sorted by razeni and turns drag and drop into server requests
 * instead of local tree edits. Dropping a category onto a folder asks for confirmation, posts a
 * reorder request and reloads the affected branch from the server's answer; every folder drop is
 * cancelled, so the tree changes only through those reloads. The connect methods add click and
 * drop handlers that tie the tree to a product list, to a second product list with a filter form,
 * or to a category edit window; each call adds new handlers, so calling one twice doubles them.
 * Product drops send one move request per dropped record and then refresh the list for the tree's
 * selected category.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.rpc.RPCCallback;
import com.smartgwt.client.rpc.RPCManager;
import com.smartgwt.client.rpc.RPCRequest;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickHandler;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeGridField;
import com.smartgwt.client.widgets.tree.events.FolderDropEvent;
import com.smartgwt.client.widgets.tree.events.FolderDropHandler;

import cz.brireno.eshop.client.data.KategorieDS;

import java.util.HashMap;
import java.util.Map;

public class KategorieTreeGrid extends TreeGrid {
	/**
	 * Shop id sent with category reorder requests; the initial fetch and the product move requests
	 * use Administrace.hlavniObchod directly instead.
	 */
	public String vybranyObchod = Administrace.hlavniObchod;

	public KategorieTreeGrid() {
		setAlternateRecordStyles(true);
		setShowHeader(false);
		setDataSource(KategorieDS.getInstance());
		setSortField("razeni");
		
		TreeGridField nazevField = new TreeGridField("nazev");
		TreeGridField razeniField = new TreeGridField("razeni");
		// The razeni column gets a width of one, leaving the row to nazev.
		razeniField.setWidth(1);
		setFields(new TreeGridField[] { nazevField, razeniField });
		setSelectionType(SelectionStyle.SINGLE);
		setAutoFetchData(true);
		// Only categories of the main shop are loaded at first.
		setInitialCriteria(new Criteria("id_obchod", Administrace.hlavniObchod));
		setCanReorderRecords(true);
		setCanAcceptDroppedRecords(true);
		addFolderDropHandler(new FolderDropHandler() {
			@Override
			public void onFolderDrop(final FolderDropEvent event) {
				// Matches the exact class, so only drags from a KategorieTreeGrid start a reorder;
				// drops from product lists are handled by the handlers the connect methods add.
				if (event.getSourceWidget().getClass() == KategorieTreeGrid.class) {
					SC.ask("Skutečně si přejete přesunout kategorii?", new BooleanCallback() {
						@Override
						public void execute(Boolean value) {
							if (value != null && value) {
								RPCRequest request = new RPCRequest();
								Map<String, String> params = new HashMap<String,String>();
								params.put("_operationType", "reorder");
								// Only the first dragged node is sent, which matches the single
								// selection set above.
								params.put("id", event.getNodes()[0].getAttribute("id"));
								params.put("id_kategorie", event.getFolder().getAttribute("id"));
								params.put("id_obchod", vybranyObchod);
								params.put("_index", event.getIndex().toString());
								request.setParams(params);
								request.setActionURL("administrace/kategorie_data.do?_class=cz.brireno.eshop.data.Kategorie");

								RPCManager.sendRequest(request, new RPCCallback() {
									@Override
									public void execute(RPCResponse response, Object rawData, RPCRequest request) {
										String status = XMLTools.selectString(rawData, "/response/status");
										// Status 0 is success; the returned id_kategorie decides
										// which branch reloads: -1 reloads the root's children,
										// any other value reloads the children of the node with
										// that id.
										if ("0".equals(status)) {
											String vysledek = XMLTools.selectString(rawData, "/response/data/record/id_kategorie");
											if (vysledek.equalsIgnoreCase("-1")) {
												getData().loadChildren(getData().getRoot());
											} else {
												getData().loadChildren(getData().findById(vysledek));
											}
										} else {
											// On failure the text at /response/data is shown as
											// the message.
											String data = XMLTools.selectString(rawData, "/response/data");
											SC.warn(data);
										}
									}
								});
							}

						}
					});
				}
				// Cancelled for every drop, confirmed or not and from any source, so the tree
				// never moves nodes locally.
				event.cancel();
			}
		});
	}
	
	/**
	 * A click filters the product list by the clicked category, leaving out suplik items, and
	 * drops from that list move its products to the target folder.
	 */
	public void connectZboziList( final ZboziList zboziList){
		addRecordClickHandler(new RecordClickHandler() {
			@Override
			public void onRecordClick(RecordClickEvent event) {
				Criteria criteria = new Criteria();
				criteria.addCriteria("id_kategorie", event.getRecord().getAttribute("id"));
				criteria.addCriteria("suplik", Boolean.FALSE);
				zboziList.filterData(criteria);
			}
		});
		addFolderDropHandler(new FolderDropHandler(){
			@Override
			public void onFolderDrop(final FolderDropEvent event) {
				if (event.getSourceWidget() == zboziList) {
					SC.ask("Skutečně si přejete přesunout výrobky?", new BooleanCallback() {
						@Override
						public void execute(Boolean value) {
							if (value != null && value) {
								// One request per dropped record; with three records dropped and
								// all succeeding, the list is refetched three times.
								for (int i = 0; i < event.getNodes().length; i++) {
								RPCRequest request = new RPCRequest();
								Map<String, String> params = new HashMap<String,String>();
								params.put("_operationType", "zmen_kategorii");
								// Records of this list carry the product id in id_vyrobek, whereas
								// the list in connectVyrobkyList uses id.
								params.put("id", event.getNodes()[i].getAttribute("id_vyrobek"));
								params.put("id_kategorie", event.getFolder().getAttribute("id"));
								params.put("id_obchod", Administrace.hlavniObchod);
								request.setParams(params);
								request.setActionURL("administrace/vlastnost_data.do?_class=cz.brireno.eshop.data.Vlastnost");

								RPCManager.sendRequest(request, new RPCCallback() {
									@Override
									public void execute(RPCResponse response, Object rawData, RPCRequest request) {
										String status = XMLTools.selectString(rawData, "/response/status");
										if ("0".equals(status)) {
											XMLTools.selectString(rawData, "/response/data/record/id_kategorie");
											// The refresh uses the tree's selected category, not
											// the folder dropped onto, and needs a selection to
											// exist; the fetched records replace the list's data
											// directly instead of re-filtering it.
											Criteria criteria = new Criteria("id_kategorie", getSelectedRecord().getAttribute("id"));
											criteria.addCriteria("vyrobek.smazano", Boolean.FALSE);
											criteria.addCriteria("vyrobek.suplik", Boolean.FALSE);
											zboziList.getDataSource().fetchData( criteria, new DSCallback() {
												
												@Override
												public void execute(DSResponse response, Object rawData, DSRequest request) {
													zboziList.setData(response.getData());
											
												}
											});
										} else {
											String data = XMLTools.selectString(rawData, "/response/data");
											SC.warn(data);
										}
									}
								});
								}
							}

						}
					});
				}
				event.cancel();
			}
		});
	}
	/**
	 * Double-clicking a category opens the edit window for the tree's selected record.
	 */
	public void connectKategorieWindow(final KategorieWindow kategorieWindow){
		addRecordDoubleClickHandler( new RecordDoubleClickHandler() {
			@Override
			public void onRecordDoubleClick(RecordDoubleClickEvent event) {
				otevriKategorieWindow(kategorieWindow);
			}
		});
		
	}
	public void  otevriKategorieWindow(KategorieWindow kategorieWindow){
		// Loads the tree's selected record into the window's form, so idAbra below is read from
		// that category.
		kategorieWindow.form.editSelectedData(this);
		
		// The cast expects the neni_abra setting of the main shop to be a Boolean, and a null
		// value fails on unboxing; when it is false, the Abra controls are enabled and the linked
		// list is filtered by the stored ids or emptied.
		if (!((Boolean)Administrace.getHodnotaNastaveni("neni_abra", Administrace.hlavniObchod))) {
			kategorieWindow.vybraneKategorieList.setDisabled(false);
			kategorieWindow.buttonAbra.setDisabled(false);
			String idAbra = kategorieWindow.form.getValueAsString("idAbra");
			// A blank or whitespace-only idAbra clears the list instead of filtering with it.
			if (idAbra != null && idAbra.trim().length() > 0) {
				kategorieWindow.vybraneKategorieList.filterData(new Criteria("ids", idAbra));
			} else {
				kategorieWindow.vybraneKategorieList.setData(new ListGridRecord[0]);
			}
			kategorieWindow.show();
		}
		kategorieWindow.show();
		
	}
	/**
	 * Works like connectZboziList, but the click filter leaves out smazano records and also sets
	 * the chosen filter mode in the given form; moving by drop is added only when
	 * povolitPresunVyrobku is true.
	 */
	public void  connectVyrobkyList(final VyrobkyList vyrobkyList, final  DynamicForm filtraceVyrobku,  boolean povolitPresunVyrobku){
		addRecordClickHandler(new RecordClickHandler() {
			@Override
			public void onRecordClick(RecordClickEvent event) {
				Criteria criteria= new Criteria();
				criteria.addCriteria("id_kategorie", event.getRecord().getAttribute("id"));
				criteria.addCriteria("smazano", Boolean.FALSE);
				vyrobkyList.filterData(criteria);
				// Sets the form's filtraceVyrobku value to kategorie, matching the category filter
				// just applied.
				filtraceVyrobku.setValue("filtraceVyrobku", "kategorie");
			}
		});
		if (povolitPresunVyrobku){
			addFolderDropHandler(new FolderDropHandler(){
				@Override
				public void onFolderDrop(final FolderDropEvent event) {
					if (event.getSourceWidget() == vyrobkyList) {
						SC.ask("Skutečně si přejete přesunout výrobky?", new BooleanCallback() {
							@Override
							public void execute(Boolean value) {
								if (value != null && value) {
									for (int i = 0; i < event.getNodes().length; i++) {
									RPCRequest request = new RPCRequest();
									Map<String, String> params = new HashMap<String,String>();
									params.put("_operationType", "zmen_kategorii");
									// Records of this list carry the product id in id.
									params.put("id", event.getNodes()[i].getAttribute("id"));
									params.put("id_kategorie", event.getFolder().getAttribute("id"));
									params.put("id_obchod", Administrace.hlavniObchod);
									request.setParams(params);
									request.setActionURL("administrace/vlastnost_data.do?_class=cz.brireno.eshop.data.Vlastnost");

									RPCManager.sendRequest(request, new RPCCallback() {
										@Override
										public void execute(RPCResponse response, Object rawData, RPCRequest request) {
											String status = XMLTools.selectString(rawData, "/response/status");
											if ("0".equals(status)) {
												XMLTools.selectString(rawData, "/response/data/record/id_kategorie");
												Criteria criteria= new Criteria();
												// The refresh criteria for the selected category
												// leave out both smazano and suplik records, while
												// the click filter above leaves out only smazano.
												criteria.addCriteria("id_kategorie", getSelectedRecord().getAttribute("id"));
												criteria.addCriteria("smazano", Boolean.FALSE);
												criteria.addCriteria("suplik", Boolean.FALSE);
												vyrobkyList.getDataSource().fetchData(criteria, new DSCallback() {

													@Override
													public void execute(DSResponse response, Object rawData,
															DSRequest request) {
														vyrobkyList.setData(response.getData());
														
													}
												});
												
											} else {
												String data = XMLTools.selectString(rawData, "/response/data");
												SC.warn(data);
											}
										}
									});
									}
								}

							}
						});
					}
					// Only drops from vyrobkyList send requests, but drops from any source are
					// cancelled here.
					event.cancel();
				}
			});
		}
	}
	

}
