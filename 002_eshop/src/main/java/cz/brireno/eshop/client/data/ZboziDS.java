/*
 * Describes, for SmartGWT widgets on the client, the records that a REST endpoint returns and
 * accepts for the class named in the data URL. The constructor fixes the data source ID and URL
 * and then registers each field with its type and display title. getInstance hands out one shared
 * instance under the ID "ZboziDS", built on first call, so every widget bound to it works from the
 * same field list and URL.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

/**
 * Uses RestDataSource so fetch, add, update and remove requests all go to the single data URL set
 * below.
 */
public class ZboziDS extends RestDataSource {
	
	/**
	 * Stays null until getInstance first runs. Instances built directly with the constructor are
	 * not stored here.
	 */
	private static ZboziDS instance = null;

	/**
	 * The ID registers this data source under that name, and other data sources look it up by that
	 * name. Passing an ID already in use by another instance would clash with it.
	 */
	public ZboziDS(String ID) {
        setID(ID);
        // A relative URL, resolved against the page. The query string passes the server a class
        // name and a comma-separated list of joined paths, so returned records can carry fields
        // from the joined objects as well.
        setDataURL("administrace/zbozi_data.do?_class=cz.brireno.eshop.data.Zbozi&_joinObjekty=vyrobek,vyrobek.vovyrobeks");
        
        // The third argument of each field is the title shown in grids and forms. The first is the
        // record key it reads.
        DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
        // Marks id as the primary key, which update and remove requests use to pick the record.
        id.setPrimaryKey(true);
        addField(id);
        
        DataSourceField prumerna = new DataSourceField("prumerna", FieldType.FLOAT, "prumerna");
        addField(prumerna);
        
        DataSourceField nejnizsi = new DataSourceField("nejnizsi", FieldType.FLOAT, "nejnizsi");
        addField(nejnizsi);
        
        DataSourceField nezaradit = new DataSourceField("nezaradit", FieldType.BOOLEAN, "nezaradit");
        addField(nezaradit);
        
        DataSourceField t = new DataSourceField("t", FieldType.DATETIME, "t");
        addField(t);
        
        DataSourceField konkurence = new DataSourceField("konkurence", FieldType.TEXT, "konkurence");
        addField(konkurence);
        
        DataSourceField ncSklad = new DataSourceField("ncSklad", FieldType.FLOAT, "NC sklad");
        addField(ncSklad);
        
        DataSourceField ncAkcni = new DataSourceField("ncAkcni", FieldType.FLOAT, "NC akční");
        addField(ncAkcni);
        
        DataSourceField ncVypocitana = new DataSourceField("ncVypocitana", FieldType.FLOAT, "NC vypočítaná");
        addField(ncVypocitana);
        
        DataSourceField icenaVypocitana = new DataSourceField("icenaVypocitana", FieldType.FLOAT, "IC vypočítaná");
        addField(icenaVypocitana);
        
        DataSourceField icenaAutomaticka = new DataSourceField("icenaAutomaticka", FieldType.FLOAT, "IC automatická");
        addField(icenaAutomaticka);
        
        DataSourceField priorita = new DataSourceField("priorita", FieldType.TEXT, "priorita");
        addField(priorita);
        
        DataSourceField id_vyrobek = new DataSourceField("id_vyrobek", FieldType.INTEGER, "Id vyrobek");
        // Links to the id field of the data source registered as "VyrobekDS", so that data source
        // must be registered under that ID.
        id_vyrobek.setForeignKey("VyrobekDS.id");
        addField(id_vyrobek);
        
        DataSourceField icenaRucne = new DataSourceField("icenaRucne", FieldType.FLOAT, "IC ručně");
        addField(icenaRucne);
        
        DataSourceField znacka = new DataSourceField("znacka", FieldType.TEXT, "Značka");
        addField(znacka);
        
        DataSourceField nazev = new DataSourceField("nazev", FieldType.TEXT, "Název");
        addField(nazev);
        
        DataSourceField moCena = new DataSourceField("moCena", FieldType.FLOAT, "MOC ");
        addField(moCena);
        
        DataSourceField voCena = new DataSourceField("voCena", FieldType.FLOAT, "VOC ");
        addField(voCena);
        
        DataSourceField nCena = new DataSourceField("NCena", FieldType.FLOAT, "NC");
        addField(nCena);
        
        DataSourceField ncPoplatky = new DataSourceField("ncPoplatky", FieldType.FLOAT, "NC s popl. a DPH");
        addField(ncPoplatky);
        
        DataSourceField cenaDoprava = new DataSourceField("cenaDoprava", FieldType.FLOAT, "Dopr.");
        addField(cenaDoprava);
        
        // Unlike id_vyrobek, this id field has no foreign key set.
        DataSourceField id_vovyrobek = new DataSourceField("id_vovyrobek", FieldType.INTEGER, "Id vovyrobek");
        addField(id_vovyrobek);
        
        DataSourceField cena1 = new DataSourceField("cena1", FieldType.FLOAT, "cena1");
        addField(cena1);
        
        DataSourceField cena2 = new DataSourceField("cena2", FieldType.FLOAT, "cena2");
        addField(cena2);
        
        DataSourceField cena3 = new DataSourceField("cena3", FieldType.FLOAT, "cena3");
        addField(cena3);
        
        DataSourceField cena4 = new DataSourceField("cena4", FieldType.FLOAT, "cena4");
        addField(cena4);
        
        DataSourceField suplik = new DataSourceField("suplik", FieldType.BOOLEAN, "Šuplík");
        addField(suplik);
        
        DataSourceField puvodVelkoobchod = new DataSourceField("puvodVelkoobchod", FieldType.BOOLEAN, "puvodVelkoobchod");
        addField(puvodVelkoobchod);
	}
	
	
	
	/**
	 * Creates the instance lazily on first call and returns the same object on every call after
	 * that.
	 */
	public static ZboziDS getInstance() {
		if (instance == null) {
			instance = new ZboziDS("ZboziDS");
		}
		return instance;
	}

}
