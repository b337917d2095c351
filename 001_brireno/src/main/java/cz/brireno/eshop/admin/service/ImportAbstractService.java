/*
 * Imports one shop's category and product feed into Hibernate entities, then fetches product
 * images in a separate pass. nactiObchod runs the sequence: a subclass downloads its source files,
 * loads categories, deletes categories the run did not touch, loads products, then deletes
 * products the run did not touch. The shared casRazitko is written into the t stamp of every row
 * this run saves, and each delete removes this shop's rows stamped before it. sessionFactory,
 * obrazkyService and context are injected through setters and must be set before the import or
 * image methods run. nactiObrazky later downloads each product's obr2 address over HTTP and hands
 * the file to obrazkyService.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.eshop.data.Vokategorie;
import cz.brireno.eshop.data.Voobchod;
import cz.brireno.eshop.data.Vovyrobek;
import cz.brireno.eshop.data.VyrobekObrazek;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class ImportAbstractService
{
	/**
	 * Shop whose rows every query here is limited to; each saved category and product is linked to
	 * it.
	 */
	protected Voobchod voobchod = null;
	
	protected HashMap<String, String> parametry = new HashMap<String, String>();
	
	/**
	 * Stamp of the current run; rows saved now get it in t, and older t values mark rows to
	 * delete.
	 */
	protected Date casRazitko = null;
	
	protected SessionFactory sessionFactory;
	
	protected ObrazkyService obrazkyService;
	
	/**
	 * Supplies the "cesta" message, the image root directory that nactiObrazek reads.
	 */
	private ApplicationContext context;
		
	public void setSessionFactory(SessionFactory sessionFactory)
	{
		this.sessionFactory = sessionFactory;
	}

	public ImportAbstractService(Voobchod voobchod, Date casRazitko)
	{
	  	this.voobchod = voobchod;
	  	this.casRazitko = casRazitko;
	}
	
	/**
	 * Returns null on success, or else the stack trace text, which is also stored in voobchod. The
	 * order matters: categories must be saved and re-stamped before smazKategorie, or the delete
	 * would remove every existing category. The flush writes pending product stamps to the
	 * database before smazVyrobky compares them. On failure the remaining steps are skipped, so
	 * nothing stale is deleted and posledniNacteni stays unchanged.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, readOnly=false) 
	public String nactiObchod()
	{
		String chyba = null;
		try
		{
			Map<String, String> soubory = stahniSoubory();
			vlozKategorie(soubory);
			smazKategorie(soubory);
			vlozVyrobky(soubory);
			sessionFactory.getCurrentSession().flush();
			smazVyrobky();			
			
			voobchod.setPosledniNacteni(casRazitko);
			uklid(soubory);
		}
		catch (Exception e)
		{
			// Renders the trace into a string so it can be returned and saved as the shop's load
			// error.
			org.apache.commons.io.output.ByteArrayOutputStream out = new org.apache.commons.io.output.ByteArrayOutputStream();
			java.io.PrintStream p = new java.io.PrintStream(out);
			e.printStackTrace(p);
			e.printStackTrace();
			chyba = out.toString();
			
			voobchod.setChybaNacteni(chyba);
		}
		// Runs on both paths, so either the new load time or the error text reaches the database.
		sessionFactory.getCurrentSession().flush();		
		return chyba;
	}
	
	@Transactional(propagation=Propagation.REQUIRED, readOnly=false) 
	public void smazKategorie(Map<String, String> soubory)
	{
		// Bulk delete of this shop's categories whose t is before casRazitko, bound with setDate
		// here while smazVyrobky uses setTimestamp. The soubory argument is not read.
		sessionFactory.getCurrentSession().createQuery("delete from Vokategorie vokategorie where vokategorie.voobchod=? and vokategorie.t<?")
			.setEntity(0, voobchod).setDate(1, casRazitko).executeUpdate();
	}
	
	/**
	 * Inserts or updates one category, matched by its "kod" value within this shop. Each map key
	 * is copied onto the bean property of the same name. Keys with no such property, or values
	 * that fail conversion, are dropped silently. A parent found by kodRodice is linked; a null or
	 * unknown kodRodice leaves the category without a parent, so parents must be saved before
	 * their children.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, readOnly=false) 
	public void vlozKategorii(Map<String, String> hodnoty, String kodRodice)
	{		
		Vokategorie vokategorie = null;
		Iterator iter = sessionFactory.getCurrentSession().createQuery("from Vokategorie vokategorie where vokategorie.kod=? and vokategorie.voobchod=?")
			.setString(0, hodnoty.get("kod")).setEntity(1, voobchod).iterate();
		if (iter.hasNext()) 
		{
			vokategorie = (Vokategorie) iter.next();
			System.out.println("update: " + hodnoty.get("kod"));	
		}
		else
		{
			vokategorie = new Vokategorie();
			System.out.println("novy kod: " + hodnoty.get("kod"));
		}

		for (Iterator iterator = hodnoty.keySet().iterator(); iterator.hasNext();) 
		{    		
			String klic = (String) iterator.next();
			try
			{
				BeanUtils.copyProperty(vokategorie, klic, hodnoty.get(klic));	
			}
			catch (Exception e) {}
		}
		vokategorie.setT(casRazitko);
		vokategorie.setVoobchod(voobchod);
		Vokategorie vorodic = null;
		if(kodRodice != null)
		{
			Iterator iter2 = sessionFactory.getCurrentSession().createQuery("from Vokategorie vokategorie where vokategorie.kod=? and vokategorie.voobchod=?")
				.setString(0, kodRodice).setEntity(1, voobchod).iterate();
			if (iter2.hasNext()) 
			{
				vorodic = (Vokategorie) iter2.next();
			}
		}
		vokategorie.setVokategorie(vorodic);
		sessionFactory.getCurrentSession().saveOrUpdate(vokategorie);
		// The flush makes the saved row visible to the parent lookups of later calls for its child
		// categories.
		sessionFactory.getCurrentSession().flush();
	}
	
	@Transactional(propagation=Propagation.REQUIRED, readOnly=false) 
	public void smazVyrobky()
	{
		sessionFactory.getCurrentSession().createQuery("from Vovyrobek vovyrobek where vovyrobek.voobchod=? and vovyrobek.t<?")
			.setEntity(0, voobchod).setTimestamp(1, casRazitko).list();
		// Removes this shop's products that no vlozVyrobek call re-stamped during this run.
		sessionFactory.getCurrentSession().createQuery("delete Vovyrobek vovyrobek where vovyrobek.voobchod=? and vovyrobek.t<?")
			.setEntity(0, voobchod).setTimestamp(1, casRazitko).executeUpdate();
	}
	
	/**
	 * Without the caches, every product and category lookup goes through a query.
	 */
	public void vlozVyrobek(Map<String, String> hodnoty, String kodKategorie, boolean musiExistovat)
	{
		vlozVyrobek(hodnoty, kodKategorie, musiExistovat, null, null);
	}
	
	/**
	 * Upserts one product by its "kod" value, from the caller's map when one is given or else by
	 * query. If no product is found and musiExistovat is true, nothing changes. Otherwise a new
	 * product is created and, if a map is given, cached under its kod, so a repeated kod in the
	 * same run updates that same object. posledniZmena is set to casRazitko whenever a copied
	 * property changes value. The category is assigned only when musiExistovat is false.
	 */
	public void vlozVyrobek(Map<String, String> hodnoty, String kodKategorie, boolean musiExistovat, HashMap<String, Vovyrobek> vovyrobkyMap, HashMap<String, Vokategorie> vokategorieMap)
	{
		Vovyrobek vovyrobek = null;
		if(vovyrobkyMap == null)
		{
			Iterator iter = sessionFactory.getCurrentSession().createQuery("from Vovyrobek vovyrobek where vovyrobek.kod=? and vovyrobek.voobchod=?")
			.setString(0, hodnoty.get("kod")).setEntity(1, voobchod).iterate();
			if (iter.hasNext()) 
			{
				vovyrobek = (Vovyrobek) iter.next();
			}
		}
		else
		{
			vovyrobek = vovyrobkyMap.get(hodnoty.get("kod"));
		}
		if (vovyrobek == null) 
		{
			if(musiExistovat)
				return;
			vovyrobek = new Vovyrobek();	
			vovyrobek.setPosledniZmena(casRazitko);
			if(vovyrobkyMap != null) vovyrobkyMap.put(hodnoty.get("kod"), vovyrobek);
		}
		
		for (Iterator iterator = hodnoty.keySet().iterator(); iterator.hasNext();) 
		{    		
			String klic = (String) iterator.next();
			// A change of the image address also clears obrazekNacten, so nactiObrazky fetches the
			// image again. A null obr2 value takes the generic path below instead.
			if(klic.equalsIgnoreCase("obr2") && hodnoty.get(klic) != null)
			{
				try
				{
					Object staraHodnota = PropertyUtils.getProperty(vovyrobek, klic);	
					BeanUtils.copyProperty(vovyrobek, klic, hodnoty.get(klic));
					// A null old value makes equals throw. For obr2 this counts as a change, while
					// other keys compare a null old value without calling equals.
					if(!staraHodnota.equals(PropertyUtils.getProperty(vovyrobek, klic)))
					{
						vovyrobek.setPosledniZmena(casRazitko);
						vovyrobek.setObrazekNacten(false);						
					}
				}
				catch (Exception e) 
				{
					vovyrobek.setPosledniZmena(casRazitko);
					vovyrobek.setObrazekNacten(false);
				}				
				continue;
			}
			// Brand values are upper-cased before copying, which also rewrites the caller's map
			// entry.
			if(klic.equalsIgnoreCase("znacka") && hodnoty.get(klic) != null)
			{
				hodnoty.put(klic, hodnoty.get(klic).toUpperCase());
			}
			
			try
			{
				Object staraHodnota = PropertyUtils.getProperty(vovyrobek, klic);
				BeanUtils.copyProperty(vovyrobek, klic, hodnoty.get(klic));
				// Null-aware comparison of old and new values. Old "abc" and new "abc" leaves
				// posledniZmena alone; old null and new "x" sets it; null and null does not. Keys
				// with no matching property throw and are skipped by the empty catch.
				if(staraHodnota == null ? PropertyUtils.getProperty(vovyrobek, klic) != null : !staraHodnota.equals(PropertyUtils.getProperty(vovyrobek, klic)))
				{
					vovyrobek.setPosledniZmena(casRazitko);
				}
			}
			catch (Exception e) {}
		}
		// This t is what smazVyrobky compares with casRazitko, so every product present in the
		// feed survives the delete.
		vovyrobek.setT(new Timestamp(casRazitko.getTime()));
		vovyrobek.setVoobchod(voobchod);
		
		if(!musiExistovat)
		{
			Vokategorie vorodic = null;
			// A null or unknown kodKategorie sets the category to null, replacing any existing
			// one.
			if(kodKategorie != null)
			{
				if(vokategorieMap == null)
				{
					Iterator iter2 = sessionFactory.getCurrentSession().createQuery("from Vokategorie vokategorie where vokategorie.kod=? and vokategorie.voobchod=?")
						.setString(0, kodKategorie).setEntity(1, voobchod).iterate();
					if (iter2.hasNext()) 
					{
						vorodic = (Vokategorie) iter2.next();
					}
				}
				else
				{
					vorodic = (Vokategorie)vokategorieMap.get(kodKategorie);
				}
			}
			vovyrobek.setVokategorie(vorodic);
		}
		// No flush here; nactiObchod flushes after vlozVyrobky returns.
		sessionFactory.getCurrentSession().saveOrUpdate(vovyrobek);				
	}
	
	/**
	 * Receives the map produced by stahniSoubory.
	 */
	public abstract void vlozKategorie(Map<String, String> soubory) throws Exception;
	
	/**
	 * Called first by nactiObchod; the map it returns is passed unchanged to vlozKategorie,
	 * smazKategorie, vlozVyrobky and uklid.
	 */
	public abstract Map<String, String> stahniSoubory() throws Exception;
	
	public abstract void vlozVyrobky(Map<String, String> soubory) throws Exception;
	
	/**
	 * Runs only after every import step has succeeded.
	 */
	public abstract void uklid(Map<String, String> soubory);
	
	public String ulozSoubor(String adresa, String nazevSouboru)
	{
		return ulozSoubor(adresa, nazevSouboru, null, null, null);			
	}
	
	/**
	 * Downloads adresa into a new temp file and returns its absolute path. It returns null on a
	 * non-200 status or an HTTP or I/O error. The retry handler allows three retries but none for
	 * a request that was already sent. If username is given, the credentials apply to any host,
	 * port and realm.
	 */
	public String ulozSoubor(String adresa, String nazevSouboru, String username, String password, String koncovka)
	{	
		HttpClient client = new HttpClient();
        // Create a method instance.
        GetMethod method = new GetMethod(adresa);
        method.getParams().setParameter("http.method.retry-handler",
        		new DefaultHttpMethodRetryHandler(3, false));
        
        try
        {
	        if(username != null)
	        {
	        	Credentials defaultcreds = new UsernamePasswordCredentials(username, password);
	        	client.getState().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM), defaultcreds);
	        }
	
			// Execute the method.
			int statusCode = client.executeMethod(method);
			
			if (statusCode != HttpStatus.SC_OK) 
			{
				System.err.println("Method failed: "
						+ method.getStatusLine());
				return null;
			}
			String nazev = adresa.substring(adresa.lastIndexOf("/") + 1);
			if(koncovka == null) koncovka = nazev.substring(nazev.lastIndexOf(".") + 1);
			String type = method.getResponseHeader("Content-Type") == null ? null : method.getResponseHeader("Content-Type").getValue();
			// A JPEG Content-Type forces "jpg", even over an extension the caller passed in.
			if("image/jpeg".equalsIgnoreCase(type))
			{
				koncovka = "jpg";
			}
			// createTempFile needs a prefix of at least three characters.
			File temp = File.createTempFile(nazevSouboru, "." + koncovka);
			InputStream in = method.getResponseBodyAsStream();
			BufferedInputStream bufIn = new BufferedInputStream(in);
			OutputStream bos = new FileOutputStream(temp);
			// The nested finally closes the input even if closing the file output throws.
			try
			{
				int bytesRead = 0;
			    byte[] buffer = new byte[8192];
			    while ((bytesRead = bufIn.read(buffer, 0, buffer.length)) != -1) 
			    {
			        bos.write(buffer, 0, bytesRead);
			    }
			}
			finally
			{
				try
				{
					bos.close();
				}
				finally
				{
					if(in != null) in.close();
				}
			}
			return temp.getAbsolutePath();
		} 
        catch (HttpException e) 
		{
        	System.err.println("Fatal protocol violation: " + e.getMessage());
			e.printStackTrace();
			return null;
		} 
        catch (IOException e) 
		{
			System.err.println("Fatal transport error: " + e.getMessage());
			e.printStackTrace();
			return null;
		} 
        finally 
		{			// Release the connection.
			method.releaseConnection();
		}
	}
	
	/**
	 * Logs in, switches to binary mode and copies each named remote file into java.io.tmpdir under
	 * the same name. Paths are returned under keys "soubor0", "soubor1" and so on in array order.
	 * For {"kat.xml","vyr.xml"} the result is soubor0 → tmpdir/kat.xml and soubor1 →
	 * tmpdir/vyr.xml. On an I/O error the trace is printed and the map holds only the files
	 * handled before it.
	 */
	public Map<String, String> ulozFtpSoubory(String url, String jmeno, String heslo, String[] soubory)
	{
		Map<String, String> vysledek = new HashMap<String, String>();
		FTPClient ftp = new FTPClient();
		try 
		{
			ftp.connect(url);
			ftp.login(jmeno, heslo);
			System.out.println("Connected to " + url + ".");
			System.out.print(ftp.getReplyString());
	 		
			// This is the reply to login, so a rejected login is an I/O error: the map comes back
			// empty and only this import fails.
			int reply = ftp.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) 
			{
				ftp.disconnect();
				System.err.println("FTP server refused connection.");
				throw new IOException("FTP server refused connection.");
			}
			
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			String tmpDir = java.lang.System.getProperty("java.io.tmpdir");
			System.out.println(tmpDir);
			for (int i = 0; i < soubory.length; i++) 
			{
				String soubor = soubory[i];
				String out = tmpDir + File.separator + soubor;
				OutputStream file = new BufferedOutputStream(new FileOutputStream(out));
				try
				{
					if(ftp.retrieveFile(soubor, file)) {}
					vysledek.put("soubor" + i, out);
				}
				finally
				{
					file.close();
				}
			}
			ftp.logout();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		finally 
		{
			if (ftp.isConnected()) 
			{
				try 
				{
					ftp.disconnect();
	        	} 
				catch (IOException ioe) 
				{}
	       	}
	   	}
		return vysledek;
	}
	
	/**
	 * Collects the ids first, then handles each product in its own nactiObrazek call. The query
	 * picks this shop's products that are linked to an undeleted vyrobek, have an obr2 address and
	 * have no image loaded yet. Always returns null.
	 */
	public String nactiObrazky()
	{
		List ids = sessionFactory.getCurrentSession().createQuery(
				"select vovyrobek.id from Vovyrobek vovyrobek where vovyrobek.vyrobek<>null and (vovyrobek.vyrobek.smazano=null or vovyrobek.vyrobek.smazano=false) and (vovyrobek.obrazekNacten is null or vovyrobek.obrazekNacten=false) and vovyrobek.obr2<>null and vovyrobek.voobchod=?")
				.setEntity(0, voobchod).list();
		for (Iterator iterator = ids.iterator(); iterator.hasNext();) 
		{
			Integer id = (Integer) iterator.next();
			nactiObrazek(id);
		}
		return null;
	}
	
	/**
	 * Replaces the linked vyrobek's images with the one at obr2. Existing images are deleted
	 * through obrazkyService and removed from the collection. The new image is downloaded and
	 * stored through vlozObrazek. obrazekNacten becomes true only if the stored name exists in all
	 * four size folders. If the download returns null, obrazekNacten is left as it was, so the
	 * product is picked up again by the next nactiObrazky.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, readOnly=false) 
	protected void nactiObrazek(Integer id)
	{
		Vovyrobek vovyrobek = (Vovyrobek)sessionFactory.getCurrentSession().get(Vovyrobek.class, id);		
		if(vovyrobek == null || vovyrobek.getObr2() == null || !(vovyrobek.getObr2().trim().length() > 0))
			return;
		
		// Throws if setContext was not called.
		String cesta = context.getMessage("cesta", null, Locale.getDefault());
		
		for (Iterator iterator = vovyrobek.getVyrobek().getVyrobekObrazeks().iterator(); iterator.hasNext();) 
		{
			VyrobekObrazek vyrobekObrazek = (VyrobekObrazek) iterator.next();
			obrazkyService.vymazObrazek(vyrobekObrazek.getId().toString(), cesta);//vymaz obrazek
			iterator.remove();
		}
		
		try
		{
			String obrazek = ulozSoubor(vovyrobek.getObr2(), "dostalobr");
			if(obrazek != null)
			{
				File file = new File(obrazek);
				FileInputStream fis = new FileInputStream(file);
				String novyNazevObrazku;
				try
				{
					novyNazevObrazku = obrazkyService.vlozObrazek(vovyrobek.getVyrobek(), cesta, file.getName(), fis);
				}
				finally
				{
					// The temp file is deleted whether or not vlozObrazek succeeds.
					fis.close();
					file.delete();
				}
				// With cesta "/data" and name "123.jpg", the first checked file is
				// "/data/dbimg/obr1/123.jpg".
				String cestaCela = cesta + File.separator + "dbimg";
				if(!new File(cestaCela + File.separator + "obr1"
						+ File.separator + novyNazevObrazku).exists() ||
			    !new File(cestaCela + File.separator + "obr2"
						+ File.separator + novyNazevObrazku).exists() ||
				!new File(cestaCela + File.separator + "obr3"
							+ File.separator + novyNazevObrazku).exists() ||
				!new File(cestaCela + File.separator + "obr4"
							+ File.separator + novyNazevObrazku).exists()
				)
				{
					vovyrobek.setObrazekNacten(false);
					// Deletes the images again through obrazkyService, but this loop does not
					// remove them from the collection.
					for (Iterator iterator = vovyrobek.getVyrobek().getVyrobekObrazeks().iterator(); iterator.hasNext();) 
					{
						VyrobekObrazek vyrobekObrazek = (VyrobekObrazek) iterator.next();
						obrazkyService.vymazObrazek(vyrobekObrazek.getId().toString(), cesta);//vymaz obrazek
					}
				}
				else
				{
					vovyrobek.setObrazekNacten(true);								
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			vovyrobek.setObrazekNacten(false);	
		}
		sessionFactory.getCurrentSession().flush();
	}
	
	
	public void setObrazkyService(ObrazkyService obrazkyService)
	{
		this.obrazkyService = obrazkyService;
	}

	public void setContext(ApplicationContext applicationContext)
	{
		this.context = applicationContext;
	}
	
	public ApplicationContext getContext()
	{
		return this.context;
	}
	
	public String kontrolaNactenychObrazku()
	{
		// Selects ids of this shop's products that are linked to an undeleted vyrobek and have
		// vyrobekNacten set, where posledniZmena differs from posledniZmenaVyrobek or the latter
		// is null.
		List ids = sessionFactory.getCurrentSession().createQuery(
				"select vovyrobek.id from Vovyrobek vovyrobek left join vovyrobek.vyrobek vyrobek where vovyrobek.vyrobek<>null and " +
				"vovyrobek.vyrobekNacten=true and (vovyrobek.vyrobek.smazano=null or vovyrobek.vyrobek.smazano=false) and " +
				"(vovyrobek.posledniZmena<>vovyrobek.posledniZmenaVyrobek or vovyrobek.posledniZmenaVyrobek is null) and vovyrobek.voobchod=?")
				.setEntity(0, voobchod).list();
		for (Iterator iterator = ids.iterator(); iterator.hasNext();) 
		{
			Integer id = (Integer) iterator.next();
		}
		return null;
	}
	

}
