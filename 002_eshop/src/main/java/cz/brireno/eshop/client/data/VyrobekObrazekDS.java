/*
 * Describes product images from data.do: each record ties an image file, a caption and a sort
 * order to a product through the foreign key to VyrobekDS. getInstance shares one instance
 * registered as "VyrobekObrazekDS".
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

import cz.brireno.eshop.client.Administrace;

public class VyrobekObrazekDS extends RestDataSource {
	
	private static VyrobekObrazekDS instance = null;
	
	/** @return The Singleton instance */
    public static VyrobekObrazekDS getInstance()
    {
       if (instance == null) {
          instance = new VyrobekObrazekDS("VyrobekObrazekDS"); }
       return instance;
    }
	
	public VyrobekObrazekDS(String dataSourceId) {
		setID(dataSourceId);
		setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.VyrobekObrazek");
		
		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		addField(id);
	
		DataSourceField soubor = new DataSourceField("soubor", FieldType.IMAGE, "Soubor");
		// The prefix comes from the administrace_web setting of the main shop when the instance is
		// built. It is not read again, because getInstance keeps that instance. With a setting
		// value W, a soubor of "a.jpg" is shown from W + "dbimg/obr2/a.jpg".
		soubor.setAttribute("imageURLPrefix", Administrace.getHodnotaNastaveni("administrace_web", Administrace.hlavniObchod) + "dbimg/obr2/");
		addField(soubor);
	
		DataSourceField popis = new DataSourceField("popis", FieldType.TEXT, "Popis");
		addField(popis);
	
		DataSourceField razeni = new DataSourceField("razeni", FieldType.INTEGER, "Řazení");
		addField(razeni);
	
		DataSourceField id_vyrobek = new DataSourceField("id_vyrobek", FieldType.TEXT, "Id vyrobek");
		id_vyrobek.setForeignKey("VyrobekDS.id");
		addField(id_vyrobek);
	
	}
}
