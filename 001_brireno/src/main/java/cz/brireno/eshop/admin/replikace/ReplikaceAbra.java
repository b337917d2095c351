package cz.brireno.eshop.admin.replikace;

import cz.brireno.eshop.admin.abra.data.Firms;
import cz.brireno.eshop.admin.abra.data.Storecards;
import cz.brireno.eshop.admin.abra.data.Storeprices2;
import cz.brireno.eshop.admin.abra.data.VyrobekRt;
import cz.brireno.eshop.admin.service.ObrazkyService;
import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.Obchod;
import cz.brireno.eshop.data.Parametr;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.eshop.data.VyrobekObrazek;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Replikace skladových položek z Abry
 * 
 * Formát replikace: id skladové položky Abry<-->id výrobku
 *
 */
@Service
public class ReplikaceAbra {
	
	private SessionFactory sessionFactory;

	private SessionFactory sessionFactoryAbra;
	
	private HttpServletResponse response;
	
	String definiceCenyCode;
	
	String pricelistBeznaCode;
	
	String pricelistNaseCode;
	
	String cesta;
	
	ObrazkyService obrazkyService;
	
	/**
	 * Předá reference na objekty spring.
	 * @param sessionFactory
	 * @param sessionFactoryAbra
	 * @param response
	 * @param definiceCenyCode
	 * @param pricelistBeznaCode
	 * @param pricelistNaseCode
	 * @param cesta
	 * @param obrazkyService
	 */
	public void nastav(	SessionFactory sessionFactory,
						SessionFactory sessionFactoryAbra,
						HttpServletResponse response,
						String definiceCenyCode,
						String pricelistBeznaCode,
						String pricelistNaseCode,
						String cesta,
						ObrazkyService obrazkyService) {
		this.sessionFactory = sessionFactory;
		this.sessionFactoryAbra = sessionFactoryAbra;
		this.response = response;
		this.definiceCenyCode = definiceCenyCode;
		this.pricelistBeznaCode = pricelistBeznaCode;
		this.pricelistNaseCode = pricelistNaseCode;
		this.cesta = cesta;
		this.obrazkyService = obrazkyService;
	}
	
	/**
	 * Načte id a časové razítko t ze zadané tabulky. Výsledek vyhledávání
	 * je uložen v hashmapu, kde klíčem je id vyhledávaného objektu.
	 * @param idecka
	 * @param tabulka
	 * @param podminka
	 * @return hashmap výsledků
	 * @throws SQLException
	 */
	public HashMap nactiIdecka(Session hsess, String idecka, String tabulka, String podminka) throws SQLException {
		
		List list = sessionFactory.getCurrentSession().createSQLQuery("select "+idecka+",t from "+tabulka+" "+podminka).
		addScalar(idecka,Hibernate.STRING).
		addScalar("t",Hibernate.TIMESTAMP).
		list();
		
		HashMap vysledek = new HashMap();

		String tmpKlic = null;
		Iterator iter = list.iterator();
		while (iter.hasNext())
		{
			Object[] element = (Object[]) iter.next();
			tmpKlic = (String)element[0];
			vysledek.put(tmpKlic,element[1]);
		}

		return vysledek;
	}

	/**
	 * Načte id a časové razítko výrobků zařazených do kategorie. Klíčem je
	 * id výrobku, které je shodné s id skladové karty Abry.
	 * @param podminka id kategorie
	 * @return mapa id výrobku na časové razítko
	 * @throws SQLException
	 */
	public HashMap nactiIdeckaVyrobku(String podminka) throws SQLException {
		List list = sessionFactory.getCurrentSession().
							createSQLQuery("select b.id, b.t, b.nazev from vyrobek_kategorie a left join vyrobek b on (a.id_vyrobek=b.id) where a.id_kategorie="+podminka).
		addScalar("id",Hibernate.STRING).
		addScalar("t",Hibernate.TIMESTAMP).
		list();

		HashMap vysledek = new HashMap();

		String tmpKlic = null;
		Iterator iter = list.iterator();
		while (iter.hasNext())
		{
			Object[] element = (Object[]) iter.next();
			tmpKlic = (String)element[0];
			vysledek.put(tmpKlic,element[1]);
		}

		return vysledek;
	}

