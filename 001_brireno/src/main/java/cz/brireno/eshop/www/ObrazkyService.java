/*
 * Stores, resizes and deletes image files for products and for property types, and records each
 * product image as an entity through the given Hibernate session. A product upload is written
 * under path/dbimg/obr1 and then resized in a chain: obr1 in place, obr1 to obr2, obr2 to obr3,
 * obr3 to obr4. Each step runs only when both its configured width and height are set, and any
 * failure removes all four copies. When a secondary directory is configured, the product's first
 * image is also rendered into three variants there, and their base name is kept in the product's
 * "obrazek" parameter, so inserting and deleting keep that parameter in step with the first image.
 * Property-type logos live in one dbimg/vlastnosti directory, and a new logo replaces the previous
 * file.
 */
package cz.brireno.eshop.www;

import cz.brireno.eshop.data.Parametr;
import cz.brireno.eshop.data.TypVlastnosti;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.eshop.data.VyrobekObrazek;
import cz.brireno.util.NastaveniAplikace;
import cz.brireno.util.Obrazek;
import cz.brireno.util.UpravaRetezce;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.struts.upload.FormFile;
import org.hibernate.Session;

public class ObrazkyService {

	/**
	 * Declared native, so a native library providing it must be loaded before the first call,
	 * otherwise the call throws UnsatisfiedLinkError.
	 */
	public native void zmensiMagick(String in, String out, int width, int height);

	/**
	 * Writes and resizes the upload, then saves a new VyrobekObrazek whose order is one more than
	 * the last image met in the product's collection, or 0 when the collection is empty. Returns
	 * the new file name, or null when writing or resizing failed, in which case no entity is
	 * saved.
	 */
	public String vlozObrazek(Vyrobek vyrobek, String path, FormFile formFile,
			Session hsess) {
		int novePoradi = 0;
		String novyNazevSouboru = zapisObrazek(path, formFile, vyrobek, hsess);
		if (novyNazevSouboru == null) {
			return null;
		}
		// The loop keeps the last element in iteration order, so with orders 0, 1, 2 iterated in
		// that order the new image gets 3.
		if (vyrobek.getVyrobekObrazeks().size() > 0) {
			VyrobekObrazek vyrobekObrazek = null;
			for (Iterator iterator = vyrobek.getVyrobekObrazeks().iterator(); iterator
					.hasNext();) {
				vyrobekObrazek = (VyrobekObrazek) iterator.next();
			}
			novePoradi = vyrobekObrazek.getRazeni() + 1;

		} else {
			// first image of the product is also written to the secondary directory
			String obr_sekundarni_adresar = (String) NastaveniAplikace
					.getHodnota("obr_sekundarni_adresar");
			// The product has no images yet, so this upload becomes its first image and, only when
			// a secondary directory is configured, also gets secondary variants.
			if (obr_sekundarni_adresar != null && obr_sekundarni_adresar.length()>0) {
				Parametr parametr = (Parametr) vyrobek.getParametry().get(
						"obrazek");
				// The parameter is created and saved on first use so that the secondary base name
				// has a place to be stored.
				if (parametr == null) {
					parametr = new Parametr();
					parametr.setIdSklad(vyrobek.getId());
					parametr.setNazev("obrazek");
					parametr.setT(new Date());
					vyrobek.getParametry().put("obrazek", parametr);
					hsess.save(parametr);
				}

				// The source is the already-resized obr1 copy, not the raw upload;
				// zapisStaryObrazek first deletes the variants named by the parameter and returns
				// null on failure, and that null is then stored.
				String nazevStary = zapisStaryObrazek(
						obr_sekundarni_adresar + File.separator,
						path + File.separator + "dbimg" + File.separator
								+ "obr1" + File.separator + novyNazevSouboru,
						vyrobek, "obrazek", hsess);

				parametr.setHodnota(nazevStary);
			}
		}
		VyrobekObrazek vyrobekObrazek = new VyrobekObrazek();
		vyrobekObrazek.setRazeni(novePoradi);
		vyrobekObrazek.setVyrobek(vyrobek);
		vyrobekObrazek.setT(new Date());
		vyrobekObrazek.setSoubor(novyNazevSouboru);
		hsess.save(vyrobekObrazek);
		return novyNazevSouboru;
	}

