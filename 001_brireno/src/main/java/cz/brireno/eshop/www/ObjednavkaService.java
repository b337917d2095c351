/*
 * Drives a multi-step checkout and turns a shopping cart into a stored order, then mails it out.
 * The step methods (nacti, nactiKrok1, nactiKrok2, nactiKrok3) move field values between the
 * shared ObjednavkaForm, the per-step forms and the logged-in Uzivatel with BeanUtils, and return
 * a Map that holds the forms, validation texts under "validacni_chyba"/"validacni_chyby", or an
 * exception text under "chyba". uloz validates, applies an optional coupon, prices the cart items
 * and shipping, saves the Objednavka and its PolozkaObjednavky, assigns the order number and then
 * picks a shop-specific mail method by idObchod. The text builders (nakupText, osobniUdajeText and
 * their variants) supply the bodies those mail methods send over javax.mail.
 */
package cz.brireno.eshop.www;

import cz.brireno.eshop.data.Doprava;
import cz.brireno.eshop.data.Kupon;
import cz.brireno.eshop.data.Objednavka;
import cz.brireno.eshop.data.Platba;
import cz.brireno.eshop.data.PolozkaObjednavky;
import cz.brireno.eshop.data.Uzivatel;
import cz.brireno.eshop.data.Vyrobek;
import cz.brireno.eshop.form.ObjednavkaForm;
import cz.brireno.eshop.form.ObjednavkaKrok1Form;
import cz.brireno.eshop.form.ObjednavkaKrok2Form;
import cz.brireno.util.ConvertService;
import cz.brireno.util.HibernateUtil;
import cz.brireno.util.UpravaRetezce;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;

/*
 * obsluha objednavky 
 * */
public class ObjednavkaService {

	/**
	 * Fills the order form from the account with the given id (a new form when form is null) and
	 * returns it under "objednavkaForm". With a null id the form is returned unchanged; any
	 * exception leaves only its message under "chyba".
	 */
	public Map nacti(Session hsess,Integer id, ObjednavkaForm form) {
		Map vysledek = new HashMap();
		if (form == null) {
			form = new ObjednavkaForm();
		}
		try {
			if (id != null) {

				Uzivatel polozka = (Uzivatel) hsess.get(Uzivatel.class, id);

				// Czech converters stay registered only around the copy, so number and date
				// properties are parsed with them and the registration does not outlive this call.
				ConvertService.registrujCeske();
				BeanUtils.copyProperties(form, polozka);
				ConvertService.odregistrujCeske();
			}
			vysledek.put("objednavkaForm", form);

		} catch (Exception e) {
			vysledek.put("chyba", e.getMessage());
		}

		return vysledek;
	}

	/**
	 * Prepares the first checkout step: values already in the shared order form are copied first,
	 * then the account's values overwrite both forms. Account data therefore wins over anything
	 * typed earlier whenever id is given.
	 */
	public Map nactiKrok1(Session hsess,Integer id, ObjednavkaKrok1Form form,
			ObjednavkaForm objednavkaForm) {
		Map vysledek = new HashMap();
		if (form == null) {
			form = new ObjednavkaKrok1Form();
		}
		try {
			ConvertService.registrujCeske();
			if (objednavkaForm != null) {
				BeanUtils.copyProperties(form, objednavkaForm);
			}
			if (id != null) {

				Uzivatel polozka = (Uzivatel) hsess.get(Uzivatel.class, id);

				BeanUtils.copyProperties(form, polozka);
				// The shared form gets the same account data so later steps and uloz see it even
				// though this step only shows the step-1 form.
				BeanUtils.copyProperties(objednavkaForm, polozka);
			}
			ConvertService.odregistrujCeske();

			vysledek.put("objednavkaKrok1Form", form);
			vysledek.put("objednavkaForm", objednavkaForm);

		} catch (Exception e) {
			vysledek.put("chyba", e.getMessage());
		}

		return vysledek;
	}

	/**
	 * Handles submission of step 1 and prepares step 2. Validation runs only when the request
	 * parameter akce equals odeslan_formular (case-insensitive); a plain page load skips it and
	 * goes straight to building the step-2 form.
	 */
	public Map nactiKrok2(Session hsess,Integer id, ObjednavkaKrok1Form form,
			ObjednavkaForm objednavkaForm, ActionMapping mapping,
			HttpServletRequest request, MessageResources res) {
		Map vysledek = new HashMap();

		try {
			ConvertService.registrujCeske();
			ObjednavkaKrok2Form objednavkaKrok2Form = new ObjednavkaKrok2Form();

			// validace
			// akce je 'odeslan_formular'

			if (request.getParameter("akce") != null && request.getParameter("akce").equalsIgnoreCase("odeslan_formular")) {
				// The step-1 values are written into the shared form before validation, so the
				// shared form holds them even when validation fails below.
				BeanUtils.copyProperties(objednavkaForm, form);
				
				ActionMessages errors = form.validate(mapping, request);
				// On errors the first message and the full list are returned together with the
				// step-1 form so the page can redisplay what was entered; the converters are
				// unregistered before this early return.
				if (errors != null && !errors.isEmpty()) {
					// neproslo validaci - zobraz formular
					vysledek.put("validacni_chyba", validacniChyba(errors, res));
					vysledek.put("validacni_chyby", validacniChyby(errors, res));
					vysledek.put("objednavkaKrok1Form", form);
					ConvertService.odregistrujCeske();
					return vysledek;
				} else {
					errors = new ActionMessages();
					// vse je v poradku - zobraz formular

				}
			}
			// The step-2 form starts from everything collected in the shared form, then account
			// data (if any) overwrites it and the shared form alike.
			BeanUtils.copyProperties(objednavkaKrok2Form, objednavkaForm);

			if (id != null) {

				Uzivatel polozka = (Uzivatel) hsess.get(Uzivatel.class, id);

				BeanUtils.copyProperties(objednavkaKrok2Form, polozka);
				BeanUtils.copyProperties(objednavkaForm, polozka);
			}
			ConvertService.odregistrujCeske();
			vysledek.put("objednavkaKrok2Form", objednavkaKrok2Form);
			vysledek.put("objednavkaForm", objednavkaForm);

		} catch (Exception e) {
			vysledek.put("chyba", e.getMessage());
		}

		return vysledek;
	}

	/**
	 * Handles submission of step 2: copies it into the shared form, validates it, and rejects a
	 * coupon code that has no currently valid Kupon. On success only "objednavkaForm" is put into
	 * the result map.
	 */
	public Map nactiKrok3(Session hsess,Integer id, ObjednavkaKrok2Form form,
			ObjednavkaForm objednavkaForm, ActionMapping mapping,
			HttpServletRequest request, MessageResources res) {
		Map vysledek = new HashMap();

		try {
			ConvertService.registrujCeske();
			
			if (objednavkaForm != null) {
				BeanUtils.copyProperties(objednavkaForm, form);
			}

			// validace
			ActionMessages errors = form.validate(mapping, request);
			if (errors != null && !errors.isEmpty()) {
				// neproslo validaci - zobraz formular
				vysledek.put("validacni_chyba", validacniChyba(errors, res));
				vysledek.put("validacni_chyby", validacniChyby(errors, res));
				vysledek.put("objednavkaKrok2Form", form);
				ConvertService.odregistrujCeske();
				return vysledek;
			} else {
				errors = new ActionMessages();
				// vse je v poradku - zobraz formular

			}

			// A blank or null coupon skips the check. The code is trimmed and upper-cased and
			// compared to upper(nazev), so " abc " matches a coupon stored as "Abc" when today
			// lies between platnostOd and platnostDo.
			if (form.getKupon() != null && form.getKupon().trim().length() > 0) {
				Iterator iter = hsess.createQuery(
						"from Kupon kupon where upper(nazev)=? and platnostOd<=current_date() and platnostDo>=current_date()")
						.setString(0, form.getKupon().trim().toUpperCase()).iterate();
								
				// An unknown or expired coupon yields the same message in both validation keys and
				// returns the step-2 form for redisplay.
				if (!iter.hasNext()) {
					vysledek.put("validacni_chyba", res.getMessage("validace.kupon"));
					vysledek.put("validacni_chyby", res.getMessage("validace.kupon"));
					vysledek.put("objednavkaKrok2Form", form);
					ConvertService.odregistrujCeske();
					return vysledek;					
				}				
				Hibernate.close(iter);
			}
			
			// The step-2 values are copied into the shared form a second time after the coupon
			// check; this is the state uloz later reads.
			if (objednavkaForm != null) {
				// vraceni zpet do Form
				BeanUtils.copyProperties(objednavkaForm, form);
			}
			ConvertService.odregistrujCeske();

			vysledek.put("objednavkaForm", objednavkaForm);

		} catch (Exception e) {
			vysledek.put("chyba", e.getMessage());
		}

		return vysledek;
	}

