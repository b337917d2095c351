/*
 * Describes PravidloCenaKategorie records, per-category price rules served through the generic
 * data.do endpoint. Each rule links to one Kategorie and one Phe record. vypocetIceny, doprava1,
 * doprava2 and pheStary all end up with the type Administrace.CZECHFLOAT, and drzetDoporucenou is
 * a boolean flag. getInstance creates one shared instance on the first call.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

import cz.brireno.eshop.client.Administrace;

public class PravidloCenaKategorieDS extends RestDataSource{

	private static PravidloCenaKategorieDS instance = null;
	
	public PravidloCenaKategorieDS(String bean) {
		this.setID(bean);
		this.setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.PravidloCenaKategorie");

		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		this.addField(id);
		DataSourceField pravidlo = new DataSourceField("pravidlo", FieldType.TEXT, "pravidlo");
		this.addField(pravidlo);
		// Declared as FLOAT, then switched to CZECHFLOAT, and this pattern repeats for the price
		// fields below.
		DataSourceField vypocetIceny = new DataSourceField("vypocetIceny", FieldType.FLOAT, "vypocetIceny");
		vypocetIceny.setType(Administrace.CZECHFLOAT);
		this.addField(vypocetIceny);
		DataSourceField doprava1 = new DataSourceField("doprava1", FieldType.FLOAT, "doprava1");
		doprava1.setType(Administrace.CZECHFLOAT);
		this.addField(doprava1);
		// Declared as TEXT, but the setType call on the next line gives it CZECHFLOAT like the
		// fields around it, and the last type set is the one that applies.
		DataSourceField doprava2 = new DataSourceField("doprava2", FieldType.TEXT, "doprava2");
		doprava2.setType(Administrace.CZECHFLOAT);
		this.addField(doprava2);
		// The Java variable is phe, but records and forms use the field name pheStary.
		DataSourceField phe = new DataSourceField("pheStary", FieldType.FLOAT, "PHE s DPH");
		phe.setType(Administrace.CZECHFLOAT);
		this.addField(phe);

		DataSourceField id_kategorie = new DataSourceField("id_kategorie", FieldType.INTEGER, "Id kategorie");
		id_kategorie.setForeignKey("KategorieDS.id");
		this.addField(id_kategorie);

		// Foreign key to PheDS.id, so the stored value is the id of a Phe record; the title is
		// only the column label.
		DataSourceField id_phe = new DataSourceField("id_phe", FieldType.INTEGER, "PHE bez DPH");
		id_phe.setForeignKey("PheDS.id");
		this.addField(id_phe);

		// Boolean flag, edited as a checkbox.
		DataSourceField drzetDoporucenou = new DataSourceField("drzetDoporucenou", FieldType.BOOLEAN, "Držet dopor.");
		this.addField(drzetDoporucenou);
	}

	/**
	 * Builds the instance once and returns it on every later call.
	 */
	public static PravidloCenaKategorieDS getInstance() {
		if (instance == null) {
			instance = new PravidloCenaKategorieDS("PravidloCenaKategorieDS");
		}
		return instance;
	}
	
}
