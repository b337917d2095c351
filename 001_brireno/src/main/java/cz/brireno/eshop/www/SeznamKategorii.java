/*
 * Works out, from a selected category, the chain of categories from the top level down and the
 * list of choices at each depth. The constructor follows parent links upward and puts each
 * ancestor, and that ancestor's children, at the front of the lists, then puts the top-level list
 * first. As a result, index i of urovneKategorii holds the choices at depth i and index i of
 * vybraneKategorie holds the one selected there.
 */
package cz.brireno.eshop.www;

import cz.brireno.eshop.data.Kategorie;
import cz.brireno.eshop.data.Obchod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeznamKategorii {
	List seznamPrvniUroven = new ArrayList();
	HashMap mapKategorie = new HashMap();
	List urovneKategorii = new ArrayList();
	List vybraneKategorie = new ArrayList();
	List obchody = new ArrayList();
	
	Kategorie vybranaKategorie = null;
	int vybranaUroven = 0;
	
	/**
	 * With a null category only the passed lists are kept and the level stays 0. vybranaUroven
	 * counts ancestors, e.g. a category two levels below the top gives 2.
	 */
	public SeznamKategorii(List seznamPrvniUroven, List obchody, Kategorie kategorie, boolean vybratPrvniListKategorii) {
		this.vybranaKategorie = kategorie;
		this.seznamPrvniUroven=seznamPrvniUroven;
		this.obchody=obchody;
		int tmpUroven=0;
		Kategorie tmp;
		if (vybranaKategorie != null) {
			tmp=vybranaKategorie.getKategorie();
			
			vybraneKategorie.add(0,vybranaKategorie);
			while (tmp !=null){
				urovneKategorii.add(0,tmp.getKategories());
				vybraneKategorie.add(0,tmp);
				tmp=tmp.getKategorie();
				tmpUroven++;
			}
			vybranaUroven=tmpUroven;

			urovneKategorii.add(0,seznamPrvniUroven);
			// descend to the first leaf category
			if (vybratPrvniListKategorii){
				while (vybranaKategorie.getKategories().size() > 0){
					urovneKategorii.add(vybranaKategorie.getKategories());
					vybranaKategorie = (Kategorie)vybranaKategorie.getKategories().iterator().next();
					vybraneKategorie.add(vybranaKategorie);
				}
			}
		}
	}
	
	
	public List getUrovneKategorii() {
		return urovneKategorii;
	}
	public void setUrovneKategorii(List urovneKategorii) {
		this.urovneKategorii = urovneKategorii;
	}
	public Kategorie getVybranaKategorie() {
		return vybranaKategorie;
	}
	public void setVybranaKategorie(Kategorie vybranaKategorie) {
		this.vybranaKategorie = vybranaKategorie;
	}
	public int getVybranaUroven() {
		return vybranaUroven;
	}
	public void setVybranaUroven(int vybranaUroven) {
		this.vybranaUroven = vybranaUroven;
	}


	public List getVybraneKategorie() {
		return vybraneKategorie;
	}
	public void setVybraneKategorie(List vybraneKategorie) {
		this.vybraneKategorie = vybraneKategorie;
	}


	/**
	 * Takes the shop from the first top-level category; returns null for an empty or null list.
	 */
	public Obchod getAktualniObchod() {
		if (seznamPrvniUroven != null && seznamPrvniUroven.size() > 0) {
			return ((Kategorie)seznamPrvniUroven.get(0)).getObchod();
		}
		return null;
	}
	public List getObchody() {
		return obchody;
	}
	public void setObchody(List obchody) {
		this.obchody = obchody;
	}


	public List getSeznamPrvniUroven() {
		return seznamPrvniUroven;
	}
	
}