	/**
	 * Loads the image by its numeric id (id_s must parse as an integer), deletes its files from
	 * obr1 to obr4 and then the entity, and returns its file name. When it is the first image in
	 * the product's collection, its secondary variants are deleted and regenerated from the next
	 * image.
	 */
	public String vymazObrazek(String id_s, String path, Session hsess) {
		VyrobekObrazek vyrobekObrazekMazany = (VyrobekObrazek) hsess.load(
				VyrobekObrazek.class, new Integer(id_s));
		

		String vysledek = vyrobekObrazekMazany.getSoubor();
		if (vyrobekObrazekMazany.getVyrobek().getVyrobekObrazeks().size() > 0) {
			VyrobekObrazek vyrobekObrazek = null;
			Iterator iterator = vyrobekObrazekMazany.getVyrobek()
					.getVyrobekObrazeks().iterator();
			// Only the first element is compared, so deleting any other image leaves the secondary
			// directory and the parameter untouched.
			vyrobekObrazek = (VyrobekObrazek) iterator.next();
			// deleting the first image: the next one takes over in the secondary directory
			if(vyrobekObrazek.getId().equals(vyrobekObrazekMazany.getId())){
				String obr_sekundarni_adresar = (String) NastaveniAplikace
				.getHodnota("obr_sekundarni_adresar");
			
				Parametr parametr = null;
				if (obr_sekundarni_adresar != null && obr_sekundarni_adresar.trim().length()>0) {
					// Points at the same dbimg directory that zapisStaryObrazek writes into, so
					// the base, v-prefixed and s-prefixed names are removed there.
					String staraCesta = obr_sekundarni_adresar + File.separator + "dbimg" + File.separator;
					parametr = (Parametr) vyrobekObrazekMazany.getVyrobek().getParametry().get("obrazek");
					if (parametr == null) {
						parametr = new Parametr();
						parametr.setIdSklad(vyrobekObrazekMazany.getVyrobek().getId());
						parametr.setNazev("obrazek");
						parametr.setT(new Date());
						vyrobekObrazekMazany.getVyrobek().getParametry().put("obrazek", parametr);
						hsess.save(parametr);
					}
					String staryObrazekHodnota = parametr.getHodnota();
					if (staryObrazekHodnota != null && !staryObrazekHodnota.equalsIgnoreCase("")) {
						smazObrazek(staraCesta, staryObrazekHodnota);
						smazObrazek(staraCesta, "v" + staryObrazekHodnota);
						smazObrazek(staraCesta, "s" + staryObrazekHodnota);
					}
				}
				
				
				
				// The iterator's second element becomes the new first image: its obr1 copy feeds
				// the secondary variants and its order is reset to 0, e.g. orders 0, 1, 2 become
				// 0, 2 after the image at 0 is deleted.
				if (vyrobekObrazekMazany.getVyrobek().getVyrobekObrazeks().size() > 1) {
					VyrobekObrazek nasledujiciObrazek = (VyrobekObrazek) iterator
							.next();
					String nazevStary = null;
					if (obr_sekundarni_adresar != null && obr_sekundarni_adresar.trim().length() > 0) {
						nazevStary = zapisStaryObrazek(
							obr_sekundarni_adresar + File.separator,
							path + File.separator + "dbimg" + File.separator
									+ "obr1" + File.separator
									+ nasledujiciObrazek.getSoubor(),
							vyrobekObrazekMazany.getVyrobek(), "obrazek", hsess);
					}
					nasledujiciObrazek.setRazeni(0);
					
					if(obr_sekundarni_adresar != null && obr_sekundarni_adresar.trim().length() > 0) {
						parametr.setHodnota(nazevStary);
					}
					
				} 
				else if(obr_sekundarni_adresar != null && obr_sekundarni_adresar.trim().length() > 0) {
 						parametr.setHodnota(null);
				} 
			}

			// Directories are created when absent so that overAdresar can return absolute paths;
			// deleting a file that is not there changes nothing.
			String cestaCela = path + File.separator + "dbimg";
			File cestaFile = new File(cestaCela);
			if (!cestaFile.exists()) {
				cestaFile.mkdir();
			}
			String obr1 = overAdresar(cestaCela + File.separator + "obr1");
			String obr2 = overAdresar(cestaCela + File.separator + "obr2");
			String obr3 = overAdresar(cestaCela + File.separator + "obr3");
			String obr4 = overAdresar(cestaCela + File.separator + "obr4");
			smazObrazek(obr1, vyrobekObrazekMazany.getSoubor());
			smazObrazek(obr2, vyrobekObrazekMazany.getSoubor());
			smazObrazek(obr3, vyrobekObrazekMazany.getSoubor());
			smazObrazek(obr4, vyrobekObrazekMazany.getSoubor());
			hsess.delete(vyrobekObrazekMazany);
		}
		return vysledek;
	}

