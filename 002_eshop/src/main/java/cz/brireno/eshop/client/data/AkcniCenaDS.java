/*
 * Describes AkcniCena records for SmartGWT, each holding a cena tied to one Akce and one Vyrobek
 * through foreign keys. The URL also passes _joinObjekty=vyrobek to the generic data.do endpoint,
 * and the nazev, znacka and codeSklad fields are declared next to the VyrobekDS link. getInstance
 * creates one shared instance on first use.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class AkcniCenaDS extends RestDataSource{

	private static AkcniCenaDS instance = null;

	public AkcniCenaDS(String bean) {
		this.setID(bean); 
		this.setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.AkcniCena&_joinObjekty=vyrobek");
		
		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		this.addField(id);
		// FLOAT, so grids sort and edit cena as a number rather than as text.
		DataSourceField cena = new DataSourceField("cena", FieldType.FLOAT, "Cena");
		this.addField(cena);
		
		
		// Foreign key to AkceDS.id; filtering on this key gives the prices of one Akce.
		DataSourceField id_akce = new DataSourceField("id_akce", FieldType.INTEGER, "Id akce");
		id_akce.setForeignKey("AkceDS.id");
		this.addField(id_akce);
		
		// Foreign key to VyrobekDS.id, with the value held as TEXT rather than INTEGER.
		DataSourceField id_vyrobek = new DataSourceField("id_vyrobek", FieldType.TEXT, "Id vyrobek");
		id_vyrobek.setForeignKey("VyrobekDS.id");
		this.addField(id_vyrobek);
		DataSourceField nazev = new DataSourceField("nazev", FieldType.TEXT, "Název");
		this.addField(nazev);
		DataSourceField znacka = new DataSourceField("znacka", FieldType.TEXT, "Značka");
		this.addField(znacka);
		DataSourceField codeSklad = new DataSourceField("codeSklad", FieldType.TEXT, "Kód");
		this.addField(codeSklad);
		
		
		
	}

	/**
	 * Lazy singleton with ID "AkcniCenaDS".
	 */
	public static AkcniCenaDS getInstance() {  
		if(instance  == null){  
			instance = new AkcniCenaDS("AkcniCenaDS");
		}
		return instance;
	}
}
