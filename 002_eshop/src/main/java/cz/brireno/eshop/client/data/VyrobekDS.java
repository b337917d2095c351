/*
 * Describes the full shop product record from vyrobek_data.do. It inherits the list fields of
 * VyrobekVypisDS and adds prices and surcharges, several descriptions and their edited versions,
 * availability, flags, and links to the PHE, category, shop and currency data sources. getInstance
 * shares one instance registered as "VyrobekDS", the ID that other data sources use in their
 * "VyrobekDS.id" foreign keys.
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

public class VyrobekDS extends RestDataSource {
	
	private static VyrobekDS instance = null;
	
	/** @return The Singleton instance */
    public static VyrobekDS getInstance()
    {
       if (instance == null) {
          instance = new VyrobekDS("VyrobekDS"); }
       return instance;
    }
	
	public VyrobekDS(String dataSourceId) {
		// The parent is built first through its own getInstance, so its fields (id, nazev, znacka,
		// cenai, codeSklad and the rest) come in by inheritance. The parent registers as
		// "vyrobekDS" with a lowercase v, an ID kept distinct from "VyrobekDS".
		setInheritsFrom(VyrobekVypisDS.getInstance());
		setID(dataSourceId);
		setDataURL("administrace/vyrobek_data.do?_class=cz.brireno.eshop.data.Vyrobek");
		
		DataSourceField ostatniInformace = new DataSourceField("ostatniInformace", FieldType.TEXT, "Ostatní informace");
		addField(ostatniInformace);
	
		DataSourceField cena = new DataSourceField("cena", FieldType.TEXT, "cena");
		addField(cena);
	
		DataSourceField doplatek1 = new DataSourceField("doplatek1", FieldType.TEXT, "doplatek1");
		addField(doplatek1);
	
		DataSourceField doplatek2 = new DataSourceField("doplatek2", FieldType.TEXT, "doplatek2");
		addField(doplatek2);
	
		DataSourceField doplatek3 = new DataSourceField("doplatek3", FieldType.TEXT, "doplatek3");
		addField(doplatek3);
	
		DataSourceField t = new DataSourceField("t", FieldType.TEXT, "t");
		addField(t);
	
		DataSourceField popis = new DataSourceField("popis", FieldType.TEXT, "Popis");
		addField(popis);
	
		DataSourceField dostupnost = new DataSourceField("dostupnost", FieldType.INTEGER, "dostupnost");
		addField(dostupnost);
	
		DataSourceField dostupnostUpravena = new DataSourceField("dostupnostUpravena", FieldType.INTEGER, "Dost. upr.");
		addField(dostupnostUpravena);
	
		DataSourceField popis2 = new DataSourceField("popis2", FieldType.TEXT, "Popis S");
		addField(popis2);
	
		DataSourceField nezaraditKonkurence = new DataSourceField("nezaraditKonkurence", FieldType.BOOLEAN, "nezaraditKonkurence");
		addField(nezaraditKonkurence);
	
		DataSourceField link = new DataSourceField("link", FieldType.TEXT, "link");
		addField(link);
	
		DataSourceField popis3 = new DataSourceField("popis3", FieldType.TEXT, "SEO popis");
		addField(popis3);
	
		DataSourceField nazevUpraveny = new DataSourceField("nazevUpraveny", FieldType.TEXT, "Název upr.");
		addField(nazevUpraveny);
	
		DataSourceField popisUpraveny = new DataSourceField("popisUpraveny", FieldType.TEXT, "Popis upr.");
		addField(popisUpraveny);
	
		// Both PHE links target PheDS.id, so one product can reference two different PHE records.
		DataSourceField id_pheByIdPhe1 = new DataSourceField("id_pheByIdPhe1", FieldType.INTEGER, "PHE 1");
		id_pheByIdPhe1.setForeignKey("PheDS.id");
		addField(id_pheByIdPhe1);
	
		// id_kategorie and id_kategorieByIdKategorie2 both point at KategorieDS.id, giving a
		// product two separate category links; the parent declares fields with the same names.
		DataSourceField id_kategorie = new DataSourceField("id_kategorie", FieldType.INTEGER, "Id kategorie");
		id_kategorie.setForeignKey("KategorieDS.id");
		addField(id_kategorie);
	
		DataSourceField id_kategorieByIdKategorie2 = new DataSourceField("id_kategorieByIdKategorie2", FieldType.INTEGER, "Id kategorieByIdKategorie2");
		id_kategorieByIdKategorie2.setForeignKey("KategorieDS.id");
		addField(id_kategorieByIdKategorie2);
	
		DataSourceField id_pheByIdPhe2 = new DataSourceField("id_pheByIdPhe2", FieldType.INTEGER, "PHE 2");
		id_pheByIdPhe2.setForeignKey("PheDS.id");
		addField(id_pheByIdPhe2);
	
		// id_obchod is typed TEXT, unlike the INTEGER links around it, so shop ids are sent and
		// compared as strings.
		DataSourceField id_obchod = new DataSourceField("id_obchod", FieldType.TEXT, "Id obchod");
		id_obchod.setForeignKey("ObchodDS.id");
		addField(id_obchod);
	
		DataSourceField id_mena = new DataSourceField("id_mena", FieldType.INTEGER, "Id mena");
		id_mena.setForeignKey("MenaDS.id");
		addField(id_mena);
	
		DataSourceField jeNovinkou = new DataSourceField("jeNovinkou", FieldType.BOOLEAN, "Je novinkou");
		addField(jeNovinkou);
		
		// cenaAkcni
		DataSourceField cenaAkcni = new DataSourceField("cenaAkcni", FieldType.FLOAT, "Cena akční");
		// cenaAkcni, built above as FLOAT, is handled as a number, unlike the text-typed cena and
		// doplatek fields.
		addField(cenaAkcni);
	
	}
}
