/*
 * Builds and sends plain-text notification mails over SMTP for the site's web forms and for
 * login-detail reminders. zkontrolujFormulare reads the posted fields into a Formular and uses the
 * odeslat_email parameter to choose a validator form and a send method. It reports the outcome
 * through the request attributes validacniChyba, oznameni, chyba and formular. Each send method
 * follows the same steps: it puts the SMTP host into Properties, takes the default JavaMail
 * session, adds the recipients, encodes the subject as windows-1250 and writes a body of labelled
 * lines, in which zobraz turns null fields into empty text.
 */
package cz.brireno.eshop.www;

import cz.brireno.eshop.data.Uzivatel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Validator;
import org.apache.commons.validator.ValidatorException;
import org.apache.commons.validator.ValidatorResults;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;
import org.apache.struts.validator.Resources;

public class EmailService {
	public void odesliMailVzkaz(Formular form, String mailServer, String mailFrom,
			String mailTo, String stranka, String nazevPrezentace) throws MessagingException, IOException {
		// Session.getDefaultInstance returns one JVM-wide session. Once that session exists, the
		// Properties passed here are not applied again, so the SMTP host from the first call in
		// the JVM stays in use.
		Properties props = new Properties();
		props.put("mail.smtp.host", mailServer);
		Session mailsession = Session.getDefaultInstance(props, null);
		MimeMessage mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		// mailTo is split on commas, so a mailTo of "x,y" adds two TO recipients. InternetAddress
		// throws AddressException on a malformed token, and a null mailTo throws
		// NullPointerException in the StringTokenizer constructor.
		StringTokenizer st = new StringTokenizer(mailTo, ",");
		while(st.hasMoreTokens()) {
			mesg.addRecipient(Message.RecipientType.TO, new InternetAddress(st.nextToken()));
		}
		mesg.setFrom(new InternetAddress(mailFrom));
		// encodeText leaves pure ASCII unchanged and otherwise produces an RFC 2047 encoded word
		// in windows-1250, so the Czech diacritics reach the header intact.
		mesg.setSubject(MimeUtility.encodeText("Vzkaz od známého - "+nazevPrezentace, "windows-1250", null));
		
		StringBuffer obsah = new StringBuffer("");
		obsah.append("Váš známý "+form.getName()+" vyplnil vzkaz na jedné ze stránek prezentace "+nazevPrezentace+" ("+stranka+").\n\n");
		obsah.append("Vzkaz: "+zobraz(form.getMessage())+"\n");
		
		// setText with a charset creates a text/plain body in the same windows-1250 as the
		// subject. Transport.send connects to the session's SMTP host and throws
		// MessagingException if the host refuses delivery.
		mesg.setText(obsah.toString(),"windows-1250");
		Transport.send(mesg);
	}
	
	public void odesliMailReakce(Formular form, String mailServer, String mailFrom,
			String mailTo, String stranka, String nazevPrezentace) throws MessagingException, IOException {
		Properties props = new Properties();
		props.put("mail.smtp.host", mailServer);
		Session mailsession = Session.getDefaultInstance(props, null);
		MimeMessage mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		StringTokenizer st = new StringTokenizer(mailTo, ",");
		while(st.hasMoreTokens()) {
			mesg.addRecipient(Message.RecipientType.TO, new InternetAddress(st.nextToken()));
		}
		mesg.setFrom(new InternetAddress(mailFrom));
		mesg.setSubject(MimeUtility.encodeText("Reakce na WWW stránku - "+nazevPrezentace, "windows-1250", null));
		
		StringBuffer obsah = new StringBuffer("");
		obsah.append("Klient "+form.getName()+" vyplnil formulář na jedné ze stránek prezentace "+nazevPrezentace+" ("+stranka+").\n\n");
		// typy maps the posted type key to its Czech label, so "stiznost" becomes "stížnost". An
		// unknown or missing key gets null from the map, and zobraz prints an empty value for it.
		HashMap typy = new HashMap();
		typy.put("dotaz", "dotaz");
		typy.put("pripominka", "připomínka");
		typy.put("stiznost", "stížnost");
		obsah.append("Typ reakce: "+zobraz((String)typy.get(form.getType()))+"\n");
		obsah.append("Předmět sdělení: "+zobraz(form.getMessage())+"\n");
		// Here Email is the visitor's address taken from the form, while the mail itself goes to
		// mailTo.
		obsah.append("Email: "+zobraz(form.getEmail())+"\n");
		
		mesg.setText(obsah.toString(),"windows-1250");
		Transport.send(mesg);
	}
	
