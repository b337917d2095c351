package cz.brireno.eshop.admin.replikace;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Replikace dat jedne tabulky z lokalni databaze do vzdalene.
 */
public class ReplikaceSpring {
	private String tabulka;
	private String idecka;
	private String podminka;
	
	private JdbcTemplate jdbcTemplateLocal;
	private JdbcTemplate jdbcTemplateRemote;
	
	/**
	 * konstruktor
	 * @param tabulka nazev tabulky v databazi
	 * @param idecka Identifikatory (sloupce klice oddelene carkou)
	 * @param podminka podminka pro vyber dat z tabulky
	 * @param dsLocal DS s lokalnim replikacnim serverem
	 * @param dsRemote DS s remote replikacnim serverem, kam se ukladaji kopie
	 */
	public ReplikaceSpring(String tabulka, String idecka, String podminka, DataSource dsLocal, DataSource dsRemote){
		this.tabulka=tabulka;
		this.idecka=idecka;
		// Each template wraps its DataSource once. The setters below can later replace these
		// templates independently.
		this.jdbcTemplateLocal=new JdbcTemplate(dsLocal);
		this.jdbcTemplateRemote=new JdbcTemplate(dsRemote);
		this.podminka=podminka;
	}

	/**
	 * Nacte klice (vcetne casu zmeny t) vsech radku tabulky splnujicich podminku
	 * @param jdbcTemplate spojeni
	 * @return mapa klicu
	 * @throws SQLException
	 */
	public HashMap<Klic,Klic> nactiIdecka(JdbcTemplate jdbcTemplate) throws SQLException{		
					
		final HashMap<Klic,Klic> vysledek = new HashMap<Klic,Klic>();
		final String idecka=this.idecka;
		String dotaz;
		// The map keys each Klic to itself, so a lookup in the other side's map returns that
		// side's Klic with its own change time t.
		dotaz = "select "+idecka+",t from "+tabulka+" where "+podminka;
		// For this table the fixed query below replaces the general one, so podminka is not
		// applied and the columns are fixed rather than taken from idecka.
		if (tabulka.equalsIgnoreCase("vyrobek_kategorie")){
			System.out.println("specialni vyrobek_kategorie");
			dotaz = "select a.id_vyrobek, a.id_kategorie, a.t from vyrobek_kategorie a left join vyrobek b on (a.id_vyrobek = b.id) where (b.suplik is null or b.suplik = false)";
		}
		jdbcTemplate.query(dotaz,
						   new RowCallbackHandler() {
						       public void processRow(ResultSet rs) throws SQLException {
						    	   Klic tmpKlic = new Klic(rs,idecka);
							   	   vysledek.put(tmpKlic,tmpKlic);
						       }
						   }
		);
		return vysledek;
	}
	
