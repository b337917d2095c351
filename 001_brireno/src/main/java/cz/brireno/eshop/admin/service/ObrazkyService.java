/*
 * Keeps product and property-type images on disk in step with their Hibernate records. A product
 * upload is written to <cesta>/dbimg/obr1 and then resized in a chain: obr1 to obr1, obr1 to obr2,
 * obr2 to obr3, obr3 to obr4. The sizes come from the Spring message source, and a VyrobekObrazek
 * row is then saved with the next ordering number. Nastaveni rows with codes
 * 'administrace_hlavni_obchod', 'cesta' and 'obchod' decide where the four files are copied or
 * deleted for every shop other than the main one. Property-type logos use a single
 * dbimg/vlastnosti folder.
 */
package cz.brireno.eshop.admin.service;

import cz.brireno.eshop.data.Nastaveni;
import cz.brireno.eshop.data.TypVlastnosti;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.eshop.data.VyrobekObrazek;
import cz.brireno.util.FileIO;
import cz.brireno.util.Obrazek;
import cz.brireno.util.UpravaRetezce;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ObrazkyService
{
	
	@Autowired
	protected SessionFactory sessionFactory;
	
	public void setSessionFactory(SessionFactory sessionFactory)
	{
		this.sessionFactory = sessionFactory;
	}
	
	/**
	 * Used here only as a message source for the integer sizes under the keys obr1x to obr4y.
	 */
	@Autowired
	private ApplicationContext context;
	
	/**
	 * The file is written and resized before any row exists, so an IOException from zapisObrazek
	 * leaves the database untouched. The row is saved in its own new transaction and flushed
	 * before the generated file name is returned.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = false)
	public String vlozObrazek(Vyrobek vyrobek, String cesta, String originalFilename, InputStream formFile) throws FileNotFoundException, IOException
	{
		int novePoradi = 0;
		String novyNazevSouboru = zapisObrazek(cesta, originalFilename, formFile, vyrobek);
		
		if (vyrobek.getVyrobekObrazeks().size() > 0)
		{
			VyrobekObrazek vyrobekObrazek = null;
			
			// Prochazim cely seznam obrazku a nastavim novePoradi na hodnotu posledniho pridaneho obrazku zvedenou o jedna
			Iterator iterator = vyrobek.getVyrobekObrazeks().iterator();
			while (iterator.hasNext())
			{
				vyrobekObrazek = (VyrobekObrazek) iterator.next();
			}
			
			// The order is the razeni of whichever element the collection's iterator yields last,
			// plus one, not the largest razeni. For example, elements iterated as 0, 1, 2 give 3.
			// An empty collection keeps 0.
			novePoradi = vyrobekObrazek.getRazeni().intValue() + 1;
		}
		
		VyrobekObrazek vyrobekObrazek = new VyrobekObrazek();
		vyrobekObrazek.setRazeni(novePoradi);
		vyrobekObrazek.setVyrobek(vyrobek);
		vyrobekObrazek.setT(new Date()); // cas vlozeni obrazku
		vyrobekObrazek.setSoubor(novyNazevSouboru);
		// The image is also added to the in-memory collection, so later calls in the same session
		// see it. zapisObrazek ran before this add, so a product's first image gets the plain
		// <link>.jpg name.
		vyrobek.getVyrobekObrazeks().add(vyrobekObrazek);
		
		sessionFactory.getCurrentSession().save(vyrobekObrazek);
		sessionFactory.getCurrentSession().flush();
		
		return novyNazevSouboru;
	}
	
	/**
	 * For each non-main shop, the four sized files are deleted from that shop's dbimg folders if
	 * the product has no category under that shop id; otherwise they are copied from the main
	 * shop's folders. It assumes both settings queries return a row, because getHodnota is called
	 * on the result directly.
	 */
	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	public void synchronizujObrazek(VyrobekObrazek vyrobekObrazek) throws FileNotFoundException, IOException
	{
		
		String administrace_hlavni_obchod = ((Nastaveni) sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='administrace_hlavni_obchod'").uniqueResult()).getHodnota();
		
		String cesta_hlavni_obchod = ((Nastaveni) sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='cesta' and idObchod=?").setString(0, administrace_hlavni_obchod).uniqueResult()).getHodnota();
		
		// po vyjmuti v nehlavnim obchode smazat a naopak vlozit!
		
		List NastaveniObchody = sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='obchod'").list();
		Iterator iterator = NastaveniObchody.iterator();
		while (iterator.hasNext())
		{
			
			Nastaveni nastaveni = (Nastaveni) iterator.next();
			String idObchod = nastaveni.getHodnota();

			// The comparison ignores case, so a shop id differing from the main one only in letter
			// case is still skipped.
			if (idObchod.equalsIgnoreCase(administrace_hlavni_obchod))
			{
				// preskoc ho
			}
			else
			{
				// zjisti jeho cestu
				String cesta = ((Nastaveni) sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='cesta' and idObchod=?").setString(0, idObchod).uniqueResult()).getHodnota();
				
				// Pokud tento vyrobek nepatri do jeho kategorie, tak ho smaz.
				if (vyrobekObrazek.getVyrobek().getKategories().get(idObchod) == null)
				{
					vymazObrazekFyzicky(cesta, vyrobekObrazek);
				}
				else
				// Pokud tento vyrobek patri do kategorie v tomto webu, tak ho nakopiruj i fyzicky na soubor.
				{
					prekopirujObrazekFyzicky(cesta_hlavni_obchod, cesta, vyrobekObrazek);
				}
			}
		}
	}
	
	/**
	 * This is the deleting half of synchronizujObrazek. Files are removed only in shops where the
	 * product has a category entry, which are the shops where synchronizujObrazek would have
	 * copied them.
	 */
	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	public void smazObrazkyVNehlavnimObchode(VyrobekObrazek vyrobekObrazek) throws FileNotFoundException, IOException
	{
		
		String administrace_hlavni_obchod = ((Nastaveni) sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='administrace_hlavni_obchod'").uniqueResult()).getHodnota();
		
		((Nastaveni) sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='cesta' and idObchod=?").setString(0, administrace_hlavni_obchod).uniqueResult()).getHodnota();
		
		List NastaveniObchody = sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='obchod'").list();
		Iterator iterator = NastaveniObchody.iterator();
		while (iterator.hasNext())
		{
			
			Nastaveni nastaveni = (Nastaveni) iterator.next();
			String idObchod = nastaveni.getHodnota();

			if (idObchod.equalsIgnoreCase(administrace_hlavni_obchod))
			{
				// preskoc ho
			}
			else
			{
				// zjisti jeho cestu
				String cesta = ((Nastaveni) sessionFactory.getCurrentSession().createQuery("from Nastaveni where kod='cesta' and idObchod=?").setString(0, idObchod).uniqueResult()).getHodnota();
				
				// Pokud tento vyrobek patri do jeho kategorie, tak ho smaz.
				if (vyrobekObrazek.getVyrobek().getKategories().get(idObchod) != null)
				{
					vymazObrazekFyzicky(cesta, vyrobekObrazek);
				}
			}
		}
	}
	
	/**
	 * Both the target and the source dbimg trees are created if missing, dbimg with mkdir and each
	 * obrN with mkdirs. The same file name is then copied between matching size folders: obr1 to
	 * obr1, and so on up to obr4.
	 */
	public void prekopirujObrazekFyzicky(String cesta_hlavni_obchod, String cesta, VyrobekObrazek vyrobekObrazek) throws FileNotFoundException, IOException
	{
		String cestaCela = cesta + File.separator + "dbimg";
		File cestaFile = new File(cestaCela);
		if (!cestaFile.exists())
		{
			cestaFile.mkdir();
		}
		
		// 4 adresare nize
		String obr1 = overAdresar(cestaCela + File.separator + "obr1");
		String obr2 = overAdresar(cestaCela + File.separator + "obr2");
		String obr3 = overAdresar(cestaCela + File.separator + "obr3");
		String obr4 = overAdresar(cestaCela + File.separator + "obr4");
		
		// zdrojove adresare hlavniho obchodu
		String cestaCelaZdroj = cesta_hlavni_obchod + File.separator + "dbimg";
		File cestaFileZdroj = new File(cestaCelaZdroj);
		if (!cestaFileZdroj.exists())
		{
			cestaFileZdroj.mkdir();
		}
		
		String obr1zdroj = overAdresar(cestaCelaZdroj + File.separator + "obr1");
		String obr2zdroj = overAdresar(cestaCelaZdroj + File.separator + "obr2");
		String obr3zdroj = overAdresar(cestaCelaZdroj + File.separator + "obr3");
		String obr4zdroj = overAdresar(cestaCelaZdroj + File.separator + "obr4");
		
		FileIO.copyFile(obr1zdroj + File.separator + vyrobekObrazek.getSoubor(), obr1 + File.separator + vyrobekObrazek.getSoubor());
		FileIO.copyFile(obr2zdroj + File.separator + vyrobekObrazek.getSoubor(), obr2 + File.separator + vyrobekObrazek.getSoubor());
		FileIO.copyFile(obr3zdroj + File.separator + vyrobekObrazek.getSoubor(), obr3 + File.separator + vyrobekObrazek.getSoubor());
		FileIO.copyFile(obr4zdroj + File.separator + vyrobekObrazek.getSoubor(), obr4 + File.separator + vyrobekObrazek.getSoubor());
	}
	
	/**
	 * new Integer(id_s) throws NumberFormatException for a non-numeric id. The original file name
	 * is returned so the caller can report it. The order of work is: fix ordering, remove copies
	 * in other shops, remove the main files, then delete and flush the row.
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = false)
	public String vymazObrazek(String id_s, String cesta)
	{
		
		VyrobekObrazek vyrobekObrazekMazany = (VyrobekObrazek) sessionFactory.getCurrentSession().load(VyrobekObrazek.class, new Integer(id_s));
		
		String vysledek = vyrobekObrazekMazany.getSoubor();
		
		if (vyrobekObrazekMazany.getVyrobek().getVyrobekObrazeks().size() > 0)
		{
			VyrobekObrazek vyrobekObrazek = null;
			
			// Zjistim ktery v poradi je smazany. Pokud je na 0, tak nastavim pozdejsimu razeni 0
			Iterator iterator = vyrobekObrazekMazany.getVyrobek().getVyrobekObrazeks().iterator();
			// Only the first element by iteration is checked. If it is the deleted one, the next
			// element takes razeni 0, so a 0 stays in the list. For example, 0, 1, 2 minus 0
			// becomes 0, 2.
			vyrobekObrazek = (VyrobekObrazek) iterator.next();
			if (vyrobekObrazek.getId().equals(vyrobekObrazekMazany.getId()))
			{
				if (vyrobekObrazekMazany.getVyrobek().getVyrobekObrazeks().size() > 1)
				{
					VyrobekObrazek nasledujiciObrazek = (VyrobekObrazek) iterator.next();
					nasledujiciObrazek.setRazeni(0);
				}
			}
			
			// ---------------------------------------------------------
			// Smazani v jine administraci pokud existuje
			// ---------------------------------------------------------
			try
			{
				// Any failure while deleting in other shops is printed and swallowed, so the local
				// files and the row are still removed.
				smazObrazkyVNehlavnimObchode(vyrobekObrazekMazany);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// ---------------------------------------------------------
			
			vymazObrazekFyzicky(cesta, vyrobekObrazekMazany);
			
			// The row is deleted only after its files; the entity is not removed from the
			// product's in-memory image collection here.
			sessionFactory.getCurrentSession().delete(vyrobekObrazekMazany);
			sessionFactory.getCurrentSession().flush();
			
		}
		return vysledek;
	}
	
	/**
	 * Removes one file name from each of obr1 to obr4, creating folders that do not exist. A file
	 * that is already missing is not an error, because smazObrazek ignores the result of
	 * File.delete.
	 */
	private void vymazObrazekFyzicky(String cesta, VyrobekObrazek vyrobekObrazekMazany)
	{
		String cestaCela = cesta + File.separator + "dbimg";
		File cestaFile = new File(cestaCela);
		if (!cestaFile.exists())
		{
			cestaFile.mkdir();
		}
		
		// 4 adresare nize
		String obr1 = overAdresar(cestaCela + File.separator + "obr1");
		String obr2 = overAdresar(cestaCela + File.separator + "obr2");
		String obr3 = overAdresar(cestaCela + File.separator + "obr3");
		String obr4 = overAdresar(cestaCela + File.separator + "obr4");
		smazObrazek(obr1, vyrobekObrazekMazany.getSoubor());
		smazObrazek(obr2, vyrobekObrazekMazany.getSoubor());
		smazObrazek(obr3, vyrobekObrazekMazany.getSoubor());
		smazObrazek(obr4, vyrobekObrazekMazany.getSoubor());
	}
	
	/**
	 * A product's first image is named <link>.jpg. Later ones get a suffix from 0 to 1000
	 * inclusive: for example, link "stul" and a random value of 0.347 give "stul-347.jpg". The
	 * extension is always .jpg.
	 */
	private String vytvorNazevObrazku(String originalFilename, Vyrobek vyrobek)
	{
		if (vyrobek.getVyrobekObrazeks().size() > 0)
		{
			return vyrobek.getLink() + "-" + Math.round((Math.random() * 1000)) + ".jpg";
		}
		return vyrobek.getLink() + ".jpg";
	}
	
	/**
	 * The raw stream goes to obr1 only, and each smaller size is produced from the previous size's
	 * file. getMessage fails for a missing key, and new Integer fails for a non-numeric value, so
	 * all eight keys must hold integers.
	 */
	private String zapisObrazek(String cesta, String originalFilename, InputStream formFile, Vyrobek vyrobek) throws IOException
	{
		String cestaCela = cesta + File.separator + "dbimg";
		File cestaFile = new File(cestaCela);
		if (!cestaFile.exists())
		{
			cestaFile.mkdir();
		}
		
		// 4 adresare nize
		String obr1 = overAdresar(cestaCela + File.separator + "obr1");
		String obr2 = overAdresar(cestaCela + File.separator + "obr2");
		String obr3 = overAdresar(cestaCela + File.separator + "obr3");
		String obr4 = overAdresar(cestaCela + File.separator + "obr4");
		
		String novyNazevSouboru = vytvorNazevObrazku(originalFilename, vyrobek);
		String celyNovyNazevSouboru = obr1 + File.separator + novyNazevSouboru;
		if (!zapisSoubor(formFile, celyNovyNazevSouboru))
		{
			throw new IOException("Obrazek nelze zapsat: " + celyNovyNazevSouboru);
		}
		
		System.out.println("ulozeni obrazku: " + celyNovyNazevSouboru);
		
		Integer x = new Integer(context.getMessage("obr1x", null, Locale.getDefault()));
		Integer y = new Integer(context.getMessage("obr1y", null, Locale.getDefault()));
		if ((x != null) && (y != null))
		{
			// Source and target are the same path here, so the uploaded original is overwritten by
			// its obr1-sized version.
			if (!zmensiObrazek(obr1 + File.separator + novyNazevSouboru, obr1 + File.separator + novyNazevSouboru, x, y))
			{
				throw new IOException("Obrazek nelze zmensit: " + novyNazevSouboru);
			}
		}
		
		x = new Integer(context.getMessage("obr2x", null, Locale.getDefault()));
		y = new Integer(context.getMessage("obr2y", null, Locale.getDefault()));
		if ((x != null) && (y != null))
		{
			if (!zmensiObrazek(obr1 + File.separator + novyNazevSouboru, obr2 + File.separator + novyNazevSouboru, x, y))
			{
				throw new IOException("Obrazek nelze zmensit: " + novyNazevSouboru);
			}
		}
		
		x = new Integer(context.getMessage("obr3x", null, Locale.getDefault()));
		y = new Integer(context.getMessage("obr3y", null, Locale.getDefault()));
		if ((x != null) && (y != null))
		{
			if (!zmensiObrazek(obr2 + File.separator + novyNazevSouboru, obr3 + File.separator + novyNazevSouboru, x, y))
			{
				throw new IOException("Obrazek nelze zmensit: " + novyNazevSouboru);
			}
		}
		
		x = new Integer(context.getMessage("obr4x", null, Locale.getDefault()));
		y = new Integer(context.getMessage("obr4y", null, Locale.getDefault()));
		if ((x != null) && (y != null))
		{
			if (!zmensiObrazek(obr3 + File.separator + novyNazevSouboru, obr4 + File.separator + novyNazevSouboru, x, y))
			{
				throw new IOException("Obrazek nelze zmensit: " + novyNazevSouboru);
			}
		}
		return novyNazevSouboru;
	}
	/**
	 * mkdirs creates any missing parent folders. The returned absolute path is what callers join
	 * file names onto.
	 */
	public String overAdresar(String cesta)
	{
		File cestaFile = new File(cesta);
		if (!cestaFile.exists())
		{
			cestaFile.mkdirs();
		}
		return cestaFile.getAbsolutePath();
	}
	private void smazObrazek(String cesta, String soubor)
	{
		
		// A null or empty name is skipped; otherwise the path would name the folder itself rather
		// than a file in it.
		if ((soubor != null) && (!soubor.equalsIgnoreCase("")))
		{
			if (!cesta.endsWith(File.separator))
			{
				cesta = cesta + File.separator;
			}
			File file = new File(cesta + soubor);
			file.delete();
		}
	}
	/**
	 * Any exception from Obrazek.resize2 becomes false, which callers turn into an IOException or
	 * ignore. The two trailing arguments are passed through unchanged.
	 */
	public boolean zmensiObrazek(String in, String out, int width, int height)
	{
		try
		{
			Obrazek.resize2(in, out, width, height, "olga", 90);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	/**
	 * Copies the stream in 8192-byte chunks until read returns -1, and the output file is closed
	 * in finally. An IOException from opening, reading, writing or closing yields false. The input
	 * stream is left open for the caller.
	 */
	public boolean zapisSoubor(InputStream formFile, String umisteni)
	{
		boolean vysledek = true;
		try
		{
			OutputStream bos = new FileOutputStream(umisteni);
			try
			{
				int bytesRead = 0;
				byte[] buffer = new byte[8192];
				
				while ((bytesRead = formFile.read(buffer, 0, 8192)) != -1)
				{
					bos.write(buffer, 0, bytesRead);
				}
			}
			finally
			{
				bos.close();
			}
		}
		catch (IOException e)
		{
			return false;
		}
		return vysledek;
	}
	/**
	 * Returns null without touching disk when the stream or the file name is missing or blank.
	 * Otherwise the old logo file is deleted before the new one is written, so a write failure
	 * (IllegalStateException) leaves the type with no logo file. The new name is only set on the
	 * entity; persisting it is up to the caller.
	 */
	public String vlozObrazek(TypVlastnosti typVlastnosti, String cesta, String originalFilename, InputStream formFile)
	{
		
		if ((formFile == null) || (originalFilename == null) || (originalFilename.trim().length() == 0))
		{
			return null;
		}

		String cestaCela = cesta + File.separator + "dbimg";
		File cestaFile = new File(cestaCela);
		if (!cestaFile.exists())
		{
			cestaFile.mkdir();
		}
		
		String obr1 = overAdresar(cestaCela + File.separator + "vlastnosti");
		
		// Je-li soucasny obrazek, tak ho nejprve smaz
		if ((typVlastnosti.getLogo() != null) && (typVlastnosti.getLogo().trim().length() > 0))
		{
			smazObrazek(obr1, typVlastnosti.getLogo());
		}

		String novyNazevSouboru = vytvorNazevObrazku(originalFilename, formFile, typVlastnosti);
		
		String celyNovyNazevSouboru = obr1 + File.separator + novyNazevSouboru;
		if (!zapisSoubor(formFile, celyNovyNazevSouboru))
		{
			throw new IllegalStateException("Obrazek nelze zapsat: " + celyNovyNazevSouboru);
		}
		
		typVlastnosti.setLogo(novyNazevSouboru);
		
		return novyNazevSouboru;
	}
	/**
	 * The extension is taken after the last '/' or '\' and the last '.', so "C:\\foto\\logo.png"
	 * gives ".png", and a name with no dot gives "". With id 12, a random part of 300 and
	 * odstranVse returning "barva", the result is "barva-312.png".
	 */
	private String vytvorNazevObrazku(String originalFilename, InputStream formFile, TypVlastnosti typVlastnosti)
	{
		long privesek = Math.round(Math.random() * 1000);
		String jmenoSouboru = originalFilename.substring(Math.max(originalFilename.lastIndexOf('/'), originalFilename.lastIndexOf('\\')) + 1);
		String koncovka = jmenoSouboru.lastIndexOf(".") >= 0 ? jmenoSouboru.substring(jmenoSouboru.lastIndexOf(".")) : "";
		// The parentheses make this a numeric sum, 12 + 300 = 312, rather than a concatenation to
		// "12300".
		String konec = (typVlastnosti.getId().intValue() + privesek) + koncovka;
		String zacatek = UpravaRetezce.odstranVse(typVlastnosti.getNazev()) + "-";
		String nazevSouboru = zacatek + konec;
		return nazevSouboru;
	}
	/**
	 * Metoda vymaze logo typu vlastnosti z disku a zrusi odkaz na nej
	 * @param typVlastnosti
	 * @param cesta
	 * @param hsess
	 */
	public void vymazLogoTypVlastnosti(TypVlastnosti typVlastnosti, String cesta, Session hsess)
	{
		// The logo field is cleared even if no file was found to delete. The change reaches the
		// database only if the caller saves the entity.
		String cestaCela = cesta + File.separator + "dbimg";

		File cestaFile = new File(cestaCela);
		if (!cestaFile.exists())
		{
			cestaFile.mkdir();
		}

		String obr1 = overAdresar(cestaCela + File.separator + "vlastnosti");

		if ((typVlastnosti.getLogo() != null) && (typVlastnosti.getLogo().trim().length() > 0))
		{
			smazObrazek(obr1, typVlastnosti.getLogo());
		}
		
		typVlastnosti.setLogo(null);
		
	}
	public void setContext(ApplicationContext context)
	{
		this.context = context;
	}
}
