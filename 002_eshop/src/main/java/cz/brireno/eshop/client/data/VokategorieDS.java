/*
 * Describes wholesaler categories from data.do as a tree: each record points to its parent
 * category in this same data source and to its wholesaler. getInstance shares one instance
 * registered as "VokategorieDS".
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class VokategorieDS extends RestDataSource {
	
	private static VokategorieDS instance = null;
	
	/** @return The Singleton instance */
    public static VokategorieDS getInstance()
    {
       if (instance == null) {
          instance = new VokategorieDS("VokategorieDS"); }
       return instance;
    }
	
	public VokategorieDS(String dataSourceId) {
		setID(dataSourceId);
		setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.Vokategorie");
		
		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		addField(id);
	
		DataSourceField kod = new DataSourceField("kod", FieldType.TEXT, "kod");
		addField(kod);
	
		DataSourceField nazev = new DataSourceField("nazev", FieldType.TEXT, "nazev");
		addField(nazev);
	
		DataSourceField idKategorie = new DataSourceField("idKategorie", FieldType.TEXT, "idKategorie");
		addField(idKategorie);
	
		DataSourceField t = new DataSourceField("t", FieldType.TEXT, "t");
		addField(t);
	
		DataSourceField id_vokategorie = new DataSourceField("id_vokategorie", FieldType.INTEGER, "Id vokategorie");
		// The foreign key points back into this data source, which makes the records a
		// parent-child hierarchy. With a root value of "-1", a category whose id_vokategorie is -1
		// is top level, and one holding 12 sits under the category with id 12.
		id_vokategorie.setForeignKey("VokategorieDS.id");
		id_vokategorie.setRootValue("-1");
		addField(id_vokategorie);
	
		DataSourceField id_voobchod = new DataSourceField("id_voobchod", FieldType.TEXT, "Id voobchod");
		id_voobchod.setForeignKey("VoobchodDS.id");
		addField(id_voobchod);
	
	}
}
