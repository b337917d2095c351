/*
 * Declares the fields of Informace3 records, which are read and written through the generic
 * data.do endpoint. Each record belongs to one Obchod through id_obchod. getInstance builds one
 * shared instance on first use and registers it under the ID string passed there.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class Informace3DS extends RestDataSource{

	private static Informace3DS instance = null;

	public Informace3DS(String bean) {
		this.setID(bean);
		this.setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.Informace3");

		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "Id");
		id.setPrimaryKey(true);
		this.addField(id);
		DataSourceField kod = new DataSourceField("kod", FieldType.TEXT, "kod");
		this.addField(kod);
		DataSourceField napis = new DataSourceField("napis", FieldType.TEXT, "napis");
		this.addField(napis);
		DataSourceField titulek = new DataSourceField("titulek", FieldType.TEXT, "titulek");
		this.addField(titulek);
		
		
		// Integer type, so sorting on razeni puts 2 before 10 instead of comparing them as text.
		DataSourceField razeni = new DataSourceField("razeni", FieldType.INTEGER, "razeni");
		this.addField(razeni);
		
		// Three free-text parameters, none of which has a type or a validator of its own.
		DataSourceField parametr1 = new DataSourceField("parametr1", FieldType.TEXT, "parametr1");
		this.addField(parametr1);
		
		DataSourceField parametr2 = new DataSourceField("parametr2", FieldType.TEXT, "parametr2");
		this.addField(parametr2);
		
		DataSourceField parametr3 = new DataSourceField("parametr3", FieldType.TEXT, "parametr3");
		this.addField(parametr3);
		
		DataSourceField obsah = new DataSourceField("obsah", FieldType.TEXT, "obsah");
		this.addField(obsah);
				
		// Foreign key to ObchodDS.id, linking each record to one shop record.
		DataSourceField id_obchod = new DataSourceField("id_obchod", FieldType.INTEGER, "Id obchod");
		id_obchod.setForeignKey("ObchodDS.id");
		this.addField(id_obchod);



	}

	/**
	 * Returns the same instance on every call after the first.
	 */
	public static Informace3DS getInstance() {
		if (instance == null) {
			instance = new Informace3DS("Informace2DS");
		}
		return instance;
	}

}
