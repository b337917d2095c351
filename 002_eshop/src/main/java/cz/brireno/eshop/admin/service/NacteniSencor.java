/*
 * Reads the first sheet of an Excel price list and collects code-to-price pairs from rows whose
 * brand column is "Sencor", printing each pair.
 */
package cz.brireno.eshop.admin.service;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class NacteniSencor {

	/**
	 * Reads a local price list (the argument, else a fixed path) and only prints the Sencor rows; the
	 * result map is not used further.
	 */
	public static void main(String[] args) throws FileNotFoundException, IOException {

		String soubor = args.length > 0 ? args[0] : "/Users/uzivatel/Documents/cenik_web.xls";

		HashMap<String, String> vysledek = new HashMap<String, String>();

		nactiCeny(soubor, vysledek);

	}

	protected static void nactiCeny(String soubor, Map<String, String> vysledek) throws IOException,
			FileNotFoundException {
		FileInputStream fis = new FileInputStream(soubor);
		HSSFWorkbook wb;
		try {
			// HSSFWorkbook reads the whole file when it is constructed, so the stream can be
			// closed before the sheet is used.
			wb = new HSSFWorkbook(fis);
		} finally {
			fis.close();
		}
		HSSFSheet sheet = wb.getSheetAt(0);

		// getLastRowNum is zero-based, hence the +1; starting at 1 skips the header row.
		int rows = sheet.getLastRowNum() + 1;
		for (int r = 1; r < rows; r++) {
			HSSFRow row = sheet.getRow(r);
			if (row != null) {
				int cells = row.getPhysicalNumberOfCells();
				// Counts only cells that exist, not the highest index, so column 7 can still be
				// absent; mocCell is checked for null below.
				if (cells > 5) {
					HSSFCell kodCell = row.getCell(0);
					HSSFCell znackaCell = row.getCell(2);
					HSSFCell mocCell = row.getCell(7);

					String znacka = znackaCell.getStringCellValue().trim();
					if (znacka.equalsIgnoreCase("Sencor") && mocCell != null) {
						// Numeric values are cut to whole numbers, so 1234.0 gives "1234" and 99.9
						// gives "99"; a repeated code keeps the price from the later row.
						String kod = String.valueOf(new Double(kodCell.getNumericCellValue()).intValue());
						String cena = String.valueOf(new Double(mocCell.getNumericCellValue()).intValue());

						vysledek.put(kod, cena);
						System.out.println(znacka + "\t" + kod + "\t" + cena);
					}
				}
			}
		}
	}

}
