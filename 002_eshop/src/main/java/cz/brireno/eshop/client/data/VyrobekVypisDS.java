/*
 * Supplies the product list view from vyrobek_data.do: ten fields drawn from the attributes named
 * in _atributy, with the two category links set up as tree keys. It is also the parent that
 * VyrobekDS inherits its fields from. getInstance shares one instance registered as "vyrobekDS".
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class VyrobekVypisDS extends RestDataSource {
	
	private static VyrobekVypisDS instance = null;
	
	/** @return The Singleton instance */
	public static VyrobekVypisDS getInstance() {
		if (instance == null) {
			instance = new VyrobekVypisDS("vyrobekDS");
		}
		return instance;
	}
	
	public VyrobekVypisDS(String dataSourceId) {
		setID(dataSourceId);
		setDataURL("administrace/vyrobek_data.do?_class=cz.brireno.eshop.data.Vyrobek&_atributy=id,nazev,znacka,cenai,maObrazek,smazano,suplik,kategorie,kategorieByIdKategorie2,codeSklad,vovyrobek");
		
		DataSourceField id = new DataSourceField("id", FieldType.TEXT, "Id");
		id.setPrimaryKey(true);
		
		DataSourceField nazev = new DataSourceField("nazev", FieldType.TEXT, "Název");
	
		DataSourceField znacka = new DataSourceField("znacka", FieldType.TEXT, "Značka");
	
		// The variable is named cenaSPhe, but the field it declares is "cenai", the name used in
		// requests and records.
		DataSourceField cenaSPhe = new DataSourceField("cenai", FieldType.FLOAT, "Cena");

		DataSourceField maObrazek = new DataSourceField("maObrazek", FieldType.BOOLEAN, "Obr.");
		
		DataSourceField smazano = new DataSourceField("smazano", FieldType.BOOLEAN, "Smazáno");

		DataSourceField suplik = new DataSourceField("suplik", FieldType.BOOLEAN, "Šuplík");
		
		DataSourceField codeSklad = new DataSourceField("codeSklad", FieldType.TEXT, "Kód");
		
		DataSourceField id_kategorie = new DataSourceField();
		// The field is built through setters that give its name, title, foreign key, root value
		// and type. With a root value of "-1", a product whose id_kategorie is -1 is treated as
		// top level when records are arranged by category.
		id_kategorie.setName("id_kategorie");
		id_kategorie.setTitle("Id kategorie");
		id_kategorie.setForeignKey("KategorieDS.id");
		id_kategorie.setRootValue("-1");
		id_kategorie.setType(FieldType.INTEGER);
		
		DataSourceField id_kategorieByIdKategorie2 = new DataSourceField();
		id_kategorieByIdKategorie2.setName("id_kategorieByIdKategorie2");
		id_kategorieByIdKategorie2.setTitle("Id kategorie 2");
		id_kategorieByIdKategorie2.setForeignKey("KategorieDS.id");
		id_kategorieByIdKategorie2.setRootValue("-1");
		id_kategorieByIdKategorie2.setType(FieldType.INTEGER);
		
		
		// setFields installs all ten fields in this order, and bound widgets follow it by default,
		// so codeSklad comes last even though it was declared earlier.
		setFields(id, nazev, znacka, cenaSPhe, maObrazek, smazano, suplik, id_kategorie, id_kategorieByIdKategorie2, codeSklad);
		setTitleField("nazev");
	}
}