	/**
	 * Builds the name as brand-name-id-suffix-extension: the lower-cased znacka and a dash when
	 * present, the name passed through UpravaRetezce.odstranVse, the id, a random suffix from 0 to
	 * 1000 and the upload's extension with its dot. For example, znacka "ABC", id 42, suffix 317
	 * and upload "foto.JPG" give "abc-<name>-42-317.JPG", and a name without a dot gets no
	 * extension.
	 */
	private String vytvorNazevObrazku(FormFile formFile, Vyrobek vyrobek) {
		long privesek = Math.round(Math.random() * 1000);
		String koncovka = formFile.getFileName().lastIndexOf(".") < 0 ? "" : formFile.getFileName().substring(
				formFile.getFileName().lastIndexOf("."));
		String konec = vyrobek.getId() + "-" + privesek + koncovka;
		StringBuffer sb = new StringBuffer();
		if (vyrobek.getZnacka() != null
				&& vyrobek.getZnacka().length() > 0) {
			sb.append(vyrobek.getZnacka().toLowerCase());
			sb.append('-');
		}
		sb.append(UpravaRetezce.odstranVse(vyrobek.getNazev()));
		String zacatek = sb.toString() + "-";
		String nazevSouboru = zacatek + konec;
		return nazevSouboru;
	}

