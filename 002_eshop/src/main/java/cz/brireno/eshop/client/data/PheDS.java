/*
 * Declares Phe records with a name, prices and an ordering, loaded from the phe_data.do endpoint.
 * Both price fields switch to the custom type Administrace.CZECHFLOAT, so that type governs how
 * they are shown and parsed. getInstance keeps one instance with ID "PheDS", which is the ID the
 * id_phe foreign key in PravidloCenaKategorieDS points to.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

import cz.brireno.eshop.client.Administrace;

public class PheDS extends RestDataSource{

	private static PheDS instance = null;
	
	public PheDS(String bean) {
		this.setID(bean);
		this.setDataURL("administrace/phe_data.do?_class=cz.brireno.eshop.data.Phe");

		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		this.addField(id);

		DataSourceField nazev = new DataSourceField("nazev", FieldType.TEXT, "nazev");
		this.addField(nazev);

		DataSourceField cena = new DataSourceField("cena", FieldType.FLOAT, "cena");
		// Replaces the FLOAT type given in the constructor with CZECHFLOAT.
		cena.setType(Administrace.CZECHFLOAT);
		this.addField(cena);

		DataSourceField popis = new DataSourceField("popis", FieldType.TEXT, "popis");
		this.addField(popis);
		DataSourceField razeni = new DataSourceField("razeni", FieldType.INTEGER, "razeni");
		this.addField(razeni);

		// Uses the same custom type as cena, so both prices are displayed and edited the same way.
		DataSourceField cenaBezDph = new DataSourceField("cenaBezDph", FieldType.FLOAT, "Cena bez dph");
		cenaBezDph.setType(Administrace.CZECHFLOAT);
		this.addField(cenaBezDph);
		
		
		DataSourceField nazevProZobrazeni = new DataSourceField("nazevProZobrazeni", FieldType.TEXT, "nazevProZobrazeni");
		this.addField(nazevProZobrazeni);

	}

	/**
	 * Lazy singleton, created on first use.
	 */
	public static PheDS getInstance() {
		if (instance == null) {
			instance = new PheDS("PheDS");
		}
		return instance;
	}
	
}
