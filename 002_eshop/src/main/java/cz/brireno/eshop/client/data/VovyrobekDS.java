/*
 * Describes the full wholesaler product record. It inherits the list fields of VovyrobekVypisDS
 * (id, kod, nazev, znacka, moCena) and adds stock, prices, VAT, images, EAN and change stamps. Its
 * URL leaves out the _atributy list that the list view sends. getInstance shares one instance
 * registered as "VovyrobekDS".
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class VovyrobekDS extends RestDataSource {
	
	private static VovyrobekDS instance = null;
	
	/** @return The Singleton instance */
    public static VovyrobekDS getInstance()
    {
       if (instance == null) {
          instance = new VovyrobekDS("VovyrobekDS"); }
       return instance;
    }
	
	public VovyrobekDS(String dataSourceId) {
		// Calling VovyrobekVypisDS.getInstance() here builds and registers the parent before this
		// data source sets its own ID and URL. The primary key id is therefore inherited and is
		// not declared again below.
		setInheritsFrom(VovyrobekVypisDS.getInstance());
		setID(dataSourceId);
		setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.Vovyrobek");
		
		DataSourceField popis = new DataSourceField("popis", FieldType.TEXT, "popis");
		addField(popis);
	
		DataSourceField mnozstvi = new DataSourceField("mnozstvi", FieldType.INTEGER, "mnozstvi");
		addField(mnozstvi);
	
		DataSourceField akce = new DataSourceField("akce", FieldType.BOOLEAN, "akce");
		addField(akce);
	
		DataSourceField voAkcniCena = new DataSourceField("voAkcniCena", FieldType.TEXT, "voAkcniCena");
		addField(voAkcniCena);
	
		DataSourceField voCena = new DataSourceField("voCena", FieldType.TEXT, "voCena");
		addField(voCena);
	
		DataSourceField dph = new DataSourceField("dph", FieldType.TEXT, "dph");
		addField(dph);
	
		DataSourceField obr1 = new DataSourceField("obr1", FieldType.TEXT, "obr1");
		addField(obr1);
	
		// obr2 is typed IMAGE while obr1 stays TEXT, so only obr2 is rendered as a picture built
		// from its value.
		DataSourceField obr2 = new DataSourceField("obr2", FieldType.IMAGE, "obr2");
		addField(obr2);
	
		DataSourceField pheBezDph = new DataSourceField("pheBezDph", FieldType.TEXT, "pheBezDph");
		addField(pheBezDph);
	
		DataSourceField ostatni = new DataSourceField("ostatni", FieldType.TEXT, "ostatni");
		addField(ostatni);
	
		DataSourceField t = new DataSourceField("t", FieldType.TEXT, "t");
		addField(t);
	
		DataSourceField posledniZmena = new DataSourceField("posledniZmena", FieldType.TEXT, "posledniZmena");
		addField(posledniZmena);
	
		DataSourceField NCena = new DataSourceField("NCena", FieldType.TEXT, "NCena");
		addField(NCena);
	
		DataSourceField ean = new DataSourceField("ean", FieldType.TEXT, "ean");
		addField(ean);
	
		DataSourceField posledniZmenaVyrobek = new DataSourceField("posledniZmenaVyrobek", FieldType.TEXT, "posledniZmenaVyrobek");
		addField(posledniZmenaVyrobek);
	
	}
}
