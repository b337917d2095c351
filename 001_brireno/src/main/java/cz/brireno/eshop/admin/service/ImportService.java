/*
 * Runs one administrative batch job for a multi-shop e-shop, chosen by the type of a Replikace
 * record: wholesale imports, copying of prices, rebuilding the Lucene search index together with a
 * sitemap and three XML product feeds, database replication over an SSH tunnel, and several
 * one-off image and legacy data conversions. nacti is the entry point: it marks the record as
 * running, runs the steps its typ selects in a fixed order, collects the messages of the failures
 * it catches into one buffer, and at the end stores the record as done or failed. The steps share
 * the Hibernate current session from sessionFactory, read per-shop settings from Nastaveni rows by
 * kod and idObchod, and take paths and connection values from the ApplicationContext message
 * source. obnovVyrobky is the shared pass over products that feeds the index, the sitemap and the
 * feeds at once, so its writers must be opened, with their headers, before it runs and finished
 * after it.
 */
package cz.brireno.eshop.admin.service;

import com.ibm.icu.text.MessageFormat;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import cz.brireno.eshop.admin.replikace.Klic;
import cz.brireno.eshop.admin.replikace.ReplikaceAbra;
import cz.brireno.eshop.admin.replikace.ReplikaceSpring;
import cz.brireno.eshop.data.Akce;
import cz.brireno.eshop.data.Clanek;
import cz.brireno.eshop.data.Informace3;
import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.Nastaveni;
import cz.brireno.eshop.data.Obchod;
import cz.brireno.eshop.data.Parametr;
import cz.brireno.eshop.data.Phe;
import cz.brireno.eshop.data.Replikace;
import cz.brireno.eshop.data.TypVlastnosti;
import cz.brireno.eshop.data.Uzivatel;
import cz.brireno.eshop.data.Vlastnost;
import cz.brireno.eshop.data.Voobchod;
import cz.brireno.eshop.data.Vovyrobek;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.eshop.data.VyrobekObrazek;
import cz.brireno.eshop.data.Zbozi;
import cz.brireno.util.UpravaRetezce;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.sql.DataSource;

import org.apache.lucene.analysis.cz.CzechAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * sessionFactory, obrazkyService and context must be set before any job runs, and
 * zboziczParsovaniService too for the zbozicz job; none of them is checked for null.
 */
public class ImportService {
  	
