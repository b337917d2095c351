/*
 * Declares KategoriePravidla records, each a named pravidlo text attached to one category through
 * id_kategorie and served by the generic data.do endpoint. getInstance creates the single shared
 * instance on its first call.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class KategoriePravidlaDS extends RestDataSource{

	private static KategoriePravidlaDS instance = null;
	
	public KategoriePravidlaDS(String bean) {
		this.setID(bean);
		this.setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.KategoriePravidla");

		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		this.addField(id);
		DataSourceField nazev = new DataSourceField("nazev", FieldType.TEXT, "název");
		this.addField(nazev);
		DataSourceField pravidlo = new DataSourceField("pravidlo", FieldType.TEXT, "pravidlo");
		this.addField(pravidlo);

		// Foreign key to KategorieDS.id; filtering on it gives the rules of one category.
		DataSourceField id_kategorie = new DataSourceField("id_kategorie", FieldType.INTEGER, "Id kategorie");
		id_kategorie.setForeignKey("KategorieDS.id");
		this.addField(id_kategorie);

		

	}

	/**
	 * Lazy singleton with ID "KategoriePravidlaDS", built on the first call and reused afterwards.
	 */
	public static KategoriePravidlaDS getInstance() {
		if (instance == null) {
			instance = new KategoriePravidlaDS("KategoriePravidlaDS");
		}
		return instance;
	}
}