	public void odesliMailKontakt(Formular form, String mailServer, String mailFrom,
			String mailTo, String stranka, String nazevPrezentace) throws MessagingException, IOException {
		Properties props = new Properties();
		props.put("mail.smtp.host", mailServer);
		Session mailsession = Session.getDefaultInstance(props, null);
		MimeMessage mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		StringTokenizer st = new StringTokenizer(mailTo, ",");
		while(st.hasMoreTokens()) {
			mesg.addRecipient(Message.RecipientType.TO, new InternetAddress(st.nextToken()));
		}
		mesg.setFrom(new InternetAddress(mailFrom));
		mesg.setSubject(MimeUtility.encodeText("Žádost kontaktovat - "+nazevPrezentace, "windows-1250", null));
		
		StringBuffer obsah = new StringBuffer("");
		obsah.append("Klient "+form.getName()+" vyplnil formulář na jedné ze stránek prezentace "+nazevPrezentace+" ("+stranka+") a přeje si být kontaktován.\n\n");
		// The telephone line sets this body apart from the other form mails. Address and flat
		// number are filled on the form but are not written into the mail.
		obsah.append("Telefon: "+zobraz(form.getTelefon())+"\n");
		obsah.append("Komentář: "+zobraz(form.getMessage())+"\n");
		
		mesg.setText(obsah.toString(),"windows-1250");
		Transport.send(mesg);
	}
	
	/**
	 * Null-to-empty helper for the optional fields in the bodies. Non-null values, including empty
	 * strings, come back unchanged.
	 */
	public String zobraz(String co) {
		return co==null?"":co;
	}
	
	/**
	 * Matches odeslat_email case-insensitively against odkaz, dotaz and kontakt. Any other value
	 * runs no branch and only republishes the filled form. When the parameter is absent, the form
	 * records the current page address and parameters instead.
	 */
	public void zkontrolujFormulare(HttpServletRequest request, MessageResources messages, ServletContext servletContext) throws MessagingException, IOException {
		Formular f = new Formular();
		String typEmailu = request.getParameter("odeslat_email");
		if(typEmailu!=null) {
			f.setEmail(request.getParameter("email"));
			f.setMessage(request.getParameter("message"));
			f.setName(request.getParameter("name"));
			f.setOdeslat_email(request.getParameter("odeslat_email"));
			f.setAdresa(request.getParameter("adresa"));
			f.setType(request.getParameter("type"));
			f.setStranka(request.getParameter("stranka"));
			f.setCisloBytu(request.getParameter("cisloBytu"));
			f.setTelefon(request.getParameter("telefon"));
			
			if(typEmailu.equalsIgnoreCase("odkaz")) {
				//nastavi se jmeno formulare, jednoznacne urcuje validator
				f.setNazevFormulare("formular");
				ActionErrors errors = new ActionErrors();
				// initValidator loads the Struts Validator rules registered under this form name
				// and applies them to f, collecting failures into errors. It validates page 0.
				Validator validator = Resources.initValidator("formular", f, servletContext, request, errors, 0);
				try {
					ValidatorResults validatorResults = validator.validate();
					String validacniChyba = null;
					//chyby vzniklé validací
					if(errors!=null && !errors.isEmpty()) {
						// Only the first validation message is turned into text. When errors is
						// empty, validacniChyba stays null and the mail goes out.
						validacniChyba =  validacniChyba(errors, messages);
					}
					if(validacniChyba!=null) {
						request.setAttribute("validacniChyba", validacniChyba);
					} else {
						EmailService es = new EmailService();
						// The recipient is the email typed into the form, not the configured
						// mail.to. Host, sender and site name come from the message resources keys
						// mail.host, mail.from and mail.1.
						es.odesliMailVzkaz(f, messages.getMessage("mail.host"), messages.getMessage("mail.from"), f.getEmail(), f.getStranka(), messages.getMessage("mail.1"));
						request.setAttribute("oznameni", "Formulář byl odeslán, děkujeme.");
						// After a successful send the fields are reset to empty strings, so the
						// form published below renders blank. nazevFormulare and stranka keep
						// their values.
						f.setEmail("");
						f.setMessage("");
						f.setName("");
						f.setOdeslat_email("");
						f.setAdresa("");
						f.setType("");
						f.setCisloBytu("");
						f.setTelefon("");
					}
				} catch(Exception e) {
					// This catch takes any Exception, so a failed send in this branch ends up in
					// the chyba attribute and does not leave the method.
					e.printStackTrace();
					request.setAttribute("chyba", "Nepodařilo se odeslat formulář, zkuste to prosím později");
				}
			} 
			
			if(typEmailu.equalsIgnoreCase("dotaz")) {
				//nastavi se jmeno formulare, jednoznacne urcuje validator
				f.setNazevFormulare("formular1");
				ActionErrors errors = new ActionErrors();
				Validator validator = Resources.initValidator("formular1", f, servletContext, request, errors, 0);
				try {
					ValidatorResults validatorResults = validator.validate();
					String validacniChyba = null;
					//chyby vzniklé validací
					if(validatorResults!=null && !validatorResults.isEmpty()) {
						validacniChyba = validacniChyba(errors, messages);
					}
					if(validacniChyba!=null) {
						request.setAttribute("validacniChyba", validacniChyba);
					} else {
						EmailService es = new EmailService();
						// An inquiry goes to the configured mail.to address, and the visitor's
						// email appears only in the body.
						es.odesliMailReakce(f, messages.getMessage("mail.host"), messages.getMessage("mail.from"), messages.getMessage("mail.to"), f.getStranka(), messages.getMessage("mail.1"));
						request.setAttribute("oznameni", "Formulář byl odeslán, děkujeme.");
						f.setEmail("");
						f.setMessage("");
						f.setName("");
						f.setOdeslat_email("");
						f.setAdresa("");
						f.setType("");
						f.setCisloBytu("");
						f.setTelefon("");
						request.setAttribute("oznameni", "Formulář byl odeslán, děkujeme.");
					}
				} catch(ValidatorException e) {
					// Only ValidatorException is caught here. A MessagingException or IOException
					// from sending leaves the method to the caller, and neither oznameni nor chyba
					// is set.
					e.printStackTrace();
					request.setAttribute("chyba", "Nepodařilo se odeslat formulář, zkste to prosím později");
				}
			}
			if(typEmailu.equalsIgnoreCase("kontakt")) {
				//nastavi se jmeno formulare, jednoznacne urcuje validator
				f.setNazevFormulare("formular2");
				ActionErrors errors = new ActionErrors();
				Validator validator = Resources.initValidator("formular2", f, servletContext, request, errors, 0);
				try {
					ValidatorResults validatorResults = validator.validate();
					String validacniChyba = null;
					//chyby vzniklé validací
					if(errors!=null && !errors.isEmpty()) {
						validacniChyba =  validacniChyba(errors, messages);
					}
					if(validacniChyba!=null) {
						request.setAttribute("validacniChyba", validacniChyba);
					} else {
						EmailService es = new EmailService();
						es.odesliMailKontakt(f, messages.getMessage("mail.host"), messages.getMessage("mail.from"), messages.getMessage("mail.to"), f.getStranka(), messages.getMessage("mail.1"));
						request.setAttribute("oznameni", "Formulář byl odeslán, děkujeme.");
						f.setEmail("");
						f.setMessage("");
						f.setName("");
						f.setOdeslat_email("");
						f.setAdresa("");
						f.setType("");
						f.setCisloBytu("");
						f.setTelefon("");
						request.setAttribute("oznameni", "Formulář byl odeslán, děkujeme.");
					}
				} catch(ValidatorException e) {
					// As in the dotaz branch, a sending failure is not caught here and propagates
					// to the caller.
					e.printStackTrace();
					request.setAttribute("chyba", "Nepodařilo se odeslat formulář, zkste to prosím později");
				}
			}
		} else {
			// When nothing was submitted, the raw parameter map is stored on the form together
			// with the page address.
			f.setParametryStranky(request.getParameterMap());
			String query = request.getQueryString();
			// The query string is re-attached with its "?", so URL U with query id=5 gives U?id=5,
			// and no query gives just U. The submit branches later read this same field from the
			// stranka parameter and quote it in the mail body.
			if(query==null) { query=""; }
			else {
				query="?"+query;
			}
			f.setStranka(request.getRequestURL().toString()+query);
		}
		// This is set on every path that returns normally, so the page sees either the entered
		// values or the blanked ones.
		request.setAttribute("formular", f);
	}
	