	/**
	 * Every query obtains its session through getCurrentSession, so all the work runs in the
	 * session bound to the transaction that is current at that moment.
	 */
	protected SessionFactory sessionFactory;
	protected ObrazkyService obrazkyService;
	protected ZboziczParsovaniService	zboziczParsovaniService;
	/**
	 * Writes sitemap lastmod values as year, month and day only. This one instance is shared by
	 * indexVyrobek and sitemapVlozKategorie.
	 */
	SimpleDateFormat	sitemapDateFormat				= new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Formats feed prices with the Czech locale, so the decimal separator is a comma; with the
	 * grouping turned off in the constructor, 1299.5 is written as "1299,5".
	 */
	protected NumberFormat nf			            = NumberFormat.getNumberInstance(new Locale("cs", "CZ"));	
	@Autowired
	private ApplicationContext		context;

	
	/**
	 * Grouping is turned off here so that large prices carry no thousands separator: 12345 stays
	 * "12345" in the PRICE_VAT element.
	 */
	public ImportService() {
		nf.setGroupingUsed(false);		
	}
	
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;		
	}
	
    /**
     * The id arrives as text. Work that does not depend on typ still runs without a record, but
     * then no status is stored at the start or at the end.
     */
    @Transactional(propagation=Propagation.SUPPORTS)
	public void nacti(String id_replikace) throws ClassNotFoundException, InstantiationException, IllegalAccessException, SecurityException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException
	{
		Replikace replikace = null;
		// new Integer throws on text that is not a number, and a missing row gives null, so both
		// cases end with replikace null. For example, "abc" leads to typ "vo", which imports every
		// current wholesale shop.
		try {
			replikace=(Replikace)sessionFactory.getCurrentSession().get(Replikace.class, new Integer(id_replikace));
		}
		catch (Exception e) {
			replikace=null;
		}
		String typ="vo";
		if (replikace!=null) {
			// The "probiha" state is stored before any work starts, so the record reads as running
			// while the job takes place.
			zapisReplikaci(replikace,"probiha", null);
			typ=replikace.getTyp();
		}
		StringBuffer celkovaChyba=new StringBuffer();

		// When the record names a Voobchod, the shop loop below handles only that shop; otherwise
		// it handles every Voobchod row.
		List obchody=null;
		if (replikace!=null&&replikace.getVoobchod()!=null) {obchody=(List<Voobchod>)sessionFactory.getCurrentSession().createQuery("from Voobchod voobchod where voobchod.id=?").setEntity(0, replikace.getVoobchod()).list();}
		else obchody=(List<Voobchod>)sessionFactory.getCurrentSession().createQuery("from Voobchod").list();
		String		chyba=null;
		// je to specialni request na provedeni odkazu
		if (typ.equalsIgnoreCase("odkazy")) this.zmenVse();
		else if (typ.equalsIgnoreCase("zbozicz")) this.zbozicz();
		else if (typ.equalsIgnoreCase("sirotci")) this.sirotci();
		else if (typ.equalsIgnoreCase("prevod_obrazku")) { 
			try {
				// I/O errors here are printed and added to celkovaChyba, so the record ends as
				// chyba.
				this.prevodObrazku();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				celkovaChyba.append("\n");celkovaChyba.append(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				celkovaChyba.append("\n");celkovaChyba.append(e.getMessage());
			}			
		}
		else if (typ.equalsIgnoreCase("import_panasonic")) { 
			// Unlike the prevod_obrazku and import_abra branches, the calls to the one-off tasks
			// have no catch here. An exception from one of them leaves nacti before the final
			// status is written.
			this.importStaryPanasonic();			
		}
		else if (typ.equalsIgnoreCase("import_panasonic2")) { 
			this.importStaryPanasonic2();			
		}
		else if (typ.equalsIgnoreCase("tescoma_obrazky")) { 
			this.importObrazkyTescoma();			
		}
		else if (typ.equalsIgnoreCase("import_abra")) {
			// First replicates data through ReplikaceAbra, then rebuilds only the search index.
			// The sitemap and feed writers are passed as null, so obnovVyrobky writes no files.
			try {
				replikaceAbra();
				List idObchodu=sessionFactory.getCurrentSession().createQuery("select distinct idObchod from Nastaveni").list();
				// Takes only the first shop id the distinct query returns. The query has no
				// ordering, so with several shops it is not fixed which one is indexed. With no
				// Nastaveni rows, next() throws, and the catch below records the message.
				String	idO=(String) idObchodu.iterator().next();
				String cesta=null;
				String url=null;
				String	popiszbozi="";
				cesta=((Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='cesta' and idObchod=?").setString(0, idO).uniqueResult()).getHodnota();
				url=((Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='siteurl' and idObchod=?").setString(0, idO).uniqueResult()).getHodnota();			
				String index_dir=cesta+File.separator+"dbimg"+File.separator+"index";
				// The true argument makes a new index in dbimg/index under the shop path,
				// replacing whatever index was there.
				IndexWriter writer=new IndexWriter(index_dir, new CzechAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
				try {
				this.obnovVyrobky(writer,null,url, null, null, null, idO, popiszbozi);
				writer.optimize();
				} finally {
					writer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				celkovaChyba.append("\n");celkovaChyba.append(e.getMessage());
			}
		}
		else if (typ.equalsIgnoreCase("prevod_vice_kategorii")) {
			this.prevodViceKategorii();
		}
		else {
		// For typ values such as vyrobky, replikace or indexace, this loop still builds an import
		// service for each current shop, but neither the import step nor the image step runs.
		Iterator iterator=obchody.iterator();
		while (iterator.hasNext()) {
			Voobchod voobchod=(Voobchod)iterator.next();
			if (!voobchod.isAktualni()) continue;
			// The class name is built from the shop id with its first letter upper-cased. Id "abc"
			// loads ImportAbcService from this package. A missing class throws
			// ClassNotFoundException, which nacti declares and does not catch.
			Class<ImportAbstractService> importServiceClass = (Class<ImportAbstractService>)Class.forName("cz.brireno.eshop.admin.service.Import"+voobchod.getId().substring(0,1).toUpperCase()+voobchod.getId().substring(1)+"Service");
			// Every import class needs a public constructor taking (Voobchod, Date). The date
			// passed is the moment of this call.
			ImportAbstractService importService=importServiceClass.getConstructor( Voobchod.class, Date.class ).newInstance(voobchod, new Date());
			// The collaborators are set before nactiObchod or nactiObrazky runs, because the
			// import uses them.
			importService.setSessionFactory(sessionFactory);
			importService.setObrazkyService(obrazkyService);
			importService.setContext(context);
			chyba=null;
			// nactiObchod's REQUIRES_NEW acts only on Spring beans and this instance is made here: the template gives the
			// import its own transaction, without which Hibernate does not flush before a query and the import's look-ups
			// miss the rows it has just saved
			final ImportAbstractService importVTransakci=importService;
			if (typ.equalsIgnoreCase("vo")||typ.equalsIgnoreCase("vse")||typ.equalsIgnoreCase("vo_sirotci_replikace")) {
				// A bean named transactionManager must exist in the context. REQUIRES_NEW suspends
				// any transaction of the caller for the length of each shop's import.
				TransactionTemplate transakce = new TransactionTemplate((PlatformTransactionManager)context.getBean("transactionManager"),
						new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW));
				chyba=transakce.execute(new TransactionCallback<String>() {
					public String doInTransaction(TransactionStatus status) { return importVTransakci.nactiObchod(); }
				});
			}
			// with vse the import's error is not lost to the images' answer (null)
			if (typ.equalsIgnoreCase("obrazky")||typ.equalsIgnoreCase("vse")) { String chybaObrazku=importService.nactiObrazky(); if (chyba==null) chyba=chybaObrazku; }
			
			// Only shops that report an error add their name and message to the buffer. Its length
			// decides the final state of the record.
			if (chyba!=null) { celkovaChyba.append(voobchod.getNazev());celkovaChyba.append("\n");celkovaChyba.append(chyba); }
			}
		}
		// The price step runs for the main shop only. Its id is the value of the
		// administrace_hlavni_obchod setting, which must exist exactly once. A missing row causes
		// a NullPointerException, which is caught and recorded.
		if (typ.equalsIgnoreCase("vyrobky")||typ.equalsIgnoreCase("vse")||typ.equalsIgnoreCase("replikace")||typ.equalsIgnoreCase("vo_sirotci_replikace")) {
			try {
			String idHlavniObchod=((Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='administrace_hlavni_obchod'").uniqueResult()).getHodnota();
			// list() is used only to run the select for each product row in the main shop's
			// categories; the values vypocitej_cenu returns are discarded. It runs before the two
			// updates, which then copy zbozi columns into vyrobek.
			sessionFactory.getCurrentSession().createSQLQuery("select vypocitej_cenu(a.id, a.znacka, f.id_kategorie, b.id_voobchod, b.vo_cena, b.mo_cena, b.n_cena) from vyrobek a left join vovyrobek b on (a.id=b.id_vyrobek) inner join vyrobek_kategorie f on (a.id=f.id_vyrobek) where f.id_obchod=? ").setString(0, idHlavniObchod).list();
			sessionFactory.getCurrentSession().createSQLQuery("update vyrobek set cenai=zbozi.icena, cena_doprava = zbozi.cena_doprava,id_phe1 = zbozi.id_phe1, cena1 = zbozi.cena1 from zbozi where zbozi.id_vyrobek = vyrobek.id").executeUpdate();
			// Availability is copied only where zbozi has a value, so a product whose
			// zbozi.dostupnost is null keeps its own.
			sessionFactory.getCurrentSession().createSQLQuery("update vyrobek set dostupnost = zbozi.dostupnost from zbozi where zbozi.dostupnost is not null and zbozi.id_vyrobek = vyrobek.id").executeUpdate();
			} catch (Exception e) {
				e.printStackTrace();
				celkovaChyba.append("\n");celkovaChyba.append(e.getMessage());
			}
		}				
		if (typ.equalsIgnoreCase("vyrobky")||typ.equalsIgnoreCase("vse")||typ.equalsIgnoreCase("replikace")||typ.equalsIgnoreCase("indexace")||typ.equalsIgnoreCase("replikace_bez_cen")||typ.equalsIgnoreCase("vo_sirotci_replikace")) {			
			try {
				// Rebuilds the index, the sitemap and the feeds once for each shop id found in
				// Nastaveni. A failure for one shop goes to the outer catch and so also skips the
				// shops after it.
				List idObchodu=sessionFactory.getCurrentSession().createQuery("select distinct idObchod from Nastaveni").list();
				String cesta=null;
				String url=null;
				String idO=null;
				String	popiszbozi="";
				Iterator iterator2=idObchodu.iterator();
				while (iterator2.hasNext()) {
					idO=(String) iterator2.next();
					// The cesta and siteurl settings are required: a missing row makes getHodnota
					// fail on null. Product, category and page paths are appended to url with no
					// separator, so url is expected to end with a slash.
					cesta=((Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='cesta' and idObchod=?").setString(0, idO).uniqueResult()).getHodnota();
					url=((Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='siteurl' and idObchod=?").setString(0, idO).uniqueResult()).getHodnota();			
					// The description pattern is optional. A missing row leaves null, and
					// zapisFeed then falls back on the product's own text.
					try {
					    popiszbozi=((Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='administrace_popiszbozi' and idObchod=?").setString(0, idO).uniqueResult()).getHodnota();
					} catch (Exception e) {
						popiszbozi=null;
					}
					String index_dir=cesta+File.separator+"dbimg"+File.separator+"index";
					IndexWriter writer=new IndexWriter(index_dir, new CzechAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
					// All four files are written into the shop's base directory and replace the
					// files from the previous run.
					String cestaSitemap=cesta+File.separator;
					// The writers are declared outside the try so that the finally can close
					// whichever of them were opened before a failure.
					PrintWriter sitemapWriter=null, zboziWriter=null, heurekaWriter=null, tescomaWriter=null;
					try {
					sitemapWriter=new PrintWriter(new OutputStreamWriter(new FileOutputStream(cestaSitemap+"sitemap.xml"), "UTF-8")); 
					// The sitemap header must be written before obnovVyrobky, because that call
					// adds one url element for each indexed product.
					this.sitemapVlozHlavicku(sitemapWriter);
					zboziWriter=new PrintWriter(new OutputStreamWriter(new FileOutputStream(cestaSitemap+"zbozi.xml"), "UTF-8")); 
					zboziWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SHOP>\n");
					heurekaWriter=new PrintWriter(new OutputStreamWriter(new FileOutputStream(cestaSitemap+"heureka.xml"), "UTF-8")); 
					heurekaWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SHOP>\n");
					tescomaWriter=new PrintWriter(new OutputStreamWriter(new FileOutputStream(cestaSitemap+"tescoma.xml"), "UTF-8")); 
					tescomaWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SHOP>\n");
					chyba=this.obnovVyrobky(writer,sitemapWriter,url, zboziWriter, tescomaWriter, heurekaWriter, idO, popiszbozi);
					// The index is finished before categories, information pages and articles are
					// appended. These go only into the sitemap, never into the index.
					writer.optimize();
					writer.close();
					List kategorie=(List<Kategorie>)sessionFactory.getCurrentSession().createQuery("from Kategorie kategorie where kategorie.obchod.id=?").setString(0, idO).list();
					this.sitemapVlozKategorie(sitemapWriter, kategorie, url);
					this.sitemapVlozInformace(sitemapWriter, url, idO);
					this.sitemapVlozClanky(sitemapWriter, url, idO);
					// The footer closes the urlset after every entry has been written. The feeds
					// get their closing SHOP tags in the same way.
					this.sitemapVlozPaticku(sitemapWriter);
					sitemapWriter.close();
					zboziWriter.write("</SHOP>\n");
					zboziWriter.close();
					heurekaWriter.write("</SHOP>\n");
					heurekaWriter.close();
					tescomaWriter.write("</SHOP>\n");
					tescomaWriter.close();					
					} finally {
						// Closing a PrintWriter that is already closed has no effect, so these
						// calls matter only when an exception skipped the closes above.
						if (sitemapWriter!=null) sitemapWriter.close();
						if (zboziWriter!=null) zboziWriter.close();
						if (heurekaWriter!=null) heurekaWriter.close();
						if (tescomaWriter!=null) tescomaWriter.close();
						writer.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				celkovaChyba.append("\n");celkovaChyba.append(e.getMessage());
			}
		}
		// vo_sirotci_replikace passes the outer test but not the inner one, so for that type
		// replikuj never runs.
		if (typ.equalsIgnoreCase("replikace")||typ.equalsIgnoreCase("replikace_bez_cen")||typ.equalsIgnoreCase("vo_sirotci_replikace")) {
			try {
				if (typ.equalsIgnoreCase("replikace")||typ.equalsIgnoreCase("replikace_bez_cen")) this.replikuj();
			} catch (Exception e) {
				e.printStackTrace();
				celkovaChyba.append("\n");celkovaChyba.append(e.getMessage());
			}
		}
		// Any collected message ends the job as "chyba" with the whole text as the note. An empty
		// buffer gives "provedeno" and clears the note.
		if (replikace!=null) {
			if (celkovaChyba.length()>0) this.zapisReplikaci(replikace,"chyba", celkovaChyba.toString());
			else this.zapisReplikaci(replikace,"provedeno",null);
		}
	}
    /**
     * Deletes every zbozi that came from a wholesale source but whose product is in a category and
     * no longer has any vovyrobek row. The deletion is delegated to the scDataZboziService bean,
     * one id at a time.
     */
    private void sirotci() {
    	List seznamZbozi=sessionFactory.getCurrentSession().createSQLQuery("select distinct f.id from " +
    		" vyrobek_kategorie d" +
    		" inner join vyrobek b on (b.id=d.id_vyrobek)" +   			
    		" left join vovyrobek c on (c.id_vyrobek=b.id)" +
    		" left join zbozi f on (f.id_vyrobek=b.id)" +
    		" where c.id is null and f.puvod_velkoobchod=true").list();
    	ScDataZboziService scDataZboziService=(ScDataZboziService)context.getBean("scDataZboziService");
    	Iterator iterator=seznamZbozi.iterator();
    	while (iterator.hasNext()) {
    		// The cast assumes that zbozi.id comes back from the native query as an Integer.
    		Integer id=(Integer)iterator.next();
    		scDataZboziService.smazZbozi(id);
    	}
    	
	}
	/**
	 * The ABRA session factory and the local one are handed to the replikaceAbra bean together
	 * with fixed codes and the image path from the message source. The whole replication then runs
	 * in one call.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, readOnly=false)
    public void replikaceAbra() throws Exception {
    	HashMap parametr=new HashMap();
    	String cesta=context.getMessage( "cesta", null, Locale.getDefault() );
    	ReplikaceAbra replikace=(ReplikaceAbra)context.getBean("replikaceAbra");
    	replikace.nastav(sessionFactory,(SessionFactory)context.getBean("abraSessionFactory"), null,"1", "0100", "0101", cesta, this.obrazkyService);
    	replikace.replikuj(null);
    }
	/**
	 * For each "obrazek" parameter of a product, the image is read from the old tree as dbimg/v
	 * followed by the value and stored through obrazkyService under the new path. Value "12.jpg"
	 * opens cesta.stara/dbimg/v12.jpg. A missing file skips that parameter.
	 */
	@Transactional(propagation=Propagation.SUPPORTS, readOnly=false)
	public void prevodObrazku() throws FileNotFoundException, IOException {
		String cesta=context.getMessage( "cesta", null, Locale.getDefault() );
		String cestaStara=context.getMessage( "cesta.stara", null, Locale.getDefault() );
		List seznamParametru=sessionFactory.getCurrentSession().createQuery("from Parametr parametr left join fetch parametr.vyrobek vyrobek where parametr.nazev = 'obrazek' and vyrobek is not null").list();
		Iterator iterator=seznamParametru.iterator();
		while (iterator.hasNext()) {
			Parametr parametr=(Parametr)iterator.next();
			String hodnota=parametr.getHodnota();
			InputStream stream;
			try {
				stream=new FileInputStream(cestaStara+File.separator+"dbimg"+File.separator+"v"+hodnota);
			}
			catch (FileNotFoundException e) {
				continue;
			}
			obrazkyService.vlozObrazek(parametr.getVyrobek(), cesta, hodnota, stream);
		}
	}
	/**
	 * Goes through the same steps as prevodObrazku: the same query, the same old-tree file name,
	 * and missing files skipped.
	 */
	@Transactional(propagation=Propagation.SUPPORTS, readOnly=false)
	public void prevodObrazkuPanasonic() throws FileNotFoundException, IOException {
		String cesta=context.getMessage( "cesta", null, Locale.getDefault() );
		String cestaStara=context.getMessage( "cesta.stara", null, Locale.getDefault() );
		List seznamParametru=sessionFactory.getCurrentSession().createQuery("from Parametr parametr left join fetch parametr.vyrobek vyrobek where parametr.nazev = 'obrazek' and vyrobek is not null").list();
		Iterator iterator=seznamParametru.iterator();
		while (iterator.hasNext()) {
			Parametr parametr=(Parametr)iterator.next();
			String hodnota=parametr.getHodnota();
			InputStream stream;
			try {
				stream=new FileInputStream(cestaStara+File.separator+"dbimg"+File.separator+"v"+hodnota);
			}
			catch (FileNotFoundException e) {
				continue;
			}
			obrazkyService.vlozObrazek(parametr.getVyrobek(), cesta, hodnota, stream);
		}
	}
	/**
	 * Copies each product's kategorieByIdKategorie2 into its kategories map, keyed by that
	 * category's shop id. The inner join fetch limits this to products that have such a category.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, readOnly=false)
	private void prevodViceKategorii() {
		List vyrobky=sessionFactory.getCurrentSession().createQuery("from Vyrobek vyrobek inner join fetch vyrobek.kategorieByIdKategorie2 kategorie2 left join fetch kategorie2.obchod obchod").list();
		Iterator iterator=vyrobky.iterator();
		int i=0;
		while (iterator.hasNext()) {
			Vyrobek vyrobek=(Vyrobek)iterator.next();
			// The entities are managed by the session, so the map entries are written at the next
			// flush or commit.
			vyrobek.getKategories().put(vyrobek.getKategorieByIdKategorie2().getObchod().getId(), vyrobek.getKategorieByIdKategorie2());
			i++;
		}
	}
	/**
	 * Reads the tunnel and database settings, mirrors each configured table from the local
	 * database to a remote one through an SSH local port forward, and then always runs an external
	 * command. A replication error is rethrown only after the command has finished.
	 */
	@Transactional(propagation=Propagation.SUPPORTS, readOnly=true)
	private void replikuj() throws ClassNotFoundException, SQLException, IOException, InterruptedException {		
		System.out.println("replikace databaze - nacteni promennych");
		final String			 key = context.getMessage( "replikace.ftp.key", null, Locale.getDefault() );
		final String	 		 port = context.getMessage( "replikace.ftp.port", null, Locale.getDefault() );
		final String			host = context.getMessage( "replikace.ftp.host", null, Locale.getDefault() );
		final String			user = context.getMessage( "replikace.ftp.user", null, Locale.getDefault() );
		final String			lport = context.getMessage( "replikace.remote.tunnelvyrobky", null, Locale.getDefault() );
		final String			tabulky = context.getMessage( "replikace.tabulky", null, Locale.getDefault() );
		final String			command = context.getMessage( "replikace.remote.command", null, Locale.getDefault() );
		final String			remoteUser = context.getMessage( "replikace.remote.user", null, Locale.getDefault() );
		final String			remoteHeslo = context.getMessage( "replikace.remote.password", null, Locale.getDefault() );
		final String			remoteUrl = context.getMessage( "replikace.remote.url", null, Locale.getDefault() );
		System.out.println("replikace databaze - konec nacteni promennych");
	    Session         jschSession=null;
	    Class.forName("org.postgresql.Driver");
	    Connection conRemote=null;
	    Exception chybaReplikace=null;
	    try {
	    	System.out.println("replikace databaze - zacatek pripojovani "+remoteUrl);
	    	JSch jsch = new JSch();
	    	jsch.addIdentity(key);
	    	// Host keys are checked against known_hosts in the user's home directory. With
	    	// StrictHostKeyChecking set to yes, a host that is not listed there makes connect
	    	// fail.
	    	jsch.setKnownHosts(System.getProperty("user.home")+File.separator+".ssh"+File.separator+"known_hosts");
	    	jschSession=jsch.getSession(user, 
		             host, 
		             Integer.parseInt(port));
	    	
	    	Properties config = new Properties();
	    	config.put("StrictHostKeyChecking", "yes");
	    	jschSession.setConfig(config);
	    	
	        Date date = new Date();
	        date.setTime(System.currentTimeMillis()); 
	    	System.out.println(date); 	    	
	        // Local port lport is forwarded to port 5432 on localhost as seen from the SSH host,
	        // so remoteUrl has to reach the remote database through that local port.
	        jschSession.setPortForwardingL(Integer.parseInt(lport), "localhost", 5432);
	    	jschSession.connect();
	    	conRemote = DriverManager.getConnection(remoteUrl, remoteUser, remoteHeslo);
	    	// With suppressClose set to true, the JdbcTemplate calls inside ReplikaceSpring cannot
	    	// close this connection; it is closed only in the finally below.
	    	SingleConnectionDataSource dsRemote = new SingleConnectionDataSource(conRemote, true);
	    	// Auto-commit is turned off so that the changes to every table are committed once, or
	    	// all rolled back together on an error.
	    	conRemote.setAutoCommit(false);
	    	// tabulky holds repeating triples of table;id columns;condition, e.g.
	    	// "a;id;x=1;b;id;true" covers two tables. StringTokenizer skips empty tokens, so each
	    	// part must be non-empty. A token count that is not a multiple of three makes
	    	// nextToken throw, and everything is rolled back.
	    	StringTokenizer st = new StringTokenizer(tabulky,";");
			while(st.hasMoreElements())	{
				String tabulka = st.nextToken();
				String	idecka = st.nextToken();
				String podminka = st.nextToken();
				System.out.println("replikace databaze - zacatek replikace tabulky "+tabulka);
				ReplikaceSpring replikaceSpring = new ReplikaceSpring(tabulka,idecka, podminka, (DataSource)context.getBean("eshopDataSource"), dsRemote);
				// The id maps are read from both sides first; then the maps of changed rows,
				// local-only rows and remote-only rows are computed before anything is written.
				HashMap<Klic, Klic> ideckaLocal = replikaceSpring.nactiIdecka(replikaceSpring.getJdbcTemplateLocal());
				HashMap<Klic, Klic> ideckaRemote = replikaceSpring.nactiIdecka(replikaceSpring.getJdbcTemplateRemote());
				HashMap<Klic, Klic> ideckaZmenene = replikaceSpring.zmenene(ideckaLocal, ideckaRemote);
				HashMap<Klic, Klic> ideckaPrebyvaLocal = replikaceSpring.prebyva(ideckaLocal, ideckaRemote);
				HashMap<Klic, Klic> ideckaPrebyvaRemote = replikaceSpring.prebyva(ideckaRemote, ideckaLocal);
				// mazani zaznamu id u kterych se data jiz nevyskytuji
				replikaceSpring.smazPrebyvajici(ideckaPrebyvaRemote, replikaceSpring.getJdbcTemplateRemote());
				// vkladani zaznamu id u kterych se data v lokalni databazi vyskytuji
				replikaceSpring.vlozChybejici(ideckaPrebyvaLocal, replikaceSpring.getJdbcTemplateLocal(), replikaceSpring.getJdbcTemplateRemote());
				// zmeneni zaznamu u kterych je zjisten různy posledni zaznam
				replikaceSpring.zmenZmenene(ideckaZmenene, replikaceSpring.getJdbcTemplateLocal(), replikaceSpring.getJdbcTemplateRemote());
				System.out.println("replikace databaze - konec replikace tabulky "+tabulka);			
			}
	    	conRemote.commit();	    	
	    } catch(Exception e){
	    	chybaReplikace=e;
	    	if (conRemote!=null) conRemote.rollback();
	    	e.printStackTrace();
	    } finally {
	    	// The JDBC connection is closed before the SSH session it tunnels through is
	    	// disconnected.
	    	if (conRemote!=null) { conRemote.close(); conRemote=null;}
	        if (jschSession!=null) jschSession.disconnect();
	    }
	    
	    Runtime rt = Runtime.getRuntime();
	    Process proc=null;
	    // Runtime.exec(String) splits the command on whitespace, so arguments that contain spaces
	    // cannot be passed.
	    proc = rt.exec(command);
	    InputStream stderr = proc.getErrorStream();
	    InputStreamReader isrErr = new InputStreamReader(stderr);
	    BufferedReader brErr = new BufferedReader(isrErr);
	    InputStream stdout = proc.getInputStream();
	    InputStreamReader isrStd = new InputStreamReader(stdout);
	    BufferedReader brStd = new BufferedReader(isrStd);
	    String val = null;
	    // All of standard output is read before standard error. Each line goes to the matching
	    // console stream.
	    while ( (val = brStd.readLine()) != null) {
	      System.out.println(val);
	    }
	    while ( (val = brErr.readLine()) != null) {
	      System.err.println(val);
	    }
	    proc.waitFor();	   
	    // The stored failure is rethrown as an IOException that keeps the original as its cause.
	    // nacti catches it and records its message.
	    if (chybaReplikace!=null) throw new IOException(chybaReplikace.getMessage(), chybaReplikace);
	}
	/**
	 * Loads the shop's active products with their related collections, refreshes wholesale data
	 * where the change markers differ, and sends each product to the index and sitemap and to
	 * whichever feeds apply. It always returns null; its changes are flushed at the end.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, readOnly=false)
	public String obnovVyrobky(IndexWriter writer, PrintWriter sitemapWriter, String url, PrintWriter zboziWriter, PrintWriter tescomaWriter, PrintWriter heurekaWriter, String idObchod, String popiszbozi) throws IOException {
		// The shop, smazano and suplik filters sit in the id subquery, so the fetch joins load
		// every category and related collection in full. distinct removes the repeated root rows
		// that the fetch joins produce.
		List vyrobky=sessionFactory.getCurrentSession().createQuery("select distinct vyrobek from Vyrobek vyrobek left join fetch vyrobek.kategories kategorie left join fetch vyrobek.vyrobekObrazekPrvnis left join fetch vyrobek.parametry left join fetch vyrobek.pheByIdPhe1 left join fetch vyrobek.pheByIdPhe2 left join fetch vyrobek.vovyrobeks where vyrobek.id in (select vyrobek2.id from Vyrobek vyrobek2 left join vyrobek2.kategories kategorie2 where kategorie2.obchod.id=? and (vyrobek2.smazano=null or vyrobek2.smazano=false) and (vyrobek2.suplik=null or vyrobek2.suplik=false) )").setString(0, idObchod).list();
		boolean		feedKodVyrobku=false;
		try {
			// Boolean.parseBoolean gives true only for "true" in any letter case. A missing row
			// fails on null and is treated as false.
			feedKodVyrobku=Boolean.parseBoolean(((Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='feed_kod_vyrobky' and idObchod=?").setString(0, idObchod).uniqueResult()).getHodnota());
		} catch (Exception e) {
			feedKodVyrobku=false;
		}
		String		deliveryDate=null;
		try {
			// When set, this value is written as DELIVERY_DATE for every product of the shop,
			// overriding the availability rule in zapisFeed.
			deliveryDate=((Nastaveni)sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='feed_delivery_date' and idObchod=?").setString(0, idObchod).uniqueResult()).getHodnota();
		} catch (Exception e) {
			deliveryDate=null;
		}
		Iterator iterator=vyrobky.iterator();
		while (iterator.hasNext()) {
			Vyrobek vyrobek=(Vyrobek)iterator.next();
			// aktualizace ceny nebo nazvu z velkoobchodu, ziskane prizmene posledni zpravy o zmene
			if (vyrobek!=null&&vyrobek.getVovyrobek()!=null&&(vyrobek.getVovyrobek().getPosledniZmena()==null||vyrobek.getVovyrobek().getPosledniZmenaVyrobek()==null||(!vyrobek.getVovyrobek().getPosledniZmena().equals(vyrobek.getVovyrobek().getPosledniZmenaVyrobek()))) ) {
				vyrobek.setVyrobek(vyrobek.getVovyrobek());
			}
			// hack na to, aby se aktualizovala vlastnost dostupnost
			if (vyrobek!=null&&vyrobek.getVovyrobek()!=null&&vyrobek.getDostupnost()!=null&&vyrobek.getDostupnost()==-9) {
				vyrobek.nastavDostupnost(vyrobek.getVovyrobek());
			}
			// indexVyrobek catches its own exceptions, so one bad product does not stop the feeds
			// or the remaining products.
			this.indexVyrobek(writer, vyrobek, sitemapWriter, url, idObchod);
			// A product is left out of this feed only when both its brand and the shop id match
			// the two fixed strings; any other combination is written.
			if (vyrobek!=null&&(!"PANASONIC".equalsIgnoreCase(vyrobek.getZnacka()) || !idObchod.equalsIgnoreCase("dostal2010"))&&zboziWriter!=null) {
				zapisFeed(zboziWriter, vyrobek, url, idObchod, popiszbozi, feedKodVyrobku, deliveryDate);
			}
			// This feed receives only products whose brand equals the fixed string, in any letter
			// case.
			if (vyrobek!=null&&"TESCOMA".equalsIgnoreCase(vyrobek.getZnacka())&&tescomaWriter!=null) {
				zapisFeed(tescomaWriter, vyrobek, url, idObchod, popiszbozi, feedKodVyrobku, deliveryDate);
			}
			// This feed receives every product of the shop.
			if (heurekaWriter!=null) {
				zapisFeed(heurekaWriter, vyrobek, url, idObchod, popiszbozi, feedKodVyrobku, deliveryDate);
			}			
		}
		sessionFactory.getCurrentSession().flush();
		return null;
	}
	
	/**
	 * Writes one SHOPITEM element. The name comes from nazevUpraveny when it is not blank,
	 * otherwise from nazev. Text values are wrapped in CDATA without escaping.
	 */
	private void zapisFeed(PrintWriter zboziWriter, Vyrobek vyrobek,
			String url, String idObchod, String popiszbozi, boolean kodVyrobku, String deliveryDate) {
		String nazev=(vyrobek.getNazevUpraveny()!=null&&vyrobek.getNazevUpraveny().trim().length()!=0)?vyrobek.getNazevUpraveny():vyrobek.getNazev(); 
		String productname=nazev==null?"":nazev.trim(); 
		String productnameext=null; 
		String manufacturer=vyrobek.getZnacka()==null?"":vyrobek.getZnacka().trim(); 				
		if (nazev==null) nazev="";
		// The part from the last '+' becomes the extension. Brand "Abc" with name "Drill X + case"
		// gives PRODUCTNAME "Abc Drill X" and PRODUCTNAMEEXT "+ case".
		int i=nazev.lastIndexOf('+');
		if (i!=-1) { productname=nazev.substring(0,i).trim();productnameext=nazev.substring(i).trim(); }
		// manufacturer is at least an empty string here, so in practice only its length decides
		// whether the brand prefix is added.
		if (manufacturer!=null&&manufacturer.length()>0) productname=manufacturer+" "+productname;
		String	firmy_cz="0";
		// FIRMY_CZ is 1 only when the akce_nova parameter equals "ano" in any letter case, and 0
		// otherwise.
		Parametr parametr=(Parametr) vyrobek.getParametry().get("akce_nova");
		if (parametr!=null&&parametr.getHodnota().equalsIgnoreCase("ano")) firmy_cz="1";
		zboziWriter.write("<SHOPITEM>\n");
		// PRODUCT is the brand, a space, then the untrimmed name cut to 64 characters, then " "
		// and codeSklad when the feed_kod_vyrobky setting is true and the code exists. A
		// 70-character name keeps its first 64 characters.
		zboziWriter.write("<PRODUCT><![CDATA["+(vyrobek.getZnacka()!=null&&vyrobek.getZnacka().trim().length()>0?vyrobek.getZnacka()+" ":"")+(nazev.length()>64?nazev.substring(0,64):nazev)+(kodVyrobku?(vyrobek.getCodeSklad()!=null?" "+vyrobek.getCodeSklad():""):"")+"]]></PRODUCT>\n"); 
		zboziWriter.write("<PRODUCTNAME><![CDATA["+productname+"]]></PRODUCTNAME>\n"); 
		if (productnameext!=null) zboziWriter.write("<PRODUCTNAMEEXT><![CDATA["+productnameext+"]]></PRODUCTNAMEEXT>\n"); 
		if (manufacturer!=null) zboziWriter.write("<MANUFACTURER><![CDATA["+manufacturer+"]]></MANUFACTURER>\n");
		String		popis="";
		try {
			// The setting is an ICU MessageFormat pattern with {0} for the brand and {1} for the
			// name: "Buy {0} {1}" gives "Buy Abc Drill".
			if (popiszbozi!=null) popis=MessageFormat.format(popiszbozi, new String[] {vyrobek.getZnacka()==null?"":vyrobek.getZnacka(), nazev});
			else {
			// Without a pattern, popis is used cut to 512 characters. If it is blank,
			// ostatniInformace is used instead.
			if (vyrobek.getPopis()!=null&&vyrobek.getPopis().trim().length()>0) popis=vyrobek.getPopis()!=null&&vyrobek.getPopis().trim().length()>0?(vyrobek.getPopis().length()>512?vyrobek.getPopis().substring(0,512):vyrobek.getPopis()):"";
			else {
				if (vyrobek.getOstatniInformace()!=null&&vyrobek.getOstatniInformace().trim().length()>0) {
					// The lazy pattern removes each tag separately, and CRLF becomes a space:
					// "<p>Hi</p>\r\nthere" becomes "Hi there".
					popis=vyrobek.getOstatniInformace().replaceAll("\\<.*?\\>","");
					popis=popis.replaceAll("\r\n"," ");
					popis=popis.length()>512?popis.substring(0,512):popis;
				}
				}
			}
		} catch (Exception e) {}
		zboziWriter.write("<DESCRIPTION><![CDATA["+popis+"]]></DESCRIPTION>\n");
		zboziWriter.write("<URL><![CDATA["+url+vyrobek.getLink()+".html]]></URL>\n");
		String			cenai="0";
		// A price that cannot be formatted, e.g. a null, leaves the value "0".
		try { cenai=nf.format(vyrobek.getCenaiPrevedena()); } catch (Exception e) {};
		zboziWriter.write("<PRICE_VAT>"+cenai+"</PRICE_VAT>\n"); 
		if (deliveryDate==null) {
			// nazev-style fallback for availability: dostupnostUpravena is used unless it is null
			// or -9, otherwise dostupnost. Only 0 gives DELIVERY_DATE 0; everything else, null
			// included, gives 5. Upravena -9 with dostupnost 0 writes 0.
			Integer	dostupnost=(vyrobek.getDostupnostUpravena()!=null&&vyrobek.getDostupnostUpravena()!=-9)?vyrobek.getDostupnostUpravena():vyrobek.getDostupnost();
			if (dostupnost!=null&&dostupnost==0) zboziWriter.write("<DELIVERY_DATE>0</DELIVERY_DATE>\n");
			else zboziWriter.write("<DELIVERY_DATE>5</DELIVERY_DATE>\n"); 
		}
		else
			zboziWriter.write("<DELIVERY_DATE>"+deliveryDate+"</DELIVERY_DATE>\n");
		zboziWriter.write("<FIRMY_CZ>"+firmy_cz+"</FIRMY_CZ>\n");
		// The EAN element is written only for the fixed brand and only when a wholesale record
		// exists to supply it.
		if (vyrobek.getZnacka()!=null&&vyrobek.getZnacka().equalsIgnoreCase("TESCOMA")&&vyrobek.getVovyrobek()!=null) zboziWriter.write("<EAN>"+vyrobek.getVovyrobek().getEan()+"</EAN>\n");
		zboziWriter.write("<CATEGORYTEXT><![CDATA["+vyrobek.getKategorieDlouha(idObchod)+"]]></CATEGORYTEXT>");
		// The image URL points at the first image under dbimg/obr2/ and is written only when the
		// product has at least one first-image entry.
		if (vyrobek.getVyrobekObrazekPrvnis().size()>0) 
			zboziWriter.write("<IMGURL><![CDATA["+url+"dbimg/obr2/"+vyrobek.getPrvniObrazek().getSoubor()+"]]></IMGURL>");
		zboziWriter.write("</SHOPITEM>\n");
	}
	/**
	 * Sets lastRun to now together with the state and note on the managed Replikace, then flushes
	 * so the change reaches the database without waiting for the end of the transaction.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, readOnly=false)
	private void zapisReplikaci(Replikace replikace, String stav, String poznamka) {
		replikace.setLastRun(new Date());
		replikace.setStav(stav);
		replikace.setPoznamka(poznamka);
		sessionFactory.getCurrentSession().flush();
	}
	public void setObrazkyService(ObrazkyService obrazkyService) {
		this.obrazkyService = obrazkyService;
	}
	public void setContext(ApplicationContext context) {
		this.context = context;
	}
	
	/**
	 * Rebuilds the link of every product. load returns a proxy, and the row is read only when
	 * vytvorOdkazVyrobek accesses its fields.
	 */
	@Transactional(propagation=Propagation.SUPPORTS, readOnly=false)
	public String	zmenVse() {
		List list=sessionFactory.getCurrentSession().createQuery("select id from Vyrobek").list();
		Iterator iterator=list.iterator();
		while (iterator.hasNext()) {
			String id=(String)iterator.next();
			Vyrobek vyrobek=(Vyrobek)sessionFactory.getCurrentSession().load(Vyrobek.class, id);
			this.vytvorOdkazVyrobek(vyrobek);
		}
		return null;
	}
	/**
	 * Asks the price service about each zbozi whose product is not deleted; the left join also
	 * includes zbozi with no product. A failing item is printed and the loop moves on.
	 */
	@Transactional(propagation=Propagation.SUPPORTS, readOnly=false)
	public String	zbozicz() {
		List list=sessionFactory.getCurrentSession().createSQLQuery("select a.id from zbozi a left join vyrobek b on (a.id_vyrobek=b.id)" +
			"where (b.smazano is null or b.smazano=false)").list();
		Iterator iterator=list.iterator();
		while (iterator.hasNext()) {
			Integer id=(Integer)iterator.next();
			Zbozi zbozi=(Zbozi)sessionFactory.getCurrentSession().load(Zbozi.class, id);
			try {
				this.ctiZbozicz(zbozi);
				try {
					// Waits a random 0 to 20000 ms after each item that succeeded. Math.round of
					// random times 20000 gives a whole number of milliseconds in that range.
					long		milis=Math.round((Math.random()*20000));
					Thread.sleep(milis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	@Transactional(propagation=Propagation.REQUIRES_NEW, readOnly=false)
	public void	ctiZbozicz(Zbozi zbozi) throws Exception {
		double prumCena=zboziczParsovaniService.doporucCenu(zbozi.getVyrobek().getNazev());
		zbozi.setPrumerna(new Double(Math.round(prumCena)));
		sessionFactory.getCurrentSession().flush();
	}

	@Transactional(propagation=Propagation.REQUIRES_NEW, readOnly=false)
	public void	vytvorOdkazVyrobek(Vyrobek vyrobek) {
		try {
		String	novyKod=UpravaRetezce.odstranVse((vyrobek.getZnacka()==null?"":vyrobek.getZnacka())+" "+vyrobek.getNazev());
		int	doplnek=0;
		String	doplneks=(doplnek==0)?"":"-"+doplnek;
		List	list=null;
		// hledam jestli v databazi existuje odkaz s danym kodem, kdyz ne, tak mohu opustit smycku, jinak zkusim pridat na konec cislo
		do {
			doplneks=(doplnek==0)?"":"-"+doplnek;
			list=sessionFactory.getCurrentSession().createSQLQuery("select kod from odkaz where id_obchod=? and kod=? and id_vyrobek<>?").setString(0, vyrobek.getObchod().getId()).setString(1, novyKod+doplneks).setString(2,  vyrobek.getId()).list();
			doplnek++;
		} while (list==null||list.size()>0);
		vyrobek.setLink(novyKod+doplneks);		
		sessionFactory.getCurrentSession().flush();
		}
		catch (Exception e) {
		}
	}
	/**
	 * @param zboziczParsovaniService the zboziczParsovaniService to set
	 */
	public void setZboziczParsovaniService(
			ZboziczParsovaniService zboziczParsovaniService) {
		this.zboziczParsovaniService = zboziczParsovaniService;
	}
	/**
	 * smysl teto metody je rozsirit vstupni retezec
	 * @param vstup nazev vyrobku, ktery se ma rozsirit
	 * @return rozsireny retezec
	 */
	private String	rozsirRetezec(String vstup) {
		StringBuffer vystup=new StringBuffer();
		if (vstup!=null) {
			vstup=vstup.trim();
			// Joins every suffix of the trimmed input, each after a space: "abc" gives "abc bc c".
			// Null or empty input gives "".
			for (int i=0;i<vstup.length();i++) {
				if (i>0) vystup.append(" ");
				vystup.append(vstup.substring(i));			
			}
		}
		return (vystup.toString());
	}
	
	/**
	 * Appends the suffixes of the name with spaces and hyphens removed to the suffixes of the name
	 * itself: "A-B" gives "A-B -B B AB B". A null input throws on replaceAll.
	 */
	private String	rozsirNazevString(String vstup) {
		StringBuffer vystup=new StringBuffer();
		vystup.append(rozsirRetezec(vstup));
		vystup.append(" ");
		vystup.append(rozsirRetezec(vstup.replaceAll("[- ]", "")));
		return vystup.toString();
	}
	/**
	 * Adds one Lucene document per product and, when a sitemap writer is given, its url element.
	 * Only idVyrobku is stored, so a search returns ids and the products are then loaded from the
	 * database. Any exception is printed and the product is skipped.
	 */
	private void indexVyrobek(IndexWriter writer, Vyrobek vyrobek, PrintWriter sitemapWriter, String url, String idObchod) throws IOException {
		try {
		Document doc=new Document();
		doc.add( new Field( "ostatniInformace", vyrobek.getOstatniInformace()==null?"":vyrobek.getOstatniInformace(), Field.Store.NO, Field.Index.ANALYZED ) );
		// The id is not analyzed, so it is indexed as a single exact term.
		doc.add( new Field( "idVyrobku", vyrobek.getId(), Field.Store.YES, Field.Index.NOT_ANALYZED ) );
		// When both names are null the Field constructor rejects the value, and the catch below
		// skips the product. So the id printed next appears only when nazevUpraveny is set and
		// nazev is null.
		doc.add( new Field( "nazev", (vyrobek.getNazevUpraveny()!=null&&vyrobek.getNazevUpraveny().trim().length()>0)?vyrobek.getNazevUpraveny():vyrobek.getNazev(), Field.Store.NO, Field.Index.ANALYZED ) );
		if (vyrobek.getNazev()==null) System.out.println(vyrobek.getId());
		/**
		 * kdyz odstranuji v nazvu mezery a pomlcky, tak se vyhledava i zpetne
		 */
		doc.add( new Field( "nazevUpraveny", rozsirNazevString((vyrobek.getNazevUpraveny()!=null&&vyrobek.getNazevUpraveny().trim().length()>0)?vyrobek.getNazevUpraveny():vyrobek.getNazev()), Field.Store.NO, Field.Index.ANALYZED ) );
		doc.add( new Field( "znacka", vyrobek.getZnacka()==null?"":vyrobek.getZnacka(), Field.Store.NO, Field.Index.ANALYZED ) );
		// The category is looked up in the kategories map by shop id. A product without one is
		// indexed without nazevKategorie, and its id is printed.
		Kategorie	kategorie=(Kategorie) vyrobek.getKategories().get(idObchod);
		if (kategorie!=null) doc.add( new Field( "nazevKategorie", kategorie.getDlouhyNazev(), Field.Store.NO, Field.Index.ANALYZED ) );
		else System.out.println(vyrobek.getId());
		doc.add( new Field( "codeSklad", vyrobek.getCodeSklad()==null?"":vyrobek.getCodeSklad(), Field.Store.NO, Field.Index.ANALYZED ) );
		doc.add( new Field( "popis", (vyrobek.getPopisUpraveny()!=null&&vyrobek.getPopisUpraveny().trim().length()>0)?vyrobek.getPopisUpraveny():(vyrobek.getPopis()==null?"":vyrobek.getPopis()), Field.Store.NO, Field.Index.ANALYZED ) );
		doc.add( new Field( "popis2", vyrobek.getPopis2()==null?"":vyrobek.getPopis2(), Field.Store.NO, Field.Index.ANALYZED ) );
		writer.addDocument(doc);
		if (sitemapWriter!=null) {
			sitemapWriter.write("\t<url>\n");
			sitemapWriter.write("\t\t<loc><![CDATA["+url+vyrobek.getLink()+".html"+"]]></loc>\n");
			// lastmod is written only when getT is not null.
			if (vyrobek.getT()!=null) sitemapWriter.write("\t\t<lastmod>"+sitemapDateFormat.format(vyrobek.getT())+"</lastmod>\n");			
			sitemapWriter.write("\t</url>\n");
		}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens the urlset in the standard sitemap namespace. Entries written before this call would
	 * fall outside the root element.
	 */
	private void sitemapVlozHlavicku(PrintWriter sitemapWriter) {
		sitemapWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sitemapWriter.write("<urlset xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\">\n");
	}
	private void sitemapVlozPaticku(PrintWriter sitemapWriter) {
		sitemapWriter.write("</urlset>\n");
	}
	/**
	 * Category entries use url plus the category's kod, with no ".html" suffix. Unlike products,
	 * every category must have a non-null getT, because formatting null throws.
	 */
	public void sitemapVlozKategorie(PrintWriter sitemapWriter, List seznamKategorii, String url) {
		Iterator iterator=seznamKategorii.iterator();
		while (iterator.hasNext()) {
			Kategorie kategorie=(Kategorie)iterator.next();
			sitemapWriter.write("\t<url>\n");
			sitemapWriter.write("\t\t<loc><![CDATA["+url+kategorie.getKod()+"]]></loc>\n");
			sitemapWriter.write("\t\t<lastmod>"+sitemapDateFormat.format(kategorie.getT())+"</lastmod>\n");			
			sitemapWriter.write("\t</url>\n");
		}		
	}
	/**
	 * Adds one entry per information page of the shop, in razeni order, as url plus "informace-",
	 * the kod and ".html".
	 */
	public void sitemapVlozInformace(PrintWriter sitemapWriter, String url, String id_obchod) {
		List informace=sessionFactory.getCurrentSession().createQuery("from Informace3 informace where informace.obchod.id=? order by informace.razeni").setString(0, id_obchod).list();
		Iterator iterator=informace.iterator();
		while (iterator.hasNext()) {
			Informace3 informace3=(Informace3)iterator.next();
			sitemapWriter.write("\t<url>\n");
			sitemapWriter.write("\t\t<loc><![CDATA["+url+"informace-"+informace3.getKod()+".html]]></loc>\n");
			sitemapWriter.write("\t</url>\n");
		}		
	}
	/**
	 * The article list page is added only when the shop has at least one article, followed by one
	 * entry per article link.
	 */
	public void sitemapVlozClanky(PrintWriter sitemapWriter, String url, String id_obchod) {
		List seznamClanku=sessionFactory.getCurrentSession().createQuery("from Clanek clanek where clanek.obchod.id=?order by clanek.razeni").setString(0, id_obchod).list();
		if (seznamClanku.size()>0) {
		sitemapWriter.write("\t<url>\n");
		sitemapWriter.write("\t\t<loc><![CDATA["+url+"clanky-seznam.html]]></loc>\n");
		sitemapWriter.write("\t</url>\n");
		}
		Iterator iterator=seznamClanku.iterator();
		while (iterator.hasNext()) {
			Clanek clanek=(Clanek)iterator.next();
			sitemapWriter.write("\t<url>\n");
			sitemapWriter.write("\t\t<loc><![CDATA["+url+clanek.getLink()+".html]]></loc>\n");
			sitemapWriter.write("\t</url>\n");
		}				
	}
	/**
	 * Refreshes and indexes a single product. The shop id comes from the "obchod" message rather
	 * than from a parameter. An unknown id gives null, which indexVyrobek catches and prints.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, readOnly=false)
	public void obnovVyrobek(String id, IndexWriter writer, PrintWriter sitemapWriter, String url) throws IOException {
		Vyrobek vyrobek=(Vyrobek) sessionFactory.getCurrentSession().createQuery("select distinct vyrobek from Vyrobek vyrobek left join fetch vyrobek.vyrobekObrazekPrvnis left join fetch vyrobek.parametry left join fetch vyrobek.pheByIdPhe1 left join fetch vyrobek.pheByIdPhe2 left join fetch vyrobek.vovyrobeks where vyrobek.id=? ").setString(0, id).uniqueResult();
		// The same change-marker test as in obnovVyrobky. Here the flush runs right away, and only
		// when setVyrobek was called.
		if (vyrobek!=null&&vyrobek.getVovyrobek()!=null&&(vyrobek.getVovyrobek().getPosledniZmena()==null||vyrobek.getVovyrobek().getPosledniZmenaVyrobek()==null||(!vyrobek.getVovyrobek().getPosledniZmena().equals(vyrobek.getVovyrobek().getPosledniZmenaVyrobek()))) ) {
			vyrobek.setVyrobek(vyrobek.getVovyrobek());
			sessionFactory.getCurrentSession().flush();
		}			

		String idObchod=context.getMessage("obchod", null, Locale.getDefault());
		
		this.indexVyrobek(writer, vyrobek, sitemapWriter, url, idObchod);			
	}
	/**
	 * Copies a legacy shop from a separate data source into the new schema: categories with their
	 * parents, matched products, property types and properties, articles, information pages,
	 * promoted products and users. Each RowMapper works through side effects; the lists that query
	 * returns are discarded.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, readOnly=false)
	public void importStaryPanasonic() {
		JdbcTemplate jdbcTemplatePanasonic = new JdbcTemplate((DataSource)context.getBean("panasonicDataSource"));			
		// nacteni kategorii
		final HashMap<Integer, Kategorie> mapaNactenychKategorii		=new HashMap<Integer, Kategorie>();
		final HashMap<Integer, Integer> mapaNactenychRodicuKategorii	=new HashMap<Integer, Integer>();
		final HashMap<Integer, Integer> mapaIdKategorii					=new HashMap<Integer, Integer>();
		jdbcTemplatePanasonic.query("select * from kategorie where id_obchod='novypanasonic'",
			new RowMapper() {
				@Override
				public Object mapRow(ResultSet rs, int rowNum)
						throws SQLException {
					Kategorie kategorie=new Kategorie();
					kategorie.setNazev(rs.getString("nazev"));
					kategorie.setRazeni(rs.getInt("razeni"));
					kategorie.setMaObrazek(rs.getBoolean("ma_obrazek"));
					kategorie.setSkupina(rs.getString("skupina"));
					mapaNactenychKategorii.put(rs.getInt("id"), kategorie);
					mapaNactenychRodicuKategorii.put(rs.getInt("id"), rs.getInt("id_rodic"));
					return kategorie;
				}				
			});
		// load returns a proxy without reading the row, so a missing shop shows up only when the
		// proxy is first used.
		Obchod panasonicObchod=(Obchod)this.sessionFactory.getCurrentSession().load(Obchod.class, "novypanasonic");
		Obchod dostal2010=(Obchod)this.sessionFactory.getCurrentSession().load(Obchod.class, "dostal2010");		

		// ulozeni kategorii
		Iterator iterator=mapaNactenychKategorii.keySet().iterator();
		while (iterator.hasNext()) {
			Integer stareIdKategorie=(Integer) iterator.next();
			Kategorie	kategorie=mapaNactenychKategorii.get(stareIdKategorie);
			kategorie.setObchod(panasonicObchod);
			// ulozim list, tim se zajisti, ze se kategorii prideli novy identifikator
			this.sessionFactory.getCurrentSession().save(kategorie);
			mapaIdKategorii.put(stareIdKategorie, kategorie.getId());
		}
		// nasetovani rodicu
		iterator=mapaNactenychKategorii.keySet().iterator();
		while (iterator.hasNext()) {
			Integer stareIdKategorie=(Integer) iterator.next();
			Kategorie	kategorie=mapaNactenychKategorii.get(stareIdKategorie);
			Integer		idStarehoRodice=mapaNactenychRodicuKategorii.get(stareIdKategorie);
			if (idStarehoRodice!=null) {
				Kategorie rodic=mapaNactenychKategorii.get(idStarehoRodice); 
				kategorie.setKategorie(rodic);
			}
		}
		// The main shop's path is where obrazkyService removes the old images of each updated
		// product.
		String	administrace_hlavni_obchod=((Nastaveni)this.sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='administrace_hlavni_obchod'").uniqueResult()).getHodnota();
		String cesta_hlavni_obchod=((Nastaveni)this.sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='cesta' and idObchod=?").setString(0, administrace_hlavni_obchod).uniqueResult()).getHodnota();		
		
		// nacteni vyrobku
		final HashMap<String, Vyrobek> mapaNactenychVyrobku		=new HashMap<String, Vyrobek>();
		// Only legacy products whose id equals a Vovyrobek kod of the new shop are updated. Rows
		// with no match return null and are left out of mapaNactenychVyrobku.
		jdbcTemplatePanasonic.query("select a.* from vyrobek a inner join kategorie b on (a.id_kategorie2=b.id) where (a.smazano is null or a.smazano=false) and b.id_obchod='novypanasonic'",
			new RowMapper() {
				@Override
				public Object mapRow(ResultSet rs, int rowNum)
						throws SQLException {
					Vovyrobek vovyrobek=null;
					List	vovyrobky=sessionFactory.getCurrentSession().createQuery("from Vovyrobek vovyrobek inner join fetch vovyrobek.vyrobek vyrobek where vovyrobek.voobchod.id=? and vovyrobek.kod=?").setString(0, "novypanasonic").setString(1, rs.getString("id")).list();
					if (vovyrobky.size()==0) return null; 
					vovyrobek=(Vovyrobek)vovyrobky.get(0);
					
					Vyrobek vyrobek=vovyrobek.getVyrobek();
					vyrobek.setOstatniInformace(rs.getString("ostatni_informace"));
					vyrobek.setZnacka(rs.getString("znacka")!=null?rs.getString("znacka").toUpperCase():null);
					String nazev=rs.getString("nazev");
					// A name containing "DOPRAVA" at any position other than 0 is cut before its
					// last '+': "Drill + DOPRAVA ZDARMA" becomes "Drill ".
					if (nazev!=null&&nazev.indexOf("DOPRAVA")>0) {
						nazev=nazev.substring(0, nazev.lastIndexOf('+'));
					}
					vyrobek.setNazev(nazev);
					vyrobek.setCena(rs.getDouble("cena"));
					vyrobek.setPopis(rs.getString("popis")!=null?rs.getString("popis").replaceAll("DOPRAVA ZDARMA! ", ""):null);
					vyrobek.setDostupnost(rs.getInt("dostupnost"));
					// Hibernate load returns a proxy, never null, so the phe1 null check always passes.
					// A missing Phe row surfaces when getCena touches it. getInt turns a NULL id
					// into 0, so a NULL id_phe2 gives no Phe. The cenai example is 1000 + 20 + 5 = 1025.
					Phe phe1=(Phe) sessionFactory.getCurrentSession().load(Phe.class, rs.getInt("id_phe1"));
					Phe phe2=rs.getObject("id_phe2")!=null?(Phe) sessionFactory.getCurrentSession().load(Phe.class, rs.getInt("id_phe2")):null;
					double	phe1cena=phe1!=null?phe1.getCena():0;
					double	phe2cena=phe2!=null?phe2.getCena():0;
					vyrobek.setCenai(rs.getDouble("cenai")+phe1cena+phe2cena);
					vyrobek.setPheByIdPhe1((Phe)sessionFactory.getCurrentSession().load(Phe.class, rs.getInt("id_phe1")));
					vyrobek.setPheByIdPhe2(phe2);
					vyrobek.setSmazano(rs.getBoolean("smazano"));
					vyrobek.setSuplik(rs.getBoolean("suplik"));
					vyrobek.setPopis2(rs.getString("popis2"));
					vyrobek.setPopis3(rs.getString("popis3"));
					// codeSklad keeps the legacy id; importStaryPanasonic2 later uses it to find
					// the product's images.
					vyrobek.setCodeSklad(rs.getString("id"));
					// The product is placed in the new shop under the category copied from its
					// legacy id_kategorie2.
					vyrobek.getKategories().put(panasonicObchod.getId(), mapaNactenychKategorii.get(rs.getInt("id_kategorie2")));
					// Every existing image of the product is removed through obrazkyService before
					// the legacy data is applied.
					Iterator iterator=vyrobek.getVyrobekObrazeks().iterator();
					while (iterator.hasNext()) {
						VyrobekObrazek vyrobekObrazek=(VyrobekObrazek)iterator.next();
						obrazkyService.vymazObrazek(vyrobekObrazek.getId().toString(), cesta_hlavni_obchod);
					}
					
					// Keyed by legacy id, so the property and promotion passes below can reach the
					// updated product.
					mapaNactenychVyrobku.put(rs.getString("id"), vyrobek);
					return vyrobek;
				}				
			});
		
		// nacteni typu vlasnosti a vlastnosti
		final HashMap<Integer, TypVlastnosti> mapaNactenychTypuVlastnosti		=new HashMap<Integer, TypVlastnosti>();
		// distinct reads each property type used by active products only once, and each one is
		// saved as a new TypVlastnosti.
		jdbcTemplatePanasonic.query("select distinct d.* from vyrobek a inner join kategorie b on (a.id_kategorie2=b.id) inner join vlastnost c on (a.id=c.id_vyrobek) inner join typ_vlastnosti d on (c.id_typ_vlastnosti=d.id) where (a.smazano is null or a.smazano=false) and b.id_obchod='novypanasonic'",
			new RowMapper() {
				@Override
				public Object mapRow(ResultSet rs, int rowNum)
						throws SQLException {
					TypVlastnosti	typVlastnosti=new TypVlastnosti();
					typVlastnosti.setNazev(rs.getString("nazev"));
					typVlastnosti.setRazeni(rs.getInt("razeni"));
					typVlastnosti.setPorovnavat(rs.getBoolean("porovnavat"));
					typVlastnosti.setLogo(rs.getString("logo"));
					typVlastnosti.setPopisKratky(rs.getString("popis_kratky"));
					typVlastnosti.setPopis(rs.getString("popis"));
					typVlastnosti.setImplicitniFiltr(rs.getString("implicitni_filtr"));
					typVlastnosti.setFiltr(rs.getInt("filtr"));
					sessionFactory.getCurrentSession().save(typVlastnosti);
					mapaNactenychTypuVlastnosti.put(rs.getInt("id"), typVlastnosti);
					return typVlastnosti;
				}				
			});
		jdbcTemplatePanasonic.query("select distinct c.* from vyrobek a inner join kategorie b on (a.id_kategorie2=b.id) inner join vlastnost c on (a.id=c.id_vyrobek)where (a.smazano is null or a.smazano=false) and b.id_obchod='novypanasonic'",
			new RowMapper() {
				@Override
				public Object mapRow(ResultSet rs, int rowNum)
						throws SQLException {
					// Properties of products that were not matched above are skipped. Each saved
					// Vlastnost points to the new type through its legacy type id.
					Vyrobek vyrobekTmp=(Vyrobek)mapaNactenychVyrobku.get(rs.getString("id_vyrobek"));
					if (vyrobekTmp==null) return null;
					Vlastnost vlastnost=new Vlastnost();
					vlastnost.setHodnota(rs.getString("hodnota"));
					vlastnost.setTypVlastnosti(mapaNactenychTypuVlastnosti.get(rs.getInt("id_typ_vlastnosti")));
					vlastnost.setVyrobek(mapaNactenychVyrobku.get(rs.getString("id_vyrobek")));
					sessionFactory.getCurrentSession().save(vlastnost);
					return vlastnost;
				}				
			});
		
		// nacteni clanku
		jdbcTemplatePanasonic.query("select * from clanek",
				new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						Clanek clanek=new Clanek();
						clanek.setNadpis(rs.getString("nadpis"));
						clanek.setPodnadpis(rs.getString("podnadpis"));
						clanek.setAnotace(rs.getString("anotace"));
						clanek.setObsah(rs.getString("obsah"));
						clanek.setDatum(rs.getDate("datum"));
						clanek.setLink(rs.getString("link"));
						clanek.setRazeni(rs.getInt("razeni"));
						clanek.setSkupina(rs.getString("skupina"));
						clanek.setSoubor(rs.getString("soubor"));
						clanek.setSoubor2(rs.getString("soubor2"));
						clanek.setObchod(panasonicObchod);
						sessionFactory.getCurrentSession().save(clanek);
						return clanek;
					}				
				});
				
		// nacteni informaci
		jdbcTemplatePanasonic.query("select * from informace2",
				new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						Informace3 informace3=new Informace3();
						informace3.setKod(rs.getString("kod"));
						informace3.setNapis(rs.getString("napis"));
						informace3.setTitulek(rs.getString("titulek"));
						informace3.setRazeni(rs.getInt("razeni"));
						informace3.setObchod(panasonicObchod);
						sessionFactory.getCurrentSession().save(informace3);
						return informace3;
					}				
				});
		
		// There must be at most one Akce of type 'uvod', because uniqueResult throws when there
		// are more.
		Akce akce=(Akce)sessionFactory.getCurrentSession().createQuery("from Akce akce where akce.typ='uvod'").uniqueResult();
		// nacteni vybranych vyrobku
		jdbcTemplatePanasonic.query("select vyrobek0_.id from public.vyrobek vyrobek0_  inner join public.parametr parametry1_ on vyrobek0_.id=parametry1_.id_sklad inner join public.kategorie kategorie3_ on vyrobek0_.id_kategorie2=kategorie3_.id inner join public.obchod obchod4_ on kategorie3_.id_obchod=obchod4_.id where obchod4_.id='novypanasonic' and (vyrobek0_.smazano is null or vyrobek0_.smazano=false) and parametry1_.nazev='akce_nova' and parametry1_.hodnota='ano' order by obchod4_.razeni, vyrobek0_.nazev",
				new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						Vyrobek vyrobek=(Vyrobek)mapaNactenychVyrobku.get(rs.getObject("id"));
						if (vyrobek!=null) {
							vyrobek.setAkce(akce);
							vyrobek.setCenaAkcni(vyrobek.getCenai());
						}
						return null;
					}				
				});
		// uzivatele
		jdbcTemplatePanasonic.query("select * from uzivatel",
				new RowMapper() {
					@Override
					public Object mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						Uzivatel uzivatel=new Uzivatel();
						uzivatel.setJmeno(rs.getString("jmeno"));
						uzivatel.setPrijmeni(rs.getString("prijmeni"));
						uzivatel.setEmail(rs.getString("email"));
						uzivatel.setTelefon(rs.getString("telefon"));
						uzivatel.setUlice(rs.getString("ulice"));
						uzivatel.setMesto(rs.getString("mesto"));
						uzivatel.setPsc(rs.getString("psc"));
						uzivatel.setNazevBanky(rs.getString("nazev_banky"));
						uzivatel.setCisloUctu(rs.getString("cislo_uctu"));
						uzivatel.setNazevSpolecnosti(rs.getString("nazev_spolecnosti"));
						uzivatel.setIc(rs.getString("ic"));
						uzivatel.setDic(rs.getString("dic"));
						uzivatel.setDorucovaciJmeno(rs.getString("dorucovaci_jmeno"));
						uzivatel.setDorucovaciPrijmeni(rs.getString("dorucovaci_prijmeni"));
						uzivatel.setDorucovaciEmail(rs.getString("dorucovaci_email"));
						uzivatel.setDorucovaciTelefon(rs.getString("dorucovaci_telefon"));
						uzivatel.setDorucovaciUlice(rs.getString("dorucovaci_ulice"));
						uzivatel.setDorucovaciMesto(rs.getString("dorucovaci_mesto"));
						uzivatel.setDorucovaciPsc(rs.getString("dorucovaci_psc"));
						uzivatel.setUzivatel(rs.getString("uzivatel"));
						uzivatel.setHeslo(rs.getString("heslo"));
						uzivatel.setZasilani(rs.getBoolean("zasilani"));
						uzivatel.setKdyVolat(rs.getString("kdy_volat"));
						uzivatel.setT(rs.getTimestamp("t"));
						uzivatel.setDorucovaciNazevSpolecnosti(rs.getString("dorucovaci_nazev_spolecnosti"));
						// A legacy user is saved only when no existing user has the same email or
						// the same login.
						Iterator iter=sessionFactory.getCurrentSession().createQuery("from Uzivatel uzivatel where uzivatel.email=? or uzivatel.uzivatel=?").setString(0, uzivatel.getEmail()).setString(1, uzivatel.getUzivatel()).iterate();
						if (!iter.hasNext()) sessionFactory.getCurrentSession().save(uzivatel);
						return null;
					}				
				});
	
	}
	/***
	 * toto je servis pro nacteni pouze obrazku a veci souvisejicich s obrazky
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, readOnly=false)
	public void importStaryPanasonic2() {

		// For each legacy product that matches a Vovyrobek, the image with the lowest razeni is
		// loaded from a fixed local directory, and then all of the product's images are
		// synchronised.
		JdbcTemplate jdbcTemplatePanasonic = new JdbcTemplate((DataSource)context.getBean("panasonicDataSource"));			
		
		String	administrace_hlavni_obchod=((Nastaveni)this.sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='administrace_hlavni_obchod'").uniqueResult()).getHodnota();
		String cesta_hlavni_obchod=((Nastaveni)this.sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='cesta' and idObchod=?").setString(0, administrace_hlavni_obchod).uniqueResult()).getHodnota();		
		
		// nacteni vyrobku
		final HashMap<String, Vyrobek> mapaNactenychVyrobku		=new HashMap<String, Vyrobek>();
		// The same product matching as in importStaryPanasonic: rows without a Vovyrobek with that
		// kod return null and are skipped.
		jdbcTemplatePanasonic.query("select a.* from vyrobek a inner join kategorie b on (a.id_kategorie2=b.id) where (a.smazano is null or a.smazano=false) and b.id_obchod='novypanasonic'",
			new RowMapper() {
				@Override
				public Object mapRow(ResultSet rs, int rowNum)
						throws SQLException {
					Vovyrobek vovyrobek=null;
					List	vovyrobky=sessionFactory.getCurrentSession().createQuery("from Vovyrobek vovyrobek inner join fetch vovyrobek.vyrobek vyrobek where vovyrobek.voobchod.id=? and vovyrobek.kod=?").setString(0, "novypanasonic").setString(1, rs.getString("id")).list();
					if (vovyrobky.size()==0) return null; 
					vovyrobek=(Vovyrobek)vovyrobky.get(0);
					
					Vyrobek vyrobek=vovyrobek.getVyrobek();
					final Vyrobek tmp=vyrobek;
					// Images are found through the product's codeSklad, which importStaryPanasonic
					// set to the legacy id.
					jdbcTemplatePanasonic.query("select * from vyrobek_obrazek where id_sklad=? order by razeni", new Object[] {tmp.getCodeSklad()},
							new RowMapper() {
								@Override
								public Object mapRow(ResultSet rs, int rowNum)
										throws SQLException {
									// Ordering by razeni makes row 0 the first image; every later
									// row is ignored.
									if (rowNum>0) return null;
									try {
										// The file is read from the fixed directory under its
										// legacy name. Any failure is printed and the product's
										// remaining work is skipped.
										obrazkyService.vlozObrazek(tmp, cesta_hlavni_obchod, rs.getString("soubor"), new BufferedInputStream(new FileInputStream("D:\\tmp\\dbimg\\obr1\\"+rs.getString("soubor"))));
										Iterator iterator=tmp.getVyrobekObrazeks().iterator();
										while (iterator.hasNext()) {
											VyrobekObrazek vyrobekObrazek=(VyrobekObrazek)iterator.next();
											obrazkyService.synchronizujObrazek(vyrobekObrazek);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									return null;
								}				
							});					
					
					mapaNactenychVyrobku.put(rs.getString("id"), vyrobek);
					return vyrobek;
				}				
			});
		
	}	
	/**
	 * Synchronises every image of each product in the categories of the shop named in the query.
	 * addEntity maps the native rows to Vyrobek entities.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, readOnly=false)
	public void importObrazkyTescoma() {
		List list=sessionFactory.getCurrentSession().createSQLQuery("select * from vyrobek a inner join vyrobek_kategorie b on (a.id=b.id_vyrobek) where b.id_obchod='tescoma'").addEntity(Vyrobek.class).list();
		Iterator iteratorVyrobku=list.iterator();
		while (iteratorVyrobku.hasNext()) {
		Vyrobek vyrobek=(Vyrobek)iteratorVyrobku.next();
			Iterator iterator=vyrobek.getVyrobekObrazeks().iterator();
			while (iterator.hasNext()) {
				VyrobekObrazek vyrobekObrazek=(VyrobekObrazek)iterator.next();
				// Each image is handled on its own, so a failing one is printed and the rest still
				// run.
				try {
					this.obrazkyService.synchronizujObrazek(vyrobekObrazek);			
				}
				catch (Exception e) {
					e.printStackTrace();
				}				
			}
		} 
	}
}
