package cz.brireno.util;

import java.io.Serializable;

import org.hibernate.transform.BasicTransformerAdapter;

/**
 * Transformuje vysledky SQL dotazu typu:
 * <p>&nbsp;
 * &nbsp;&nbsp;select {Phe.*}, {Prepravce.*}<br>
 * &nbsp; from ...<br>
 * <p>
 * do seznamu objektu typu Phe. Alias pro Phe je prvni nastaven v dotazu.
 */
public class FirstEntityResultTransformer extends BasicTransformerAdapter
implements Serializable {

    private static final long serialVersionUID = 1677438012793293075L;
    public static final FirstEntityResultTransformer INSTANCE = new FirstEntityResultTransformer();

    /**
     * Propoji do pole hodnoty vsech alisu tabulek definovanych v dotazu, do vysledku ulozi prvni anotovany
     * objekt
     */
    @Override
    public Object transformTuple(Object[] tuple, String[] aliases) {
        // Only the first alias's entity is kept and the other entities in the row are dropped, so
        // the first alias in the select decides the result type.
        return tuple[0];
    }

    @Override
    public int hashCode() {
        // All instances are equal, so every instance has the same hash, derived from the class
        // name.
        return FirstEntityResultTransformer.class.getName().hashCode();
    }

    @Override
	public boolean equals(Object other) {
		if (other!=null && FirstEntityResultTransformer.class.isInstance(other)) {
			return true;
		}
		return false;
	}

    /**
     * Deserialization returns the shared INSTANCE, so only one instance stays in use.
     */
    private Object readResolve() {
        return INSTANCE;
    }

}
