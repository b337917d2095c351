/*
 * Accepts file names ending in "csv", case-sensitively and whether or not a dot precedes it.
 */
package cz.brireno.util;

import java.io.File;
import java.io.FilenameFilter;

public class OnlyCSVFilter implements FilenameFilter {

	@Override
	public boolean accept(File arg0, String arg1) {
		if (arg1.endsWith("csv"))
			return true;
		return false;
	}

}
