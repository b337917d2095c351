package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Radi typy vlastnosti podle razeni, pak podle nazvu a nakonec podle id, takze ruzne typy nejsou
 * nikdy shodne (TreeMap by jinak jednu vlastnost zahodil). Chybejici hodnota je na konci.
 */
public class VlastnostComparator implements Comparator, Serializable {

    public int compare(Object o1, Object o2) {
        TypVlastnosti t1 = (TypVlastnosti) o1;
        TypVlastnosti t2 = (TypVlastnosti) o2;
        int vysledek = porovnej(t1.getRazeni(), t2.getRazeni());
        if (vysledek == 0) {
            vysledek = porovnej(t1.getNazev(), t2.getNazev());
        }
        return vysledek != 0 ? vysledek : porovnej(t1.getId(), t2.getId());
    }

    private int porovnej(Comparable c1, Comparable c2) {
        if (c1 == null || c2 == null) {
            return c1 == c2 ? 0 : (c1 == null ? 1 : -1);
        }
        return c1.compareTo(c2);
    }
}
