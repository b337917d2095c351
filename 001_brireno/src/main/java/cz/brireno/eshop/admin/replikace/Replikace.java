/*
 * Brings one table into line between two connections by comparing rows by key and by their t
 * timestamp column. nactiIdecka reads the keys and timestamps of one side into a map of Klic to
 * itself. prebyva and zmenene compare two such maps to find keys present only in the source, or
 * newer there. The remaining methods act on such a set: smazPrebyvajici deletes its rows,
 * vlozChybejici copies whole rows from the first connection into the second, and zmenZmenene
 * overwrites rows on the second from the first. Every map passed in must hold Klic keys built with
 * the same idecka, since each method casts to Klic and rebuilds conditions from idecka.
 */
package cz.brireno.eshop.admin.replikace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class Replikace {
    private String tabulka;
    private String idecka;
    /**
     * Optional where clause for nactiIdecka; null or blank reads the whole table.
     */
    private String podminka;
    private Connection conLocal;
    private Connection conRemote;

    public Replikace(String tabulka, String idecka, String podminka, Connection conLocal, Connection conRemote) {
        this.tabulka = tabulka;  //nazev tabulky
        this.idecka = idecka;  //idecka - jedno nebo vice oddelenych carkou
        this.conLocal = conLocal;   //  connection k lokalni DB
        this.conRemote = conRemote;   //  connection ke vzdalene DB
        this.podminka = podminka;
    }

    public void replikuj() {
    }

    public HashMap nactiIdecka(Connection con) throws SQLException {

        Statement stmt;
        String dotaz;
        ResultSet rs;
        int i;
        HashMap vysledek;

        stmt = con.createStatement();
        try {
        // The filtered query is built first and replaced by the unfiltered one when podminka is
        // null or blank; the key columns come before t so Klic can read their types by position.
        dotaz = "select " + idecka + ",t from " + tabulka + " where " + podminka;
        if(podminka == null || podminka.trim().equalsIgnoreCase("")) dotaz = "select " + idecka + ",t from " + tabulka;

        rs = stmt.executeQuery(dotaz);

        i = 0;
        vysledek = new HashMap();

        Klic tmpKlic = null;
        while (rs.next()) {
            tmpKlic = new Klic(rs, idecka);
            // Rows with equal key values collapse into a single entry.
            vysledek.put(tmpKlic, tmpKlic);
        }
        return vysledek;
        } finally {
            stmt.close();
        }

    }

    //co je ve zdroj a neni v cil
    public HashMap prebyva(HashMap zdroj, HashMap cil) {

        // Timestamps play no part here: for zdroj keys 1, 2, 3 and cil key 2 the result holds 1
        // and 3.
        HashMap vysledek = new HashMap();
        Iterator iter = zdroj.keySet().iterator();
        while (iter.hasNext()) {
            Klic element = (Klic) iter.next();
            if (!cil.containsKey(element)) {
                vysledek.put(element, element);
            }
        }
        return vysledek;
    }

    //co se zmenilo
    public HashMap zmenene(HashMap zdroj, HashMap cil) {

        HashMap vysledek = new HashMap();
        Klic tmpKlic = null;
        Iterator iter = zdroj.keySet().iterator();
        while (iter.hasNext()) {
            Klic element = (Klic) iter.next();
            // Keys whose source t is null, or that are missing from cil, are never chosen.
            if (element.t != null && (tmpKlic = (Klic) cil.get(element)) != null) {
                // A target with no t always counts as older; otherwise the source must be strictly
                // later, so a source at 10:05 against a target at 10:00 is chosen, while 10:00
                // against 10:00 is not.
                if (tmpKlic.t == null || element.t.after(tmpKlic.t)) {
                    vysledek.put(element, element);
                }
            }
        }
        return vysledek;
    }

    /**
     * One delete is built with one bracket per key, its columns joined by and, the brackets joined by or; for ids
     * "a,b" and keys (1,'x'), (2,'y') it is "(a='1' and b='x') or (a='2' and b='y')".
     */
    public void smazPrebyvajici(HashMap ideckaSet, Connection con) throws SQLException {

        // Returning here keeps an empty condition out of the statement.
        if (ideckaSet.size() == 0) {
            return;
        }

        // Each key's condition is the one vlozChybejici selects its row by.
        StringBuffer sb = new StringBuffer();
        Iterator iter = ideckaSet.keySet().iterator();
        while (iter.hasNext()) {
            if (sb.length() > 0) {
                sb.append(" or ");
            }
            sb.append("(" + ((Klic) iter.next()).toString(idecka) + ")");
        }

        Statement stmt;
        stmt = con.createStatement();
        try {
            // All keys go into this one statement, so its length grows with the size of the set.
            stmt.executeUpdate("delete from " + tabulka + " where " + sb.toString());
        } finally {
            stmt.close();
        }

    }

    /**
     * For each key, reads the full row from conL by the key condition and inserts it into conR
     * with a values list and no column names, so both tables need the same column count and order.
     */
    public void vlozChybejici(HashMap ideckaSet, Connection conL, Connection conR) throws SQLException {

        if (ideckaSet.size() == 0) {
            return;
        }

        Iterator iter = ideckaSet.keySet().iterator();
        while (iter.hasNext()) {
            Klic klic = (Klic) iter.next();
            StringTokenizer st = new StringTokenizer(idecka, ",");
            String podminka = klic.toString(idecka);

            Statement stmt = conL.createStatement();
            try {
            ResultSet rs = stmt.executeQuery("select * from " + tabulka + " where " + podminka);
            ResultSetMetaData metaData = rs.getMetaData();
            int pocetSloupcu = metaData.getColumnCount();

            StringBuffer insert = null;
            String hodnota = null;
            // A key with no matching row in conL inserts nothing, and the loop moves on.
            if (rs.next()) {

                insert = new StringBuffer("insert into " + tabulka + " values(");
                for (int i = 0; i < pocetSloupcu; i++) {
                    if (i > 0) {
                        insert.append(",");
                    }
                    if (rs.getObject(i + 1) != null) {
                        // Each value is sent as a quoted string through its toString, so 5 becomes
                        // '5' and O'Neil becomes 'O''Neil'; SQL NULL stays an unquoted null.
                        hodnota = Replikace.escapeLine(rs.getObject(i + 1).toString());
                        insert.append("'" + hodnota + "'");
                    } else {
                        insert.append("null");
                    }
                }
                insert.append(")");

                Statement stRemote = conR.createStatement();
                try {
                    stRemote.executeUpdate(insert.toString());
                } finally {
                    stRemote.close();
                }
            }
            } finally {
                // The local statement stays open until the remote insert ends, and it is closed
                // even when either one fails.
                stmt.close();
            }
        }
    }

    /**
     * Overwrites each key's row in conR with the current row from conL, setting every column by
     * name, key columns included, and limiting the update by the same key condition; a key absent
     * from conR changes no row.
     */
    public void zmenZmenene(HashMap ideckaSet, Connection conL, Connection conR) throws SQLException {

        if (ideckaSet.size() == 0) {
            return;
        }

        Iterator iter = ideckaSet.keySet().iterator();
        while (iter.hasNext()) {


            Klic klic = (Klic) iter.next();
            StringTokenizer st = new StringTokenizer(idecka, ",");
            String podminka = klic.toString(idecka);
            Statement stmt = conL.createStatement();
            try {
            ResultSet rs = stmt.executeQuery("select * from " + tabulka + " where " + podminka);
            ResultSetMetaData metaData = rs.getMetaData();
            int pocetSloupcu = metaData.getColumnCount();

            StringBuffer update = null;
            String hodnota = null;
            if (rs.next()) {

                update = new StringBuffer("update " + tabulka + " set ");
                for (int i = 0; i < pocetSloupcu; i++) {
                    if (i > 0) {
                        update.append(",");
                    }

                    if (rs.getObject(i + 1) != null) {
                        update.append(metaData.getColumnName(i + 1) + "='" + Replikace.escapeLine(rs.getObject(i + 1).toString()) + "'");
                    } else {
                        // Here getObject returns null, so the concatenation writes column=null.
                        update.append(metaData.getColumnName(i + 1) + "=" + rs.getObject(i + 1));
                    }
                }
                update.append(" where " + podminka);


                Statement stRemote = conR.createStatement();
                try {
                    stRemote.executeUpdate(update.toString());
                } finally {
                    stRemote.close();
                }


            }
            } finally {
                stmt.close();
            }


        }
    }

    // zdvoji apostrofy pro pouziti v SQL retezci
    public static String escapeLine(String s){
            String retvalue = s;

            // Strings without an apostrophe come back as they are; otherwise each apostrophe is
            // doubled, so a'b becomes a''b. s must not be null, since indexOf is called on it.
            if(s.indexOf("'")!=-1)
            {
                StringBuffer hold = new StringBuffer();
                for(int i=0;i<s.length();i++)
                {
                    char c;
                    if((c = s.charAt(i))=='\'')

                        hold.append("''");
                    else
                        hold.append(c);
                }
                retvalue = hold.toString();
                return  retvalue;
            }
            else
                return retvalue;
    }


}