	/**
	 * Convenience overload that always validates, saves and mails, by passing ulozit as true.
	 */
	public Map uloz(Kosik kosik, ObjednavkaForm form, ActionMapping mapping,
			HttpServletRequest request, Session hsess, MessageResources res,
			String sablonaCisla, String cesta, String mobil,String kuponNazev,String idObchod) {
		return uloz(kosik, form, mapping, request, hsess, res, sablonaCisla, cesta, mobil,kuponNazev,idObchod, true);
	}

	/**
	 * Builds the order from the cart and form; with ulozit false it only computes an unsaved
	 * Objednavka (for a preview) without validation, saving, numbering or mail. The result map
	 * holds "objednavka" on success, validation keys with the form on invalid input or coupon, or
	 * "chyba" on a failure.
	 */
	public Map uloz(Kosik kosik, ObjednavkaForm form, ActionMapping mapping,
			HttpServletRequest request, Session hsess, MessageResources res,
			String sablonaCisla, String cesta, String mobil,String kuponNazev,String idObchod,boolean ulozit) {
		Map vysledek = new HashMap();
		try {
			
			boolean registrovan=false;

			if (kosik.getUzivatelId()==null) {
				registrovan=false;
			} else {
				registrovan=true;
			}
			
			// A logged-in customer who submits no name gets the form refilled from the account, so
			// ordering again needs no retyping.
			if (registrovan && (form.getJmeno()==null || form.getJmeno().trim().length()==0)) {				
				// zakaznik se objednava znovu do vlastniho uctu
				form = (ObjednavkaForm)nacti(hsess,kosik.getUzivatelId(), form).get("objednavkaForm");
				Uzivatel uzivatel = (Uzivatel) hsess.load(Uzivatel.class, kosik.getUzivatelId());
			}
			ActionMessages errors=null;
			if (ulozit) {
				// formular se validuje jen pri ulozeni
				errors = form.validate(mapping, request);
			}
			
			// zda je zadan kupon
			Kupon kupon=null;
			double procento=0;
			Map kuponVyrobky=null;
			String kuponZnacka=null;
			// The coupon is checked before form errors are returned, so an invalid coupon is
			// reported even when the form also has errors, and it returns early without touching
			// the converters.
			if (kuponNazev!=null && kuponNazev.trim().length()>0) {
				Iterator iter = hsess.createQuery(
						"from Kupon kupon where upper(nazev)=? and platnostOd<=current_date() and platnostDo>=current_date()")
						.setString(0, kuponNazev.trim().toUpperCase()).iterate();
				
				if (!iter.hasNext()) {
					vysledek.put("validacni_chyba", res.getMessage("validace.kupon"));
					vysledek.put("validacni_chyby", res.getMessage("validace.kupon"));
					vysledek.put("objednavkaForm", form);
					return vysledek;
				}
				
				kuponVyrobky=new HashMap();
				kupon=(Kupon)iter.next();
				Hibernate.close(iter);
				
				// procento is used later as a direct multiplier of the unit price, for example 0.1
				// on 1999 gives a discount of round(199.9) = 200 per piece.
				procento = kupon.getProcento();
				
				
				// jsou na kuponu zadany nejake vyrobky
				if (kupon.getVyrobky()!=null && kupon.getVyrobky().trim().length()>0) {
					// The vyrobky field holds either a comma-separated list of product ids, each
					// stored as key and value in kuponVyrobky, or the prefix @znacka= followed by
					// one brand name.
					if (!kupon.getVyrobky().startsWith("@znacka=")) {
						// vyrobky
						StringTokenizer st = new StringTokenizer(kupon.getVyrobky(), ",");
						while (st.hasMoreTokens()) {
							String idVyrobku=st.nextToken();
							kuponVyrobky.put(idVyrobku,idVyrobku);
						}
					} else {
						// budeme provedzat nejakou znacku
						// na ktera bude slevneno
						kuponZnacka=kupon.getVyrobky().substring(8);						
					}
				}				
			}
			
			// Form errors are returned only after the coupon check has passed, with the first
			// message and the whole list.
			if (errors != null && !errors.isEmpty()) {
				// neproslo validaci - zobraz formular
				vysledek.put("validacni_chyba", validacniChyba(errors, res));
				vysledek.put("validacni_chyby", validacniChyby(errors, res));
				vysledek.put("objednavkaForm", form);
				return vysledek;
			} else {
				errors = new ActionMessages();
				// vse je v poradku - zobraz formular

			}

			Objednavka objednavka = new Objednavka();

			ConvertService.registrujCeske();
			// Form properties with matching names (addresses, contacts, notes) are copied onto the
			// order; platba and doprava are then replaced by looked-up names below.
			BeanUtils.copyProperties(objednavka, form);
			ConvertService.odregistrujCeske();

			double naklady=0;
			// The form holds the id of a Platba; its name is stored on the order and its fee
			// starts the shipping cost sum naklady.
			if (form.getPlatba() != null && form.getPlatba().length() > 0) {
				Platba platba = (Platba) hsess.get(Platba.class, form
						.getPlatba());
				objednavka.setPlatba(platba.getNazev());
				naklady += platba.getCastka();
			}

			
			// URCENI DOPRAVY - PRO VYPOCET
			Doprava doprava = null;
			// The chosen Doprava adds its fee to naklady and is kept for the free-shipping and
			// pickup rules applied after the items are priced.
			if (form.getDoprava() != null && form.getDoprava().length() > 0) {
				doprava = (Doprava) hsess.get(Doprava.class, form.getDoprava());
				naklady += doprava.getCastka();
				objednavka.setDopravaNazev(doprava.getNazev());
				objednavka.setIdDoprava(doprava.getId());
			}
			
			
			if (kosik.getUzivatelId()!=null) {
				// je registrovan
				Uzivatel uzivatel=null;
				// A failure to read the account is swallowed, leaving the order without a user
				// rather than aborting the checkout.
				try {
					uzivatel=((Uzivatel) hsess.get(Uzivatel.class, kosik.getUzivatelId()));	
				} catch (Exception ex) {
				}
				objednavka.setUzivatel(uzivatel);
			}

			objednavka.setDatum(new Date());
			objednavka.setPrecteno(false);
			
			// zadava odkud je, v jakem formulari
			if (form.getOdkudSeznam()!=null && form.getOdkudSeznam().equalsIgnoreCase("nezadano")) {
				objednavka.setOdkud(form.getOdkud());				
			} else {
				objednavka.setOdkud(form.getOdkudSeznam());
			}

			if (ulozit) {
				// Both PSC values are shortened before save; psc must be non-null here.
				upravitObjednavkuPredUlozenim(objednavka);
			
				// The order is saved before its items so that it has a generated id; the items
				// reference it and the order number is built from that id.
				hsess.save(objednavka);
			}

			// Pricing, items, shipping, order number, coupon name and shop id are all set only
			// when the cart has at least one entry; an empty cart gives an order with none of
			// them.
			if (kosik.getPocty().size() > 0) {
				// vyrobky z kosiku podle jejich id
				List vyrobky = hsess.createQuery(
						"from Vyrobek vyrobek where vyrobek.id in (:ids)")
						.setParameterList("ids", kosik.getPocty().keySet()).list();
				
				double celkovaCastka=0;
				double celkovaSleva=0;
				double celkovaCenaPoSleve=0;
				double nejvyssiDopravne=0;
				Iterator iter = vyrobky.iterator();
				while (iter.hasNext()) {
					Vyrobek vyrobek = (Vyrobek) iter.next();

					int pocet = 0;

					try {
						// pocty maps product id to Integer count; a missing or non-Integer entry
						// counts as 0 and the product is skipped.
						pocet = ((Integer) kosik.getPocty().get(
								vyrobek.getId())).intValue();
					} catch (Exception e) {
						pocet = 0;
					}

					if (pocet > 0) {						
						double cenaVyrobku = Float.valueOf(vyrobek.getCenaiPrevedena().floatValue()
								* pocet);
						
						float slevaVyrobek = 0;
						
						double procentoVyrobek=0;
						
						// A product list on the coupon takes precedence: only listed ids are
						// discounted. Without a list, a brand coupon discounts only products of
						// that brand (case-insensitive), and a coupon with neither discounts every
						// product.
						if (kupon!=null) {
							// sleva na vybrane vyrobky, na znacku nebo na vse
							if (kuponVyrobky.size()>0) {
								// zda tento vyrobek je na seznamu vyrobku
								if (kuponVyrobky.get(vyrobek.getId())!=null) {
									procentoVyrobek=procento;
								}
							} else {
								if (kuponZnacka!=null && kuponZnacka.trim().length()>0) {
									if (kuponZnacka.equalsIgnoreCase(vyrobek.getZnacka()))
									{
										procentoVyrobek=procento;
									}									
								} else {
									procentoVyrobek=procento;
								}					
							}							
						}
						// The discount is per piece and rounded to a whole amount: a price of 1999
						// with 0.1 gives 200 per piece.
						slevaVyrobek=Float.valueOf(Math.round(vyrobek.getCenaiPrevedena().doubleValue() * procentoVyrobek));
						double cenaVyrobkuPoSleve=cenaVyrobku-slevaVyrobek;						
						celkovaSleva+=slevaVyrobek*pocet;
						celkovaCenaPoSleve+=cenaVyrobkuPoSleve*pocet;
						
						PolozkaObjednavky polozka = new PolozkaObjednavky();
										
						// Each item stores the undiscounted unit price plus the per-piece discount
						// separately, so mail texts can show either.
						polozka.setCenaKus(vyrobek.getCenaiPrevedena());
						polozka.setIdSklad(vyrobek.getId());
						polozka.setKs(pocet);
						polozka.setNazev(vyrobek.getNazevVyplneny());								
						polozka.setObjednavka(objednavka);
						polozka.setCodeSklad(vyrobek.getCodeSklad());
						polozka.setZnacka(vyrobek.getZnacka());
						// Missing Phe1 or Phe2 values are stored as 0.0, which the mail code
						// treats as no surcharge line.
						polozka.setPhe1(vyrobek.getPhe1()!=null?vyrobek.getPhe1().getCena().doubleValue():0.0);
						polozka.setPhe2(vyrobek.getPhe2()!=null?vyrobek.getPhe2().getCena().doubleValue():0.0);
						polozka.setSleva(Double.valueOf(slevaVyrobek));		
						
						objednavka.getPolozkaObjednavkies().add(polozka);
						polozka.setT(new Date());						
						// In preview mode items are only added to the in-memory order and never
						// saved.
						if (ulozit) {
							hsess.save(polozka);
						}
						
						// celkovaCastka is the discounted goods total: 2 pieces at 1999 with 200
						// discount give 2 × 1799 = 3598, and it drives the free-shipping check
						// below.
						celkovaCastka+=(pocet*(vyrobek.getCenaiPrevedena()-slevaVyrobek));
						
						// cena dopravy 
						if (vyrobek.getCenaDoprava()!=null && vyrobek.getCenaDoprava()>nejvyssiDopravne) {
							nejvyssiDopravne=vyrobek.getCenaDoprava();
						}
					}
				}
				
				// dopocitani ceny dopravy - vybere se doprava s nejvyssim udajem v cenachDoprava
				naklady+=nejvyssiDopravne;				
				
				// When neither payment nor transport was chosen, a logged-in customer's
				// individually set shipping from the account replaces the whole computed sum;
				// without such a value the sum stays.
				if ((form.getPlatba()==null || form.getPlatba().length()==0)
					&& (form.getDoprava()==null || form.getDoprava().length()==0)) {					
					if (kosik.getUzivatelId()!=null) {
						// dopravne stanovene u uctu zakaznika
						ObjednavkaForm ulozenyForm = (ObjednavkaForm)nacti(hsess,kosik.getUzivatelId(), null).get("objednavkaForm");
						if (ulozenyForm!=null && ulozenyForm.getDopravne()!=null) {
							naklady=ulozenyForm.getDopravne();
						}
					}					
				}
				
				
								
				objednavka.setDopravne(naklady);
				
				// Personal pickup (transport id "osobni", any case) charges exactly the transport
				// fee, dropping the payment fee and product shipping.
				if (doprava!=null && doprava.getId().equalsIgnoreCase("osobni")) {
					objednavka.setDopravne(doprava.getCastka());
				}
				
				// Shipping becomes zero when the discounted goods total exceeds the transport's
				// odpustit limit: with limit 2000 and goods 3598 the order pays no shipping. This
				// check runs last, so it also overrides the pickup fee.
				if (doprava!=null && doprava.getOdpustit()<celkovaCastka) {
					objednavka.setDopravne(Double.valueOf(0));
				}

				// The number is made only after the save, since it needs the generated id.
				if (ulozit) {					
					// update cisla objednavky
					String ids = objednavka.getId().toString();
					String cislo = getUpraveneCislo(sablonaCisla, objednavka
							.getDatum(), ids);
					objednavka.setCislo(cislo);
				}
				
				// ulozeni nazvu dlouheho kuponu
				if (kupon!=null) {
					// Both kupon and poznObchod receive the coupon's long name, so the shop note
					// shows which coupon was used.
					objednavka.setKupon(kupon.getNazevDlouhy());	
				}
				
				objednavka.setObchod(idObchod);
			
				if (kupon!=null) {
					objednavka.setPoznObchod(kupon.getNazevDlouhy());
				}				
				
			}
		
			vysledek.put("objednavka", objednavka);
			
			if (ulozit) {
				// Strings are trimmed by the utility before flush so that overlong values do not
				// make the insert fail; the flush then writes the order and all saved items.
				HibernateUtil.orezStringy(objednavka);
				hsess.flush();

				// Mail goes out only after the flush, so a mail failure does not undo the stored
				// order. idObchod must be non-null here; shops not listed here get no mail.
				// cesta is the web root; some containers give it without the closing separator.
				if (!cesta.endsWith(File.separator)) cesta += File.separator;
				if (idObchod.equalsIgnoreCase("tescoma") || idObchod.equalsIgnoreCase("novypanasonic") || idObchod.equalsIgnoreCase("dostal2010")) {
					odesliMailDostal(objednavka,res.getMessage("mail.host"), res.getMessage("mail.from"),res.getMessage("mail.to"), res.getMessage("mail.1"),cesta+"pages"+File.separator+"reklam_mail.txt",cesta+"pages"+File.separator+"uvod_mail.txt",mobil);
				} else
				if (idObchod.equalsIgnoreCase("zlatobrilianty")) {
					odesliMailMujStyl(objednavka,res.getMessage("mail.host"), res.getMessage("mail.from"),res.getMessage("mail.to"), res.getMessage("mail.1"),res);
				} else
				if (idObchod.equalsIgnoreCase("postele")) {
					odesliMailPostele(objednavka,res.getMessage("mail.host"), res.getMessage("mail.from"),res.getMessage("mail.to"), res.getMessage("mail.1"),res);
				} else
				if (idObchod.equalsIgnoreCase("hrnce")) {
					odesliMailWald(objednavka,res.getMessage("mail.host"), res.getMessage("mail.from"),res.getMessage("mail.to"), res.getMessage("mail.1"));
				} else
				if (idObchod.equalsIgnoreCase("zvykacky")) {
					odesliMailZvykacky(objednavka,res.getMessage("mail.host"), res.getMessage("mail.from"),res.getMessage("mail.to"), res.getMessage("mail.1"));
				} 
			}
			
		} catch (MessagingException e) {
			return vysledek;
		} catch (HibernateException e) {
			vysledek.put("chyba", res.getMessage("validace.objednavka.nezdar",
					e.getMessage()));
			hsess.getTransaction().rollback();
			System.out.println("objvybav");
			e.printStackTrace();
		} catch (Exception e) {
			vysledek.put("chyba", res.getMessage("validace.objednavka.nezdar",
					e.getMessage()));
			System.out.println("objeshop");
			e.printStackTrace();
		}

		return vysledek;
	}

