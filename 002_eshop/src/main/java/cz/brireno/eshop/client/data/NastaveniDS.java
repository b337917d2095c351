/*
 * Describes Nastaveni records as kod, hodnota and typ text values plus an idObchod text field,
 * fetched and saved through the generic data.do endpoint. The first getInstance call creates a
 * single instance with ID "NastaveniDS", and later calls reuse it.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class NastaveniDS extends RestDataSource {

	private static NastaveniDS instance = null;

	public NastaveniDS(String bean) {
		this.setID(bean);
		this.setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.Nastaveni");

		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		this.addField(id);

		DataSourceField kod = new DataSourceField("kod", FieldType.TEXT, "kod");
		this.addField(kod);

		// hodnota is TEXT whatever typ holds, so the client sends and receives it as a string.
		DataSourceField hodnota = new DataSourceField("hodnota", FieldType.TEXT, "hodnota");
		this.addField(hodnota);

		DataSourceField typ = new DataSourceField("typ", FieldType.TEXT, "typ");
		this.addField(typ);

		// A plain text field with no declared foreign key to ObchodDS.
		DataSourceField idObchod = new DataSourceField("idObchod", FieldType.TEXT, "idObchod");
		this.addField(idObchod);
	}

	/**
	 * Builds the instance on the first call and returns that same one afterwards.
	 */
	public static NastaveniDS getInstance() {
		if (instance == null) {
			instance = new NastaveniDS("NastaveniDS");
		}
		return instance;
	}

}
