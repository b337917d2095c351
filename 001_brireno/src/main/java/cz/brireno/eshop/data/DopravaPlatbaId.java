/*
 * Composite key pairing a transport id with a payment id; equals and hashCode both use the two
 * parts, so the pair works as a map or set key.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

/**
 * Slozeny klic DopravaPlatba: dvojice id dopravy a id platby, ktere lze spolu zvolit.
 */
public class DopravaPlatbaId implements Serializable {

    private String idDoprava;
    private String idPlatba;

    public DopravaPlatbaId() {
    }

    public String getIdDoprava() {
        return this.idDoprava;
    }

    public void setIdDoprava(String idDoprava) {
        this.idDoprava = idDoprava;
    }

    public String getIdPlatba() {
        return this.idPlatba;
    }

    public void setIdPlatba(String idPlatba) {
        this.idPlatba = idPlatba;
    }

    public boolean equals(Object other) {
        if (!(other instanceof DopravaPlatbaId)) {
            return false;
        }
        DopravaPlatbaId id = (DopravaPlatbaId) other;
        // String.valueOf turns a null part into the text "null", so two keys with null in the same
        // place compare equal and no NullPointerException is thrown.
        return String.valueOf(idDoprava).equals(String.valueOf(id.getIdDoprava()))
                && String.valueOf(idPlatba).equals(String.valueOf(id.getIdPlatba()));
    }

    public int hashCode() {
        // Equal keys get equal hashes because both methods use the same String.valueOf forms.
        return String.valueOf(idDoprava).hashCode() * 37 + String.valueOf(idPlatba).hashCode();
    }
}
