/*
 * Wraps a single DopravaPlatbaId as its identifier and has no other state; both constructors and
 * setId only store it.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;

public class DopravaPlatba implements Serializable {

	private DopravaPlatbaId id;

	public DopravaPlatba() {
	}

	public DopravaPlatba(DopravaPlatbaId id) {
		this.id = id;
	}

	public DopravaPlatbaId getId() {
		return this.id;
	}

	public void setId(DopravaPlatbaId id) {
		this.id = id;
	}

}
