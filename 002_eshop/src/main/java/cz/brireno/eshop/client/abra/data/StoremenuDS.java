/*
 * Describes, for SmartGWT widgets on the client, the record shape of store menu entries loaded and
 * saved through the administrace abra_storemenu_data.do endpoint. The constructor sets the ID, the
 * URL and the fields. getInstance lazily builds one shared copy with ID "StoremenuDS", which is
 * the same name the self-referencing foreign key below relies on.
 */
package cz.brireno.eshop.client.abra.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class StoremenuDS extends RestDataSource{

	private static StoremenuDS instance = null;

	/**
	 * bean becomes the DataSource ID, and foreign keys in other data sources find this one by that
	 * ID.
	 */
	public StoremenuDS(String bean) {
		this.setID(bean); 
		this.setDataURL("administrace/abra_storemenu_data.do?_class=cz.brireno.eshop.admin.abra.data.Storemenu");
		
		DataSourceField id = new DataSourceField("id", FieldType.TEXT, "id");
		id.setPrimaryKey(true);
		this.addField(id);
		DataSourceField posindex = new DataSourceField("posindex", FieldType.INTEGER, "posindex");
		this.addField(posindex);
		DataSourceField hidden = new DataSourceField("hidden", FieldType.TEXT, "hidden");
		this.addField(hidden);
		DataSourceField text = new DataSourceField("text", FieldType.TEXT, "text");
		this.addField(text);
		DataSourceField objversion = new DataSourceField("objversion", FieldType.INTEGER, "objversion");
		this.addField(objversion);
		
		
		DataSourceField id_storemenu = new DataSourceField("id_storemenu", FieldType.TEXT, "Id storemenu");
		// Points back at this same data source, so each entry can name a parent entry by its id
		// and the entries form a tree.
		id_storemenu.setForeignKey("StoremenuDS.id");
		this.addField(id_storemenu);
		
		
		
		// Widgets show the text value wherever a record needs a readable label, such as tree nodes
		// or pick lists.
		this.setTitleField("text");
		
	}

	/**
	 * Creates the instance on the first call only, and every later call returns that same object.
	 */
	public static StoremenuDS getInstance() {  
		if(instance  == null){  
			instance = new StoremenuDS("StoremenuDS");
		}
		return instance;
	}
	

}
