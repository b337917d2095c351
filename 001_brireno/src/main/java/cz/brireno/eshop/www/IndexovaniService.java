/*
 * Rebuilds the Lucene search index of products and, in the same pass, writes sitemap.xml into the
 * dbimg folder under rootDir. indexuj loads categories and the live products, limited to one shop
 * when the "obchod" setting is non-blank. It then opens the index in create mode and streams
 * output in a fixed order: sitemap header, products, categories, information pages, articles,
 * footer. Each product becomes both a Lucene document and a sitemap url. The sitemap is closed
 * before the index is optimized and closed.
 */
package cz.brireno.eshop.www;

import cz.brireno.eshop.data.Clanek;
import cz.brireno.eshop.data.Informace2;
import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.Parametr;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.util.NastaveniAplikace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.lucene.analysis.cz.CzechAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.ParseException;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class IndexovaniService {
	/**
	 * Formats lastmod as year-month-day, the date-only form the sitemap protocol accepts.
	 */
	SimpleDateFormat sitemapDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * index_dir is replaced, not updated; url is the site address whose scheme prefix and trailing
	 * slash are stripped below.
	 */
	public void indexuj(Session hsess, String index_dir, String rootDir, String url) throws HibernateException,
			IOException, ParseException {
		// A null or blank value means no shop filter, so every shop's categories and products are
		// included.
		String obchod = (String) NastaveniAplikace.getHodnota("obchod");
		// siteurl is "http://host/" (as ImportService reads it); the addresses below add "http://" and "/" themselves
		url = url.replaceFirst("^http://", "").replaceFirst("/$", "");

		// "1=1" keeps the where clause valid so the "and" conditions below can always follow it.
		String podminkaObchod = "1=1";
		if (obchod != null && obchod.trim().length() > 0) {
			podminkaObchod = "vyrobek.kategorieByIdKategorie2.obchod.id = '" + obchod + "'";
		}

		// Categories are filtered by their own shop, while products are filtered through the shop
		// of their second category.
		List kategorie = hsess
				.createQuery("from Kategorie kategorie where "
						+ (obchod != null && obchod.trim().length() > 0 ? "kategorie.obchod.id='" + obchod + "'" : "1=1"))
				.list();

		// distinct is needed because fetch-joining collections repeats a product once per joined
		// row; products flagged smazano or suplik are skipped, and null counts as false.
		List vlastnosti = hsess
				.createQuery("select distinct vyrobek from Vyrobek vyrobek " + "left join fetch vyrobek.vyrobekObrazekPrvnis "
						+ "left join fetch vyrobek.parametry " + "left join fetch vyrobek.pheByIdPhe1 "
						+ "left join fetch vyrobek.pheByIdPhe2 " + "where " + podminkaObchod + " "
						+ "and (vyrobek.smazano is null or vyrobek.smazano=false) "
						+ "and (vyrobek.suplik is null or vyrobek.suplik=false)").list();

		// create=true discards any existing index; UNLIMITED keeps long descriptions from being
		// truncated.
		IndexWriter writer = new IndexWriter(index_dir, new CzechAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		try {

		// rootDir is used as a prefix, so it must end with a separator, e.g. "/srv/www/" gives
		// "/srv/www/dbimg/sitemap.xml".
		String cestaSitemap = rootDir + "dbimg" + File.separator;

		// Encoded as UTF-8 to match the encoding the header declares.
		PrintWriter sitemapWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(cestaSitemap + "sitemap.xml"),
				"UTF-8"));
		try {
		// The header must come first and the footer last, or the urlset element is malformed.
		sitemapVlozHlavicku(sitemapWriter);

		// Products are written first so each one's index document and sitemap url come from the
		// same loop.
		indexVyrobky(writer, vlastnosti, sitemapWriter, url);
		sitemapVlozKategorie(sitemapWriter, kategorie, url);
		sitemapVlozInformace(sitemapWriter, hsess, url, obchod);
		sitemapVlozClanky(sitemapWriter, hsess, url, obchod);
		sitemapVlozPaticku(sitemapWriter);
		} finally {
			sitemapWriter.close();
		}

		// Merges index segments once all documents are added; this is skipped if writing the
		// sitemap threw.
		writer.optimize();
		} finally {
			writer.close();
		}
	}

	private void indexVyrobky(IndexWriter writer, List vyrobky, PrintWriter sitemapWriter, String url) throws IOException {
		int i = 0;
		// Any exception while building one product is absorbed inside indexVyrobek, so that
		// product is left out of both the index and the sitemap and the loop goes on.
		for (Iterator iter = vyrobky.iterator(); iter.hasNext();) {
			Vyrobek vyrobek = (Vyrobek) iter.next();
			indexVyrobek(writer, vyrobek, sitemapWriter, url);
			i++;
		}
	}

	private void indexVyrobek(IndexWriter writer, Vyrobek vyrobek, PrintWriter sitemapWriter, String url) throws IOException {
		try {
			Document doc = new Document();

			// Searchable but not stored, so hits can match it but cannot display it.
			doc.add(new Field("ostatniInformace", (vyrobek.getOstatniInformace() == null ? "" : vyrobek.getOstatniInformace()), Field.Store.NO, Field.Index.ANALYZED));
			doc.add(new Field("idVyrobku", vyrobek.getId(), Field.Store.YES, Field.Index.NOT_ANALYZED));
			// Shows the edited name when it is non-blank, otherwise the raw name.
			doc.add(new Field("nazev", vyrobek.getNazevUpraveny() != null && vyrobek.getNazevUpraveny().trim().length() > 0 ? vyrobek.getNazevUpraveny() : vyrobek.getNazev(), Field.Store.YES, Field.Index.ANALYZED));
			// Holds the suffix expansion of the raw name, not the edited name, so partial model
			// codes can match.
			doc.add(new Field("nazevUpraveny", rozsirNazevString(vyrobek.getNazev()), Field.Store.YES, Field.Index.ANALYZED));
			doc.add(new Field("znacka", (vyrobek.getZnacka() == null ? "" : vyrobek.getZnacka()), Field.Store.YES, Field.Index.ANALYZED));
			// Prices are stored only for display; with Index.NO they cannot be searched.
			doc.add(new Field("cena", vyrobek.getCena().toString(), Field.Store.YES, Field.Index.NO));
			doc.add(new Field("cenai", vyrobek.getCenaiPrevedena().toString(), Field.Store.YES, Field.Index.NO));
			// A product without this link stores "0.0" as its price.
			doc.add(new Field("pheByIdPhe1", (vyrobek.getPheByIdPhe1() == null ? "0.0" : vyrobek.getPheByIdPhe1().getCena().toString()), Field.Store.YES, Field.Index.NO));
			doc.add(new Field("pheByIdPhe2", (vyrobek.getPheByIdPhe2() == null ? "0.0" : vyrobek.getPheByIdPhe2().getCena().toString()), Field.Store.YES, Field.Index.NO));
			// Category name and shop name come from the second category, but idObchodu is read
			// from that category's parent.
			doc.add(new Field("nazevKategorie", vyrobek.getKategorieByIdKategorie2().getDlouhyNazev(), Field.Store.YES, Field.Index.ANALYZED));
			doc.add(new Field("nazevObchodu", vyrobek.getKategorieByIdKategorie2().getObchod().getNazev(), Field.Store.YES, Field.Index.NO));
			doc.add(new Field("idObchodu", vyrobek.getKategorieByIdKategorie2().getKategorie().getObchod().getId(), Field.Store.YES,	Field.Index.NO));
			doc.add(new Field("nazevOptimalizovany", vyrobek.getNazevOptimalizovany(), Field.Store.YES, Field.Index.NO));
			doc.add(new Field("obrazek", (vyrobek.getPrvniObrazek() != null ? vyrobek.getPrvniObrazek().getSoubor() : ""), Field.Store.YES, Field.Index.NO));

			// Parameters are looked up by name; a missing flag is stored as an empty string, not
			// left out.
			Parametr parametr = (Parametr) vyrobek.getParametry().get("novinka");
			doc.add(new Field("novinka", (parametr != null ? parametr.getHodnota() : ""), Field.Store.YES, Field.Index.NO));

			parametr = (Parametr) vyrobek.getParametry().get("specialni");
			doc.add(new Field("specialni", (parametr != null ? parametr.getHodnota() : ""), Field.Store.YES, Field.Index.NO));

			parametr = (Parametr) vyrobek.getParametry().get("do_vyprodani");
			doc.add(new Field("do_vyprodani", (parametr != null ? parametr.getHodnota() : ""), Field.Store.YES, Field.Index.NO));

			parametr = (Parametr) vyrobek.getParametry().get("akcni_cena");
			doc.add(new Field("akcni_cena", (parametr != null ? parametr.getHodnota() : ""), Field.Store.YES, Field.Index.NO));

			parametr = (Parametr) vyrobek.getParametry().get("akcni_nabidka");
			doc.add(new Field("akcni_nabidka", (parametr != null ? parametr.getHodnota() : ""), Field.Store.YES, Field.Index.NO));

			// Prefers the edited description when it is non-blank, then the raw one, then "".
			doc.add(new Field("popis",
							vyrobek.getPopisUpraveny() != null && vyrobek.getPopisUpraveny().trim().length() > 0 ? vyrobek
									.getPopisUpraveny()
									: (vyrobek.getPopis() == null ? "" : vyrobek.getPopis()), Field.Store.YES,
							Field.Index.ANALYZED));
			doc.add(new Field("popis2", (vyrobek.getPopis2() == null ? "" : vyrobek.getPopis2()), Field.Store.YES,
							Field.Index.ANALYZED));
			// "-1" marks unknown availability so the stored field is never empty.
			doc.add(new Field("dostupnost", (vyrobek.getDostupnost() != null ? vyrobek.getDostupnost().toString() : "-1"),
					Field.Store.YES, Field.Index.NO));

			String odkaz = "/" + vyrobek.getLink();

			// Stored as shop id plus link, e.g. shop "a1" and link "tv-x" give "a1/tv-x".
			doc.add(new Field("odkaz", vyrobek.getKategorieByIdKategorie2().getObchod().getId() + odkaz, Field.Store.YES,
					Field.Index.NO));

			writer.addDocument(doc);

			sitemapWriter.write("\t<url>\n");
			sitemapWriter.write("\t\t<loc>http://" + url + "/" + vyrobek.getLink() + "</loc>\n");
			// lastmod is optional for products and is written only when T is set.
			if (vyrobek.getT() != null) {
				sitemapWriter.write("\t\t<lastmod>" + sitemapDateFormat.format(vyrobek.getT()) + "</lastmod>\n");
			}
			sitemapWriter.write("\t</url>\n");
		}
		catch (Exception e) {
		}
	}

	// všechny přípony řetězce, oddělené mezerou
	private String rozsirRetezec(String vstup) {
		// Example: "  abc " is trimmed to "abc" and yields "abc bc c"; null or empty input yields
		// "".
		StringBuffer vystup = new StringBuffer();

		if (vstup != null) {
			vstup = vstup.trim();
			for (int i = 0; i < vstup.length(); i++) {
				if (i > 0) {
					vystup.append(" ");
				}

				vystup.append(vstup.substring(i));
			}
		}

		return vystup.toString();
	}

	/**
	 * Example: "TX-P42" yields "TX-P42 X-P42 -P42 P42 42 2 TXP42 XP42 P42 42 2", the second half
	 * with dashes and spaces removed. The input must be non-null because replaceAll is called on
	 * it.
	 */
	private String rozsirNazevString(String vstup) {
		StringBuffer vystup = new StringBuffer();

		vystup.append(rozsirRetezec(vstup));
		vystup.append(" ");
		vystup.append(rozsirRetezec(vstup.replaceAll("[- ]", "")));

		return vystup.toString();
	}

	private void sitemapVlozHlavicku(PrintWriter sitemapWriter) {
		sitemapWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sitemapWriter.write("<urlset xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\">\n");
	}

	private void sitemapVlozPaticku(PrintWriter sitemapWriter) {
		sitemapWriter.write("</urlset>\n");
	}

	public void sitemapVlozKategorie(PrintWriter sitemapWriter, List seznamKategorii, String url) {
		for (Iterator iterator = seznamKategorii.iterator(); iterator.hasNext();) {
			Kategorie kategorie = (Kategorie) iterator.next();
			sitemapWriter.write("\t<url>\n");
			sitemapWriter.write("\t\t<loc>http://" + url + "/" + kategorie.getObchod().getPrefixCesta() + "oddeleni-"
							+ kategorie.getDlouhyKod() + ".do?id=" + kategorie.getId() + "</loc>\n");
			sitemapWriter.write("\t\t<lastmod>" + sitemapDateFormat.format(kategorie.getT()) + "</lastmod>\n");
			sitemapWriter.write("\t</url>\n");
		}
	}

	public void sitemapVlozInformace(PrintWriter sitemapWriter, Session hsess, String url, String id_obchod) {
		// Information pages are listed in razeni order and carry no lastmod.
		List informace = hsess.createQuery("from Informace2 informace where informace.obchod.id=? order by informace.razeni")
				.setString(0, id_obchod).list();

		for (Iterator iterator = informace.iterator(); iterator.hasNext();) {
			Informace2 informace2 = (Informace2) iterator.next();
			sitemapWriter.write("\t<url>\n");
			sitemapWriter.write("\t\t<loc>http://" + url + "/" + "informace-" + informace2.getKod() + ".do" + "</loc>\n");
			sitemapWriter.write("\t</url>\n");
		}
	}

	public void sitemapVlozClanky(PrintWriter sitemapWriter, Session hsess, String url, String id_obchod) {
		List seznamClanku = hsess.createQuery("from Clanek clanek where clanek.obchod.id=?order by clanek.razeni").setString(
				0, id_obchod).list();

		// The article list page is added only when at least one article exists.
		if (seznamClanku.size() > 0) {
			sitemapWriter.write("\t<url>\n");
			sitemapWriter.write("\t\t<loc>http://" + url + "/clanky-seznam.do</loc>\n");
			sitemapWriter.write("\t</url>\n");
		}

		for (Iterator iterator = seznamClanku.iterator(); iterator.hasNext();) {
			Clanek clanek = (Clanek) iterator.next();
			sitemapWriter.write("\t<url>\n");
			sitemapWriter.write("\t\t<loc>http://" + url + "/" + "clanky-" + clanek.getLink() + ".do" + "</loc>\n");
			sitemapWriter.write("\t</url>\n");
		}
	}

	public static void main(String[] args) {
		IndexovaniService is = new IndexovaniService();

		// Prints a sample expansion so the suffix output can be checked by hand.
		System.out.println(is.rozsirNazevString("TX-P42X10Y"));
	}
}
