/*
 * Extracts product details from a page by walking fixed child-element indexes in the Jericho parse
 * tree and returns a list of two-element String arrays. The first pair holds the description. The
 * rest come from the rows of a parameter block, where one-cell rows become headings prefixed with
 * "==" and two-cell rows become name and value. A page that lacks one of the indexed children
 * makes get throw IndexOutOfBoundsException outside the two guarded spots. main parses the address
 * from its argument, or a built-in one, and prints each pair tab-separated.
 */
package cz.brireno.eshop.administrace.action;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class TestParsovani2 {

	public static void main(String[] args) throws MalformedURLException, IOException {
		String sourceUrlString = args.length > 0 ? args[0] : "http://www.panasonic.cz/vyrobek.aspx?id=AAB_4897";
		
		TestParsovani2 tp = new TestParsovani2();
		for (Object dvojice : tp.parsuj(sourceUrlString)) System.out.println(((String[]) dvojice)[0] + "\t" + ((String[]) dvojice)[1]);
	}
	
	public List parsuj(String sourceUrlString) throws IOException, MalformedURLException {
		
		List vysledek = new ArrayList();
		
		Element node, tabulka, hlavni;
		Source source=new Source(new URL(sourceUrlString));

		node = source.getFirstElement("body");
		
		node = (Element)node.getChildElements().get(0);
		// tabulka is the tenth child of the first element in body, and the later paths start from
		// it.
		tabulka = (Element)node.getChildElements().get(9);
		
		node = (Element)tabulka.getChildElements().get(2);
		node = (Element)node.getChildElements().get(3);
		node = (Element)node.getChildElements().get(1);
		node = (Element)node.getChildElements().get(0);
		node = (Element)node.getChildElements().get(0);

		// Failures on this path are swallowed, so a page without it still reaches the parameter
		// section.
		try {
			//CLEN 5, node 1, 2, 0, 2, 0
			node = (Element)tabulka.getChildElements().get(5);
			node = (Element)node.getChildElements().get(1);
			node = (Element)node.getChildElements().get(2);
			node = (Element)node.getChildElements().get(0);
			node = (Element)node.getChildElements().get(2);
			node = (Element)node.getChildElements().get(0);

		} catch (Exception e) {
			//nic
		}
		
		//CLEN 6, node 3, 0, 0
		node = (Element)tabulka.getChildElements().get(6);
		node = (Element)node.getChildElements().get(3);
		node = (Element)node.getChildElements().get(0);
		node = (Element)node.getChildElements().get(0);
		
		//hlavni
		hlavni = (Element)node.getChildElements().get(0);
		
		//popis
		node = (Element)hlavni.getChildElements().get(0);	
		node = (Element)node.getChildElements().get(1);
		node = (Element)node.getChildElements().get(0);

		// The description is stored as the raw content markup of the element, not as extracted
		// text.
		vysledek.add(new String[] {"popis", node.getContent().toString()	});

		// The parameter block is child 2, or child 3 when hlavni has more than three children. If
		// that child is missing, only the description is returned.
		int parametryi = 2;
		if (hlavni.getChildElements().size() > 3)
			parametryi = 3;

		try {
			node = (Element)hlavni.getChildElements().get(parametryi);
		} catch (Exception e) {
			//nic
			return vysledek;
		}

		//parametry
		Element element; //na jednom
		List<Element> radek; //radek
		List<Element> nl = node.getChildElements();
		
		String nazevParametru, hodnotaParametru; //nazev a hodnota jednoho param.
		String posledniNadpis = null;

		for(Iterator it = nl.iterator(); it.hasNext(); ) {
		
			// Each child of the parameter block is a row whose child elements are its cells. A row
			// with no cells throws on get(0).
			element = (Element)it.next();

			//radek
			radek = element.getChildElements();

			//nazev parametru
			nazevParametru = radek.get(0).getContent().toString().trim();

			//KLUDY NA OPRAVU
			
			if (nazevParametru.startsWith("<img"))
				continue;
			
			//---------------
			
			//zatim
			hodnotaParametru = "";

			//jestli je item 2, pak jsou podparametry
			if (radek.size() == 2) {
				// Content starting with the bold span becomes "ano". Content starting with code
				// point 8226 has that character dropped and gets "ano " in front, so that
				// character followed by " 10 W" yields "ano 10 W". Any other content becomes the
				// cell's plain text.
				hodnotaParametru = radek.get(1).getContent().toString().trim();
				if (hodnotaParametru.startsWith("<span class=\"black18\"><b>"))
					hodnotaParametru = "ano";
				else if(hodnotaParametru.length() > 0 && hodnotaParametru.codePointAt(0) == 8226)
					hodnotaParametru = "ano " + hodnotaParametru.substring(1).trim();
				else
					hodnotaParametru = radek.get(1).getTextExtractor().toString();
			}
			
			//jestli je item 1 jako treba nadpis
			if (radek.size() == 1) {
				// A one-cell row is stored as its text with "==" in front and an empty value, and
				// posledniNadpis keeps the latest such heading.
				posledniNadpis = radek.get(0).getTextExtractor().toString();
				nazevParametru = "==" + posledniNadpis;
			}
			
			//jestli nazev parametru nekde neco je
			if (nazevParametru.length() > 0) {
				// Rows whose trimmed first cell is empty are dropped, and rows whose first cell
				// starts with "<img" were skipped earlier. Rows with three or more cells keep
				// their name with an empty value.
				vysledek.add(new String[] {nazevParametru, hodnotaParametru});
			}
			
		}
		
		//hotovo
		return vysledek;
	}
}
