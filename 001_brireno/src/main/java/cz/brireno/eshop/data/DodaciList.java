/*
 * Carries one record as a serializable bean: an Integer id, links to a Uzivatel and an Objednavka,
 * two groups of contact and address strings (the plain ones and the dod-prefixed ones), bank and
 * company strings, two dates, a Double amount, a Boolean flag and three untyped collections. Every
 * field is private and is reached only through its getter and setter pair, which store and return
 * references as they are, with no checks or copies. No method depends on another or on call order.
 * The no-arg constructor followed by setters and the full constructor are two ways to fill the
 * same state.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements Serializable, so every referenced object must itself be serializable for Java
 * serialization of an instance to succeed. That includes the Uzivatel, the Objednavka and whatever
 * the three sets hold.
 */
public class DodaciList  implements Serializable {


     /**
      * Wrapper type, so it stays null until it is set through the one-argument constructor, the
      * full constructor or setId.
      */
     private Integer id;
     /**
      * Stored and returned as passed, with no copy and no null check; the same holds for
      * objednavka.
      */
     private Uzivatel uzivatel;
     private Objednavka objednavka;
     private String email;
     private String telefon;
     private String ulice;
     private String mesto;
     private String psc;
     private String nazevBanky;
     private String cisloUctu;
     private String nazevSpolecnosti;
     private String ic;
     private String dic;
     private String stav;
     /**
      * java.util.Date is mutable and is kept and returned without a copy, so a caller changing the
      * returned object changes this record too; the same holds for datumObj.
      */
     private Date datum;
     /**
      * This is a Double, while the shown Dopravne class keeps its castka as a Float. Nothing here
      * keeps this value in step with the entries of dopravnes.
      */
     private Double dopravne;
     private String dopravaNazev;
     private String platba;
     private String poznamka;
     private String cislo;
     private String cisloListu;
     private String vydal;
     private Date datumObj;
     private String poznSeznam;
     /**
      * Three states are possible: null, true and false. Unboxing a null result of getVraceno into
      * a boolean throws NullPointerException.
      */
     private Boolean vraceno;
     private String jmeno;
     private String prijmeni;
     /**
      * The dod-prefixed fields form a second contact and address block, filled and read
      * independently of email, telefon, ulice, mesto and psc. No method copies one block into the
      * other.
      */
     private String dodFirma;
     private String dodIc;
     private String dodDic;
     private String dodUlice;
     private String dodCislo;
     private String dodObec;
     private String dodCastObce;
     private String dodPsc;
     private String dodTel;
     private String dodMobil;
     private String dodFax;
     /**
      * The three raw Sets start empty with initial capacity 0. Their getters therefore return null
      * after the no-arg or one-argument constructor only if a setter later stores null.
      */
     private Set vyskladnenis = new HashSet(0);
     private Set dopravnes = new HashSet(0);
     private Set polozkaDodaciLists = new HashSet(0);

