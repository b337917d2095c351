/*
 * Composite key of two strings with value equality. equals and hashCode both read exactly
 * idVyrobek and idObchod, so equal keys always hash alike.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class VyrobekNavstevnostId implements Serializable {

	// Fields    

	private String idVyrobek;
	private String idObchod;

	// Constructors

	/** default constructor */
	public VyrobekNavstevnostId() {
	}

	/** full constructor */
	public VyrobekNavstevnostId(String idVyrobek, String idObchod) {
		this.idVyrobek = idVyrobek;
		this.idObchod = idObchod;
	}

	// Property accessors

	public String getIdVyrobek() {
		return this.idVyrobek;
	}

	public void setIdVyrobek(String idVyrobek) {
		this.idVyrobek = idVyrobek;
	}

	public String getIdObchod() {
		return this.idObchod;
	}

	public void setIdObchod(String idObchod) {
		this.idObchod = idObchod;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		// instanceof also accepts subclasses.
		if (!(other instanceof VyrobekNavstevnostId))
			return false;
		VyrobekNavstevnostId castOther = (VyrobekNavstevnostId) other;

		// Each part matches if both values are null, or if both are non-null and equal by
		// String.equals. A null never equals a non-null.
		return ((this.getIdVyrobek() == castOther.getIdVyrobek()) || (this.getIdVyrobek() != null && castOther.getIdVyrobek() != null && this.getIdVyrobek().equals(castOther.getIdVyrobek())))
				&& ((this.getIdObchod() == castOther.getIdObchod()) || (this.getIdObchod() != null && castOther.getIdObchod() != null && this.getIdObchod().equals(castOther.getIdObchod())));
	}

	public int hashCode() {
		int result = 17;

		// A null part counts as 0, so a key with both parts null hashes to 37*(37*17+0)+0 = 23273.
		result = 37 * result + (getIdVyrobek() == null ? 0 : this.getIdVyrobek().hashCode());
		result = 37 * result + (getIdObchod() == null ? 0 : this.getIdObchod().hashCode());
		return result;
	}

}
