/*
 * Serves the shop's main page and its category pages. It resolves the selected category, builds
 * the category list through ProhlizeniService and fills request attributes for the view, with
 * optional sections switched by settings read from NastaveniAplikace. Per-visitor browsing state
 * lives in a Kosik object kept in the HTTP session under "kosik". That state covers sorting,
 * brand, parameter, availability and promotion filters, per-category filters, compared and
 * favourite products, and the last visited link. Request parameters update the Kosik before
 * products are loaded, and it is written back to the session before the basket state is read. The
 * request goes to "uvod2" when a category page is shown, otherwise promotions and submitted forms
 * are handled and it goes to "uvod".
 */
package cz.brireno.eshop.action;

import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.TypVlastnosti;
import cz.brireno.eshop.www.EmailService;
import cz.brireno.eshop.www.Kosik;
import cz.brireno.eshop.www.ProhlizeniService;
import cz.brireno.eshop.www.SeznamKategorii;
import cz.brireno.eshop.www.StrankaNalezenych;
import cz.brireno.eshop.www.ZapamatovanyOdkaz;
import cz.brireno.util.HibernateUtil;
import cz.brireno.util.NastaveniAplikace;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.hibernate.Session;

public class UvodAction extends Action {
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {

		/*
         * Load the Hibernate session.
		 */
        Session hsess = HibernateUtil.getSessionFactory().getCurrentSession();

        // Defaults used if anything in the lookup block fails; a failure leaves no category
        // chosen, so nacteniKategorii decides what is shown.
        Integer id = null;
        Kategorie vybranaKategorie = null;
        Boolean nacistVyrobkyPodkategorii = false;

        ProhlizeniService ps = new ProhlizeniService();

        try {
            try {
                // A missing or non-numeric "id" parameter makes the Integer constructor throw, so
                // the id falls back to a request attribute of the same name.
                id = new Integer(request.getParameter("id"));
            }
            catch (Exception e) {
                id = (Integer) request.getAttribute("id");
            }

            vybranaKategorie = (Kategorie) hsess.load(Kategorie.class, id);

            /* Při zobrazování produktů načítat vybrané produkty i pro podkategorie */
			nacistVyrobkyPodkategorii = (Boolean) NastaveniAplikace.getHodnota("nacist_vyrobky_podkategorii");

            // When products of subcategories are not loaded, a non-root category that has children
            // is replaced by its first child, repeatedly, until a leaf is reached. For example,
            // with root A > B > C, a request for B ends on C. A root category is never descended
            // this way.
            while (!nacistVyrobkyPodkategorii && vybranaKategorie.getKategorie() != null && vybranaKategorie.getKategories().size() > 0) {
                Iterator iterator = vybranaKategorie.getKategories().iterator();
                while (iterator.hasNext()) {
                    // Only the first element the children's iterator yields is taken; the break
                    // leaves the inner loop so the outer loop re-checks the new category.
                    vybranaKategorie = (Kategorie) iterator.next();
                    break;
                }
            }

        }
        catch (Exception e) {
            // Any failure above (bad id, failed load, cast error) clears both values rather than
            // aborting the request.
            id = null;
            vybranaKategorie = null;
        }

        /* Informace o tom, jestli přeskočit výchozí nastavení té kategorie, která je první */
        Boolean nevybiratPrvniKategorii = (Boolean) NastaveniAplikace.getHodnota("nevybirat_prvni_kategorii");

        Boolean vybratPrvniListKategorii = (Boolean) NastaveniAplikace.getHodnota("vybrat_prvni_list_kategorii");

		String obchodVUrl = null;
        Boolean obchody_v_url = (Boolean) NastaveniAplikace.getHodnota("obchody_v_url");
        String obchod = (String) NastaveniAplikace.getHodnota("obchod");
        // The shop identifier comes from the path of the "obchodVUrl" forward when shops are in
        // the URL, else from the non-empty "obchod" setting, else it stays null.
        if (obchody_v_url != null && obchody_v_url == true) {
            obchodVUrl = mapping.findForward("obchodVUrl").getPath();
        }
        else if (obchod != null && obchod.length() > 0) {
            obchodVUrl = obchod;
        }

        // The service may settle on a different category than requested, possibly none, so later
        // steps use the one it returns.
        SeznamKategorii s = ps.nacteniKategorii(vybranaKategorie, obchodVUrl, nevybiratPrvniKategorii, vybratPrvniListKategorii, hsess);
        vybranaKategorie = s.getVybranaKategorie();
        request.setAttribute("seznamKategorii", s);

        if (vybranaKategorie != null) {
            request.setAttribute("vybranaKategorie", vybranaKategorie);

            request.setAttribute("titulek_dynamicky", vybranaKategorie.getDlouhyNazev());
        }

        // Each entry of the returned map becomes a request attribute through ulozAtributy; both
        // calls are keyed by the current shop's id.
        ulozAtributy(request, ps.nactiInformace(hsess, s.getAktualniObchod().getId()));

        ulozAtributy(request, ps.nactiClanky(mapping.getParameter(), s.getAktualniObchod().getId(), hsess));

		/* Vybrat podle stránkování */
        String stranka_s = request.getParameter("stranka");
        // Missing or non-numeric page numbers both end up as page 1; filter changes below also
        // reset the page to 1.
        if (stranka_s == null) {
            stranka_s = "1";
        }
        int stranka = 1;
        try {
            stranka = Integer.parseInt(stranka_s);
        }
        catch (NumberFormatException e) {
            stranka = 1;
        }

		/* Get/retrieve the session. */
        HttpSession sess = request.getSession();

        // A new Kosik is not in the session until it is stored near the end of the method.
        Kosik kosik = (Kosik) sess.getAttribute("kosik");
        if (kosik == null) {
            kosik = new Kosik();
        }

        // Sorting changes only when both the field and the direction are sent.
        if (request.getParameter("razeni") != null && request.getParameter("smer_razeni") != null) {
            kosik.setRazeniASmer(request.getParameter("razeni"), request.getParameter("smer_razeni"));
        }

        String vyberZnacky = null;
        try {
            if (request.getParameter("vyberZnacky") != null && request.getParameter("vyberZnacky").trim().length() > 0) {
                // The parameter's characters are turned back into ISO-8859-1 bytes and read as
                // UTF-8, which repairs text that the container decoded as Latin-1 (for example
                // "Ã©" becomes "é").
                vyberZnacky = new String(request.getParameter("vyberZnacky").getBytes("ISO-8859-1"), "UTF-8");
            }
        }
        catch (UnsupportedEncodingException e) {
        }
        if (vyberZnacky != null && vyberZnacky != null) {
            kosik.setZnacka(vyberZnacky);
            stranka = 1;
        }

        if (request.getParameter("vyberParametru") != null && !request.getParameter("vyberParametru").trim().equalsIgnoreCase("")) {
            try {
                // Any exception from setKategorie is swallowed, and the page number is then not
                // reset.
                kosik.setKategorie(request.getParameter("vyberParametru"));
                stranka = 1;
            }
            catch (Exception e) {
            }
        }
        if (request.getParameter("dostupnost") != null) {
            try {
                kosik.setDostupnost(Integer.parseInt(request.getParameter("dostupnost")));
                stranka = 1;
            }
            catch (Exception e) {
                // A non-numeric availability resets the filter to -1 and keeps the current page.
                kosik.setDostupnost(-1);
            }
        }
        if (request.getParameter("akce") != null && !request.getParameter("akce").trim().equalsIgnoreCase("")) {
            try {
                kosik.setAkce(request.getParameter("akce"));
            }
            catch (Exception e) {
            }
        }

		/* Nacist i zboží a přidat jej do kontextu */
        StrankaNalezenych sn = null;
        if (vybranaKategorie != null) {
			/* Nastavení kolik výrobků na stránku zobrazit */
            int naStranku = 12;
            try {
                Map naStrankuNastaveni = (Map) NastaveniAplikace.getHodnota("vyrobku_na_stranku");
                if (naStrankuNastaveni != null && naStrankuNastaveni.get("*") != null) {
                    naStranku = Integer.parseInt((String) naStrankuNastaveni.get("*"));
                }
                if (naStrankuNastaveni != null && naStrankuNastaveni.get((vybranaKategorie.getId()).toString()) != null) {
                    naStranku = Integer.parseInt((String) naStrankuNastaveni.get(vybranaKategorie.getId().toString()));
                }
            }
            catch (Exception e) {
            }

			/* nacist filtry */
            Boolean nacistFiltry = (Boolean) NastaveniAplikace.getHodnota("nacteni_filtru");
            if (nacistFiltry != null && nacistFiltry == true) {
                Map filtry = ps.nacteniFiltru(vybranaKategorie, hsess);
                request.setAttribute("seznamFiltru", filtry);
                // Filter choices are stored per category id in the Kosik, so each category
                // remembers its own selection.
                Map tmpFiltr = (Map) kosik.getFiltr().get(vybranaKategorie.getId());
                if (tmpFiltr == null) {
                    tmpFiltr = new LinkedHashMap();
                    kosik.getFiltr().put(vybranaKategorie.getId(), tmpFiltr);
                }
                Iterator iterator = filtry.keySet().iterator();
                while (iterator.hasNext()) {
                    TypVlastnosti typVlFiltr = (TypVlastnosti) iterator.next();
                    String vybranaHodnota = request.getParameter("filtr_" + typVlFiltr.getId());
                    // A sent value replaces the stored one. Without one, a non-blank default
                    // filter of the property type is written over any stored choice. A stored
                    // choice is kept only when neither is present.
                    if (vybranaHodnota != null) {
                        tmpFiltr.put(typVlFiltr.getId(), vybranaHodnota);
                    }
                    else if (typVlFiltr.getImplicitniFiltr() != null && typVlFiltr.getImplicitniFiltr().trim().length() > 0) {
                        tmpFiltr.put(typVlFiltr.getId(), typVlFiltr.getImplicitniFiltr());
                    }
                }
            }
            String filtrNazev = request.getParameter("filtrNazev");
            if (filtrNazev != null) {
                kosik.setNazev(filtrNazev);
            }

			/* Pokud po přestoupení mezi kategoriemi je nějaký filtr zobrazovací, tak taky vyresetovat */
            if (kosik.getIdKategorie() != null && !kosik.getIdKategorie().equals(vybranaKategorie.getId())) {
                kosik.setZnacka(null);
                kosik.getVybraneKategorieMap().clear();
                kosik.setAkce(null);
            }

            kosik.setIdKategorie(vybranaKategorie.getId());

			/* Zbozi k vypsani */
            Boolean uprednostnovatZnacku = (Boolean) NastaveniAplikace.getHodnota("uprednostnovat_znacku");

            // The min and max range parameters are passed as raw strings. Brand preference is
            // false when its setting is missing.
            sn = ps.nactiVyrobky(hsess, vybranaKategorie, stranka, kosik, nacistVyrobkyPodkategorii, request.getParameter("minrange"), request.getParameter("maxrange"), naStranku, uprednostnovatZnacku != null ? uprednostnovatZnacku : false);
            request.setAttribute("strankaVyrobku", sn);

			/* Načtení speciální nabídky */
            Integer specialni_nabidka_kategorie_na_stranku = (Integer) NastaveniAplikace.getHodnota("specialni_nabidka_kategorie_na_stranku");
            // The special offer is loaded only when its setting is positive, and always as page 1
            // with that many items.
            if (specialni_nabidka_kategorie_na_stranku != null && specialni_nabidka_kategorie_na_stranku > 0) {
                StrankaNalezenych specialniNabidkaVKategorii = ps.nactiSpecialniNabidku(hsess, vybranaKategorie, 1, specialni_nabidka_kategorie_na_stranku);
                request.setAttribute("specialniNabidkaVKategorii", specialniNabidkaVKategorii);
            }
        }

		/* Zapise odkaz pro pozdější použití */
        if (vybranaKategorie != null) {
            ZapamatovanyOdkaz odkaz = new ZapamatovanyOdkaz(vybranaKategorie.getKod());
            if (sn != null) {
                // The page number comes from the service result, not from the requested value, so
                // the remembered link points at the page actually shown.
                odkaz.pridatParametr("stranka", String.valueOf(sn.getStranka()));
            }
            String odkazS = odkaz.getOdkaz();
            kosik.setPosledniStranka(odkazS);
            kosik.setPosledniStrankaVsechny(odkazS);
        }

		/* Obchod nevybírá značky, výběr značky se zruší */
        if (s == null || s.getAktualniObchod().getVybiratZnacky() == null || !s.getAktualniObchod().getVybiratZnacky()) {
            kosik.setZnacka("-1");
        }

        String pamatovane = request.getParameter("porovnavane");
        if (pamatovane != null) {
            if (pamatovane.equalsIgnoreCase("pridat")) {
                // The id of the product to add or remove is passed to the service unparsed.
                ps.pridejPorovnavany(kosik, request.getParameter("porovnavane_id"), hsess);
            }
            if (pamatovane.equalsIgnoreCase("odebrat")) {
                ps.odeberPorovnavany(kosik, request.getParameter("porovnavane_id"), hsess);
            }
        }
        String oblibene = request.getParameter("oblibene");
        if (oblibene != null) {
            if (oblibene != null && oblibene.equalsIgnoreCase("pridat")) {
                ps.pridejOblibeny(kosik, request.getParameter("oblibene_id"), hsess);
            }
            if (oblibene != null && oblibene.equalsIgnoreCase("odebrat")) {
                ps.odeberOblibeny(kosik, request.getParameter("oblibene_id"), hsess);
            }
        }
        // Storing the Kosik keeps a newly created one, together with all changes above, for the
        // next request.
        sess.setAttribute("kosik", kosik);

		/* Stav nákupního košíku */
        ps.nacteniKosiku(request, hsess, ps, kosik);

        Boolean zobrazitPrvniUroven = (Boolean) NastaveniAplikace.getHodnota("zobrazit_prvni_uroven");

		/* Nejprodávanější produkty */

        Boolean nacistNejprodavanejsiUvod = (Boolean) NastaveniAplikace.getHodnota("nacist_nejprodavanejsi_uvod");
        // Home-page bestsellers and most-visited lists span the whole shop (null category) and
        // share one count, which defaults to 5.
        if (nacistNejprodavanejsiUvod != null && nacistNejprodavanejsiUvod == true) {
            Integer pocetNejprodavanejsi = (Integer) NastaveniAplikace.getHodnota("pocet_nejprodavanejsi");
            if (pocetNejprodavanejsi == null) {
                pocetNejprodavanejsi = 5;
            }
            request.setAttribute("seznamNejprodavanejsichUvod", ps.nacteniNejprodavanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
			/* Nejnavštěvovanější produkty */
            request.setAttribute("seznamNejnavstevovanejsichUvod", ps.nacteniNejnavstevovanejsich(null, obchodVUrl, hsess, pocetNejprodavanejsi));
        }

        // A category page is shown when a category is selected and it either has a parent or the
        // first level is allowed by setting. A root category with that setting null or false falls
        // through to the home page.
        if (!(vybranaKategorie == null || (vybranaKategorie.getKategorie() == null && !Boolean.TRUE.equals(zobrazitPrvniUroven)))) {

            try {
                // Brands are listed only when the shop allows brand selection; any failure just
                // leaves the list out.
                if (s != null && s.getAktualniObchod().getVybiratZnacky() != null && s.getAktualniObchod().getVybiratZnacky()) {
                    List seznamZnacek = ps.nactiZnacky(vybranaKategorie, hsess);
                    request.setAttribute("seznamZnacek", seznamZnacek);
                }
            }
            catch (Exception e) {
            }

			/* Nejprodávanější produkty v kategorii */
            Boolean nacistNejprodavanejsi = (Boolean) NastaveniAplikace.getHodnota("nacist_nejprodavanejsi");
            if (nacistNejprodavanejsi != null && nacistNejprodavanejsi == true) {
                Integer pocetNejprodavanejsi = (Integer) NastaveniAplikace.getHodnota("pocet_nejprodavanejsi");
                if (pocetNejprodavanejsi == null) {
                    pocetNejprodavanejsi = 5;
                }
                request.setAttribute("seznamNejprodavanejsich", ps.nacteniNejprodavanejsich(vybranaKategorie, obchodVUrl, hsess, pocetNejprodavanejsi));
            }
            return mapping.findForward("uvod2");
        }
        // Either setting may be null; both are handed to the service as they are.
        Integer maxSpecialniNabidkaOstatni = (Integer) NastaveniAplikace.getHodnota("max_specialni_nabidka_ostatni");
        String uvodniAkceNazev = (String) NastaveniAplikace.getHodnota("uvodni_akce_nazev");
        // Promotions are loaded by the resolved obchodVUrl value.
        List seznamAkcnichVyrobku = ps.nacteniAkci(null, obchodVUrl, uvodniAkceNazev, hsess, maxSpecialniNabidkaOstatni);
        request.setAttribute("seznamAkcnichVyrobku", seznamAkcnichVyrobku);

        EmailService es = new EmailService();
        try {
            // The form check reads the action's message resources and the servlet context. Mail or
            // I/O failures do not abort the page; they put a fixed Czech message in "chyba"
            // instead.
            es.zkontrolujFormulare(request, getResources(request), servlet.getServletContext());
        }
        catch (MessagingException e) {
            request.setAttribute("chyba", "Nepodařilo se odeslat formulář, zkuste to prosím později");
        }
        catch (IOException e) {
            request.setAttribute("chyba", "Nepodařilo se odeslat formulář, zkuste to prosím později");
        }

        return mapping.findForward("uvod");
    }

    /**
     * Copies each entry of the map into a request attribute of the same name; the keys are cast to
     * String, so a map with other key types would fail here.
     */
    private void ulozAtributy(HttpServletRequest request, Map atributy) {
        Iterator iter = atributy.keySet().iterator();
        while (iter.hasNext()) {
            String klic = (String) iter.next();
            request.setAttribute(klic, atributy.get(klic));
        }
    }
}
