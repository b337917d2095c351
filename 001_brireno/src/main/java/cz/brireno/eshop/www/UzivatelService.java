/*
 * Carries out customer account actions for a Struts web layer: login, logout, loading and editing
 * profile data, registering a new account and sending the password by email. Each public method
 * returns a map of named results, such as the cart under "kosik", a form to redisplay, one
 * "validacni_chyba" message, a "validacni_chyby" list, or a "chyba" or "oznameni" text. Where a
 * form is validated, errors end the method early and the form is kept for redisplay. The Kosik
 * cart carries the logged-in user id and display name, and login, logout and registration fill or
 * clear it.
 */
package cz.brireno.eshop.www;

import cz.brireno.eshop.data.Oblibeny;
import cz.brireno.eshop.data.Uzivatel;
import cz.brireno.eshop.form.PrihlaseniForm;
import cz.brireno.eshop.form.RegistraceForm;
import cz.brireno.eshop.form.ZaslaniHeslaForm;
import cz.brireno.util.ConvertService;
import cz.brireno.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class UzivatelService {

	/**
	 * Stops with the first validation message if the form fails, then looks up a user by exact
	 * login name and password. On a match it binds that user to the cart, creating a cart if none
	 * was given, and reloads the favourites.
	 */
	public Map prihlasit(
			PrihlaseniForm form, Kosik kosik, ActionMapping mapping, HttpServletRequest request, MessageResources res, Session hsess) {
		HashMap vysledek = new HashMap();
		
		ActionMessages errors = form.validate(mapping, request);
		if ( errors != null && ( ! errors.isEmpty() ) ) {
			vysledek.put("validacni_chyba",validacniChyba(errors, res));
			vysledek.put("adminVyrobekForm", form);
			vysledek.put("kosik", kosik);
			return vysledek;
		}

		Iterator iterate = hsess.createQuery("from Uzivatel uzivatel where uzivatel.uzivatel=? and uzivatel.heslo=?")
		.setString(0, form.getJmeno())
		.setString(1, form.getHeslo()).iterate();
		
		if ( ! iterate.hasNext() ) {
			vysledek.put("chyba", res.getMessage("validace.prihlaseni.nezdar"));
			vysledek.put("kosik", kosik);
			
			return vysledek;
		}

		if ( kosik == null ) {
			kosik = new Kosik();
		}
		
		Uzivatel uzivatel = (Uzivatel)iterate.next();
		kosik.setUzivatelId(uzivatel.getId());
		kosik.setUzivatelJmeno(uzivatel.getJmeno()+" "+uzivatel.getPrijmeni());
		
		// nacitani oblibenych
		kosik.getOblibene().clear();
		
		Oblibeny oblibeny;
		// The favourites map is cleared first and then refilled from the user's stored favourites,
		// keyed and valued by product id, so no favourites from an earlier login remain.
		for ( Iterator iterator = uzivatel.getOblibene().iterator(); iterator.hasNext(); ) {
			oblibeny = (Oblibeny) iterator.next();
			kosik.getOblibene().put(oblibeny.getVyrobek().getId(), oblibeny.getVyrobek().getId());
		}

		vysledek.put("kosik", kosik);
		return vysledek;
	}


	/**
	 * Removes the user identity from the cart but keeps the cart and its other contents; a missing
	 * cart is replaced by a new one.
	 */
	public Map odhlasit(Kosik kosik) {
		HashMap vysledek = new HashMap();
		
		if ( kosik == null ) {
			kosik = new Kosik();
		} else {
			kosik.setUzivatelId(null);
			kosik.setUzivatelJmeno(null);
		}
		vysledek.put("kosik", kosik);
		return vysledek;
	}

	/**
	 * Returns the text of the first message only, or null when there are none; the loop body
	 * returns on its first pass.
	 */
	private String validacniChyba(ActionMessages messages, MessageResources res) {
		if ( messages != null && ( ! messages.isEmpty() ) ) {
			ActionMessage message;
			Iterator iter = messages.get();
			while ( iter.hasNext() ) {
				message = (ActionMessage)iter.next();
				return res.getMessage(message.getKey(), message.getValues());
			}
		}
	
		return null;
	}
	
	/**
	 * Resolves every message to text in iteration order, giving an empty list when there are none.
	 */
	private List validacniChyby(ActionMessages messages, MessageResources res) {
		List vysledek = new ArrayList();
		
		if ( messages != null && ( ! messages.isEmpty() ) ) {
			ActionMessage message;
			Iterator iter = messages.get();
			while ( iter.hasNext() ) {
				message = (ActionMessage)iter.next();
				vysledek.add(res.getMessage(message.getKey(), message.getValues()));
			}
		}
	
		return vysledek;
	}


	/**
	 * Updates the stored profile of the given user from the form. With kontrolovatIc set, an IC
	 * already held by another user counts as a validation error; the id<>? condition leaves out
	 * the user's own record.
	 */
	public Map upravUdaje(Integer id, RegistraceForm form, Kosik kosik, ActionMapping mapping, HttpServletRequest request,
			Session hsess, MessageResources res, boolean kontrolovatIc		
	) {
		Map vysledek = new HashMap();
		try {
	    	ActionMessages errors = form.validate(mapping,request);
			
	    	// kontrola zda zadane ic uz neexistuje
	    	if ( kontrolovatIc ) {
		    	boolean stejneIc = false;
		    	if ( form != null && form.getIc() != null && form.getIc().length() > 0 ) {
					Iterator iterate = hsess.createQuery("from Uzivatel uzivatel where uzivatel.ic=? and uzivatel.id<>?")
						.setString(0, form.getIc())
						.setInteger(1, id)
						.iterate();
					if ( iterate.hasNext() ) {
						stejneIc = true;
					}
		    	}
				if ( stejneIc ) {
					errors.add("uzivatel", new ActionMessage("validace.registrace.ic_existuje"));
				}
	    	}
			
			if ( errors != null && ( ! errors.isEmpty() ) ) {
				vysledek.put("validacni_chyba", this.validacniChyba(errors, res));
				vysledek.put("validacni_chyby", this.validacniChyby(errors, res));

				form.setCaptcha("");
				vysledek.put("registraceFormUprava", form);
				return vysledek;
			}
			
			errors = new ActionMessages();
			
			// The login name and password are read before the copy because copying the form onto
			// the entity overwrites them.
			Uzivatel polozka = (Uzivatel)hsess.load(Uzivatel.class, id);
			
			String uzivJmeno = polozka.getUzivatel();
			String heslo = polozka.getHeslo();
			
			ConvertService.registrujCeske();
			BeanUtils.copyProperties(polozka,form);
			ConvertService.odregistrujCeske();
			
			polozka.setT(new Date());
			
			// The login name cannot be changed through this form, and an empty password field
			// keeps the old password.
			polozka.setUzivatel(uzivJmeno);
			if ( polozka.getHeslo() == null || polozka.getHeslo().length() == 0 ) {
				polozka.setHeslo(heslo);
			}
			
			// zasilani je nastaveno na false, pokud neni vybrana zadna moznost 
			if ( form.getZasilani() == null || form.getZasilani().length() == 0 ) { 
				polozka.setZasilani(Boolean.FALSE); //odmeteno
			}

			form.setCaptcha("");
			form.setUzivatel(polozka.getUzivatel());
			vysledek.put("dopravne", polozka.getDopravne());
			
			vysledek.put("registraceFormUprava", form);

			// Flush writes the changes now, so a database failure surfaces here as a
			// HibernateException and the transaction is rolled back.
			hsess.flush();
			
			// The cart's display name is refreshed only after a successful flush.
			kosik.setUzivatelJmeno(polozka.getJmeno()+" "+polozka.getPrijmeni());
			
			vysledek.put("oznameni", res.getMessage("validace.registrace.uprava"));
			
	    } catch ( HibernateException e ) {
	    	vysledek.put("chyba", res.getMessage("validace.registrace.nezdar_update", e.getMessage()));
			// Only Hibernate failures roll back; any other exception just reports its message.
			HibernateUtil.rollbackTransaction();
	    } catch ( Exception e ) {
	    	vysledek.put("chyba", res.getMessage("validace.registrace.nezdar_update", e.getMessage()));
	    }
		return vysledek;
	}


	/**
	 * Copies the stored user into a fresh form for editing and blanks both password fields, so the
	 * stored password is never filled in; any exception puts its message under "chyba".
	 */
	public Map nactiUdaje(Integer id, Session hsess) {
		Map vysledek = new HashMap();
		try {
			Uzivatel polozka = (Uzivatel)hsess.get(Uzivatel.class, id);
	
			RegistraceForm form = new RegistraceForm();
			
			ConvertService.registrujCeske();
			BeanUtils.copyProperties(form,polozka);
			ConvertService.odregistrujCeske();
			
			form.setHeslo("");
			form.setPotvrzeniHesla("");
			
			vysledek.put("registraceFormUprava", form);

			vysledek.put("dopravne", polozka.getDopravne());

		} catch (Exception e ) {
			vysledek.put("chyba", e.getMessage());
		}
		
		return vysledek;
	}


	/**
	 * Gives an empty registration form and clears any user from the cart, so registration starts
	 * anonymous.
	 */
	public Map noveUdaje(Kosik kosik) {
		Map vysledek = new HashMap();

		RegistraceForm form = new RegistraceForm();

		vysledek.put("registraceForm", form);
		if ( kosik != null ) {
			kosik.setUzivatelId(null);
			kosik.setUzivatelJmeno(null);
		}

		return vysledek;
	}


	/**
	 * Registers a new user. A taken login name is looked up before form validation and then added
	 * to its errors. With kontrolovatIc set, a taken IC is checked against all users.
	 */
	public Map zapisUdaje(RegistraceForm form, Kosik kosik, ActionMapping mapping, HttpServletRequest request,
			Session hsess, MessageResources res, boolean kontrolovatIc		
	) {
		Map vysledek = new HashMap();
		try {
			boolean stejnyUzivatelError = false;
			if ( form != null && form.getUzivatel() != null && form.getUzivatel().length() > 0 ) {
				Iterator iterate = hsess.createQuery("from Uzivatel uzivatel where uzivatel.uzivatel=?").
				setString(0, form.getUzivatel()).iterate();
				
				if ( iterate.hasNext() ) {
					stejnyUzivatelError = true;
				}
			}
			
		
	    	ActionMessages errors = form.validate(mapping,request);
	    	
	    	if ( stejnyUzivatelError ) {
				errors.add("uzivatel", new ActionMessage("validace.registrace.uzivatel_existuje"));
	    	}
	    	
	    	// kontrola zda zadane ic uz neexistuje
	    	if ( kontrolovatIc ) {
		    	boolean stejneIc = false;
		    	if ( form != null && form.getIc() != null && form.getIc().length() > 0 ) {
					Iterator iterate = hsess.createQuery("from Uzivatel uzivatel where uzivatel.ic=?")
						.setString(0, form.getIc())
						.iterate();
					if ( iterate.hasNext() ) {
						stejneIc = true;
					}
		    	}
				if ( stejneIc ) {
					errors.add("uzivatel", new ActionMessage("validace.registrace.ic_existuje"));
		    	}
	    	}
			
			if ( errors != null && ( ! errors.isEmpty() ) ) {
				vysledek.put("validacni_chyba", this.validacniChyba(errors, res));
				vysledek.put("validacni_chyby", this.validacniChyby(errors, res));

				form.setCaptcha("");
				vysledek.put("registraceForm", form);
				return vysledek;
			}
			
			errors = new ActionMessages();
			Uzivatel polozka = new Uzivatel();
			
			
			ConvertService.registrujCeske();
			BeanUtils.copyProperties(polozka,form);
			ConvertService.odregistrujCeske();
			
			polozka.setT(new Date());
			
			// Save assigns the generated id used for the cart below, and flush writes the row so
			// database failures are caught in this method.
			hsess.save(polozka);
			
			hsess.flush();
			
			// A newly registered user is logged in at once by binding their id and name to the
			// cart.
			if ( kosik == null ) {
				kosik = new Kosik();
			}
			kosik.setUzivatelId(polozka.getId());
			kosik.setUzivatelJmeno(polozka.getJmeno()+" "+polozka.getPrijmeni());
			vysledek.put("kosik", kosik);
			vysledek.put("registraceForm", form);
			
			kosik.setUzivatelJmeno(polozka.getJmeno()+" "+polozka.getPrijmeni());
			
	    } catch ( HibernateException e ) {
	    	vysledek.put("chyba", res.getMessage("validace.registrace.nezdar_update", e.getMessage()));
			HibernateUtil.rollbackTransaction();
	    } catch ( Exception e ) {
	    	vysledek.put("chyba", res.getMessage("validace.registrace.nezdar_update", e.getMessage()));
	    }
		return vysledek;
	}


	/**
	 * Looks up a user whose login name or email matches the form and mails that user's password,
	 * using the first row when several match. The mail settings come from message resources, and a
	 * send failure is reported under "chyba".
	 */
	public Map poslatHeslo(ZaslaniHeslaForm form, ActionMapping mapping, HttpServletRequest request,
			MessageResources res, Session hsess) {
		HashMap vysledek = new HashMap();
		
		ActionMessages errors = form.validate(mapping, request);
		if ( errors != null && ( ! errors.isEmpty() ) ) {
			vysledek.put("validacni_chyba",validacniChyba(errors, res));
			vysledek.put("adminVyrobekForm", form);
			return vysledek;
		}

		Iterator iterate = hsess.createQuery("from Uzivatel uzivatel where uzivatel.uzivatel=? or uzivatel.email=?")
		.setString(0, form.getJmeno())
		.setString(1, form.getEmail()).iterate();
		
		if ( ! iterate.hasNext() ) {
			vysledek.put("chyba", res.getMessage("validace.heslo.nezdar"));
			
			return vysledek;
		}
		
		Uzivatel uzivatel = (Uzivatel)iterate.next();
		
		EmailService es = new EmailService();
		try {
			es.odesliMailHeslo(uzivatel, res.getMessage("mail.host"), res.getMessage("mail.from"), res.getMessage("mail.1"));
		} catch (Exception e) {
			e.printStackTrace();
			vysledek.put("chyba", res.getMessage("validace.heslo.odeslani.nezdar", e.getMessage()));
		}
		return vysledek;

	}


}