	/**
	 * Urci prebyvajici id dat
	 * @param zdroj zdrojova mapa
	 * @param cil cilova mapa 
	 * @return mapa s idecky dat, ktere ve zdroji prebyvaji oproti cili
	 */
	public HashMap<Klic,Klic> prebyva(HashMap<Klic,Klic> zdroj, HashMap<Klic,Klic> cil){
		HashMap<Klic,Klic> vysledek = new HashMap<Klic,Klic>();
		
		// Whether a key is present is decided by Klic's equals and hashCode, since both maps are
		// HashMaps.
		Iterator<Klic> iter = zdroj.keySet().iterator();
		while (iter.hasNext()){
			Klic element = (Klic) iter.next();
			if (!(cil.containsKey(element))){
				vysledek.put(element,element);
			}
		}
		
		return vysledek;
	}
	/**
	 * Urci idecka zmenenych elementu, kde zdroj je novejsi
	 * @param zdroj zdrojova mapa
	 * @param cil cilova mapa 
	 * @return mapa s idecky dat, ktera jsou ve zdroji novejsi nez v cili (nebo cil nema cas zmeny)
	 */
	public HashMap<Klic,Klic> zmenene(HashMap<Klic,Klic> zdroj, HashMap<Klic,Klic> cil){
		HashMap<Klic,Klic> vysledek = new HashMap<Klic,Klic>();
		
		Klic tmpKlic=null;
		Iterator<Klic> iter = zdroj.keySet().iterator();
		while (iter.hasNext()){
			Klic element = (Klic) iter.next();
			// A source row without t is never reported as changed. Rows missing from the target
			// are not reported here either; prebyva handles them.
			if (element.t!=null){
				if ((tmpKlic=cil.get(element))!=null){
					// A target without a change time counts as older, so the row is always
					// overwritten.
					if (tmpKlic.t==null || element.t.after(tmpKlic.t)){
						vysledek.put(element,element);
 					}
				}
			}
			
		}
		
		return vysledek;
	}
	/**
	 * Smaze vsechny prebyvajici elementy
	 * @param ideckaMap idecka mazanych radku
	 * @param jdbcTemplate spojeni
	 */
	public void smazPrebyvajici(HashMap<Klic,Klic> ideckaMap, JdbcTemplate jdbcTemplate){
		List<Object> parametry = new ArrayList<Object>();
		// For an empty map the condition builder returns null, so callers are expected to pass a
		// non-empty map.
		String podminkaIdecek = slozIdeckaParametry(ideckaMap, parametry);
		jdbcTemplate.update("delete from "+tabulka+" where "+podminkaIdecek, parametry.toArray());
	}
	/**
	 * Vlozi chybejici data do cilove tabulky
	 * @param ideckaMap identifikatory
	 * @param jdbcTemplateLocal local template
	 * @param jdbcTemplateRemote remote template
	 * @throws SQLException
	 */
	public void vlozChybejici(HashMap<Klic,Klic> ideckaMap, JdbcTemplate jdbcTemplateLocal, JdbcTemplate jdbcTemplateRemote ) throws SQLException{
		final List<Object[]> radky = new ArrayList<Object[]>();
		final StringBuffer insert = new StringBuffer();
		// This is a one-element holder, because the anonymous callback cannot reassign a captured
		// local. It is filled from the first row's metadata only.
		final int[][] typy = new int[1][];
		List<Object> parametry = new ArrayList<Object>();
		String podminkaIdecek = slozIdeckaParametry(ideckaMap, parametry);
		jdbcTemplateLocal.query("select * from "+tabulka+" where "+podminkaIdecek, parametry.toArray(),
				   new RowCallbackHandler() {
				       public void processRow(ResultSet rs) throws SQLException {
					       Klic klic=new Klic(rs,idecka);
					       klic.toString(idecka);
						   ResultSetMetaData metaData=rs.getMetaData();
						   int pocetSloupcu = metaData.getColumnCount();
								   if (typy[0]==null){
									   typy[0]=new int[pocetSloupcu];
									   // The insert has no column list, so the local column order
									   // from select * must match the remote table's column order.
									   insert.append("insert into "+tabulka+" values(");
									   for (int i=0;i<pocetSloupcu;i++){
										   if (i>0){
											   insert.append(",");	   
										   }
										   insert.append("?");
										   typy[0][i]=metaData.getColumnType(i+1);
									   }
									   insert.append(")");
								   }
								   Object[] hodnoty=new Object[pocetSloupcu];
								   for (int i=0;i<pocetSloupcu;i++){
									   hodnoty[i]=rs.getObject(i+1);
								   }						   
								   radky.add(hodnoty);
				       }
				   }
		);
		if (!radky.isEmpty()) {
			provedDavku(jdbcTemplateRemote, insert.toString(), radky, typy[0]);
		}
	}
	
	/**
	 * Zmeni pozmenena data, kde zdrojova data (v local databazi) jsou novejsi nez cilova
	 * @param ideckaMap idecka menenych radku
	 * @param jdbcTemplateLocal local template
	 * @param jdbcTemplateRemote remote template
	 * @throws SQLException
	 */
	public void zmenZmenene(HashMap<Klic,Klic> ideckaMap, JdbcTemplate jdbcTemplateLocal, JdbcTemplate jdbcTemplateRemote ) throws SQLException{
		final List<Object[]> radky = new ArrayList<Object[]>();
		final StringBuffer update = new StringBuffer();
		final int[][] typy = new int[1][];
		final List<String> ideckaList = seznamIdecek();
		List<Object> parametry = new ArrayList<Object>();
		String podminkaIdecek = slozIdeckaParametry(ideckaMap, parametry);
		jdbcTemplateLocal.query("select * from "+tabulka+" where "+podminkaIdecek, parametry.toArray(),
				   new RowCallbackHandler() {
				       public void processRow(ResultSet rs) throws SQLException {
					       Klic klic=new Klic(rs,idecka);
						   ResultSetMetaData metaData=rs.getMetaData();
						   int pocetSloupcu = metaData.getColumnCount();
						   if (typy[0]==null){
							   typy[0]=new int[pocetSloupcu];
							   update.append("update "+tabulka+" set ");
							   for (int i=0;i<pocetSloupcu;i++){
								   if (i>0){
									   update.append(",");	   
								   }
								   update.append(metaData.getColumnName(i+1)+"=?");
								   typy[0][i]=metaData.getColumnType(i+1);
							   }
							   update.append(" where ");
							   for (int i=0;i<ideckaList.size();i++){
								   if (i>0){
									   update.append(" and ");
								   }
								   update.append(ideckaList.get(i)+"=?");
							   }
						   }
						   // The parameter layout is all columns for SET, then the key values for
						   // WHERE. For example, with 3 columns and a 2-column key, positions 1–3
						   // are the new values and 4–5 are the key.
						   Object[] hodnoty=new Object[pocetSloupcu+ideckaList.size()];
						   for (int i=0;i<pocetSloupcu;i++){
							   hodnoty[i]=rs.getObject(i+1);
						   }						   
						   for (int i=0;i<ideckaList.size();i++){
							   hodnoty[pocetSloupcu+i]=klic.klic[i];
						   }
						   radky.add(hodnoty);						   
				       }
				   }
		);
		if (!radky.isEmpty()) {
			provedDavku(jdbcTemplateRemote, update.toString(), radky, typy[0]);
		}
	}
	
