/*
 * Declares the client-side fields of Akce records, which are loaded and saved through the generic
 * administrace/data.do endpoint; its _class parameter names the server class. The constructor
 * fixes the ID and the fields. getInstance hands out one lazily created instance with ID "AkceDS",
 * and the id_akce foreign key in AkcniCenaDS refers to that ID.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class AkceDS extends RestDataSource{

	private static AkceDS instance = null;

	public AkceDS(String bean) {
		this.setID(bean); 
		this.setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.Akce");
		
		// Integer primary key, so updates and removals identify a record by this value.
		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		this.addField(id);
		DataSourceField nazev = new DataSourceField("nazev", FieldType.TEXT, "Název");
		this.addField(nazev);
		// The DATE type makes editors offer date pickers for zacatek and konec.
		DataSourceField zacatek = new DataSourceField("zacatek", FieldType.DATE, "Začátek");
		this.addField(zacatek);
		DataSourceField konec = new DataSourceField("konec", FieldType.DATE, "Konec");
		this.addField(konec);
		DataSourceField hlavicka = new DataSourceField("hlavicka", FieldType.TEXT, "Hlavička");
		this.addField(hlavicka);
		DataSourceField paticka = new DataSourceField("paticka", FieldType.TEXT, "Patička");
		this.addField(paticka);
		DataSourceField typ = new DataSourceField("typ", FieldType.TEXT, "Typ");
		this.addField(typ);
		
		
	}

	/**
	 * The first call builds the instance, and every later call returns it.
	 */
	public static AkceDS getInstance() {  
		if(instance  == null){  
			instance = new AkceDS("AkceDS");
		}
		return instance;
	}
	
}
