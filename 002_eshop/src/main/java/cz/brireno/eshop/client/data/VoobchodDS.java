/*
 * Lists wholesalers (id and nazev) from data.do; other data sources reach it through the foreign
 * key "VoobchodDS.id".
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class VoobchodDS extends RestDataSource {
	
	private static VoobchodDS instance = null;
	
	/** @return The Singleton instance */
    public static VoobchodDS getInstance()
    {
       if (instance == null) {
          instance = new VoobchodDS("VoobchodDS"); }
       return instance;
    }
	
	public VoobchodDS(String dataSourceId) {
		setID(dataSourceId);
		setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.Voobchod");
		
		DataSourceField id = new DataSourceField("id", FieldType.TEXT, "id");
		id.setPrimaryKey(true);
		addField(id);
	
		DataSourceField nazev = new DataSourceField("nazev", FieldType.TEXT, "nazev");
		addField(nazev);
	
		// With nazev as the title field, widgets that show one label per record use the
		// wholesaler's name rather than its id.
		setTitleField("nazev");
	}
}
