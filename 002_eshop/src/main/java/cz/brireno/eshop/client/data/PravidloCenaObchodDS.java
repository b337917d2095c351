/*
 * Describes PravidloCenaObchod records, price rules attached to a velkoobchod through id_voobchod
 * and served by the generic data.do endpoint. Each rule holds a pravidlo, a zdrojNakupniCeny, two
 * calculation values typed as Administrace.CZECHFLOAT, the text fields doprava1, doprava2 and phe,
 * an aktivni flag and a dostupnost code. getInstance creates one shared instance on the first
 * call.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

import cz.brireno.eshop.client.Administrace;

import java.util.LinkedHashMap;

public class PravidloCenaObchodDS extends RestDataSource{
	
	private static PravidloCenaObchodDS instance = null;
	
	public PravidloCenaObchodDS(String bean){
		this.setID(bean);
		this.setDataURL("administrace/data.do?_class=cz.brireno.eshop.data.PravidloCenaObchod");
		
		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		this.addField(id);
		// Foreign key to VoobchodDS.id, with the value held as text.
		DataSourceField id_voobchod = new DataSourceField("id_voobchod", FieldType.TEXT, "velkoobchod");
		id_voobchod.setForeignKey("VoobchodDS.id");
		this.addField(id_voobchod);

		// The field name is pravidlo while its label is znacka, so forms show the label and
		// records use pravidlo as the key.
		DataSourceField pravidlo = new DataSourceField("pravidlo", FieldType.TEXT, "značka");
		this.addField(pravidlo);

		DataSourceField zdrojNakupniCeny = new DataSourceField("zdrojNakupniCeny", FieldType.TEXT, "zdroj ceny");
		this.addField(zdrojNakupniCeny);
		
		// Both calculation values, this one and vypocetIceny, use CZECHFLOAT in place of FLOAT.
		DataSourceField vypocetNakupniCeny = new DataSourceField("vypocetNakupniCeny", FieldType.FLOAT, "výpočet NC včetně PHE, bez DPH");
		vypocetNakupniCeny.setType(Administrace.CZECHFLOAT);
		this.addField(vypocetNakupniCeny);

		DataSourceField vypocetIceny = new DataSourceField("vypocetIceny", FieldType.FLOAT, " přirážka k nákupní ceně ke stanovení internetové ceny %");
		vypocetIceny.setType(Administrace.CZECHFLOAT);
		
		
		this.addField(vypocetIceny);
		// doprava1, doprava2 and phe are plain TEXT here, unlike the CZECHFLOAT fields of
		// PravidloCenaKategorieDS.
		DataSourceField doprava1 = new DataSourceField("doprava1", FieldType.TEXT, "doprava1");
		this.addField(doprava1);
		DataSourceField doprava2 = new DataSourceField("doprava2", FieldType.TEXT, "doprava2");
		this.addField(doprava2);
		DataSourceField phe = new DataSourceField("phe", FieldType.TEXT, "phe");
		this.addField(phe);
		
		DataSourceField aktivni = new DataSourceField("aktivni", FieldType.BOOLEAN, "aktivní");
		this.addField(aktivni);
		

		// Integer availability code shown through a value map, so -1 displays as "na dotaz" and 0
		// as "skladem".
		DataSourceField dostupnost = new DataSourceField("dostupnost", FieldType.INTEGER, "dostupnost");
		// A LinkedHashMap keeps insertion order, so pick lists offer -1 before 0.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("-1","na dotaz");
		valueMap.put("0","skladem");
		dostupnost.setValueMap(valueMap);
		this.addField(dostupnost);
		
	}
	
	/**
	 * Lazy singleton with ID "PravidloCenaObchodDS".
	 */
	public static PravidloCenaObchodDS getInstance(){
		if(instance == null){
			instance = new PravidloCenaObchodDS("PravidloCenaObchodDS");
		}
		return instance;
	}
	
	
}
