/*
 * Holds the key of one table row, read by the column names listed in idecka, together with the
 * row's t timestamp. Equality and hashing use only the key values, so a row found in two databases
 * maps to the same entry whatever its timestamps, and t is compared separately. toString turns the
 * key back into an SQL condition on the same names.
 */
package cz.brireno.eshop.admin.replikace;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.StringTokenizer;

public class Klic {

    /**
     * One value per comma-separated name in idecka, in the same order: a String for character
     * columns and an Integer for the rest.
     */
    public Object[] klic;
    /**
     * Not part of equals or hashCode.
     */
    public Timestamp t;

    public Klic(ResultSet rs, String idecka) throws SQLException {
        // This first pass only counts the names, to size the array.
        StringTokenizer st = new StringTokenizer(idecka, ",");
        int i = 0;
        while (st.hasMoreElements()) {
            st.nextElement();
            i++;
        }
        klic = new Object[i];


        StringTokenizer stNazvy = new StringTokenizer(idecka, ",");
        int j = 0;
        ResultSetMetaData metaData = rs.getMetaData();
        while (stNazvy.hasMoreElements()) {
            String nazevId = stNazvy.nextToken();
            // The type is read by position, from column j+1 and not by name, so the query's first
            // columns must be the key columns in idecka's order, as nactiIdecka selects them.
            if (metaData.getColumnType(j + 1) == Types.VARCHAR || metaData.getColumnType(j + 1) == Types.CHAR) {
                klic[j] = rs.getString(nazevId);
            } else {
                // A SQL NULL in a numeric key column reads as 0 through getInt.
                klic[j] = new Integer(rs.getInt(nazevId));
            }
            j++;
        }

        t = rs.getTimestamp("t");
    }

    /**
     * Summing the element hashes keeps equal keys at equal hashes, whatever their t.
     */
    public int hashCode() {
        int sum = 0;
        for (int i = 0; i < klic.length; i++) {
            sum += klic[i].hashCode();
        }
        return sum;
    }

    public boolean equals(Object obj) {
        for (int i = 0; i < klic.length; i++) {
            Klic jiny = (Klic) obj;
            if (!klic[i].equals(jiny.klic[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * For idecka "a,b" and key (1,'x') the result is a='1' and b='x'; numeric values are quoted
     * too, and apostrophes in values are doubled.
     */
    public String toString(String idecka) {
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(idecka, ",");
        for (int i = 0; i < klic.length; i++) {

            if (i > 0) {
                sb.append(" and ");
            }

            sb.append(st.nextToken() + "='" + Replikace.escapeLine(String.valueOf(klic[i])) + "'");

        }
        return sb.toString();
    }
}
