/*
 * Holds one product listing for display, built either from a Vyrobek entity for a given shop or
 * from a stored Lucene Document. Both constructors replace missing values with defaults, but they
 * differ. The Document path reads every field as text and parses the prices into Float, and it
 * fills the flag fields such as novinka and akcni_cena. The entity path leaves those flag fields
 * null but sets jeAkcni, which the Document path leaves false. Neither constructor fills
 * cenaiPrepoctena; only its setter does. The remaining members are plain accessors.
 */
package cz.brireno.eshop.www;

import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.Vyrobek;

import org.apache.lucene.document.Document;

public class Nalezenec {
	
	private String nazev;

	private Float cena;

	private Float cenai;
	
	private String nazevKategorie;
	
	private String nazevObchodu;

	private String idObchodu;

	private String nazevOptimalizovany;

	private String obrazek;

	private String novinka;

	private String specialni;

	/**
	 * This field and the four flag fields around it are filled only from a Document and stay null
	 * on the entity path.
	 */
	private String do_vyprodani;

	private String akcni_cena;

	private String akcni_nabidka;

	private String popis;

	/**
	 * Availability as text. It is "-1" when the entity has no availability, and "" when the
	 * Document lacks the field.
	 */
	private String dostupnost;

	private String znacka;

	private String idVyrobku;

	/**
	 * This field and the one below hold the price of the product's linked Phe object, or 0 when
	 * there is none.
	 */
	private Float pheByIdPhe1;

	private Float pheByIdPhe2;

	/**
	 * Set only through its setter; both constructors leave it null.
	 */
	private Float cenaiPrepoctena;

	private String odkaz;

	private boolean jeAkcni;
	
	
	/**
	 * vyrobek.getKategories() must hold an entry for idObchod, and getCenaiPrevedena() must be
	 * non-null, because neither is checked before use. Unlike the Document path, odkaz may stay
	 * null here.
	 */
	public Nalezenec(Vyrobek vyrobek, String idObchod) {
		
		// The edited name wins when it is non-blank; otherwise the original name is used.
		nazev = (vyrobek.getNazevUpraveny()!=null && vyrobek.getNazevUpraveny().trim().length()>0)?vyrobek.getNazevUpraveny():vyrobek.getNazev();
		nazevKategorie = ((Kategorie)vyrobek.getKategories().get(idObchod)).getDlouhyNazev();
		nazevObchodu = ((Kategorie)vyrobek.getKategories().get(idObchod)).getObchod().getNazev();
		cena = vyrobek.getCena()==null?new Float(0):new Float(vyrobek.getCena().floatValue());
		cenai = new Float(vyrobek.getCenaiPrevedena().floatValue());
		pheByIdPhe1 = vyrobek.getPheByIdPhe1()==null?new Float(0):new Float(vyrobek.getPheByIdPhe1().getCena().floatValue());
		pheByIdPhe2 = vyrobek.getPheByIdPhe2()==null?new Float(0):new Float(vyrobek.getPheByIdPhe2().getCena().floatValue());
		idVyrobku = vyrobek.getId();
		idObchodu = idObchod;
		obrazek = vyrobek.getPrvniObrazek()==null?"":vyrobek.getPrvniObrazek().getSoubor();
		// The description falls back in order: the edited text if non-blank, then the original,
		// then "".
		popis = (vyrobek.getPopisUpraveny()!=null && vyrobek.getPopisUpraveny().trim().length()>0)?vyrobek.getPopisUpraveny():vyrobek.getPopis()==null?"":vyrobek.getPopis();
		// An edited availability overrides the original one, and "-1" is used when both are
		// missing.
		Integer dostupnost = (vyrobek.getDostupnostUpravena()!=null)?vyrobek.getDostupnostUpravena():vyrobek.getDostupnost();
		this.dostupnost = (dostupnost!=null)?dostupnost.toString():"-1";
		znacka = vyrobek.getZnacka()==null?"":vyrobek.getZnacka();
		odkaz = vyrobek.getLink();
		this.jeAkcni = vyrobek.getJeAkcni();
		
	}
	