	private List<String> seznamIdecek(){
		List<String> ideckaList = new ArrayList<String>();
		// Tokens are not trimmed, so "a, b" yields the column name " b". Empty tokens between
		// adjacent commas are skipped.
		StringTokenizer st = new StringTokenizer(idecka, ",");
		while (st.hasMoreElements()){
			ideckaList.add(st.nextToken());
		}
		return ideckaList;
	}
	
	/**
	 * Placeholders and parameters are appended in the same loop, so their order matches even
	 * though HashMap iteration order is arbitrary. With a key "a,b" and two entries this gives
	 * "(a=? and b=?) or (a=? and b=?)" and 4 parameters. A single key with 3 entries gives "id in
	 * (?,?,?)".
	 */
	private String slozIdeckaParametry(HashMap<Klic,Klic> ideckaMap, List<Object> parametry){
		if (ideckaMap.size()==0){
			return null;
		}
		List<String> ideckaList = seznamIdecek();
		StringBuffer sb=new StringBuffer();
		int j=0;
		if (ideckaList.size()>1){
			for (Klic element : ideckaMap.keySet()){
				if (j>0){
					sb.append(" or ");
				}
				sb.append("(");
				for (int i=0;i<ideckaList.size();i++){
					if (i>0){
						sb.append(" and ");
					}
					sb.append(ideckaList.get(i)).append("=?");
					parametry.add(element.klic[i]);
				}
				sb.append(")");
				j++;
			}
		}
		else{
			// If idecka has no tokens, get(0) throws IndexOutOfBoundsException.
			sb.append(ideckaList.get(0)+" in (");
			for (Klic element : ideckaMap.keySet()){
				if (j>0){
					sb.append(",");
				}
				sb.append("?");
				parametry.add(element.klic[0]);
				j++;
			}
			sb.append(")");
		}
		return sb.toString();
	}
	
