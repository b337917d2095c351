/*
 * A single-selection grid over AkceDS that fetches on its own and shows only the nazev field. It
 * reacts to clicks only after connectAkceWindow or connectAkcniCenaList has been called, and each
 * call adds another handler.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickHandler;

import cz.brireno.eshop.client.data.AkceDS;

public class AkceList extends ListGrid {
  public AkceList() {
    setDataSource(AkceDS.getInstance());
    setAlternateRecordStyles(true);
    setSelectionType(SelectionStyle.SINGLE);

    ListGridField nazev = new ListGridField("nazev");

    setAutoFetchData(true);

    setFields(new ListGridField[] {nazev});
  }

  /**
   * A double-click loads the grid's selected record into akceWindow.form for editing and then
   * shows the window.
   */
  public void connectAkceWindow(final AkceWindow akceWindow) {
    final ListGrid listGrid = this;
    AkceList.this.addRecordDoubleClickHandler(
        new RecordDoubleClickHandler() {
          public void onRecordDoubleClick(RecordDoubleClickEvent event) {
            akceWindow.form.editSelectedData(listGrid);
            akceWindow.show();
          }
        }
    );
  }

  /**
   * A single click filters akcniCenaList to records whose id_akce equals the clicked record's id;
   * e.g. clicking id 7 fetches records with id_akce 7.
   */
  public void connectAkcniCenaList(final AkcniCenaList akcniCenaList) {
    this.addRecordClickHandler(new RecordClickHandler() {
      public void onRecordClick(RecordClickEvent event) {
        Criteria criteria = new Criteria();
        criteria.addCriteria("id_akce", event.getRecord().getAttribute("id"));
        akcniCenaList.filterData(criteria);
      }
    });
  }

}
