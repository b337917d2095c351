/*
 * Describes Parametr records, nazev and hodnota pairs attached to one Vyrobek record through
 * id_vyrobek and served by the generic data.do endpoint. getInstance builds one shared instance
 * with ID "ParametrDS" on the first call.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class ParametrDS extends RestDataSource {

	private static ParametrDS instance = null;

	public ParametrDS(String bean) {
		this.setID(bean);
		this.setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.Parametr");

		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		this.addField(id);

		DataSourceField nazev = new DataSourceField("nazev", FieldType.TEXT, "nazev");
		this.addField(nazev);

		DataSourceField hodnota = new DataSourceField("hodnota", FieldType.TEXT, "hodnota");
		this.addField(hodnota);

		DataSourceField t = new DataSourceField("t", FieldType.TEXT, "t");
		this.addField(t);

		// idSklad is plain text with no declared foreign key.
		DataSourceField idSklad = new DataSourceField("idSklad", FieldType.TEXT, "idSklad");
		this.addField(idSklad);

		// Foreign key to VyrobekDS.id; filtering on it lists the parameters of one Vyrobek record.
		DataSourceField id_vyrobek = new DataSourceField("id_vyrobek", FieldType.TEXT, "Id vyrobek");
		id_vyrobek.setForeignKey("VyrobekDS.id");
		this.addField(id_vyrobek);

	}

	/**
	 * Returns the same instance after the first call.
	 */
	public static ParametrDS getInstance() {
		if (instance == null) {
			instance = new ParametrDS("ParametrDS");
		}
		return instance;
	}

}
