/*
 * Declares the client-side shape of Obchod records, fetched and saved through the generic data.do
 * endpoint with the server class named in _class. Other data sources refer to it through foreign
 * keys to ObchodDS.id, so the shared instance carries that ID. getInstance creates the instance on
 * the first call and returns it on every later call. Apart from id, razeni and vybiratZnacky,
 * every field is free text.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class ObchodDS extends RestDataSource {

	private static ObchodDS instance = null;

	public ObchodDS(String bean) {
		this.setID(bean);
		this.setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.Obchod");

		// Integer primary key, and the target of the ObchodDS.id foreign keys in Informace3DS.
		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		this.addField(id);

		DataSourceField nazev = new DataSourceField("nazev", FieldType.TEXT, "nazev");
		this.addField(nazev);

		DataSourceField t = new DataSourceField("t", FieldType.TEXT, "t");
		this.addField(t);

		// Integer type, so sorting on razeni follows numeric order.
		DataSourceField razeni = new DataSourceField("razeni", FieldType.INTEGER, "razeni");
		this.addField(razeni);

		// BOOLEAN type, so editors show a checkbox and the value travels as true or false.
		DataSourceField vybiratZnacky = new DataSourceField("vybiratZnacky", FieldType.BOOLEAN, "vybiratZnacky");
		this.addField(vybiratZnacky);

		DataSourceField titulek = new DataSourceField("titulek", FieldType.TEXT, "titulek");
		this.addField(titulek);

		// seznamZnacek is a single text value, and the client imposes no list structure on it.
		DataSourceField seznamZnacek = new DataSourceField("seznamZnacek", FieldType.TEXT, "seznamZnacek");
		this.addField(seznamZnacek);

		DataSourceField description = new DataSourceField("description", FieldType.TEXT, "description");
		this.addField(description);

		DataSourceField keywords = new DataSourceField("keywords", FieldType.TEXT, "keywords");
		this.addField(keywords);

		// The numbered napis and text fields are independent text values with no link between
		// them.
		DataSourceField napis1 = new DataSourceField("napis1", FieldType.TEXT, "napis1");
		this.addField(napis1);

		DataSourceField napis2 = new DataSourceField("napis2", FieldType.TEXT, "napis2");
		this.addField(napis2);

		DataSourceField napis3 = new DataSourceField("napis3", FieldType.TEXT, "napis3");
		this.addField(napis3);

		DataSourceField text1 = new DataSourceField("text1", FieldType.TEXT, "text1");
		this.addField(text1);

		DataSourceField text2 = new DataSourceField("text2", FieldType.TEXT, "text2");
		this.addField(text2);

		DataSourceField text3 = new DataSourceField("text3", FieldType.TEXT, "text3");
		this.addField(text3);

	}

	/**
	 * Creates the shared instance only when none exists yet.
	 */
	public static ObchodDS getInstance() {
		if (instance == null) {
			instance = new ObchodDS("ObchodDS");
		}
		return instance;
	}

}
