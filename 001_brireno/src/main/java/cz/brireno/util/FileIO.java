package cz.brireno.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Prace se soubory
 */
public class FileIO {

	/**
	 * Zkopiruje soubor zdroj do souboru cil
	 */
	public static void copyFile(String zdroj, String cil) throws IOException {
		FileUtils.copyFile(new File(zdroj), new File(cil));
	}
}
