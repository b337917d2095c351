/*
 * Describes Kategorie records as a tree for SmartGWT, loaded from the kategorie_data.do endpoint.
 * The parent link id_kategorie points back at this data source. All fields are set in a single
 * setFields call instead of one addField per field. getInstance keeps one shared instance with ID
 * "KategorieDS", the ID used by the foreign keys here and in KategoriePravidlaDS and
 * PravidloCenaKategorieDS.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class KategorieDS extends RestDataSource{

	private static KategorieDS instance = null;
	
	public KategorieDS(String bean) {
		this.setID(bean);
		this.setDataURL("administrace/kategorie_data.do?_class=cz.brireno.eshop.data.Kategorie");

		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "Id");
		id.setPrimaryKey(true);
		DataSourceField nazev = new DataSourceField("nazev", FieldType.TEXT, "Název");
		// The self-reference makes categories a tree, where a record's parent is the category
		// whose id equals its id_kategorie.
		DataSourceField id_kategorie = new DataSourceField("id_kategorie", FieldType.INTEGER, "Id rodič");
		id_kategorie.setForeignKey("KategorieDS.id");
		// Records whose id_kategorie is -1 form the top level, so a tree fetch starts from that
		// value.
		id_kategorie.setRootValue("-1");
		
		DataSourceField razeni = new DataSourceField("razeni", FieldType.INTEGER, "řazení");		
		DataSourceField skupina = new DataSourceField("skupina", FieldType.TEXT, "Skupina");
		DataSourceField id_obchod = new DataSourceField("id_obchod", FieldType.TEXT, "Obchod");
		
		DataSourceField keywords = new DataSourceField("keywords", FieldType.TEXT, "Keywords");
		
		
		DataSourceField uprednostnenaZnacka = new DataSourceField("uprednostnenaZnacka", FieldType.TEXT, "Upřednostněná značka");
		DataSourceField idAbra = new DataSourceField("idAbra", FieldType.TEXT, "Skupiny abra");

		// Sets all nine fields in one call, in this order; id keeps the primary-key flag that was
		// set on it above.
		this.setFields(new DataSourceField[] { 
				id,nazev,id_kategorie,razeni, skupina,id_obchod,keywords,uprednostnenaZnacka,idAbra
		});

		// nazev labels the categories in trees and pick lists.
		this.setTitleField("nazev");

	}

	public static KategorieDS getInstance() {
		if (instance == null) {
			instance = new KategorieDS("KategorieDS");
		}
		return instance;
	}

}