    /**
     * Leaves every field null except the three empty sets.
     */
    public DodaciList() {
    }

	
    /**
     * Sets only id; all other fields stay null and the sets stay empty.
     */
    public DodaciList(Integer id) {
        this.id = id;
    }
    /**
     * Assigns all forty-one fields from the arguments in declaration order. The three Set
     * arguments replace the empty defaults, so passing null here makes the matching getter return
     * null.
     */
    public DodaciList(Integer id, Uzivatel uzivatel, Objednavka objednavka, String email, String telefon, String ulice, String mesto, String psc, String nazevBanky, String cisloUctu, String nazevSpolecnosti, String ic, String dic, String stav, Date datum, Double dopravne, String dopravaNazev, String platba, String poznamka, String cislo, String cisloListu, String vydal, Date datumObj, String poznSeznam, Boolean vraceno, String jmeno, String prijmeni, String dodFirma, String dodIc, String dodDic, String dodUlice, String dodCislo, String dodObec, String dodCastObce, String dodPsc, String dodTel, String dodMobil, String dodFax, Set vyskladnenis, Set dopravnes, Set polozkaDodaciLists) {
       this.id = id;
       this.uzivatel = uzivatel;
       this.objednavka = objednavka;
       this.email = email;
       this.telefon = telefon;
       this.ulice = ulice;
       this.mesto = mesto;
       this.psc = psc;
       this.nazevBanky = nazevBanky;
       this.cisloUctu = cisloUctu;
       this.nazevSpolecnosti = nazevSpolecnosti;
       this.ic = ic;
       this.dic = dic;
       this.stav = stav;
       this.datum = datum;
       this.dopravne = dopravne;
       this.dopravaNazev = dopravaNazev;
       this.platba = platba;
       this.poznamka = poznamka;
       this.cislo = cislo;
       this.cisloListu = cisloListu;
       this.vydal = vydal;
       this.datumObj = datumObj;
       this.poznSeznam = poznSeznam;
       this.vraceno = vraceno;
       this.jmeno = jmeno;
       this.prijmeni = prijmeni;
       this.dodFirma = dodFirma;
       this.dodIc = dodIc;
       this.dodDic = dodDic;
       this.dodUlice = dodUlice;
       this.dodCislo = dodCislo;
       this.dodObec = dodObec;
       this.dodCastObce = dodCastObce;
       this.dodPsc = dodPsc;
       this.dodTel = dodTel;
       this.dodMobil = dodMobil;
       this.dodFax = dodFax;
       this.vyskladnenis = vyskladnenis;
       this.dopravnes = dopravnes;
       this.polozkaDodaciLists = polozkaDodaciLists;
    }
   
    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    /**
     * Returns the stored reference, which is null when the record was built without one.
     */
    public Uzivatel getUzivatel() {
        return this.uzivatel;
    }
    
    public void setUzivatel(Uzivatel uzivatel) {
        this.uzivatel = uzivatel;
    }
    public Objednavka getObjednavka() {
        return this.objednavka;
    }
    
    public void setObjednavka(Objednavka objednavka) {
        this.objednavka = objednavka;
    }
    public String getEmail() {
        return this.email;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    public String getTelefon() {
        return this.telefon;
    }
    
    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }
    public String getUlice() {
        return this.ulice;
    }
    
    public void setUlice(String ulice) {
        this.ulice = ulice;
    }
    public String getMesto() {
        return this.mesto;
    }
    
    public void setMesto(String mesto) {
        this.mesto = mesto;
    }
    public String getPsc() {
        return this.psc;
    }
    
    public void setPsc(String psc) {
        this.psc = psc;
    }
    public String getNazevBanky() {
        return this.nazevBanky;
    }
    
    public void setNazevBanky(String nazevBanky) {
        this.nazevBanky = nazevBanky;
    }
    public String getCisloUctu() {
        return this.cisloUctu;
    }
    
    public void setCisloUctu(String cisloUctu) {
        this.cisloUctu = cisloUctu;
    }
    public String getNazevSpolecnosti() {
        return this.nazevSpolecnosti;
    }
    
    public void setNazevSpolecnosti(String nazevSpolecnosti) {
        this.nazevSpolecnosti = nazevSpolecnosti;
    }
    public String getIc() {
        return this.ic;
    }
    
    public void setIc(String ic) {
        this.ic = ic;
    }
    public String getDic() {
        return this.dic;
    }
    
    public void setDic(String dic) {
        this.dic = dic;
    }
    public String getStav() {
        return this.stav;
    }
    
    public void setStav(String stav) {
        this.stav = stav;
    }
    public Date getDatum() {
        return this.datum;
    }
    
    public void setDatum(Date datum) {
        this.datum = datum;
    }
    /**
     * May return null; unboxing it into a double for arithmetic would then throw
     * NullPointerException.
     */
    public Double getDopravne() {
        return this.dopravne;
    }
    
    public void setDopravne(Double dopravne) {
        this.dopravne = dopravne;
    }
    public String getDopravaNazev() {
        return this.dopravaNazev;
    }
    
    public void setDopravaNazev(String dopravaNazev) {
        this.dopravaNazev = dopravaNazev;
    }
    public String getPlatba() {
        return this.platba;
    }
    
    public void setPlatba(String platba) {
        this.platba = platba;
    }
    public String getPoznamka() {
        return this.poznamka;
    }
    
