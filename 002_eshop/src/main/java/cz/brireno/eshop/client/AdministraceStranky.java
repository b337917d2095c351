/*
 * Builds an administration panel for editing the stored content of pages. On the left it shows an
 * InformaceList, with a shop selector above it when more than one shop is configured. On the right
 * it shows an FCKEditor2 under a "Zapsat" button. The list is linked to the editor through
 * connectEditor. The button writes the editor's HTML into the selected record through
 * Informace3DS. Changing the shop filter or using the "Obnovit" menu item clears the editor, so it
 * stops showing text from the previous selection. The Factory creates one panel lazily and returns
 * that same instance afterwards.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.XMLTools;
import com.smartgwt.client.types.VisibilityMode;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.MenuItemIfFunction;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import cz.brireno.eshop.client.data.Informace3DS;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class AdministraceStranky extends SectionStack {
    /**
     * Creates the panel only on the first getPanel call and keeps it; getID stays null until then.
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
                panel = new AdministraceStranky();
                id = panel.getID();
            }
            return panel;
        }

        ;
    }

    private static final String DESCRIPTION = "Administrace stránek.";
    /**
     * The editor receives the value of the "administrace_url_administrace" setting for the main
     * shop, cast to String. It must be initialized before hlLayout, because createHlLayout adds it
     * to the layout and connects it to the list.
     */
    private FCKEditor2 editor = new FCKEditor2((String) Administrace.getHodnotaNastaveni("administrace_url_administrace", Administrace.hlavniObchod));
    private final InformaceList informaceList = new InformaceList();
    /**
     * Depends on editor and informaceList being initialized on the lines above, because field
     * initializers run in declaration order.
     */
    private final HLayout hlLayout = createHlLayout();
    private final FCKEditor fckEditor = createEditor();

    /**
     * Builds a context menu with a single item. That item refetches the list and empties the
     * editor, and it is enabled only while a list row is selected.
     */
    private Menu createReplikaceMenu() {
        Menu menu = new Menu();
        MenuItem menuItem = new MenuItem("Obnovit");
        menuItem.addClickHandler(new ClickHandler() {
            public void onClick(MenuItemClickEvent event) {
                informaceList.invalidateCache();
                editor.setHTMLText("");
            }
        });
        menu.addItem(menuItem);
        menuItem.setEnableIfCondition(new MenuItemIfFunction() {
            public boolean execute(Canvas target, Menu menu, MenuItem item) {
                if (informaceList.getSelectedRecord() != null) return true;
                else return false;
            }
        });

        return menu;
    }

    private FCKEditor createEditor() {
        final FCKEditor editor = new FCKEditor();
        return editor;
    }

    /**
     * Fills the selector with one entry per id in Administrace.obchodyList, using each id as both
     * value and label. The LinkedHashMap keeps the list's order, and the main shop is preselected.
     */
    private DynamicForm createObchodFiltrForm() {
        DynamicForm filtraceDynamicForm = new DynamicForm();
        SelectItem filtraceObchodu = new SelectItem();
        filtraceObchodu.setTitle("Obchod:");
        filtraceObchodu.setName("filtraceObchodu");

        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        for (Iterator iterator = Administrace.obchodyList.iterator(); iterator.hasNext();) {
            String idObchod = (String) iterator.next();
            valueMap.put(idObchod, idObchod);
        }
        filtraceObchodu.setValueMap(valueMap);
        filtraceObchodu.setValue(Administrace.hlavniObchod);
        filtraceObchodu.addChangeHandler(new ChangeHandler() {
            public void onChange(ChangeEvent event) {
                // The chosen shop is stored on the list first, then the list is filtered on
                // id_obchod equal to that value.
                informaceList.vybranyObchod = (String) event.getValue();
                Criteria criteria = new Criteria();
                criteria.addCriteria("id_obchod", informaceList.vybranyObchod);


                informaceList.filterData(criteria);

                // Clears the editor because the filtered list no longer has to contain the page
                // whose text it was showing.
                editor.setHTMLText("");
            }
        });
        filtraceDynamicForm.setFields(filtraceObchodu);
        return filtraceDynamicForm;
    }

    private HLayout createHlLayout() {
        HLayout hLayout = new HLayout();
        SectionStack sectionStack1 = new SectionStack();
        sectionStack1.setWidth("20%");
        sectionStack1.setShowResizeBar(true);
        SectionStackSection section1 = new SectionStackSection();
        section1.setTitle("Stránky");

        // With zero or one shop the selector is left out, so nothing here ever filters the list by
        // shop.
        if (Administrace.obchodyList.size() > 1) section1.addItem(createObchodFiltrForm());

        section1.addItem(informaceList);
        sectionStack1.setSections(section1);
        SectionStack sectionStack2 = new SectionStack();
        sectionStack2.setWidth("80%");
        SectionStackSection section2 = new SectionStackSection();
        section2.setTitle("Stránka");
        sectionStack2.setSections(section2);
        VLayout editorLayout = new VLayout(5);
        Button okButton = new Button("Zapsat");
        okButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
            public void onClick(ClickEvent event) {
                // Does nothing when no row is selected.
                if (informaceList.getSelectedRecord() != null) {
                    // The record carries only id and obsah, so the update sends just the page key
                    // and its new HTML.
                    Record record = new Record();
                    record.setAttribute("id", informaceList.getSelectedRecord().getAttributeAsString("id"));
                    record.setAttribute("obsah", editor.getHTMLText());
                    Informace3DS.getInstance().updateData(record, new DSCallback() {
                        public void execute(DSResponse response, Object rawData, DSRequest request) {

                            // A non-zero status shows the text under /response/data as a warning;
                            // on success nothing else happens, and the list is not refetched.
                            if (response.getStatus() != 0) {
                                String data = XMLTools.selectString(rawData, "/response/data");
                                SC.warn(data);
                            }
                        }
                    });
                }
            }
        });
        editorLayout.addMember(okButton);
        editorLayout.addMember(editor);
        section2.addItem(editorLayout);
        // Called after the editor has been placed in the layout.
        informaceList.connectEditor(editor);
        hLayout.setMembers(sectionStack1, sectionStack2);
        return hLayout;
    }

    public AdministraceStranky() {
        setVisibilityMode(VisibilityMode.MULTIPLE);
        setAnimateMembers(true);
        SectionStackSection section = new SectionStackSection("Administrace stránek");
        HTMLPane pane = new HTMLPane();

        section.setItems(hlLayout);
        setSections(section);

        // Attached here, after all field initializers have run, so the menu's handlers work on a
        // list and editor that already exist.
        informaceList.setContextMenu(createReplikaceMenu());
    }


}