	/**
	 * Přečte z tabulky vyrobek_rt nesmazané skladové karty zařazené do zadaných položek menu.
	 * @param idMenu
	 * @return mapa údajů
	 * @throws SQLException
	 */
	public HashMap nactiIdeckaUcto(String idMenu) throws SQLException {
		if (idMenu != null && !idMenu.equalsIgnoreCase("")) {
			List<VyrobekRt> list = sessionFactoryAbra.getCurrentSession().
			createQuery("from VyrobekRt v where v.storecards.storemenuitemId in ("+idMenu+") and v.storecards.hidden='N'").list();
	
			HashMap vysledek = new HashMap();
	
			String tmpKlic = null;
			
			Iterator iter = list.iterator();
			while (iter.hasNext())
			{
				VyrobekRt element=(VyrobekRt)iter.next();
				tmpKlic = element.getIdAbra();
				vysledek.put(tmpKlic, element.getT());
			}
	
			return vysledek;
		}
		else return new HashMap();
	}
	
	/**
	 * Porovná dvě mapy.
	 * @param zdroj
	 * @param cil
	 * @return mapa klíčů ze zdroje, které v cíli chybí
	 */
	public HashMap prebyva(Map zdroj, Map cil)
	{
		HashMap vysledek = new HashMap();

		Iterator iter = zdroj.keySet().iterator();
		while (iter.hasNext())
		{
			String element = (String) iter.next();
			if (!cil.containsKey(element))
				vysledek.put(element, element);
		}

		return vysledek;
	}
	