	/**
	 * Returns the generated name once the original is stored in obr1 and every configured resize
	 * has succeeded; otherwise it removes what was written and returns null.
	 */
	private String zapisObrazek(String path, FormFile formFile,Vyrobek vyrobek, Session hsess) {
		String cestaCela = path + File.separator + "dbimg";
		File cestaFile = new File(cestaCela);
		if (!cestaFile.exists()) {
			cestaFile.mkdir();
		}
		String obr1 = overAdresar(cestaCela + File.separator + "obr1");
		String obr2 = overAdresar(cestaCela + File.separator + "obr2");
		String obr3 = overAdresar(cestaCela + File.separator + "obr3");
		String obr4 = overAdresar(cestaCela + File.separator + "obr4");
		String novyNazevSouboru = vytvorNazevObrazku(formFile, vyrobek);
		String celyNovyNazevSouboru = obr1 + File.separator + novyNazevSouboru;
		if (!zapisSoubor(formFile, celyNovyNazevSouboru)) {
			smazObrazek(obr1, novyNazevSouboru);
			return null;
		}
		System.out.println("ulozeni obrazku: " + celyNovyNazevSouboru);
		// Results are combined with &=, so later steps still run after a failure and only the
		// final value decides the cleanup.
		boolean zmenseno = true;
		Integer x = (Integer) NastaveniAplikace.getHodnota("obr1x");
		Integer y = (Integer) NastaveniAplikace.getHodnota("obr1y");
		if(x != null && y != null) {
			// obr1 is resized in place, so obr2 is derived from the already-reduced image.
			zmenseno &= zmensiObrazek(
					obr1 + File.separator + novyNazevSouboru,
					obr1 + File.separator + novyNazevSouboru, x,y
			);
		}
		x = (Integer) NastaveniAplikace.getHodnota("obr2x");
		y = (Integer) NastaveniAplikace.getHodnota("obr2y");
		if(x != null && y != null) {
			zmenseno &= zmensiObrazek(
					obr1 + File.separator + novyNazevSouboru,
					obr2 + File.separator + novyNazevSouboru,
					x,y
			);
		}
		x = (Integer) NastaveniAplikace.getHodnota("obr3x");
		y = (Integer) NastaveniAplikace.getHodnota("obr3y");
		// Each later level takes the previous level's file as input, so it depends on that level
		// having been produced.
		if(x != null && y != null) {
			zmenseno &= zmensiObrazek(
					obr2 + File.separator + novyNazevSouboru,
					obr3 + File.separator + novyNazevSouboru,
					x,y
			);
		}
		x = (Integer) NastaveniAplikace.getHodnota("obr4x");
		y = (Integer) NastaveniAplikace.getHodnota("obr4y");
		if(x != null && y != null) {
			zmenseno &= zmensiObrazek(
					obr3 + File.separator + novyNazevSouboru,
					obr4 + File.separator + novyNazevSouboru,
					x,y
			);
		}
		if (!zmenseno) {
			smazObrazek(obr1, novyNazevSouboru);
			smazObrazek(obr2, novyNazevSouboru);
			smazObrazek(obr3, novyNazevSouboru);
			smazObrazek(obr4, novyNazevSouboru);
			return null;
		}
		return novyNazevSouboru;
	}

	/**
	 * mkdir creates only the last directory level, so the parent must already exist; the absolute
	 * path is returned whether or not creation succeeded.
	 */
	private String overAdresar(String cesta) {
		File cestaFile = new File(cesta);
		if (!cestaFile.exists()) {
			cestaFile.mkdir();
		}
		return cestaFile.getAbsolutePath();
	}


