/*
 * Describes one menu node as a mutable bean that can point to a parent node of the same type and
 * hold raw Sets of child nodes and of cards. Setters only replace references, so setting a node's
 * parent does not add the node to that parent's storemenus set, and callers must keep both sides
 * in step.
 */
package cz.brireno.eshop.admin.abra.data;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Storemenu implements Serializable {

    private String id;
    /**
     * The parent stays null unless setStoremenu is called, because neither constructor sets it.
     */
    private Storemenu storemenu;
    private Integer posindex;
    private String hidden;
    private String text;
    private Integer objversion;
    /**
     * Both sets start empty and are returned live, so changing a getter's result changes this
     * node.
     */
    private Set storemenus = new HashSet(0);
    private Set storecardses = new HashSet(0);

	public Storemenu() {
	}

	public Storemenu(String id) {
		this.id = id;
	}

	

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Storemenu getStoremenu() {
		return this.storemenu;
	}

	public void setStoremenu(Storemenu storemenu) {
		this.storemenu = storemenu;
	}

	public Integer getPosindex() {
		return this.posindex;
	}

	public void setPosindex(Integer posindex) {
		this.posindex = posindex;
	}

	public String getHidden() {
		return this.hidden;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getObjversion() {
		return this.objversion;
	}

	public void setObjversion(Integer objversion) {
		this.objversion = objversion;
	}

	public Set getStoremenus() {
		return this.storemenus;
	}

	public void setStoremenus(Set storemenus) {
		this.storemenus = storemenus;
	}

	public Set getStorecardses() {
		return this.storecardses;
	}

	public void setStorecardses(Set storecardses) {
		this.storecardses = storecardses;
	}
   

}
