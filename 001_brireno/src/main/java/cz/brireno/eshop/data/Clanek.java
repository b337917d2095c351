/*
 * Serializable bean for a text item belonging to an Obchod, with heading, subheading, annotation,
 * body, date, link, ordering number, group string, two file fields and an archive flag. It holds
 * data only: constructors and accessors, with no checks on any value.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;

public class Clanek implements Serializable {

	// Fields    

	 private Integer id;
	 private Obchod obchod;
	 private String nadpis;
	 private String podnadpis;
	 private String anotace;
	 private String obsah;
	 private Date datum;
	 private String link;
	 /**
	  * Boxed, so null is possible wherever this value is used for ordering.
	  */
	 private Integer razeni;
	 private String skupina;
	 private String soubor;
	 private String soubor2;
	 /**
	  * Boolean wrapper with three states: null until set, then true or false; callers that unbox
	  * it need a null check first.
	  */
	 private Boolean archiv;

	// Constructors

	/** default constructor */
	public Clanek() {
	}
    
	/** minimal constructor */
	public Clanek(Integer id) {
        // Sets only the id; all other fields, including archiv, start as null.
        this.id = id;
    }
    
	/** full constructor */
	public Clanek(Integer id, Obchod obchod, String nadpis, String podnadpis, String anotace, String obsah, Date datum, String link, Integer razeni, String skupina, String soubor) {
        // soubor2 and archiv are not parameters of this constructor, so they stay null until their
        // setters are called.
        this.id = id;
        this.obchod = obchod;
        this.nadpis = nadpis;
        this.podnadpis = podnadpis;
        this.anotace = anotace;
        this.obsah = obsah;
        this.datum = datum;
        this.link = link;
        this.razeni = razeni;
        this.skupina = skupina;
        this.soubor = soubor;
    }

   
    // Property accessors

    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }

    public Obchod getObchod() {
        return this.obchod;
    }
    
    public void setObchod(Obchod obchod) {
        this.obchod = obchod;
    }

    public String getNadpis() {
        return this.nadpis;
    }
    
    public void setNadpis(String nadpis) {
        this.nadpis = nadpis;
    }

    public String getPodnadpis() {
        return this.podnadpis;
    }
    
    public void setPodnadpis(String podnadpis) {
        this.podnadpis = podnadpis;
    }

    public String getAnotace() {
        return this.anotace;
    }
    
    public void setAnotace(String anotace) {
        this.anotace = anotace;
    }

    public String getObsah() {
        return this.obsah;
    }
    
    public void setObsah(String obsah) {
        this.obsah = obsah;
    }

    public Date getDatum() {
        return this.datum;
    }
    
    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public String getLink() {
        return this.link;
    }
    
    public void setLink(String link) {
        this.link = link;
    }

    public Integer getRazeni() {
        return this.razeni;
    }
    
    public void setRazeni(Integer razeni) {
        this.razeni = razeni;
    }

	public String getSkupina() {
		return skupina;
	}

	public void setSkupina(String skupina) {
		this.skupina = skupina;
	}

	public String getSoubor() {
		return soubor;
	}

	public void setSoubor(String soubor) {
		this.soubor = soubor;
	}

	public String getSoubor2() {
		return soubor2;
	}

	public void setSoubor2(String soubor2) {
		this.soubor2 = soubor2;
	}

	/**
	 * Returns the wrapper as stored, which may be null.
	 */
	public Boolean getArchiv() {
		return archiv;
	}

	public void setArchiv(Boolean archiv) {
		this.archiv = archiv;
	}
	

	
	
}