	/**
	 * Renders three variants of predlohaSoubor into cesta/dbimg after deleting the three named by
	 * the product's parameter: a v-prefixed base at secondary size 1, an s-prefixed one at size 2
	 * and an unprefixed one at size 3, the last two made from the v file. For product 42, suffix 7
	 * and ".jpg" it writes vvyrobek42_7.jpg, svyrobek42_7.jpg and vyrobek42_7.jpg and returns
	 * vyrobek42_7.jpg; on failure it deletes all three and returns null.
	 */
	private String zapisStaryObrazek(String cesta, String predlohaSoubor,
			Vyrobek polozka, String nazevParametru, Session hsess) {
		cesta += "dbimg";
		overAdresar(cesta);
		cesta += File.separator;
		Parametr staryObrazek = null;
		if (polozka.getParametry() != null) {
			staryObrazek = (Parametr) polozka.getParametry().get(nazevParametru);
		}
		if (staryObrazek != null) {
			String staryObrazekHodnota = staryObrazek.getHodnota();
			if (staryObrazekHodnota != null
					&& !staryObrazekHodnota.equalsIgnoreCase("")) {
				smazObrazek(cesta, staryObrazekHodnota);
				smazObrazek(cesta, "v" + staryObrazekHodnota);
				smazObrazek(cesta, "s" + staryObrazekHodnota);
			}
		}
		long privesek = Math.round(Math.random() * 1000);
		// predlohaSoubor must contain a dot, otherwise lastIndexOf gives -1 and substring throws
		// before the try below.
		String koncovka = predlohaSoubor.substring(predlohaSoubor
				.lastIndexOf("."));
		String nazevSouboru = "v" + "vyrobek" + polozka.getId() + "_"
				+ privesek + koncovka;
		String nazevSouboruMensi = "vyrobek" + polozka.getId() + "_" + privesek
				+ koncovka;
		boolean zmenseno = true;
		String nazevSouboruStredni = "s" + "vyrobek" + polozka.getId() + "_"
				+ privesek + koncovka;

		// The try also covers the settings casts and unboxing: a missing setting unboxes null and
		// throws NullPointerException, which becomes a failure and triggers the cleanup.
		try { 
			zmenseno &= zmensiObrazek(predlohaSoubor, cesta + nazevSouboru,
					(Integer) NastaveniAplikace.getHodnota("obr_sekundarni_obr1x"),
					(Integer) NastaveniAplikace.getHodnota("obr_sekundarni_obr1y")
			);
			zmenseno &= zmensiObrazek(cesta + nazevSouboru, cesta + nazevSouboruMensi,
					(Integer) NastaveniAplikace.getHodnota("obr_sekundarni_obr3x"),
					(Integer) NastaveniAplikace.getHodnota("obr_sekundarni_obr3y")
			);
			zmenseno &= zmensiObrazek(cesta + nazevSouboru, cesta + nazevSouboruStredni,
					(Integer) NastaveniAplikace.getHodnota("obr_sekundarni_obr2x"),
					(Integer) NastaveniAplikace.getHodnota("obr_sekundarni_obr2y")
			);
			
		} catch (Exception e) {
			e.printStackTrace();
			zmenseno = false;
		}
		if (!zmenseno) {
			smazObrazek(cesta, nazevSouboru);
			smazObrazek(cesta, nazevSouboruMensi);
			smazObrazek(cesta, nazevSouboruStredni);
			return null;
		}

		return nazevSouboruMensi;
	}

	/**
	 * Ignores null or empty names and adds a separator only when missing, so callers may pass a
	 * directory with or without one; the result of delete is ignored.
	 */
	private void smazObrazek(String cesta, String soubor) {
		if (soubor != null && !soubor.equalsIgnoreCase("")) {
			if (!cesta.endsWith(File.separator)) {
				cesta += File.separator;
			}
			File file = new File(cesta + soubor);
			file.delete();
		}
	}

