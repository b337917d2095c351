/*
 * Loads every shop setting from NastaveniDS when the module starts and sorts them per shop into
 * typed values; only then does it build the admin screen. init sets up date display and parsing,
 * draws a header image and a footer text taken from the main shop's settings, and lays out a left
 * tile menu beside a right-hand pane. The tiles come from the comma-separated administrace_moduly
 * setting. Choosing a tile asks its PanelFactory for a panel and swaps that panel into the
 * right-hand slot. The static nastaveni map and hlavniObchod are also read from outside, for
 * example AdministraceAkce reads hlavniObchod.
 */
package cz.brireno.eshop.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.RootPanel;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.SimpleType;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.VisibilityMode;
import com.smartgwt.client.util.DateDisplayFormatter;
import com.smartgwt.client.util.DateInputFormatter;
import com.smartgwt.client.util.DateUtil;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.HTMLFlow;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tile.TileGrid;
import com.smartgwt.client.widgets.tile.TileRecord;
import com.smartgwt.client.widgets.tile.events.SelectionChangedEvent;
import com.smartgwt.client.widgets.tile.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.viewer.DetailViewerField;

import cz.brireno.eshop.client.data.NastaveniDS;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Administrace implements EntryPoint {
	/**
	 * Built in init before anything else; member 0 is the menu stack and member 1 the right-hand
	 * pane that module panels replace.
	 */
	HLayout stredHLayout = null;	

	public final static SimpleType CZECHFLOAT = new CzechFloat();
	
	/**
	 * Maps a shop id to a map of setting code to value, filled once by the fetch callback; each
	 * value is an Integer, Boolean or String depending on the row's typ column.
	 */
	public static HashMap<String, Map<String, Object>> nastaveni = null; 
	/**
	 * Id of the shop whose settings drive the header, footer and module list: the first kept row's
	 * idObchod, unless a row with code administrace_hlavni_obchod names another.
	 */
	public static String hlavniObchod = null;	
	/**
	 * Shop ids in the order their first setting row arrived, each listed once.
	 */
	public static List<String> obchodyList = new ArrayList<String>(); 	
	
	/**
	 * Builds nothing itself: init runs only from the fetch callback, so every widget that reads
	 * settings sees the full map.
	 */
	public void onModuleLoad() {
		nastaveni = new HashMap<String, Map<String,Object>>();
		// fetchData with null criteria requests all setting rows.
		NastaveniDS.getInstance().fetchData(null, new DSCallback() {			
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {				

				
				Record[] records = response.getData();
				
				for (int i = 0; i < records.length; i++) {
					Record record = records[i];
					
					String id_obchod = record.getAttributeAsString("idObchod");
					Map<String, Object> nastaveni_obchodu = nastaveni.get(id_obchod);
					// A shop gets its map and its obchodyList entry on its first row, even when
					// that row's type is skipped further down.
					if (nastaveni_obchodu == null) {
						nastaveni_obchodu = new HashMap<String, Object>();
						nastaveni.put(id_obchod, nastaveni_obchodu);
						obchodyList.add(id_obchod);
					}
					
					Object hodnota = null;					
					String trida = record.getAttributeAsString("typ");					
					// new Integer throws NumberFormatException for text that is not an integer;
					// new Boolean gives true only for "true" in any letter case, so "1" becomes
					// false.
					if (trida.equalsIgnoreCase("java.lang.Integer")) {
						hodnota = new Integer(record.getAttributeAsString("hodnota")); 						
					}
					else if (trida.equalsIgnoreCase("java.lang.Boolean")) {
						hodnota = new Boolean(record.getAttributeAsString("hodnota")); 						
					} 
					else if (trida.equalsIgnoreCase("java.lang.String")) {
						hodnota = record.getAttributeAsString("hodnota");
					}
					else {
						// Rows of any other type are dropped and cannot set hlavniObchod.
						continue;
					}
					
					String kod = record.getAttributeAsString("kod");
					
					// Example: kept rows for shops A then B with no administrace_hlavni_obchod row
					// leave hlavniObchod as A; a String row with that code and value B switches it
					// to B wherever it appears.
					if (hlavniObchod == null) {
						hlavniObchod = record.getAttributeAsString("idObchod");
					}
					if (kod.equalsIgnoreCase("administrace_hlavni_obchod")) {
						hlavniObchod = (String)hodnota;
					}
	
					nastaveni_obchodu.put(record.getAttributeAsString("kod"), hodnota);
					
				}

				// Called after the loop so the layout is built from the complete settings.
				init();
			}

		});

	}
	
	/**
	 * Vytvori GUI.
	 */
	private void init() {		

		// Must run after the settings load, because createLevyGrid reads administrace_moduly for
		// the main shop.
		stredHLayout = createStredHLayout();
		// Dates show as day.month.year with no leading zeros and a four-digit year; a null date
		// gives null.
		DateUtil.setShortDateDisplayFormatter(new DateDisplayFormatter() {
			@Override
			public String format(Date date) {
				if (date == null) {
					return null;
				}
				
				DateTimeFormat d = DateTimeFormat.getFormat("d.M.yyyy");
				String s = d.format(date);
				
				return s;
			}
		});
		
		// Input uses the same pattern, so a displayed date can be typed back; DateTimeFormat.parse
		// throws IllegalArgumentException on text that does not fit it.
		DateUtil.setDateInputFormatter(new DateInputFormatter() {
			
			@Override
			public Date parse(String dateString) {
				DateTimeFormat d = DateTimeFormat.getFormat("d.M.yyyy");
				Date parsed = d.parse(dateString);
				return parsed;
			}
		});


		VLayout adminHlLayout = new VLayout();
		adminHlLayout.setWidth100();
		adminHlLayout.setHeight100();
		adminHlLayout.setLayoutMargin(2);
		adminHlLayout.setMembersMargin(2);

		// The setting values go into the HTML as they are, so administrace_logo is a file name
		// under images/ and administrace_copyright may hold markup.
		HTMLFlow hlavicka = new HTMLFlow("<img src=\"images/" + getHodnotaNastaveni("administrace_logo", hlavniObchod) + "\" />");		
		hlavicka.setHeight(47);			
		HTMLFlow paticka = new HTMLFlow("<table width=\"100%\"><tr>" +
				"<td id='footer' align=\"right\">" +
				getHodnotaNastaveni("administrace_copyright", hlavniObchod) +
				"</td>" +
				"</table>");
		adminHlLayout.setMembers(hlavicka, stredHLayout, paticka);
		adminHlLayout.draw();
		
		// Removed only after draw, so the loading element stays until the admin layout has been
		// drawn.
		RootPanel.getBodyElement().removeChild(RootPanel.get("loadingWrapper").getElement());		
	}

	private TileGrid createLevyGrid() {

		TileGrid tileGrid = new TileGrid();
		tileGrid.setSelectionType(SelectionStyle.SINGLE);
		tileGrid.setTileWidth(100);
		tileGrid.setTileHeight(80);
		tileGrid.setLayoutMargin(10);

		// Example: "vyrobky,foo,akce" gives a three-slot array with slot 1 left null; names are
		// matched ignoring case but are not trimmed, so " akce" also leaves its slot null.
		String moduly_max = (String)getHodnotaNastaveni("administrace_moduly", hlavniObchod);
		String [] moduly = moduly_max.split(",");

		TileRecord[] records = new TileRecord[moduly.length];
		
		for (int i = 0; i < moduly.length; i++) {
			String modul = moduly[i];
			if (modul.equalsIgnoreCase("vyrobky")) {
				records[i] = vytvorModul(new AdministraceVyrobky.Factory(),"CGS12956.png", "Výrobky");
			}
			else if (modul.equalsIgnoreCase("velkosklad")) {
				records[i] = vytvorModul(new AdministraceVO.Factory(),"CGS12985.png", "Velkosklad");
			}
			else if (modul.equalsIgnoreCase("replikace")) {
				records[i] = vytvorModul(new AdministraceReplikace.Factory(),"CGS12948.png", "Replikace");
			}
			else if (modul.equalsIgnoreCase("akce")) {
				records[i] = vytvorModul(new AdministraceAkce.Factory(),"CGS13175.png", "Akce");
			}
			else if (modul.equalsIgnoreCase("stranky")) {
				records[i] = vytvorModul(new AdministraceStranky.Factory(),"CGS13019.png", "Stránky");
				
			}			
		}
		

		// Null slots from unknown names are dropped, so the example above shows two tiles in the
		// configured order.
		List<TileRecord> platneRecords = new ArrayList<TileRecord>();
		for (TileRecord r : records) {
			if (r != null) {
				platneRecords.add(r);
			}
		}
		tileGrid.setData(platneRecords.toArray(new TileRecord[platneRecords.size()]));

		DetailViewerField pictureField = new DetailViewerField("picture");
		pictureField.setImageHeight(48);
		pictureField.setImageWidth(48);
		pictureField.setType("image");
		tileGrid.setFields(pictureField, new DetailViewerField("nazev"));

		tileGrid.addSelectionChangedHandler(new SelectionChangedHandler() {			
			public void onSelectionChanged(SelectionChangedEvent event) {				
				// Only a selection loads a panel; a deselection does nothing.
				if (event.getState()) {					
					final Record record = event.getRecord();

					SC.showPrompt("Nahrávám administraci, prosím čekejte");
									
					// Deferring the swap lets the prompt paint before the factory builds its
					// panel; the second deferred command runs after the first and clears the
					// prompt.
					DeferredCommand.addCommand(new Command() {						
						@Override
						public void execute() {
							PanelFactory factory = (PanelFactory)record.getAttributeAsObject("factory");
							if (factory != null) {
								// Index 1 is the right-hand pane; AdministraceAkce.Factory returns
								// its cached panel, so choosing that tile again puts back the same
								// instance.
								stredHLayout.removeMember(stredHLayout.getMember(1));
								stredHLayout.addMember(factory.getPanel(), 1);						
							}
						}						
					});
					DeferredCommand.addCommand(new Command() {
						
						@Override
						public void execute() {
							SC.clearPrompt();				
						}
					});					
				}
			}
		});

		return tileGrid;
	}

	/**
	 * Stores the factory object itself as a record attribute so the selection handler can read it
	 * back with getAttributeAsObject.
	 */
	private TileRecord vytvorModul(PanelFactory factory, String obrazek, String nazev) {
		TileRecord r = new TileRecord();
		r.setAttribute("factory", factory);
		r.setAttribute("picture", obrazek);
		r.setAttribute("nazev", nazev);
		return r;
	}

	private HLayout createStredHLayout() {

		HLayout hLayout = new HLayout();
		hLayout.setWidth100();  
		hLayout.setHeight100();
		hLayout.setLayoutMargin(5);
		hLayout.setMembersMargin(5);

		TileGrid levyGrid = createLevyGrid();					

		SectionStackSection section1 = new SectionStackSection("Menu");
		section1.setExpanded(true);  
		section1.setResizeable(false);
		section1.setItems(levyGrid);  

		SectionStack leftStack = new SectionStack();  
		leftStack.setWidth(125);
		leftStack.setVisibilityMode(VisibilityMode.MULTIPLE);  
		leftStack.setShowResizeBar(true);
		leftStack.setSections(section1); 

		// Shown until a tile is chosen; the whole right stack is then replaced by the module
		// panel.
		HTMLPane htmlPane = new HTMLPane();
		htmlPane.setContents("Vyberte prosím jednu z položek v levé části.");		
		htmlPane.setMargin(10);

		SectionStackSection section2 = new SectionStackSection("Administrace");
		section2.setExpanded(true);
		section2.setItems(htmlPane);

		SectionStack rightStack = new SectionStack();
		rightStack.setVisibilityMode(VisibilityMode.MULTIPLE);
		rightStack.setSections(section2);

		hLayout.setMembers(leftStack,rightStack);

		return hLayout;
	}

	/**
	 * Reads from the map filled in onModuleLoad, so it gives values only after the fetch callback
	 * has run; an unknown code gives null.
	 */
	public static Object getHodnotaNastaveni(String kod, String id_obchod) {
		Map<String, Object> map = nastaveni.get(id_obchod);
		return map.get(kod);
	}
}
