/*
 * Describes, for the SmartGWT client, scheduled data-job records served by replikace_data.do. Each
 * record has a job type, a state, a note, its last and next run, a cron-style schedule, a
 * scheduling mode and a wholesaler link. getInstance hands out one shared instance, registered
 * under the ID "ReplikaceDS".
 */
package cz.brireno.eshop.client.data;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.FieldType;

import java.util.HashMap;

public class ReplikaceDS extends RestDataSource {
	
	private static ReplikaceDS instance = null;
	
	/** @return The Singleton instance */
    public static ReplikaceDS getInstance()
    {
       // The first call builds and caches the instance, and later calls return that same object,
       // so every widget bound through getInstance shares one data source.
       if (instance == null) {
          instance = new ReplikaceDS("ReplikaceDS"); }
       return instance;
    }
	
	public ReplikaceDS(String dataSourceId) {
		setID(dataSourceId);
		setDataURL("administrace/replikace_data.do?_class=cz.brireno.eshop.data.Replikace");
		
		DataSourceField id = new DataSourceField("id", FieldType.INTEGER, "id");
		id.setPrimaryKey(true);
		addField(id);
	
		DataSourceField typ = new DataSourceField("typ", FieldType.TEXT, "Typ");
		HashMap<String, String> typValueMap = new HashMap<String, String>();
		// The short codes are the stored values and the Czech texts are what the user sees; a typ
		// of "vo_sirotci_replikace" is shown with the label that combines the three single jobs.
		typValueMap.put("vo", "načtení velkoobchodu");
		typValueMap.put("obrazky", "načtení obrázků z velkoobchodu");
		typValueMap.put("replikace", "replikace dat do internetu");
		typValueMap.put("sirotci", "vymazání sirotků");
		typValueMap.put("vo_sirotci_replikace", "velkoobchod + sirotci + replikace");
		typ.setValueMap(typValueMap);
		addField(typ);
	
		DataSourceField stav = new DataSourceField("stav", FieldType.TEXT, "Stav");
		addField(stav);
		
		DataSourceField poznamka = new DataSourceField("poznamka", FieldType.TEXT, "Poznámka");
		addField(poznamka);
	
		// lastRun is typed DATE while nextRun stays TEXT, so only the last run is parsed as a
		// date.
		DataSourceField lastRun = new DataSourceField("lastRun", FieldType.DATE, "Poslední běh");
		addField(lastRun);
	
		DataSourceField cronExpression = new DataSourceField("cronExpression", FieldType.TEXT, "Načasování");
		addField(cronExpression);
		
		DataSourceField nextRun = new DataSourceField("nextRun", FieldType.TEXT, "Příští běh");
		addField(nextRun);
		
		DataSourceField typNacasovani = new DataSourceField("typNacasovani", FieldType.TEXT, "Typ načasování");
		HashMap<String, String> typNacasovaniValueMap = new HashMap<String, String>();
		typNacasovaniValueMap.put("manualne", "jednorázově");
		typNacasovaniValueMap.put("nacasovani", "načasování");
		typNacasovani.setValueMap(typNacasovaniValueMap);
		addField(typNacasovani);
		
		DataSourceField id_voobchod = new DataSourceField("id_voobchod", FieldType.TEXT, "Id voobchod");
		// The foreign key names VoobchodDS by its registered ID, and the value map gives "-1" its
		// own label, since -1 is not a wholesaler id.
		id_voobchod.setForeignKey("VoobchodDS.id");
		HashMap<String, String> idVoobchodValueMap = new HashMap<String, String>();
		idVoobchodValueMap.put("-1", "všechny");
		id_voobchod.setValueMap(idVoobchodValueMap);
		addField(id_voobchod);
	
	}
}