	/**
	 * Missing text fields become "", missing prices become "0.0" and a missing id becomes "-1". A
	 * stored price that is not numeric makes new Float throw NumberFormatException.
	 */
	public Nalezenec(Document doc) {
		
		String nazevTmp = doc.get("nazev");
		if(nazevTmp == null)
			nazevTmp = "";			
		nazev =  nazevTmp;
		
		String nazevKategorieTmp = doc.get("nazevKategorie");
		if(nazevKategorieTmp == null)
			nazevKategorieTmp = "";			
		nazevKategorie =  nazevKategorieTmp;
		
		String nazevObchoduTmp = doc.get("nazevObchodu");
		if(nazevObchoduTmp == null)
			nazevObchoduTmp = "";			
		nazevObchodu =  nazevObchoduTmp;
		
		String cenaTmp = doc.get("cena");
		if(cenaTmp == null)
			cenaTmp = "0.0";			
		cena =  new Float(cenaTmp);
		
		String cenaiTmp = doc.get("cenai");
		if(cenaiTmp == null)
			cenaiTmp = "0.0";			
		cenai =  new Float(cenaiTmp);

		String pheByIdPhe1Tmp = doc.get("pheByIdPhe1");
		if(pheByIdPhe1Tmp == null)
			pheByIdPhe1Tmp = "0.0";			
		pheByIdPhe1 =  new Float(pheByIdPhe1Tmp);
		
		String pheByIdPhe2Tmp = doc.get("pheByIdPhe2");
		if(pheByIdPhe2Tmp == null)
			pheByIdPhe2Tmp = "0.0";			
		pheByIdPhe2 =  new Float(pheByIdPhe2Tmp);		
		
		String idVyrobkuTmp = doc.get("idVyrobku");
		if(idVyrobkuTmp == null)
			idVyrobkuTmp = "-1";	
		idVyrobku =  idVyrobkuTmp;		
		
		idObchodu = (doc.get("idObchodu")==null)?"":doc.get("idObchodu");
		nazevOptimalizovany = (doc.get("nazevOptimalizovany")==null)?"":doc.get("nazevOptimalizovany");
		obrazek = (doc.get("obrazek")==null)?"":doc.get("obrazek");
		novinka = (doc.get("novinka")==null)?"":doc.get("novinka");
		specialni = (doc.get("specialni")==null)?"":doc.get("specialni");
		do_vyprodani = (doc.get("do_vyprodani")==null)?"":doc.get("do_vyprodani");
		akcni_cena = (doc.get("akcni_cena")==null)?"":doc.get("akcni_cena");
		akcni_nabidka = (doc.get("akcni_nabidka")==null)?"":doc.get("akcni_nabidka");
		popis = (doc.get("popis")==null)?"":doc.get("popis");
		dostupnost = (doc.get("dostupnost")==null)?"":doc.get("dostupnost");
		znacka = (doc.get("znacka")==null)?"":doc.get("znacka");
		odkaz = (doc.get("odkaz")==null)?"":doc.get("odkaz");
		
	}
	
	public Float getCena() {
		return cena;
	}
	
	public Float getCenai() {
		return cenai;
	}
	
	public String getNazev() {
		return nazev;
	}
	
	public void setCena(Float cena) {
		this.cena = cena;
	}
	
	public void setCenai(Float cenai) {
		this.cenai = cenai;
	}
	
	public void setNazev(String nazev) {
		this.nazev = nazev;
	}
	
	/**
	 * Joins the name, category name and both prices with spaces.
	 */
	public String toString() {
		return nazev + " " + nazevKategorie + " " + cena + " " + cenai;
	}
	
	public String getNazevKategorie() {
		return nazevKategorie;
	}
	
	public String getNazevObchodu() {
		return nazevObchodu;
	}
	
	public void setNazevKategorie(String nazevKategorie) {
		this.nazevKategorie = nazevKategorie;
	}
	
	public void setNazevObchodu(String nazevObchodu) {
		this.nazevObchodu = nazevObchodu;
	}

	
	public String getIdVyrobku() {
		return idVyrobku;
	}

	public void setIdVyrobku(String idVyrobku) {
		this.idVyrobku = idVyrobku;
	}

	public String getIdObchodu() {
		return idObchodu;
	}

	public void setIdObchodu(String idObchodu) {
		this.idObchodu = idObchodu;
	}

	public String getNazevOptimalizovany() {
		return nazevOptimalizovany;
	}

	public void setNazevOptimalizovany(String nazevOptimalizovany) {
		this.nazevOptimalizovany = nazevOptimalizovany;
	}

	public String getObrazek() {
		return obrazek;
	}

	public void setObrazek(String obrazek) {
		this.obrazek = obrazek;
	}

	public String getNovinka() {
		return novinka;
	}

	public void setNovinka(String novinka) {
		this.novinka = novinka;
	}

	public String getSpecialni() {
		return specialni;
	}

	public void setSpecialni(String specialni) {
		this.specialni = specialni;
	}

	public String getDo_vyprodani() {
		return do_vyprodani;
	}

	public void setDo_vyprodani(String do_vyprodani) {
		this.do_vyprodani = do_vyprodani;
	}

	public String getAkcni_cena() {
		return akcni_cena;
	}

	public void setAkcni_cena(String akcni_cena) {
		this.akcni_cena = akcni_cena;
	}

	public String getAkcni_nabidka() {
		return akcni_nabidka;
	}

	public void setAkcni_nabidka(String akcni_nabidka) {
		this.akcni_nabidka = akcni_nabidka;
	}

	public String getPopis() {
		return popis;
	}

	public void setPopis(String popis) {
		this.popis = popis;
	}

	public String getDostupnost() {
		return dostupnost;
	}

	public void setDostupnost(String dostupnost) {
		this.dostupnost = dostupnost;
	}

	public String getZnacka() {
		return znacka;
	}

	public void setZnacka(String znacka) {
		this.znacka = znacka;
	}

	public Float getPheByIdPhe1() {
		return pheByIdPhe1;
	}

	public void setPheByIdPhe1(Float pheByIdPhe1) {
		this.pheByIdPhe1 = pheByIdPhe1;
	}

	public Float getPheByIdPhe2() {
		return pheByIdPhe2;
	}

	public void setPheByIdPhe2(Float pheByIdPhe2) {
		this.pheByIdPhe2 = pheByIdPhe2;
	}

	public Float getCenaiPrepoctena() {
		return cenaiPrepoctena;
	}

	public void setCenaiPrepoctena(Float cenaiPrepoctena) {
		this.cenaiPrepoctena = cenaiPrepoctena;
	}

	public String getOdkaz() {
		return odkaz;
	}

	public void setOdkaz(String odkaz) {
		this.odkaz = odkaz;
	}

	public boolean getJeAkcni() {
		return jeAkcni;
	}

	public void setJeAkcni(boolean jeAkcni) {
		this.jeAkcni = jeAkcni;
	}


	
}