	/**
	 * Resolves the first message's key and replacement values against res to produce display text.
	 * It returns null for a null or empty collection, and callers treat null as passing
	 * validation.
	 */
	private String validacniChyba(ActionMessages messages, MessageResources res) {
	    if (messages != null && !messages.isEmpty()) {
	        Iterator iter = messages.get();
	        ActionMessage message = (ActionMessage) iter.next();
	        return res.getMessage(message.getKey(), message.getValues());
	    }
	    return null;
	}

	//zaslani prihlasovacích údajů
	public void odesliMailHeslo(Uzivatel uzivatel, String mailServer, String mailFrom, String nazevPrezentace) throws MessagingException, IOException {
		Properties props = new Properties();
		props.put("mail.smtp.host", mailServer);
		Session mailsession = Session.getDefaultInstance(props, null);
		MimeMessage mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		// The mail goes to the single address stored on the user, and the body lists the account's
		// login name and password.
		mesg.addRecipient(Message.RecipientType.TO, new InternetAddress(uzivatel.getEmail()));
		mesg.setFrom(new InternetAddress(mailFrom));
		mesg.setSubject(MimeUtility.encodeText("Zaslání přihlašovacích údajů - "+nazevPrezentace, "windows-1250", null));
		
		StringBuffer obsah = new StringBuffer("");
		obsah.append("Přihlašovací údaje k Vašemu účtu na "+nazevPrezentace+":\n\n");
		String jmeno = zobraz(uzivatel.getUzivatel()+"\n");
		obsah.append("Jméno: "+jmeno);
		String heslo = zobraz(uzivatel.getHeslo()+"\n");
		obsah.append("Heslo: "+heslo);
		
		mesg.setText(obsah.toString(),"windows-1250");
		Transport.send(mesg);
	}
}
