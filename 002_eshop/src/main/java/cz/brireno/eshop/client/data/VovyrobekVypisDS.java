/*
 * Supplies the short wholesaler product record used for lists and as the parent of VovyrobekDS.
 * The _atributy parameter in the URL names the same five attributes that are declared below.
 * getInstance shares one instance registered as "VovyrobekVypisDS".
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class VovyrobekVypisDS extends RestDataSource {
	
	private static VovyrobekVypisDS instance = null;
	
	/** @return The Singleton instance */
    public static VovyrobekVypisDS getInstance()
    {
       if (instance == null) {
          instance = new VovyrobekVypisDS("VovyrobekVypisDS"); }
       return instance;
    }
	
	public VovyrobekVypisDS(String dataSourceId) {
		setID(dataSourceId);
		setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.Vovyrobek&_atributy=id,kod,nazev,znacka,moCena");
		
		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		addField(id);
	
		DataSourceField kod = new DataSourceField("kod", FieldType.TEXT, "kod");
		addField(kod);
	
		DataSourceField nazev = new DataSourceField("nazev", FieldType.TEXT, "název");
		addField(nazev);
	
		DataSourceField znacka = new DataSourceField("znacka", FieldType.TEXT, "značka");
		addField(znacka);
	
		// moCena is FLOAT, unlike the text-typed prices in VovyrobekDS, so in this view it is
		// handled as a number.
		DataSourceField moCena = new DataSourceField("moCena", FieldType.FLOAT, "cena");
		addField(moCena);
	
	}
}