	private void provedDavku(JdbcTemplate jdbcTemplate, String sql, final List<Object[]> radky, final int[] typy){
		// All rows are sent as one batch of radky.size() statements.
		jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int radek) throws SQLException {
				Object[] hodnoty = radky.get(radek);
				for (int i=0;i<hodnoty.length;i++){
					if (hodnoty[i]==null){
						// typy covers only the result columns, so a null in the trailing key
						// positions of an update is bound as Types.NULL.
						ps.setNull(i+1, i<typy.length ? typy[i] : Types.NULL);
					}
					else{
						ps.setObject(i+1, hodnoty[i]);
					}
				}
			}
			public int getBatchSize() {
				return radky.size();
			}
		});
	}
	
	
	/**
	 * Slozi identifikatory do textoveho retezce
	 * @param ideckaMap identifikatory
	 * @return podminka pro where, pro prazdnou mapu null
	 */
	public String slozIdeckaOld(HashMap<Klic,Klic> ideckaMap){
		if (ideckaMap.size()==0){
			return null;
		}
		StringBuffer sb=new StringBuffer();
		StringTokenizer st = new StringTokenizer(idecka, ",");
		int i = 0;
		while (st.hasMoreElements()){
			if (i>0){
				sb.append(" and ");
			}
			sb.append(st.nextToken()+" in ");
			StringBuffer sbcast=new StringBuffer("(");
			int j=0;
			Iterator iter = ideckaMap.keySet().iterator();
			while (iter.hasNext())	{
				if (j>0){
					sbcast.append(",");
				}
				Klic element = (Klic) iter.next();
				// A null key value throws NullPointerException here. Strings are quoted and
				// escaped; other values are inlined through their toString.
				if (element.klic[i].getClass()==String.class){
					sbcast.append("'"+escapeLine((String) element.klic[i])+"'");	
				}
				else{
					sbcast.append(element.klic[i]);
				}
				j++;
				
			}
			sb.append(sbcast);
			sb.append(")");			
			i++;
		}
		return sb.toString();
		
	}	
	
	/**
	 * Slozi identifikatory do textoveho retezce
	 * Vicesloupcovy klic: (a=.. and b=..) or (a=.. and b=..)
	 * @param ideckaMap identifikatory
	 * @return podminka pro where, pro prazdnou mapu null
	 */
	public String slozIdecka(HashMap<Klic,Klic> ideckaMap){
		if (ideckaMap.size()==0){
			return null;
		}
		StringBuffer sb=new StringBuffer();
		StringTokenizer st = new StringTokenizer(idecka, ",");
		List<String> ideckaList = new ArrayList<String>();
		while (st.hasMoreElements()){
			ideckaList.add(st.nextToken());
		}
		//jde o vic nez jednosloupcovy klic
		if (ideckaList.size()>1){
			int j=0;
			Iterator iter = ideckaMap.keySet().iterator();
			while (iter.hasNext())	{
				if (j>0){
					sb.append(" or ");
				}
				sb.append("(");	
				Klic element = (Klic) iter.next();
				for (int i=0;i<ideckaList.size();i++){
					if (i>0){
						sb.append(" and ");
					}
					sb.append(ideckaList.get(i));
					sb.append('=');
					// The same literal rules apply as in slozIdeckaOld: a quoted, escaped string
					// or the value's toString, and a null key value throws.
					if (element.klic[i].getClass()==String.class){
						sb.append("'"+escapeLine((String) element.klic[i])+"'");	
					}
					else{
						sb.append(element.klic[i]);
					}
					
				}
				
				sb.append(")");
				j++;
			}
		}
		else{
			//jde o jednosloupcovy klic, coz je jednodussi								
			sb.append(ideckaList.get(0)+" in ");			
			StringBuffer sbcast=new StringBuffer("(");
			int j=0;
			Iterator iter = ideckaMap.keySet().iterator();
			while (iter.hasNext())	{
				if (j>0){
					sbcast.append(",");
				}
				Klic element = (Klic) iter.next();
				if (element.klic[0].getClass()==String.class){
					sbcast.append("'"+escapeLine((String) element.klic[0])+"'");	
				}
				else{
					sbcast.append(element.klic[0]);
				}
				j++;
				
			}
			sb.append(sbcast);
			sb.append(")");			
						
		}
		return sb.toString();
		
	}		
	
/**
 * Escapes a line of text
 *
 * @param s String the string to escape
 * @return String <p>
 * String with every single ' replaced with ''
 */
public static String escapeLine(String s) {

    // If there is no quote, the same instance is returned unchanged. A null argument throws
    // NullPointerException. For example, O'Neil becomes O''Neil.
    String  retvalue = s;
    char    c;

    if (s.indexOf("'") != -1) {
		StringBuffer hold = new StringBuffer();
		for(int idx=0; idx < s.length(); idx++){
			if((c=s.charAt(idx)) == '\'')
				hold.append("''");
			else
				hold.append(c);
		}
		retvalue = hold.toString();
    }
    return retvalue;
}

	/**
	 * @return the tabulka
	 */
	public String getTabulka() {
		return tabulka;
	}

	/**
	 * @param tabulka the tabulka to set
	 */
	public void setTabulka(String tabulka) {
		this.tabulka = tabulka;
	}

	/**
	 * @return the idecka
	 */
	public String getIdecka() {
		return idecka;
	}

	/**
	 * @param idecka the idecka to set
	 */
	public void setIdecka(String idecka) {
		this.idecka = idecka;
	}

	/**
	 * @return the podminka
	 */
	public String getPodminka() {
		return podminka;
	}

	/**
	 * @param podminka the podminka to set
	 */
	public void setPodminka(String podminka) {
		this.podminka = podminka;
	}

	/**
	 * @return the jdbcTemplateLocal
	 */
	public JdbcTemplate getJdbcTemplateLocal() {
		return jdbcTemplateLocal;
	}

	/**
	 * @param jdbcTemplateLocal the jdbcTemplateLocal to set
	 */
	public void setJdbcTemplateLocal(JdbcTemplate jdbcTemplateLocal) {
		this.jdbcTemplateLocal = jdbcTemplateLocal;
	}

	/**
	 * @return the jdbcTemplateRemote
	 */
	public JdbcTemplate getJdbcTemplateRemote() {
		return jdbcTemplateRemote;
	}

	/**
	 * @param jdbcTemplateRemote the jdbcTemplateRemote to set
	 */
	public void setJdbcTemplateRemote(JdbcTemplate jdbcTemplateRemote) {
		this.jdbcTemplateRemote = jdbcTemplateRemote;
	}
	
}