	/**
	 * uprava cisla objednavky podle sablony
	 */
	public String getUpraveneCislo(String sablona, Date date, String sid) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		SimpleDateFormat formatter = new SimpleDateFormat(
				sablona);
		String vysledek = formatter.format(cal.getTime());

		vysledek = vysledek.substring(0, vysledek.length() - sid.length())
				+ sid;

		return vysledek;
	}

// chybove hlasky z action messages
	private String validacniChyba(ActionMessages messages, MessageResources res) {
		if (messages!=null && !messages.isEmpty()) {
			Iterator iter = messages.get();
			// vratime prvni chybu
			ActionMessage message = (ActionMessage) iter.next();
			return res.getMessage(message.getKey(), message.getValues());
		} else {
			return null;
		}
	}

	/**
	 * Resolves every message into a list of texts; null or empty input gives an empty list, never
	 * null.
	 */
	private List validacniChyby(ActionMessages messages, MessageResources res) {
		List vysledek = new ArrayList();
		if (messages!=null && !messages.isEmpty()) {
			Iterator iter = messages.get();
			while (iter.hasNext()) {					
				ActionMessage message = (ActionMessage) iter.next();
				vysledek.add(res.getMessage(message.getKey(), message.getValues()));
			}
			return vysledek;
		} else {
			return vysledek;
		}
	}
	// nacte dopravy a platby
	public Map nacteniDopravy(Session hsess) {
		Map vysledek = new HashMap();

		List dopravy = hsess.createQuery("from Doprava doprava order by doprava.razeni").list();
		vysledek.put("dopravy", dopravy);
		List platby = hsess.createQuery("from Platba platba order by platba.razeni").list();
		vysledek.put("platby", platby);

		return vysledek;

	}
	
	// nacteni castky k doprave
	public Double nactiCenuDopravy(String idDopravy,Session hsess) {
		Double vysledek=new Double(0);
		if (idDopravy != null && idDopravy.length()>0) {
			try {
				Doprava doprava = (Doprava) hsess.get(Doprava.class,
						idDopravy);
				if (doprava != null) {
					vysledek=doprava.getCastka();
				}
			} catch (Exception e) {

			}
		}
		return vysledek;
	}

	/**
	 * Returns the transport with the given id, or null for a null or empty id or when no row
	 * exists.
	 */
	public Doprava nactiDopravu(String idDoprava,Session hsess) {
		Doprava vysledek=null;
		if (idDoprava != null && idDoprava.length()>0) {
			vysledek = (Doprava) hsess.get(Doprava.class,
					idDoprava);
		}
		return vysledek;
	}

	/**
	 * Returns the payment option with the given id, or null for a null or empty id or when no row
	 * exists.
	 */
	public Platba nactiPlatbu(String idPlatba,Session hsess) {
		Platba vysledek=null;
		if (idPlatba != null && idPlatba.length()>0) {
			vysledek = (Platba) hsess.get(Platba.class,
					idPlatba);
		}
		return vysledek;
	}


	// textovy soupis objednaneho zbozi s cenami
	public String nakupText(Objednavka obj) {		
		NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("cs","CZ"));
		
		StringBuffer vysl = new StringBuffer();
		
		float celkovaCena=0;				
		Iterator iter = obj.getPolozkaObjednavkies().iterator();
		while (iter.hasNext()) {
			PolozkaObjednavky polozka=(PolozkaObjednavky)iter.next();
			
			int pocet = 0;

			try {
				// A null count fails on unboxing and is treated as 0, which adds nothing to the
				// total and prints no line.
				pocet = polozka.getKs();
			} catch (Exception e) {
				pocet = 0;
			}
			
			celkovaCena+=polozka.getCenaKus().floatValue()*pocet;
			
			if (pocet > 0) {				
				vysl.append(polozka.getCodeSklad());
				vysl.append("\t");
				if (polozka.getZnacka()!=null) {
					vysl.append(polozka.getZnacka());
					vysl.append(" ");
				}
				vysl.append(polozka.getNazev());
				vysl.append("\t");
				vysl.append(pocet);
				vysl.append(" ks\t");
				vysl.append(nf.format(polozka.getCenaKus().floatValue()*pocet));				
				vysl.append('\n');					
			}			
		}
				
		vysl.append("-----------------------------------------------------------------------------\n");
		vysl.append("Dopravné:\t\t\t\t\t\t");
		vysl.append(nf.format(obj.getDopravne()));
		vysl.append('\n');
		float cenaOdvoz=0;
		// The removal of an old appliance adds a fixed 299 to the total, matching the amount
		// printed in the line above; 2 × 1999 + 150 shipping + 299 gives 4447.
		if (obj.getOdvoz()) {
			vysl.append("Odvoz starého spotřebiče:\t\t\t\t\t\t");
			vysl.append("299 Kč");
			vysl.append('\n');
			cenaOdvoz=299;
		}
		vysl.append("Celkem k úhradě:\t\t\t\t\t");
		vysl.append(nf.format(celkovaCena+obj.getDopravne().doubleValue()+cenaOdvoz));
		
		return vysl.toString();
	}		
	

	// pouze nektere udaje
	// volby plateb a dopravy
	public String osobniUdajeText(Objednavka obj) {
		StringBuffer obsah = new StringBuffer();

		if (obj != null) {
			obsah.append("Fakturační adresa :\n");
			obsah.append("-------------------\n");
			obsah.append("firma: " + zobraz(obj.getNazevSpolecnosti()) + 
					"\nIČ: " + zobraz(obj.getIc()) + 
					"\nDIČ: "	+ zobraz(obj.getDic()) + 
					"\njméno: " + zobraz(obj.getJmeno()) + " " + zobraz(obj.getPrijmeni())+ 
					"\nadresa: " + zobraz(obj.getUlice()) + " " + ", "	+ zobraz(obj.getMesto()) + ", " + zobraz(obj.getPsc()) +					
					"\ntelefon: "+ zobraz(obj.getTelefon()) + 
					"\ne-mail: " + zobraz(obj.getEmail()) + 
					"\npoznámka:\n"+ zobraz(obj.getPoznamka())+
					"\n\n");

				
			obsah.append("Dodací adresa :\n");
			obsah.append("---------------\n");
			obsah.append("firma: " + zobraz(obj.getDorucovaciJmeno()) + " "	+ zobraz(obj.getDorucovaciPrijmeni()) + 				
					"\nadresa: " + zobraz(obj.getDorucovaciUlice()) + " "+ ", "+ zobraz(obj.getDorucovaciMesto()) + ", "+ zobraz(obj.getDorucovaciPsc()) +
					"\ntelefon: "+ zobraz(obj.getDorucovaciTelefon()) + 
					"\ne-mail: " + zobraz(obj.getDorucovaciEmail())+ "\n"+
					"\nZpůsob dopravy: "+ zobraz(obj.getDopravaNazev())+
					"\n\nZpůsob platby: "+ zobraz(obj.getPlatba())+"\n");
			
			// The call time is printed only when non-blank, and without a trailing newline.
			if (obj.getKdyVolat()!=null && obj.getKdyVolat().trim().length()>0) {
				obsah.append("kdy volat: "+ obj.getKdyVolat());
			}
		}

		return obsah.toString();
	}

	// pouze nektere udaje
	public String osobniUdajeTextZvykacky(Objednavka obj) {
		StringBuffer obsah = new StringBuffer();

		if (obj != null) {
			obsah.append("Fakturační adresa :\n");
			obsah.append("-------------------\n");
			obsah.append("firma: " + zobraz(obj.getNazevSpolecnosti()) + 
					"\nIČ: " + zobraz(obj.getIc()) + 
					"\nDIČ: "	+ zobraz(obj.getDic()) + 
					"\njméno: " + zobraz(obj.getJmeno()) + " " + zobraz(obj.getPrijmeni())+ 
					"\nadresa: " + zobraz(obj.getUlice()) + " " + ", "	+ zobraz(obj.getMesto()) + ", " + zobraz(obj.getPsc()) +					
					"\ntelefon: "+ zobraz(obj.getTelefon()) + 
					"\ne-mail: " + zobraz(obj.getEmail()) + 
					"\npoznámka:\n"+ zobraz(obj.getPoznamka())+
					"\n\n");

				
			obsah.append("Dodací adresa :\n");
			obsah.append("---------------\n");
			obsah.append("adresa: " +
					zobraz(obj.getDorucovaciUlice()) + " "+ ", "+ zobraz(obj.getDorucovaciMesto()) + ", "+ zobraz(obj.getDorucovaciPsc()) +
					"\n");			
		}

		return obsah.toString();
	}

	/**
	 * Maps null to an empty string so concatenation never prints "null".
	 */
	private String zobraz(String co) {
		return (co == null ? "" : co);
	}

	/**
	 * odeslani mailu 
	 */
	public void odesliMailMujStyl(Objednavka obj, String mailServer,
			String mailFrom, String mailTo,String obchod,MessageResources res)
			throws MessagingException, IOException {
		NumberFormat numberFormat =NumberFormat.getCurrencyInstance(new Locale("cs","CZ"));
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(0);		
				

		Properties props = new Properties();
		props.put("mail.smtp.host", mailServer);
		// getDefaultInstance hands back the JVM-wide default mail session, so the SMTP host given
		// on its first creation is the one every later call uses.
		javax.mail.Session mailsession = javax.mail.Session.getDefaultInstance(
				props, null);
		MimeMessage mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		
		StringTokenizer st=new StringTokenizer(mailTo,",");
		while (st.hasMoreTokens()) {
			mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(st.nextToken()));
		}
		mesg.setSubject("Objednavka");
		
		StringBuffer obsah = new StringBuffer("");
		obsah.append(obchod.toUpperCase()+" / Přijetí obj. dne: "+DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("cs")).format(new Date())+" č. obj.: "+obj.getCislo()+"\n\n");			
		obsah.append("Bylo objednáno následující zboží:\n");
		obsah.append("---------------------------------\n");			
		obsah.append(nakupText(obj));
		obsah.append("\n\n");
		obsah.append(osobniUdajeText(obj));
		// Body text is encoded in windows-1250, the same charset used for the encoded subject of
		// the customer mail.
		mesg.setText(obsah.toString(),"windows-1250");
		Transport.send(mesg);	
		
		
		
		// potvrzujici mail
		mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(obj.getEmail()));
		mesg.setSubject(MimeUtility.encodeText(obchod.toUpperCase()+" - oznámení o přijetí objednávky","windows-1250",null));
		
		obsah = new StringBuffer("");
		obsah.append(obchod.toUpperCase()+ ", tel.:111 111 111, VZOROVA FIRMA s.r.o.\n");
		obsah
				.append("----------------------------------------------------------------------------------------------------\n\n");
		obsah.append("Vážená paní, pane "+zobraz(obj.getPrijmeni())+",\n");
		obsah.append("Děkujeme za Váš nákup, Vaše osobní údaje:\n\n");
		obsah.append(osobniUdajeText(obj));
		obsah.append("\nČíslo objednávky: " + obj.getCislo());

		obsah.append("\nBylo objednáno následující zboží:\n");
		obsah
				.append("-----------------------------------------------------------------------------\n");
		obsah.append(nakupText(obj));
		
		obsah.append("\n\nUvedené ceny jsou včetně DPH.\n");
		obsah.append("\n\nDěkujeme za důvěru.");		
		obsah.append("\n\nZa "+obchod+".cz\t\tJan Novák, majitel firmy");
		obsah.append("\n");
		obsah.append("\n");
		
		mesg.setText(obsah.toString(),"windows-1250");
		if (obj.getDorucovaciEmail()!=null && obj.getDorucovaciEmail().trim().length()>0
				&& !obj.getEmail().equalsIgnoreCase(obj.getDorucovaciEmail())) {			
			mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(obj.getDorucovaciEmail()));
		}				
		
		Transport.send(mesg);
	}

	
	/**
	 * odeslani mailu 
	 */
	public void odesliMailPostele(Objednavka obj, String mailServer,
			String mailFrom, String mailTo,String obchod,MessageResources res)
			throws MessagingException, IOException {
		NumberFormat numberFormat =NumberFormat.getCurrencyInstance(new Locale("cs","CZ"));
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(0);		
				

		Properties props = new Properties();
		props.put("mail.smtp.host", mailServer);
		javax.mail.Session mailsession = javax.mail.Session.getDefaultInstance(
				props, null);
		MimeMessage mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		
		StringTokenizer st=new StringTokenizer(mailTo,",");
		while (st.hasMoreTokens()) {
			mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(st.nextToken()));
		}
		mesg.setSubject("Objednavka");
		
		StringBuffer obsah = new StringBuffer("");
		obsah.append(obchod.toUpperCase()+" / Přijetí obj. dne: "+DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("cs")).format(new Date())+" č. obj.: "+obj.getCislo()+"\n\n");			
		obsah.append("Bylo objednáno následující zboží:\n");
		obsah.append("---------------------------------\n");			
		obsah.append(nakupText(obj));
		obsah.append("\n\n");
		obsah.append(osobniUdajeText(obj));		
		mesg.setText(obsah.toString(),"windows-1250");
		Transport.send(mesg);	

		
		
		// potvrzujici mail
		mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(obj.getEmail()));
		mesg.setSubject(MimeUtility.encodeText(obchod.toUpperCase()+" - oznámení o přijetí objednávky","windows-1250",null));
		
		obsah = new StringBuffer("");
		obsah.append(obchod.toUpperCase()+ ", tel.:111 111 111, VZOROVA FIRMA s.r.o.\n");
		obsah
				.append("----------------------------------------------------------------------------------------------------\n\n");
		obsah.append("Vážená paní, pane "+zobraz(obj.getPrijmeni())+",\n");
		obsah.append("Děkujeme za Váš nákup, Vaše osobní údaje:\n\n");
		obsah.append(osobniUdajeText(obj));
		obsah.append("\nČíslo objednávky: " + obj.getCislo());

		obsah.append("\nBylo objednáno následující zboží:\n");
		obsah
				.append("-----------------------------------------------------------------------------\n");
		obsah.append(nakupText(obj));
		
		obsah.append("\n\nUvedené ceny jsou včetně DPH.\n");
		obsah.append("\n\nDěkujeme za důvěru.");		
		obsah.append("\n\nZa "+obchod+".cz\t\tJan Novák, majitel firmy");
		obsah.append("\n");
		obsah.append("\n");
		
		mesg.setText(obsah.toString(),"windows-1250");
		if (obj.getDorucovaciEmail()!=null && obj.getDorucovaciEmail().trim().length()>0
				&& !obj.getEmail().equalsIgnoreCase(obj.getDorucovaciEmail())) {			
			mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(obj.getDorucovaciEmail()));
		}
		
		
		
		Transport.send(mesg);
	}
	
	/**
	 * odeslani mailu 
	 */
	public void odesliMailZvykacky(Objednavka obj, String mailServer,
			String mailFrom, String mailTo,String obchod)
			throws MessagingException, IOException {
		NumberFormat numberFormat =NumberFormat.getCurrencyInstance(new Locale("cs","CZ"));
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(0);		
				

		Properties props = new Properties();
		props.put("mail.smtp.host", mailServer);
		javax.mail.Session mailsession = javax.mail.Session.getDefaultInstance(
				props, null);
		MimeMessage mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		
		StringTokenizer st=new StringTokenizer(mailTo,",");
		while (st.hasMoreTokens()) {
			mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(st.nextToken()));
		}
		mesg.setSubject("Objednavka");
		
		StringBuffer obsah = new StringBuffer("");
		obsah.append(obchod.toUpperCase()+" / Přijetí obj. dne: "+DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("cs")).format(new Date())+" č. obj.: "+obj.getCislo()+"\n\n");			
		obsah.append("Bylo objednáno následující zboží:\n");
		obsah.append("---------------------------------\n");			
		obsah.append(nakupText(obj));
		obsah.append("\n\n");
		obsah.append(osobniUdajeTextZvykacky(obj));		
		mesg.setText(obsah.toString(),"windows-1250");
		Transport.send(mesg);	

		
		
		// potvrzujici mail
		mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(obj.getEmail()));
		mesg.setSubject(MimeUtility.encodeText(obchod.toUpperCase()+" - oznámení o přijetí objednávky","windows-1250",null));
		
		obsah = new StringBuffer("");
		
		obsah.append(obchod.toUpperCase()+ ", tel.: 222 222 222, 333 333 333, bezplatná linka: 800 000 000, Vzorovy obchod\n");
		obsah
				.append("---------------------------------------------------------------------------------------------------------\n\n");
		obsah.append("Vážená paní, pane "+zobraz(obj.getPrijmeni())+",\n");
		obsah.append("Děkujeme za Váš nákup, Vaše osobní údaje:\n\n");
		obsah.append(osobniUdajeTextZvykacky(obj));
		obsah.append("\nČíslo objednávky: " + obj.getCislo());

		obsah.append("\nBylo objednáno následující zboží:\n");
		obsah.append("-----------------------------------------------------------------------------\n");
		obsah.append(nakupText(obj));
		
		obsah.append("\n\nUvedené ceny jsou včetně DPH.\n");
		obsah.append("\n\nDěkujeme za důvěru.");		
		obsah.append("\n\nZa "+obchod+"\t\tPetr Svoboda, Vzorovy obchod");
		obsah.append("\n");
		obsah.append("\n");
		
		mesg.setText(obsah.toString(),"windows-1250");
		if (obj.getDorucovaciEmail()!=null && obj.getDorucovaciEmail().trim().length()>0
				&& !obj.getEmail().equalsIgnoreCase(obj.getDorucovaciEmail())) {			
			mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(obj.getDorucovaciEmail()));
		}
		
		
		
		Transport.send(mesg);
	}
	
	/**
	 * odeslani mailu - registrace do Zvykacek
	 */
	public void odesliMailZvykackyRegistrace(Uzivatel uzivatel, String mailServer,
			String mailFrom, String mailTo,String obchod)
			throws MessagingException, IOException {
		NumberFormat numberFormat =NumberFormat.getCurrencyInstance(new Locale("cs","CZ"));
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(0);		
				

		Properties props = new Properties();
		props.put("mail.smtp.host", mailServer);
		javax.mail.Session mailsession = javax.mail.Session.getDefaultInstance(
				props, null);
		MimeMessage mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		
		StringTokenizer st=new StringTokenizer(mailTo,",");
		while (st.hasMoreTokens()) {
			mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(st.nextToken()));
		}
		
		mesg.setSubject("Registrace - požadavek na stanovení dopravného");
		
		StringBuffer obsah = new StringBuffer("");
		obsah.append(obchod.toUpperCase()+" / Přijetí registrace dne: "+DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("cs")).format(new Date())+"\n\n");			
		obsah.append("V e-shopu se registroval nový zákazník:\n");
		obsah.append("---------------------------------\n");	
		// The customer data is written out inline here because osobniUdajeText works on an
		// Objednavka, not an Uzivatel.
		if (uzivatel!=null) {
			obsah.append("Fakturační adresa :\n");
			obsah.append("-------------------\n");
			obsah.append("firma: "+ zobraz(uzivatel.getNazevSpolecnosti())+
					"\nIČ: "+zobraz(uzivatel.getIc())+"\nDIČ: "+zobraz(uzivatel.getDic())+
					"\njméno: "+ zobraz(uzivatel.getJmeno())+" "+zobraz(uzivatel.getPrijmeni())+
					"\nadresa: "+zobraz(uzivatel.getUlice())+" "+ ", "+zobraz(uzivatel.getMesto())+", "+zobraz(uzivatel.getPsc())+
					"\ntelefon: "+zobraz(uzivatel.getTelefon())+"\ne-mail: "+zobraz(uzivatel.getEmail())+
					"\n\n");
							
			obsah.append("Dodací adresa :\n");
			obsah.append("---------------\n");
			obsah.append("adresa: "+zobraz(uzivatel.getDorucovaciUlice())+" "+ ", "+zobraz(uzivatel.getDorucovaciMesto())+", "+
					zobraz(uzivatel.getDorucovaciPsc())+"\n");
		}
		obsah.append("\n\n");		
		obsah.append("Zákazník čeká na stanovení dopravného.\n");		
		
		mesg.setText(obsah.toString(),"windows-1250");
		Transport.send(mesg);
		
		// uzivateli potvrdit, ze je zaregistrovan
		mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(uzivatel.getEmail()));				
		mesg.setSubject(MimeUtility.encodeText(obchod.toUpperCase()+" - oznámení o přijetí registrace","windows-1250",null));		
		obsah = new StringBuffer("");
		
		obsah.append(obchod.toUpperCase()+ ", tel.: 222 222 222, 333 333 333, bezplatná linka: 800 000 000, Vzorovy obchod\n");
		obsah
				.append("---------------------------------------------------------------------------------------------------------\n\n");
		obsah.append("Vážená paní, pane "+zobraz(uzivatel.getPrijmeni())+",\n");
		obsah.append("Děkujeme za Vaši registraci, Vaše osobní údaje:\n\n");
		
		obsah.append("Fakturační adresa :\n");
		obsah.append("-------------------\n");
		obsah.append("firma: "+ zobraz(uzivatel.getNazevSpolecnosti())+
				"\nIČ: "+zobraz(uzivatel.getIc())+"\nDIČ: "+zobraz(uzivatel.getDic())+
				"\njméno: "+ zobraz(uzivatel.getJmeno())+" "+zobraz(uzivatel.getPrijmeni())+
				"\nadresa: "+zobraz(uzivatel.getUlice())+" "+ ", "+zobraz(uzivatel.getMesto())+", "+zobraz(uzivatel.getPsc())+
				"\ntelefon: "+zobraz(uzivatel.getTelefon())+"\ne-mail: "+zobraz(uzivatel.getEmail())+
				"\n\n");
						
		obsah.append("Dodací adresa :\n");
		obsah.append("---------------\n");
		obsah.append("adresa: "+zobraz(uzivatel.getDorucovaciUlice())+" "+ ", "+zobraz(uzivatel.getDorucovaciMesto())+", "+
				zobraz(uzivatel.getDorucovaciPsc())+"\n");

		obsah.append("\n\n");			

		
		obsah.append("Individuální cena dopravy, která se počítá podle vzdálenosti, Vám bude zaslána do 48 hodin od přijetí registrace.");		
		
		obsah.append("\n\nZa "+obchod+"\t\tPetr Svoboda, Vzorovy obchod");
		obsah.append("\n");
		obsah.append("\n");
		
		mesg.setText(obsah.toString(),"windows-1250");
		Transport.send(mesg);
	}
	
	
	/**
	 * odeslani mailu 
	 */
	public void odesliMailDostal(Objednavka obj, String mailServer,
			String mailFrom, String mailTo,String obchod,String reklamSoubor,String uvodMail,String mobil)
			throws MessagingException, IOException {
		NumberFormat numberFormat =NumberFormat.getCurrencyInstance(new Locale("cs","CZ"));
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(2);		
				

		Properties props = new Properties();
		props.put("mail.smtp.host", mailServer);
		javax.mail.Session mailsession = javax.mail.Session.getDefaultInstance(
				props, null);
		MimeMessage mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		
		StringTokenizer st=new StringTokenizer(mailTo,",");
		while (st.hasMoreTokens()) {
			mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(st.nextToken()));
		}
		mesg.setSubject("Objednavka");
		
		StringBuffer obsah = new StringBuffer("");
		obsah.append(obchod.toUpperCase()+" / Přijetí obj. dne: "+DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("cs")).format(new Date())+"\n\n");			
		obsah.append("Název objednávky: "+obj.getJmeno()+", "+obj.getPrijmeni()+"\n\n");			
		obsah.append("Bylo objednáno následující zboží:\n");
		obsah.append("---------------------------------\n");			
		
		float celkovaCena=0;
		Iterator iter = obj.getPolozkaObjednavkies().iterator();
		while (iter.hasNext()) {
			PolozkaObjednavky element = (PolozkaObjednavky)iter.next();
			
			// Missing PHE values count as 0; when both are 0 no PHE line is printed.
			double phe=element.getPhe1()!=null?element.getPhe1().doubleValue():0;
			double phe2=element.getPhe2()!=null?element.getPhe2().doubleValue():0;
			
			double celkovaCenaElementu = element.getCenaKusPoSleve();
			obsah.append(element.getZnacka()+" "+element.getNazev()+"\t"+element.getKs()+" ks "+"\t"
					+numberFormat.format(celkovaCenaElementu)+" /ks \n");
			
			if (phe>0 || phe2>0) {
				obsah.append("Cena včetně PHE "+numberFormat.format(phe+phe2)+" /ks\n");
			} else {
				obsah.append("\n");	
			}
			
			// The line total is discounted unit price times count: 1799 × 2 = 3598 is added to the
			// float sum.
			celkovaCenaElementu=element.getCenaKusPoSleve()*element.getKs().intValue();					
			celkovaCena+=celkovaCenaElementu;
		}
		
		obsah.append("\nDoprava ("+obj.getDopravaNazev()+"): "+numberFormat.format(obj.getDopravne())+"\n");
		
		float cenaOdvoz=0;
		if (obj.getOdvoz()) {
			obsah.append("Odvoz starého spotřebiče: 299 Kč\n");
			cenaOdvoz=299;
		}
		
		// The total adds shipping and, when removal was requested, the fixed 299.
		celkovaCena+=obj.getDopravne();
		celkovaCena+=cenaOdvoz;
		obsah.append("Celková cena:\t\t"+numberFormat.format(celkovaCena)+"\n");
		obsah.append("Uvedené ceny jsou včetně DPH.\n");
		obsah.append("\n");		
		obsah.append(osobniUdajeText(obj));
		
					
		mesg.setText(obsah.toString(),"windows-1250");
		Transport.send(mesg);		
		
		// odeslani na mobil
		mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(mobil));
		mesg.setSubject("Obj. ");
		StringBuffer sms = new StringBuffer("");
		sms.append(" "+ zobraz(obj.getPrijmeni()) +
				" tel. "+ zobraz(obj.getTelefon())+" volat: "+zobraz(obj.getKdyVolat()) + " co: ");
		
		Iterator iter1 = obj.getPolozkaObjednavkies().iterator();
		while (iter1.hasNext()) {
			PolozkaObjednavky element = (PolozkaObjednavky)iter1.next();
			sms.append(element.getZnacka()+" "+element.getNazev()+" "+element.getKs()+" ks ");
		}
		
		mesg.setText(UpravaRetezce.odstranDiakritiku(sms.toString()),"windows-1250");
		Transport.send(mesg);
		
		
		// potvrzujici mail
		mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(obj.getEmail()));
		mesg.setSubject(MimeUtility.encodeText(obchod+" - oznámení o přijetí objednávky","windows-1250",null));
		
		obsah = new StringBuffer("");
		obsah.append(obchod+ "   PRIKLAD CZ s.r.o.,Ukázková 1/1  Město 000 00 tlf. 444 444 444, email: info@shop.example\n");
		obsah.append("--------------------------------------------------------------------------------------------------------------\n\n");
		
		obsah.append("Vážená paní, pane "+zobraz(obj.getPrijmeni())+",\n");
		// uvodni mail
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(uvodMail),"windows-1250"));
		try {
		obsah.append(readerToString(br));				
					
		} finally {
			br.close();
		}
		obsah.append("Číslo objednávky: " + obj.getCislo()+"\n");
		obsah.append("Přijetí objednávky dne: "+DateFormat.getDateInstance(DateFormat.LONG, new Locale("cs")).format(new Date())+"\n\n");
		obsah.append(osobniUdajeText(obj));
		obsah.append("\n\n");
		obsah.append("Bylo objednáno následující zboží:\n");
		obsah.append("---------------------------------\n");
		
		// The total is recomputed from zero for the customer mail; cenaOdvoz keeps its value from
		// the shop mail, which is the same because odvoz does not change.
		celkovaCena=0;
		Iterator iter2 = obj.getPolozkaObjednavkies().iterator();
		while (iter2.hasNext()) {
			PolozkaObjednavky element = (PolozkaObjednavky)iter2.next();
			
			double phe=element.getPhe1()!=null?element.getPhe1().doubleValue():0;
			double phe2=element.getPhe2()!=null?element.getPhe2().doubleValue():0;
			
			double celkovaCenaElementu = element.getCenaKusPoSleve();
			obsah.append(element.getZnacka()+" "+element.getNazev()+"\t"+element.getKs()+" ks "+"\t"
					+numberFormat.format(celkovaCenaElementu)+" /ks ");
			
			if (phe>0 || phe2>0) {
				obsah.append("Cena včetně PHE "+numberFormat.format(phe+phe2)+" /ks\n");
			} else {
				obsah.append("\n");	
			}
			
			celkovaCenaElementu=element.getCenaKusPoSleve()*element.getKs().intValue();					
			celkovaCena+=celkovaCenaElementu;
		}
		
		obsah.append("\nDoprava ("+obj.getDopravaNazev()+"): "+numberFormat.format(obj.getDopravne())+"\n");
		
		if (obj.getOdvoz()) {
			obsah.append("Odvoz starého spotřebiče: 299 Kč\n");
			cenaOdvoz=299;
		}
		
		celkovaCena+=obj.getDopravne();
		celkovaCena+=cenaOdvoz;
		obsah.append("Celková cena:\t\t"+numberFormat.format(celkovaCena)+"\n");
		obsah.append("Uvedené ceny jsou včetně DPH.\n");
		obsah.append("\n\n");
			
		obsah.append("\n\nZa "+obchod+"\t\tDvořák Karel, majitel firmy");
		obsah.append("\n");
		obsah.append("\n");
						
		// Reklama
		br = new BufferedReader(new InputStreamReader(new FileInputStream(reklamSoubor),"windows-1250"));
		try {
			obsah.append(readerToString(br));
		} finally {
			br.close();
		}
		
		mesg.setText(obsah.toString(),"windows-1250");
		if (obj.getDorucovaciEmail()!=null && obj.getDorucovaciEmail().trim().length()>0
				&& !obj.getEmail().equalsIgnoreCase(obj.getDorucovaciEmail())) {			
			mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(obj.getDorucovaciEmail()));
		}
		
		
		Transport.send(mesg);
	}
	
	/**
	 * Zasle data konkretnimu obchodniku
	 */
	public void odesliMailWald(Objednavka obj, String mailServer,
			String mailFrom, String mailTo,String obchod)
			throws MessagingException, IOException {
		NumberFormat numberFormat =NumberFormat.getCurrencyInstance(new Locale("cs","CZ"));
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(0);		
				

		Properties props = new Properties();
		props.put("mail.smtp.host", mailServer								
				);
		javax.mail.Session mailsession = javax.mail.Session.getDefaultInstance(
				props, null);
		MimeMessage mesg = new MimeMessage(mailsession);

		StringBuffer obsah = new StringBuffer("");

		mesg.setFrom(new InternetAddress(mailFrom));

		StringTokenizer st=new StringTokenizer(mailTo,",");
		while (st.hasMoreTokens()) {
			mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(st.nextToken()));
		}				
		
		mesg.setSubject("Objednavka " + obj.getCislo());

		obsah = new StringBuffer("");
		obsah.append("Dodací list, (tento doklad slouží i pro případ reklamace)\n");
		obsah.append("---------------------------------------------------------\n\n");
		obsah.append(obchod.toUpperCase()+" / Přijetí obj. dne: "+DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("cs")).format(new Date())+" č. obj.: "+obj.getCislo()+"\n\n");			
		obsah.append("Bylo objednáno následující zboží bez DPH:\n");
		obsah.append("-----------------------------------------\n");

		obsah.append(nakupTextObchodnik(obj));
				
		obsah.append("\n\n");
		obsah.append(osobniUdajeText(obj));		
		
		obsah.append("\nZboží zůstává majetkem dodavatele do úplného uhrazení faktury ( §445 Obchodního zákoníku).\n");
								
		mesg.setText(obsah.toString(),"windows-1250");
		Transport.send(mesg);

		
		try {
			// potvrzujici mail
		mesg = new MimeMessage(mailsession);
		mesg.setFrom(new InternetAddress(mailFrom));
		mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(obj.getEmail()));
		mesg.setSubject(MimeUtility.encodeText(obchod.toUpperCase()+" - oznámení o přijetí objednávky","windows-1250",null));
		
		obsah = new StringBuffer("");
		obsah.append(obchod.toUpperCase()+ ", tel.:555 555 555, Obchod Příklad, ul. Ukázková 2, Město\n");
		obsah.append("----------------------------------------------------------------------------------------------------\n\n");
		
		obsah.append("Vážená paní, pane "+zobraz(obj.getPrijmeni())+",\n");		
		obsah.append("Děkujeme za Váš nákup, Vaše osobní údaje:\n\n");
		
		obsah.append(osobniUdajeText(obj));
		obsah.append("\nČíslo objednávky: " + obj.getCislo());

		obsah.append("\nBylo objednáno následující zboží:\n");
		obsah.append("-----------------------------------------------------------------------------\n");
		obsah.append(nakupText(obj));
		
		obsah.append("\n\nV případě platby převodem na účet vyplňte jako účet příjemce 0000000000/0100 Komerční banka. " +
				"Jako variabilni symbol uveďte číslo objednávky: "+obj.getCislo());		
		obsah.append("\n\nUvedené ceny jsou včetně DPH.\n");
		obsah.append("\n\nDěkujeme za důvěru.");		
		obsah.append("\n\nZa "+obchod+"\t\tČerný Pavel, majitel firmy");
		obsah.append("\n");
		obsah.append("\n");
		
		mesg.setText(obsah.toString(),"windows-1250");
		// equalsIgnoreCase returns false for a null delivery e-mail, so the null check after it is
		// still reached before the address is used.
		if ( !obj.getEmail().equalsIgnoreCase(obj.getDorucovaciEmail())
				&& obj.getDorucovaciEmail()!=null
				&& obj.getDorucovaciEmail().length()>0) {				
			mesg.addRecipient(Message.RecipientType.TO,	new InternetAddress(obj.getDorucovaciEmail()));
		}							
		
		Transport.send(mesg);
		} catch (Exception e) {
			System.out.println("objednavka - chyba odeslani");
			e.printStackTrace();
		}
	}

	
	/**
	 * Lists items with count, stock code, brand, name and a reduced unit price, then shipping, the
	 * total with the undiscounted prices, and the number of pieces. Items with count 0 are counted
	 * in neither total nor lines.
	 */
	public String nakupTextObchodnik(Objednavka obj) {		
		NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("cs","CZ"));
		NumberFormat nfUpr = NumberFormat.getCurrencyInstance(new Locale("cs","CZ"));
		nfUpr.setMaximumFractionDigits(3);
						
		StringBuffer vysl = new StringBuffer();
				
		float celkovaCena=0;
		int celkovyPocet=0;
		Iterator iter = obj.getPolozkaObjednavkies().iterator();
		while (iter.hasNext()) {
			PolozkaObjednavky polozka=(PolozkaObjednavky)iter.next();
			
			int pocet = 0;

			try {
				pocet = polozka.getKs();
			} catch (Exception e) {
				pocet = 0;
			}
			
			celkovaCena+=polozka.getCenaKus().floatValue()*pocet;			
			celkovyPocet+=pocet;
			if (pocet > 0) {				
				vysl.append(pocet);
				vysl.append(" ks\t");
				vysl.append(polozka.getCodeSklad());
				vysl.append("\t");				
				vysl.append(polozka.getZnacka());
				vysl.append(" ");
				vysl.append(polozka.getNazev());
				vysl.append("\t");
								
				// Subtracts 0.1666 of the unit price (the *100/100 leaves the value unchanged):
				// 120 gives about 120 - 19.992 = 100.008.
				double cenaBezDph=polozka.getCenaKus().floatValue()-polozka.getCenaKus().floatValue()*0.1666*100/100;
				
				// 3 mista po desetinne carce
				int cenaBezDphInt=(int)(cenaBezDph*1000);
				cenaBezDph=cenaBezDphInt/1000d;
				
				vysl.append(nfUpr.format(cenaBezDph));			
				vysl.append('\n');					
			}			
		}
				
		vysl.append("-----------------------------------------------------------------------------\n");
		vysl.append("Dopravné s DPH:\t\t\t\t\t\t");
		vysl.append(nf.format(obj.getDopravne()));
		vysl.append('\n');
		vysl.append("Celkem k úhradě s DPH:\t\t\t\t\t");
		vysl.append(nf.format(celkovaCena+obj.getDopravne().doubleValue()));
		vysl.append('\n');
		vysl.append("Celkem počet kusů:\t\t\t\t\t");
		vysl.append(celkovyPocet);
		
		return vysl.toString();
	}			

	/**
	 * upravit pred ulozenim, aby se vesly retezce
	 * 
	 */
	private void upravitObjednavkuPredUlozenim(Objednavka objednavka) {
		// psc must be non-null; a null dorucovaciPsc (an account without a delivery address) stays
		// null. Spaces are removed only from values longer than 5,
		// then anything still longer is cut to 5: "110 00" becomes "11000", "1234567" becomes
		// "12345", and "1 2" stays as it is.
		if (objednavka !=null) {
			// zkrátí formát PSC
			String psc=objednavka.getPsc();
			
			if (psc.length()>5) {
				psc=psc.replaceAll(" ", "");
			}
			
			if (psc.length()>5) {
				psc=psc.substring(0, 5);
			}
			
			objednavka.setPsc(psc);
			
			// dodacni PSC;
			String dorucovaciPsc=objednavka.getDorucovaciPsc();
		
			if (dorucovaciPsc!=null && dorucovaciPsc.length()>5) {
				dorucovaciPsc=dorucovaciPsc.replaceAll(" ", "");
			}
			
			if (dorucovaciPsc!=null && dorucovaciPsc.length()>5) {
				dorucovaciPsc=dorucovaciPsc.substring(0, 5);
			}
			
			objednavka.setDorucovaciPsc(dorucovaciPsc);
		
			
		}
		}
	
	/**
	 * Reads the whole reader into a string in chunks of 8192 characters until read reports the
	 * end. The reader is left open; the callers close it in their finally blocks.
	 */
	public static String readerToString(Reader is) throws IOException
	{
		StringBuffer sb=new StringBuffer();
		// nacteni znaku
		char[] b = new char[8192];
		int n;
		while ((n = is.read(b)) > 0) {
			sb.append(b, 0, n);
		}

		return sb.toString();
	}
}
