/*
 * Bean that carries one web-form submission between the request, the Struts Validator and the
 * EmailService send methods. It holds strings plus one parameter map, and it does no checking or
 * conversion of its own.
 */
package cz.brireno.eshop.www;

import java.util.Map;

public class Formular {
	private String message;

	private String email;

	private String name;

	/**
	 * Holds the odeslat_email value, which selects the submission branch: odkaz, dotaz or kontakt.
	 */
	private String odeslat_email;
	
	/**
	 * The validator form name, set just before validation to formular, formular1 or formular2.
	 */
	private String nazevFormulare;
	
	/**
	 * The key looked up in the reaction mail's label map: dotaz, pripominka or stiznost.
	 */
	private String type;
	
	private String adresa;
	
	/**
	 * Address of the page the form sits on. When captured from the request, it includes the query
	 * string.
	 */
	private String stranka;
	
	/**
	 * The raw request parameter map. Under the servlet API its values are String arrays.
	 */
	private Map parametryStranky;
	
	private String cisloBytu;

	private String telefon;
	
	public String getCisloBytu() {
		return cisloBytu;
	}

	public void setCisloBytu(String byt) {
		this.cisloBytu = byt;
	}

	public Map getParametryStranky() {
		return parametryStranky;
	}

	public void setParametryStranky(Map parametryStranky) {
		this.parametryStranky = parametryStranky;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOdeslat_email() {
		return odeslat_email;
	}

	public void setOdeslat_email(String odeslat_email) {
		this.odeslat_email = odeslat_email;
	}

	public String getNazevFormulare() {
		return nazevFormulare;
	}

	public void setNazevFormulare(String nazevFormulare) {
		this.nazevFormulare = nazevFormulare;
	}

	public String getAdresa() {
		return adresa;
	}

	public void setAdresa(String adresa) {
		this.adresa = adresa;
	}
	
	public String getStranka() {
		return stranka;
	}

	public void setStranka(String stranka) {
		this.stranka = stranka;
	}

	public String getTelefon() {
		return telefon;
	}

	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}
}
