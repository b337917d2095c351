/*
 * Defines a three-field data source (id, nazev, hodnota) whose requests go to data.do with
 * _class=vyrobek and _typDat=sql; getInstance shares one instance registered as "TestPravidloDS".
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class TestPravidloDS extends RestDataSource {
	
	private static TestPravidloDS instance = null;
	
	/** @return The Singleton instance */
    public static TestPravidloDS getInstance()
    {
       if (instance == null) {
          instance = new TestPravidloDS("TestPravidloDS"); }
       return instance;
    }
	
	public TestPravidloDS(String dataSourceId) {
		setID(dataSourceId);
		setDataURL("administrace/data.do?_class=vyrobek&_typDat=sql");
		
		// The primary key is typed TEXT, so ids are handled as strings.
		DataSourceField id = new DataSourceField("id", FieldType.TEXT, "id");
		id.setPrimaryKey(true);
		addField(id);
	
		DataSourceField nazev = new DataSourceField("nazev", FieldType.TEXT, "nazev");
		addField(nazev);
	
		DataSourceField hodnota = new DataSourceField("hodnota", FieldType.TEXT, "hodnota");
		addField(hodnota);
	
	}
}
