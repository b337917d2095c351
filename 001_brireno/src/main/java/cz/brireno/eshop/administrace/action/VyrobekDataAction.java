package cz.brireno.eshop.administrace.action;

import cz.brireno.eshop.data.Vyrobek;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

public class VyrobekDataAction extends DataAction {

	public VyrobekDataAction() {
	}

	/**
	 * Returns false when the key was turned into a criterion here, true when the caller should
	 * apply it as a plain filter.
	 */
	public boolean specialniFiltr(String klic, String hodnota, Criteria criteria) {
		if (klic.equalsIgnoreCase("maObrazek")) {
			if (hodnota.equalsIgnoreCase("true")) {
				Criterion itemNameRestriction = Restrictions.isNotEmpty("vyrobekObrazekPrvnis");
				criteria.add(itemNameRestriction);
			}

			if (hodnota.equalsIgnoreCase("false")) {
				Criterion itemNameRestriction = Restrictions.isEmpty("vyrobekObrazekPrvnis");
				criteria.add(itemNameRestriction);
			}

			// Any value other than true or false adds no restriction, yet the key is still
			// consumed.
			return false; // nepredávat vyfiltrované dál
		}

		if (klic.equalsIgnoreCase("id_obchod")) {
			criteria.createAlias("kategorieByIdKategorie2", "kategorie").add(Restrictions.eq("kategorie.obchod.id", hodnota));
			return false;
		}

		// akce and specialni each need a parameter row with the given name and value "ano";
		// specialni is checked in a subquery so both can apply together. Other values fall through to true.
		if (klic.equalsIgnoreCase("akce") && hodnota.equalsIgnoreCase("ano")) { // if akce.ano
			criteria.createAlias("parametry", "parametr").add(Restrictions.eq("parametr.nazev", "akce_nova")).add(Restrictions.eq("parametr.hodnota", "ano"));
			return false;
		} // end if
		else if (klic.equalsIgnoreCase("specialni") && hodnota.equalsIgnoreCase("ano")) {
			DetachedCriteria specialniVyrobky = DetachedCriteria.forClass(Vyrobek.class, "vyrobekSpecialni").createAlias("parametry", "parametrSpecialni").add(Restrictions.eq("parametrSpecialni.nazev", "specialni_nabidka")).add(Restrictions.eq("parametrSpecialni.hodnota", "ano")).setProjection(Projections.id());
			criteria.add(Subqueries.propertyIn("id", specialniVyrobky));
			return false;
		}

		return true; // předat vstupní kritéria dál, je potřeba sestavit dotaz bez tohoto filtru
	}

	protected void doupravPredani(HashMap predaneAtributy, Session hsess, Class t, Object novaPolozka, String operationType, HttpServletRequest request) throws Exception {
		Vyrobek n = (Vyrobek) novaPolozka;
		// Only on add; edits leave suplik as it is.
		if (operationType.equalsIgnoreCase("add")) {
			n.setSuplik(true); // je to správa, přidáváme jako suplíka!
		}
	}

	public String[] getDodatecneAtributy() {
		return new String[]{"maObrazek", "cenaSPhe"};
	}

	public String[] getJoinObjekty() {
		return new String[]{"vyrobekObrazekPrvnis"};
	}

	public String getSpecialniRazeni(String sortByField) {
		// Sorting by cenaSPhe uses property cenai; null means no special sort.
		if (sortByField.equalsIgnoreCase("cenaSPhe"))
			return "cenai";

		// specialní řazení přes hibernate alias
		return null;
	}
}