	/**
	 * Resizes through Obrazek.resize2 with mode "long" and quality 90, turning any exception into
	 * false so callers can combine results with &=; in and out may be the same path.
	 */
	public static boolean zmensiObrazek(String in, String out, int width,
			int height) {
		try {
			Obrazek.resize2(in, out, width, height, "long", 90);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Builds an ImageMagick convert command with -geometry WIDTHxHEIGHT (e.g. "800x600") and
	 * quality 90 and runs it through exec; true only on exit status 0.
	 */
	public static boolean zmensiObrazekExec(String in, String out, int width, int height) {
		ArrayList command = new ArrayList(10);

		command.add("convert");
		command.add("-geometry");
		command.add("" + width + "x" + height);
		command.add("-quality");
		command.add("90");

		command.add(in);
		command.add(out);

		System.out.println(command);

		return exec((String[]) command.toArray(new String[1]));
	}

	/**
	 * Merges stderr into stdout and reads the output to its end so the process cannot stall on a
	 * full pipe, then waits for it to exit. An interrupted wait is retried, so the method returns
	 * only after the process ends, or returns false when starting or reading fails.
	 */
	private static boolean exec(String[] command) {
		Process proc;
		try {
			proc = new ProcessBuilder(command).redirectErrorStream(true).start();
			// The process gets no input, so its stdin is closed at once.
			proc.getOutputStream().close();
			InputStream vystup = proc.getInputStream();
			byte[] buffer = new byte[8192];
			while (vystup.read(buffer) != -1) {
			}
			vystup.close();
		} catch (IOException e) {
			System.out.println("IOException while trying to execute "
					+ command);
			return false;
		}
		int exitStatus;
		while (true) {
			try {
				exitStatus = proc.waitFor();
			} catch (InterruptedException e) {
				System.out.println("Interrupted: Ignoring and waiting");
				continue;
			}
			if (exitStatus != 0) {
				System.out.println("Error executing command: " + exitStatus);
			}
			if (exitStatus == 0) {
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * Copies the upload stream to umisteni in 8 KB chunks and returns false on any IOException,
	 * including failure to create the file. The finally block closes both streams again and
	 * swallows errors from those closes.
	 */
	public static boolean zapisSoubor(FormFile formFile, String umisteni) {
		OutputStream bos = null;
		InputStream stream = null;
		boolean vysledek = true;
		try {
			bos = new FileOutputStream(umisteni);

			stream = formFile.getInputStream();
		int bytesRead = 0;
			byte[] buffer = new byte[8192];
			while ((bytesRead = stream.read(buffer, 0, 8192)) != -1) {
				bos.write(buffer, 0, bytesRead);
			}
			bos.close();
		} catch (IOException e1) {
			vysledek = false;
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e2) {
			}
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e2) {
			}
		}
		return vysledek;
	}

	/**
	 * Replaces a property type's logo in dbimg/vlastnosti. It returns null without changes when no
	 * file name was given; otherwise it deletes the old logo before writing, so a failed write
	 * leaves the type with a null logo.
	 */
	public String vlozObrazek(TypVlastnosti typVlastnosti, String path, FormFile formFile, Session hsess) {
		if(formFile == null || formFile.getFileName() == null || formFile.getFileName().trim().length() == 0) {
			return null;
		}
		String cestaCela = path + File.separator + "dbimg";
		File cestaFile = new File(cestaCela);
		if (!cestaFile.exists()) {
			cestaFile.mkdir();
		}
		String obr1 = overAdresar(cestaCela + File.separator + "vlastnosti");
		if(typVlastnosti.getLogo() != null && typVlastnosti.getLogo().trim().length() > 0) {
			smazObrazek(obr1, typVlastnosti.getLogo());
		}
		String novyNazevSouboru = vytvorNazevObrazku(formFile, typVlastnosti);
		String celyNovyNazevSouboru = obr1 + File.separator + novyNazevSouboru;
		if (!zapisSoubor(formFile, celyNovyNazevSouboru)) {
			smazObrazek(obr1, novyNazevSouboru);
			typVlastnosti.setLogo(null);
			return null;
		}
		typVlastnosti.setLogo(novyNazevSouboru);
		return novyNazevSouboru;
		
	}

	/**
	 * Same scheme as for products without a brand part: odstranVse(nazev)-id-suffix plus the
	 * extension, where the suffix is 0 to 1000.
	 */
	private String vytvorNazevObrazku(FormFile formFile,
			TypVlastnosti typVlastnosti) {
		long privesek = Math.round(Math.random() * 1000);
		String koncovka = formFile.getFileName().lastIndexOf(".") < 0 ? "" : formFile.getFileName().substring(
				formFile.getFileName().lastIndexOf("."));
		String konec = typVlastnosti.getId() + "-" + privesek + koncovka;
		String zacatek = UpravaRetezce.odstranVse(typVlastnosti.getNazev()) + "-";
		String nazevSouboru = zacatek + konec;
		return nazevSouboru;
	}

	/**
	 * Deletes the current logo file, if one is named, and always clears the field.
	 */
	public void vymazLogoTypVlastnosti(TypVlastnosti typVlastnosti, String path, Session hsess) {
		String cestaCela = path + File.separator + "dbimg";
		File cestaFile = new File(cestaCela);
		if (!cestaFile.exists()) {
			cestaFile.mkdir();
		}
		String obr1 = overAdresar(cestaCela + File.separator + "vlastnosti");
		if(typVlastnosti.getLogo() != null && typVlastnosti.getLogo().trim().length() > 0) {
			smazObrazek(obr1, typVlastnosti.getLogo());
		}
		typVlastnosti.setLogo(null);
	}

}