	/**
	 * Nalezne záznamy, které jsou v obou mapách a ve zdroji mají novější
	 * časové razítko než v cíli.
	 * @param zdroj
	 * @param cil
	 * @return mapa změněných záznamů
	 */
	public HashMap zmenene(Map zdroj, Map cil)
	{
		HashMap vysledek = new HashMap();

		Date cil_t = null;
		Date zdroj_t = null;
		Iterator iter = zdroj.keySet().iterator();
		while (iter.hasNext())
		{
			String klic = (String) iter.next();
			
			zdroj_t = (Date) zdroj.get(klic);
			
			cil_t = (Date) cil.get(klic);
			
			if (cil_t != null) {
				if (zdroj_t.after(cil_t))
					vysledek.put(klic, zdroj_t);
			}
		}

		return vysledek;
	}

	
	/**
	 * Replikace jedné kategorie. Přečte lokální data a data ze skladu Abry.<br>
	 * Z porovnání poté nalezne nadbytečné výrobky v lokální kategorii a ty smaže.<br>
	 * Vloží chybějící výrobky a aktualizuje výrobky, které se ve skladu změnily.<br>
	 * @param idKategorie
	 */
	
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly=false)
	public void replikujKategorii(Integer idKategorie) throws SQLException {

		Kategorie kategorie = (Kategorie)sessionFactory.getCurrentSession().load(Kategorie.class,idKategorie);

		vypis("Kategorie: "+kategorie.getNazev());

		vypis("-----------------------------------------------------------------------------------------");

		Map ideckaLocal = nactiIdeckaUcto(kategorie.getIdAbra());
		Map ideckaRemote = nactiIdeckaVyrobku(kategorie.getId().toString());

		Map prebyvaRemote= prebyva(ideckaRemote, ideckaLocal);
		Map prebyvaLocal= prebyva(ideckaLocal, ideckaRemote);
		Map zmeneneLocal= zmenene(ideckaLocal, ideckaRemote);
		
		vypis("Počet mazaných výrobků: "+prebyvaRemote.size());
		smazPrebyvajici(prebyvaRemote);
		
		vypis("Počet vkládaných výrobků: "+prebyvaLocal.size());
		vlozChybejici(prebyvaLocal, kategorie, kategorie.getObchod());
		
		vypis("Počet změněných výrobků: "+zmeneneLocal.size());
		zmenZmenene(zmeneneLocal, kategorie, kategorie.getObchod());
		
		vypis("\n");
	}
	
	/**
	 * Smaže nadbytečné výrobky včetně jejich obrázků.
	 * @param ideckaSet
	 * @throws SQLException
	 */
	public void smazPrebyvajici(Map ideckaSet) throws SQLException {
		
		if (ideckaSet.size() == 0) return;
		
		Iterator iter = ideckaSet.values().iterator();
		while (iter.hasNext()) {
			String klic = (String) iter.next();
			//načteme výrobek a smažeme ho 
			Vyrobek vyrobek = (Vyrobek) sessionFactory.getCurrentSession().load(Vyrobek.class, klic);
			
			//smažeme fotky
			Iterator iterator = vyrobek.getVyrobekObrazeks().iterator();
			while (iterator.hasNext()) {
				VyrobekObrazek vyrobekObrazek=(VyrobekObrazek) iterator.next();
				obrazkyService.vymazObrazek(vyrobekObrazek.getId().toString(),cesta);
			}
			
			sessionFactory.getCurrentSession().delete(vyrobek);
		}
	}
	
	public void vlozChybejici(Map ideckaSet, Kategorie kategorie, Obchod obchod) throws SQLException {

		if (ideckaSet.size() == 0) return;
		
		Iterator iter = ideckaSet.keySet().iterator();
		while (iter.hasNext()) {
			String klic = (String) iter.next();

			Storecards storecard = (Storecards) sessionFactoryAbra.getCurrentSession().load(Storecards.class, klic);

			Vyrobek novyVyrobek=null;

			novyVyrobek = (Vyrobek)sessionFactory.getCurrentSession().get(Vyrobek.class, 
					storecard.getId());
			
			if (novyVyrobek != null) {
				naplnVyrobek(kategorie, obchod, definiceCenyCode, storecard,
						novyVyrobek, pricelistBeznaCode, pricelistNaseCode);
			} else {
				//vložení výrobku
				novyVyrobek = new Vyrobek();
				naplnVyrobek(kategorie, obchod, definiceCenyCode, storecard,
						novyVyrobek, pricelistBeznaCode, pricelistNaseCode);
				sessionFactory.getCurrentSession().save(novyVyrobek);
			}

			//vyhledání parametru SKUPINA
			Parametr parametr=null;
			Iterator iterator = sessionFactory.getCurrentSession().createQuery("from Parametr parametr where parametr.idSklad=? and parametr.nazev='skupina'").
								setString(0, novyVyrobek.getId()).
								iterate();
			
			novyVyrobek.getKategories().put(obchod.getId(),kategorie);
			
			if (iterator.hasNext()) {
				parametr = (Parametr)iterator.next();
				parametr.setHodnota(storecard.getStoremenuitemId());
			}
			
			if (parametr == null) {
				parametr = new Parametr();
				parametr.setIdSklad(novyVyrobek.getId());
				parametr.setNazev("skupina");			
				parametr.setHodnota(storecard.getStoremenuitemId());
				sessionFactory.getCurrentSession().save(parametr);
			}
		}
	}

	private void naplnVyrobek(Kategorie kategorie, Obchod obchod,
			String definiceCenyCode, Storecards storecard,
			Vyrobek novyVyrobek, 
			String pricelistBeznaCode,
			String pricelistNaseCode) {
		novyVyrobek.setCodeSklad(storecard.getCode());
		novyVyrobek.setId(storecard.getId());
		novyVyrobek.setNazev(storecard.getName());
		novyVyrobek.setObchod(obchod);
		novyVyrobek.setOstatniInformace(storecard.getNote());
		
		Firms producer = storecard.getProducer();
		if (producer != null)
			novyVyrobek.setZnacka(storecard.getProducer().getName());
		else novyVyrobek.setZnacka("");
		
		//cena - naše
		Double cenai = new Double(0);
		Iterator iterCenai = 
			sessionFactoryAbra.getCurrentSession().
			createQuery("from Storeprices2 s2 where s2.storeprices.storecards = ? and s2.storeprices.pricelists.code = ? and s2.pricedefinitions.code="+definiceCenyCode).
			setEntity(0, storecard).
			setString(1, pricelistNaseCode).
			iterate();
		if (iterCenai.hasNext()) {
			Storeprices2 s2 = (Storeprices2) iterCenai.next();
			cenai = s2.getAmount();
		}
		novyVyrobek.setCenai(cenai);
		
		//cena - výchozí
		Double cena = new Double(0);
		Iterator iterCena = 
			sessionFactoryAbra.getCurrentSession().
			createQuery("from Storeprices2 s2 where s2.storeprices.storecards = ? and s2.storeprices.pricelists.code = ? and s2.pricedefinitions.code="+definiceCenyCode).
			setEntity(0, storecard).
			setString(1, pricelistBeznaCode).
			iterate();		
		if (iterCena.hasNext()) {
			Storeprices2 s2 = (Storeprices2) iterCena.next();
			cena = s2.getAmount();
		}
		novyVyrobek.setCena(cena);
		
		novyVyrobek.setT(new Date());		
	}	
	
	public void zmenZmenene(Map ideckaSet, Kategorie kategorie, Obchod obchod) throws SQLException {
		
		if (ideckaSet.size() == 0) return;
		
		Iterator iter = ideckaSet.keySet().iterator();
		while (iter.hasNext())
		{
			String klic = (String) iter.next();

			Storecards storecard = (Storecards) sessionFactoryAbra.getCurrentSession().load(Storecards.class, klic);

			//najdeme výrobek podle id storecard
			Iterator iterator = sessionFactory.getCurrentSession().
								createQuery("from Vyrobek vyrobek where vyrobek.id=?").
								setString(0, klic).
								iterate();
			
			Vyrobek novyVyrobek=null;
			if (iterator.hasNext()) {
				novyVyrobek = (Vyrobek)iterator.next();
				
				naplnVyrobek(kategorie, obchod, definiceCenyCode, storecard,
						novyVyrobek,pricelistBeznaCode,pricelistNaseCode);
			}			
		}
	}	
	
	public static String escapeLine(String s) {
		String retvalue=s;
		if (s.indexOf("'") != -1) {
			StringBuffer hold = new StringBuffer(); 
			for (int i=0; i<s.length(); i++) {
				char c;
				if ((c=s.charAt(i)) == '\'') {
					hold.append("''");
				} else {
					hold.append(c);
				}
			}
			retvalue = hold.toString();
		}		
		return retvalue;
	}
	
	/**
	 * Replikace všech kategorií ze skladu.<br><br>
	 * 
	 * @param sqlSoubor skript pro vytvoření pomocných objektů
	 * @throws Exception
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly=false)
	public void replikuj(String sqlSoubor) throws Exception {
		try {
			if (sqlSoubor!=null) {
				vypis("Kontrola existence pomocných objektů ve skladu.");
				if (vytvorPomocneobjekty(sqlSoubor)) {
					throw new Exception("Nepodařilo se vytvořit pomocné objekty.");
				}
			}
			vypis("Startuji načtení údajů ze skladu.");
			
			replikujKategorie();
			
			vypis("Mazání výrobků s nulovou cenou.");
			int pocet = smazSNulovouCenou();
			vypis("Počet smazaných výrobků: "+pocet);
			
			vypis("Mazání odkazů na nadřazené výrobky, které neexistují.");
			int pocet2 = sessionFactory.getCurrentSession().
									createSQLQuery("delete from parametr where id in (select a.id from parametr a left join vyrobek b on (a.id_sklad=b.id) where a.nazev='rodic' and a.hodnota is not null and a.hodnota<>'' and b.id is null)").
									executeUpdate();
			vypis("Počet smazaných odkazů: "+pocet2);
			
			vypis("Načtení ze skladu bylo úspěšně dokončeno.");
			
		} catch (Exception e) {
			vypis("Chyba při replikaci: "+e.getMessage());
			throw e;
		}
	}

	/**
	 * Mazání výrobků s nulovou cenou
	 * @return počet smazaných výrobků
	 * @throws SQLException
	 */
	public int smazSNulovouCenou() throws SQLException {
		
			List vyrobky = sessionFactory.getCurrentSession().
									createQuery("from Vyrobek vyrobek where vyrobek.cenai=0").
									list();

			if (vyrobky.size() == 0) return 0;

			Iterator iter = vyrobky.iterator();
			while (iter.hasNext()) {
				//smažeme výrobek

				Vyrobek vyrobek = (Vyrobek)iter.next();
				
				//smazání fotek
				Iterator iterator = vyrobek.getVyrobekObrazeks().iterator();
				while (iterator.hasNext()) {
					VyrobekObrazek vyrobekObrazek=(VyrobekObrazek) iterator.next();
					obrazkyService.vymazObrazek(vyrobekObrazek.getId().toString(),cesta);
				}
				
				sessionFactory.getCurrentSession().delete(vyrobek);
			}
		
		return vyrobky.size();
	}
	
	/**
	 * Přečte všechny kategorie a provede replikaci
	 * @throws SQLException
	 */
	private void replikujKategorie() throws SQLException {
		List seznamKategorii = sessionFactory.getCurrentSession().createQuery("select kategorie.id from Kategorie kategorie").list(); 
		Iterator iter = seznamKategorii.iterator();
		while (iter.hasNext()) {
			Integer idKategorie = (Integer) iter.next();
			replikujKategorii(idKategorie);
		}
	}

	/**
	 * Provede výpis do servletu, bez odpovědi na standardní výstup
	 * @param text
	 */
	protected void vypis(String text) {
		try {
			if (response!=null) {
				response.getWriter().println(text);
				response.flushBuffer();
			} else System.out.println(text);
		} catch (Exception e) { }
	}

	/**
	 * Kontrola existence pomocných objektů (tabulka vyrobek_rt), případně jejich vytvoření
	 * @param sqlSoubor
	 */
	boolean vytvorPomocneobjekty(String sqlSoubor) {
		Connection con = sessionFactoryAbra.getCurrentSession().connection();
		try {
			DatabaseMetaData metaData = con.getMetaData();
			ResultSet rs = metaData.getTables(null, null, "VYROBEK_RT", null);
			boolean existuje;
			try {
				existuje = rs.next();
			} finally {
				rs.close();
			}
		
			if (!existuje) {
				vypis("Pomocné objekty neexistují - budou vytvořeny.");
				if (!executeScript(sqlSoubor,con)) return true;
			}
		} catch (Exception e) {
			vypis("Chyba při vytváření pomocných objektů: "+e.getMessage());
			return true;
		}
		return false;
	}	

	/**
	 * Načte celý obsah scriptu do bufferu.
	 * @param script
	 * @param buffer
	 * @return true, pokud se čtení podařilo
	 */
	private boolean readScript(File script, StringBuffer buffer) {
		
		boolean success = true;
	
		try	{
			InputStreamReader isr=
			   new InputStreamReader(
				 new FileInputStream(script));
			int ch;
	
			while ((ch=isr.read()) > -1)
			{

				buffer.append( (char) ch);
			}
			isr.close();
		}
		catch (Exception e)
		{
			success = false;
		}
	
		return success;
	}
	
	/**
	 * Spouští script. Jednotlivé příkazy jsou odděleny znakem ^, text za posledním ^ se neprovede.
	 * @param scriptNazev
	 * @param conn
	 * @return true, pokud se script podařilo provést
	 */
	private boolean executeScript(String scriptNazev, Connection conn)
	{
		boolean success = true;
		File script = new File(scriptNazev);
		success = script.exists();
	
		if (success)
		{
			StringBuffer buffer = new StringBuffer();
	
			success = readScript(script, buffer);
	
			if (success)
			{
				try {
					String creationScript = buffer.toString();
	
					Statement st = conn.createStatement();
					try {
					
					int start = 0;
					int end = 0;
					
					while (end!=-1 && start < creationScript.length()) {
						end = creationScript.indexOf("^",start);
						if (end != -1)
						{
							st.executeUpdate(creationScript.substring(start, end));
							start=end+1;
						}
					}					
					conn.commit();
					
					//po vytvoření naplníme vyrobek_rt daty o storecards, aby se
					//tabulka chovala jako vazba
					st.executeUpdate("insert into vyrobek_rt select id, current_timestamp from storecards");
		
					} finally {
						st.close();
					}
				} catch (Exception e) { 
					success = false; 
					vypis("Chyba při vytváření pomocných objektů: "+e.getMessage());
				}
			}
		} else success = false;
	
		return success;
	}	
}
