/*
 * A modal window whose form is bound to AkceDS, with nazev, zacatek and konec all required.
 * Callers fill the public form before calling show, for example through editSelectedData. Zapsat
 * validates the form, saves it, and then hides the window, refreshing akceList after a successful
 * save.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.VLayout;

import cz.brireno.eshop.client.data.AkceDS;

public class AkceWindow extends Window {
  /**
   * Public so that callers such as AkceList.connectAkceWindow can load a record into it before
   * showing the window.
   */
  public final DynamicForm form = new DynamicForm();
  final public ListGrid akceList;
  public AkceWindow(final ListGrid akceList) {
    this.akceList = akceList;

    setTitle("Akce");
    setWidth("50%");
    setHeight(200);
    setIsModal(true);
    setShowModalMask(true);
    centerInPage();

    form.setDataSource(AkceDS.getInstance());
    TextItem nazev = new TextItem("nazev");
      nazev.setRequired(true);
      nazev.setWidth("*");
    DateItem zacatek = new DateItem("zacatek");
      // The date is entered as text in a text field.
      zacatek.setUseTextField(true);
      zacatek.setRequired(true);
    DateItem konec = new DateItem("konec");
      konec.setUseTextField(true);
      konec.setRequired(true);


    form.setFields(new FormItem[]{nazev, zacatek, konec});

    Button button = new Button("Zapsat");
    button.addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        // saveData runs only when validation passes, so the request is never sent while any of the
        // three required fields is empty.
        if (form.validate()) {
          form.saveData(new DSCallback() {
            public void execute(DSResponse response, Object rawData, DSRequest request) {
              // The window hides as soon as the save response arrives, whatever its status; only a
              // successful save with a non-null akceList refetches the grid, and every other case
              // shows the raw response in a warning.
              hide();
              if(response.getStatus()== DSResponse.STATUS_SUCCESS && akceList != null) {
                akceList.invalidateCache();
              } else {
                SC.warn("Chyba: " + rawData);
              }
            }
          });
        }
      }
    });

    VLayout vLayout = new VLayout();
    // Form and button are centred in a column with 5 px between them and a 5 px margin around
    // them.
    vLayout.setDefaultLayoutAlign(Alignment.CENTER);
    vLayout.setMembersMargin(5);
    vLayout.setLayoutMargin(5);

    vLayout.setMembers(form, button);

    addItem(vLayout);
  }
}
