/*
 * Pairs an identifier string with a timestamp and an optional Storecards reference; only the
 * setter assigns the card, because no constructor takes one.
 */
package cz.brireno.eshop.admin.abra.data;

import java.io.Serializable;
import java.util.Date;

public class VyrobekRt implements Serializable {

    private String idAbra;
    private Date t;
    private Storecards storecards;
    
    public VyrobekRt() {
    }

    public VyrobekRt(String idAbra) {
        this.idAbra = idAbra;
    }

    public VyrobekRt(String idAbra, Date t) {
        this.idAbra = idAbra;
        this.t = t;
    }

    public String getIdAbra() {
        return this.idAbra;
    }

    public void setIdAbra(String idAbra) {
        this.idAbra = idAbra;
    }

    public Date getT() {
        return this.t;
    }

    /**
     * The field keeps the caller's Date instance itself, so later changes to that object alter
     * this value.
     */
    public void setT(Date t) {
        this.t = t;
    }

	public Storecards getStorecards() {
		return storecards;
	}

	public void setStorecards(Storecards storecards) {
		this.storecards = storecards;
	}

}
