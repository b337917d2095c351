/*
 * Checks the basket's coupon rule against the seeded database. The test saves two coupons in one
 * Hibernate transaction and has KosikService recompute the same basket with each coupon code in
 * turn. The finally rolls back, so the coupons never outlast the test.
 */
package cz.brireno.eshop.www;

import static org.junit.Assert.assertEquals;

import cz.brireno.eshop.data.Kupon;
import cz.brireno.util.HibernateUtil;

import java.sql.Date;

import org.apache.struts.util.MessageResources;
import org.hibernate.Session;
import org.junit.Test;

/** The coupon rule of the basket: a coupon counts only between its dates, and only on the products it lists. */
public class KosikServiceTest {

	@Test
	public void kuponPlatiJenVeSvychDnechANaSveVyrobky() {
		Session s = HibernateUtil.getSessionFactory().getCurrentSession();
		s.beginTransaction();
		try {
			s.save(kupon("STARY", null, "2001-12-31"));
			s.save(kupon("HRNCE", "19,20", "2099-12-31"));
			MessageResources res = MessageResources.getMessageResources("cz.brireno.eshop.ApplicationResources");
			Kosik kosik = new Kosik();
			kosik.getPocty().put("19", 2);
			kosik.getPocty().put("23", 1);
			// The code is typed in lowercase while the coupon is saved as STARY, and the test
			// still expects the date error, so the lookup ignores case.
			assertEquals(res.getMessage("validace.kupon"), new KosikService().prepocitejKosik(kosik, s, "stary", res).get("chyba"));
			assertEquals(0, kosik.getCelkovaSleva(), 0);
			// The leading space and lowercase of " hrnce" still find HRNCE.
			new KosikService().prepocitejKosik(kosik, s, " hrnce", res);
			// 2 × 799 + 399; half off only product 19: round(399.5) = 400 a piece
			assertEquals(1997, kosik.getCelkovaCena(), 0);
			assertEquals(800, kosik.getCelkovaSleva(), 0);
			assertEquals(1197, kosik.getCelkovaCenaPoSleve(), 0);
		} finally {
			s.getTransaction().rollback();
		}
	}

	private static Kupon kupon(String nazev, String vyrobky, String platnostDo) {
		Kupon kupon = new Kupon();
		kupon.setNazev(nazev);
		kupon.setNazevDlouhy(nazev);
		kupon.setProcento(0.5);
		kupon.setVyrobky(vyrobky);
		// Both coupons start on the same day, so only platnostDo decides. STARY ends that same
		// year; HRNCE runs far ahead.
		kupon.setPlatnostOd(Date.valueOf("2001-01-01"));
		kupon.setPlatnostDo(Date.valueOf(platnostDo));
		return kupon;
	}
}
