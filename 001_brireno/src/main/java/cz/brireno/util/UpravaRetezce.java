package cz.brireno.util;

import com.ibm.icu.text.Transliterator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tato trida slouzi k uprave textu
 */
public class UpravaRetezce {

    /**
     * Transliterates any script to Latin, splits accents off with NFD, drops them and recomposes,
     * so "Žluťoučký" becomes "Zlutoucky".
     */
    static Transliterator tr = Transliterator.getInstance("Any-Latin; NFD; [:Nonspacing Mark:] Remove; NFC");
    static String zaklad = "([^a-zA-Z0-9]+)";
    /**
     * Matches runs of characters other than ASCII letters and digits at either end.
     */
    static Pattern koncePattern = Pattern.compile("^" + zaklad + "|" + zaklad + "$");
    static Pattern stredPattern = Pattern.compile(zaklad);

    /**
     * Odstraní diakritiku z textu
     * @param retez text k úpravam
     * @return zmenený text bez diakritiky
     */
    public static String odstranDiakritiku (String retez) {
        return tr.transform(retez);
    }

    /**
     * Odstraní diakritiku, odstraní jiné znaky než písmena a číslice na začátku a konci,
     * jejich skupiny uvnitř nahradí jednou pomlčkou a převede text na malá písmena
     * @param retez text k úpravam
     * @return zmenený text
     */
    public static String odstranVse (String retez) {
        try {
            String temp = tr.transform(retez);
            Matcher m = koncePattern.matcher(temp);
            // Ends are removed first, or they would become leading and trailing dashes. "  Pilka,
            // nová! " gives "pilka-nova".
            temp = m.replaceAll("");
            m = stredPattern.matcher(temp);
            temp = m.replaceAll("-");
            temp = temp.toLowerCase();
            return temp;
        } catch (Exception e) {
            // Any exception yields an empty string instead of propagating.
            return "";
        }

    }

    public static void main(String [] args) {
        System.out.println(UpravaRetezce.odstranVse("narex-doraz-pily-pp-s3-<font-color=\"#ff0000\">!-do-vyprodani-zasob-!<-font>-12113"));
    }
}
