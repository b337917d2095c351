/*
 * Describes product property records fetched from vlastnost_data.do. Each record ties a value to a
 * property type and to a product through foreign keys, and carries type details such as name,
 * ordering, a comparison flag, a logo, descriptions and filter settings. Every request to that URL
 * also sends _joinObjekty=typVlastnosti. getInstance shares one instance registered as
 * "VlastnostDS".
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class VlastnostDS extends RestDataSource {
	
	private static VlastnostDS instance = null;
	
	/** @return The Singleton instance */
    public static VlastnostDS getInstance()
    {
       if (instance == null) {
          instance = new VlastnostDS("VlastnostDS"); }
       return instance;
    }
	
	public VlastnostDS(String dataSourceId) {
		setID(dataSourceId);
		setDataURL("administrace/vlastnost_data.do?_class=cz.brireno.eshop.data.Vlastnost&_joinObjekty=typVlastnosti");
		
		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		addField(id);
	
		DataSourceField hodnota = new DataSourceField("hodnota", FieldType.TEXT, "hodnota");
		addField(hodnota);
	
		DataSourceField id_typVlastnosti = new DataSourceField("id_typVlastnosti", FieldType.INTEGER, "Id typVlastnosti");
		// Foreign keys name other data sources by their registered IDs, here TypVlastnostiDS and
		// VyrobekDS; id_typVlastnosti and id_vyrobek hold the id values of those records.
		id_typVlastnosti.setForeignKey("TypVlastnostiDS.id");
		addField(id_typVlastnosti);
	
		DataSourceField id_vyrobek = new DataSourceField("id_vyrobek", FieldType.INTEGER, "Id vyrobek");
		id_vyrobek.setForeignKey("VyrobekDS.id");
		addField(id_vyrobek);
	
		DataSourceField razeni = new DataSourceField("razeni", FieldType.INTEGER, "Řazení");
		addField(razeni);
	
		DataSourceField nazevTypu = new DataSourceField("nazevTypu", FieldType.TEXT, "Název");
		addField(nazevTypu);
	
		DataSourceField porovnavat = new DataSourceField("porovnavat", FieldType.BOOLEAN, "Porovnávat");
		addField(porovnavat);
	
		DataSourceField logo = new DataSourceField("logo", FieldType.TEXT, "Logo");
		addField(logo);
	
		DataSourceField popisKratky = new DataSourceField("popisKratky", FieldType.TEXT, "Popis krátký");
		addField(popisKratky);
	
		DataSourceField popis = new DataSourceField("popis", FieldType.TEXT, "Popis");
		addField(popis);
	
		// filtr is typed INTEGER, while implicitniFiltr below is TEXT.
		DataSourceField filtr = new DataSourceField("filtr", FieldType.INTEGER, "Filtr");
		addField(filtr);
	
		DataSourceField implicitniFiltr = new DataSourceField("implicitniFiltr", FieldType.TEXT, "Filtr výchozí");
		addField(implicitniFiltr);
	
	}
}
