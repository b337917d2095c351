/*
 * Gives a two-field view (id, hodnota) of property records at data.do with _class=…Vlastnost,
 * registered as "vlastnostHodnotaDS" with a lowercase first letter. Its three addData overrides
 * pass each call straight to RestDataSource unchanged.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class VlastnostHodnotaDS extends RestDataSource {
	
	private static VlastnostHodnotaDS instance = null;
	
	/** @return The Singleton instance */
    public static VlastnostHodnotaDS getInstance()
    {
       if (instance == null) {
          instance = new VlastnostHodnotaDS("vlastnostHodnotaDS"); }
       return instance;
    }
	
	public VlastnostHodnotaDS(String dataSourceId) {
		setID(dataSourceId);
		setDataURL("administrace/data.do?&_class=cz.brireno.eshop.data.Vlastnost");
		
		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "Id");
		id.setPrimaryKey(true);
	
		DataSourceField hodnota = new DataSourceField("hodnota", FieldType.TEXT, "Hodnota");
		
		// setFields installs both fields at once, whereas the other data sources here add their
		// fields one by one with addField.
		setFields(id, hodnota);
	}

	@Override
	public void addData(Record record, DSCallback callback,
			DSRequest requestProperties) {
		super.addData(record, callback, requestProperties);
	}

	@Override
	public void addData(Record record, DSCallback callback) {
		super.addData(record, callback);
	}

	@Override
	public void addData(Record record) {
		super.addData(record);
	}
	
	
}