    public void setPoznamka(String poznamka) {
        this.poznamka = poznamka;
    }
    public String getCislo() {
        return this.cislo;
    }
    
    public void setCislo(String cislo) {
        this.cislo = cislo;
    }
    public String getCisloListu() {
        return this.cisloListu;
    }
    
    public void setCisloListu(String cisloListu) {
        this.cisloListu = cisloListu;
    }
    public String getVydal() {
        return this.vydal;
    }
    
    public void setVydal(String vydal) {
        this.vydal = vydal;
    }
    public Date getDatumObj() {
        return this.datumObj;
    }
    
    public void setDatumObj(Date datumObj) {
        this.datumObj = datumObj;
    }
    public String getPoznSeznam() {
        return this.poznSeznam;
    }
    
    public void setPoznSeznam(String poznSeznam) {
        this.poznSeznam = poznSeznam;
    }
    public Boolean getVraceno() {
        return this.vraceno;
    }
    
    public void setVraceno(Boolean vraceno) {
        this.vraceno = vraceno;
    }
    public String getJmeno() {
        return this.jmeno;
    }
    
    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }
    public String getPrijmeni() {
        return this.prijmeni;
    }
    
    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }
    public String getDodFirma() {
        return this.dodFirma;
    }
    
    public void setDodFirma(String dodFirma) {
        this.dodFirma = dodFirma;
    }
    public String getDodIc() {
        return this.dodIc;
    }
    
    public void setDodIc(String dodIc) {
        this.dodIc = dodIc;
    }
    public String getDodDic() {
        return this.dodDic;
    }
    
    public void setDodDic(String dodDic) {
        this.dodDic = dodDic;
    }
    public String getDodUlice() {
        return this.dodUlice;
    }
    
    public void setDodUlice(String dodUlice) {
        this.dodUlice = dodUlice;
    }
    public String getDodCislo() {
        return this.dodCislo;
    }
    
    public void setDodCislo(String dodCislo) {
        this.dodCislo = dodCislo;
    }
    public String getDodObec() {
        return this.dodObec;
    }
    
    public void setDodObec(String dodObec) {
        this.dodObec = dodObec;
    }
    public String getDodCastObce() {
        return this.dodCastObce;
    }
    
    public void setDodCastObce(String dodCastObce) {
        this.dodCastObce = dodCastObce;
    }
    public String getDodPsc() {
        return this.dodPsc;
    }
    
    public void setDodPsc(String dodPsc) {
        this.dodPsc = dodPsc;
    }
    public String getDodTel() {
        return this.dodTel;
    }
    
    public void setDodTel(String dodTel) {
        this.dodTel = dodTel;
    }
    public String getDodMobil() {
        return this.dodMobil;
    }
    
    public void setDodMobil(String dodMobil) {
        this.dodMobil = dodMobil;
    }
    public String getDodFax() {
        return this.dodFax;
    }
    
    public void setDodFax(String dodFax) {
        this.dodFax = dodFax;
    }
    /**
     * Returns the live set, so elements added or removed through it change this record directly.
     * The set is raw, so any element type is accepted without a type check.
     */
    public Set getVyskladnenis() {
        return this.vyskladnenis;
    }
    
    /**
     * Replaces the set reference instead of copying its elements, so later changes the caller
     * makes to the passed set show up here.
     */
    public void setVyskladnenis(Set vyskladnenis) {
        this.vyskladnenis = vyskladnenis;
    }
    /**
     * Nothing in this class sets the back reference that a shown Dopravne keeps to its DodaciList.
     * A caller adding a Dopravne here has to call setDodaciList on it separately if both sides are
     * to agree.
     */
    public Set getDopravnes() {
        return this.dopravnes;
    }
    
    public void setDopravnes(Set dopravnes) {
        this.dopravnes = dopravnes;
    }
    /**
     * Live raw set, following the same rules as getVyskladnenis.
     */
    public Set getPolozkaDodaciLists() {
        return this.polozkaDodaciLists;
    }
    
    public void setPolozkaDodaciLists(Set polozkaDodaciLists) {
        this.polozkaDodaciLists = polozkaDodaciLists;
    }




}
