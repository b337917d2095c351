package cz.brireno.util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Image helpers: scaling with several fit modes, copying uploads and reading image dimensions.
 */
public class Obrazek {

    /**
     * Zmensi obrazek
     * @param original Cesta k puvodnimu obrazku (vcetne sibolicke cesty) - String
     * @param resized Cesta k novemu obrazku (vcetne sibolicke cesty) - String
     * @param outWidth Sirka vysledeho obrazku - int (px)
     * @param outHeight Vyska vysledkeho obrazku - int (px)
     * @param fit Mod zmenseni obrazku - String; hodnoty: exact, short, long, both, olga
     */
	public static int[] resize2(String original, String resized,
	        int outWidth, int outHeight, String fit, int quality) throws IOException {
		// Holds the final width and height actually written, in that order.
		int [] vysledek = new int[2];
	    File originalFile = new File(original);
	    BufferedImage i = ImageIO.read(originalFile);
	    Image resizedImage = null;
	    // Keeps the requested box, because olga uses it even after the no-upscaling step has
	    // changed outWidth and outHeight.
	    int maxSirka = outWidth;
	    int maxVyska = outHeight;

	    int inWidth = i.getWidth(null);
	    int inHeight = i.getHeight(null);

	    // An image smaller than the box in both dimensions is not enlarged. For example, 300x200
	    // into 800x600 keeps 300x200.
	    if(inWidth < outWidth && inHeight < outHeight) {
	        outHeight = inHeight;
	        outWidth = inWidth;
	    }


	    // Width over height: 1600x1200 gives about 1.33.
	    double inRatio = (double) inWidth / (double) inHeight;
	    double outRatio = 0;
	    if(inHeight != 0)
	        outRatio = (double) outWidth / (double) outHeight;
	    // exact: a zero side is derived from the other through the source ratio. For 1600x1200
	    // with height 150 and width 0, the width becomes 200. Two nonzero sides are used as given.
	    if(fit.equals("exact")) {
		        if(outWidth == 0)
		            outWidth = (int) (outHeight * inRatio);
		        else if(outHeight == 0)
		            outHeight = (int) (outWidth / inRatio);
	    } else if(fit.equals("short")) {
		        // short: for a landscape image the height is kept and the width follows the ratio.
		        // For 1600x1200 with height 300, the width becomes 400.
		        if(inRatio > 1)
		            outWidth = (int) (outHeight * inRatio);
		        else
		            outHeight = (int) (outWidth / inRatio);
	    } else if(fit.equals("long")) {
		        // long: for a landscape image the width is kept. For 1600x1200 with width 400, the
		        // height becomes 300.
		        if(inRatio > 1)
		            outHeight = (int) (outWidth / inRatio);
		        else
		            outWidth = (int) (outHeight * inRatio);
	    } else if(fit.equals("both")) {
		        // both: fits inside the box and keeps the ratio. For 1600x1200 into 400x400,
		        // inRatio 1.33 is not below 1, so the height becomes 1200*400/1600 = 300.
		        if(inRatio < outRatio) {
		            outWidth = (int) (inWidth * ((double) outHeight / inHeight));
		        } else {
		            outHeight = (int) (inHeight * ((double) outWidth / inWidth));
		        }
	    } else if(fit.equals("olga")) {
	        int puvodniSirkaObrazku = inWidth;
	        int puvodniVyskaObrazku = inHeight;

	        // olga only shrinks. For a 400x300 box (ratio 1.33) and a 1000x500 image (ratio 2),
	        // the width limits: factor 0.4 gives 400x200.
	        double pomerVelikosti = (double)maxSirka / (double)maxVyska;
	        double pomerVelikostiObrazku = (double)puvodniSirkaObrazku / (double)puvodniVyskaObrazku;

	        double nasobek = 1;

	        if ((pomerVelikostiObrazku <= pomerVelikosti) && (puvodniVyskaObrazku > maxVyska)) {
	            nasobek = (double)maxVyska / (double)puvodniVyskaObrazku;
	        } else if ((pomerVelikostiObrazku > pomerVelikosti) && (puvodniSirkaObrazku > maxSirka)) {
	            nasobek = (double)maxSirka / (double)puvodniSirkaObrazku;
	        }
	        outWidth = (int)((double)puvodniSirkaObrazku*nasobek);
	        outHeight = (int)((double)puvodniVyskaObrazku*nasobek);
	    }
	    // An unknown fit value leaves the target size as requested.
	    resizedImage = i.getScaledInstance(outWidth, outHeight, Image.SCALE_SMOOTH);
	    // ImageIcon waits until the scaled image has fully loaded, so its size is known before
	    // drawing.
	    Image temp = new ImageIcon(resizedImage).getImage();
	    BufferedImage bufferedImage = new BufferedImage(
	            temp.getWidth(null), temp.getHeight(null),
	            BufferedImage.TYPE_INT_RGB);
	        Graphics g = bufferedImage.createGraphics();
	        // The RGB target has no alpha, so transparent areas end up white.
	        g.setColor(Color.white);
	        g.fillRect(0, 0, temp.getWidth(null), temp.getHeight(null));
	        g.drawImage(temp, 0, 0, null);
	        g.dispose();

	    File w = new File(resized);
	    // The output format follows the source file's extension, not the target name's, so
	    // photo.png is written as PNG.
	    String koncovka = originalFile.getAbsolutePath().substring(originalFile.getAbsolutePath().lastIndexOf(".") + 1);
	    // Only the extension "jpg" goes through the JPEG encoder with quality; "jpeg" is written
	    // through ImageIO without the quality setting.
	    if (koncovka.equalsIgnoreCase("jpg")) {
            BufferedOutputStream out =
            	new BufferedOutputStream(new FileOutputStream(w));

            // Encode as a JPEG
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);

            JPEGEncodeParam param =
                encoder.getDefaultJPEGEncodeParam(bufferedImage);
            // Quality is clamped to 0..100 and scaled to 0.0..1.0: 85 becomes 0.85 and 120 becomes
            // 1.0.
            quality = Math.max(0, Math.min(quality, 100));
            param.setQuality((float)quality / 100.0f, false);
            encoder.setJPEGEncodeParam(param);
            try {
                encoder.encode(bufferedImage);
            } finally {
                // The stream is closed even when encoding fails.
                out.close();
            }
	    } else {
	    	if (!ImageIO.write(bufferedImage, koncovka, w))
	    		throw new IOException("No image writer for format: " + koncovka);
	    };
	    vysledek[0] = outWidth;
	    vysledek[1] = outHeight;
	    return vysledek;

	}

    /**
     * Copies file to the path umisteni in 8 KB chunks and overwrites any existing target. Any I/O
     * error returns false instead of throwing.
     */
    public static boolean zapisSoubor(File file, String umisteni) {
    	boolean vysledek = true;
    	OutputStream bos;
		try {
			bos = new FileOutputStream(umisteni);
			try {
	        InputStream stream = new FileInputStream(file);
	        try {
	    	int bytesRead = 0;
	        byte[] buffer = new byte[8192];
	        while ((bytesRead = stream.read(buffer, 0,  8192)) != -1)
	        	bos.write(buffer, 0, bytesRead);
	        } finally {
	        stream.close();
	        }
			} finally {
			bos.close();
			}
		} catch (IOException e) {
			vysledek = false;
		}
    	return vysledek;
    }
	/**
     * Zmensi obrazek
     * @param original Cesta k puvodnimu obrazku (vcetne sibolicke cesty) - String
     * @param resized Cesta k novemu obrazku (vcetne sibolicke cesty) - String
     * @param outWidth Sirka vysledeho obrazku - int (px)
     * @param outHeight Vyska vysledkeho obrazku - int (px)
     * @param fit Mod zmenseni obrazku - String; hodnoty: exact, short, long, both
     * @throws IOException when file does not exist or cannot be written
     */
	public static void resize(String original, String resized,
	        int outWidth, int outHeight, String fit, int quality) throws IOException {
	    // Same modes as resize2 except olga. The size is not clamped to the source here, so small
	    // images are enlarged.
	    File f = new File(original);
	    BufferedImage inImage = ImageIO.read(f);
	    int inWidth = inImage.getWidth();
	    int inHeight = inImage.getHeight();

	    double inRatio = (double) inWidth / (double) inHeight;
	    double outRatio = 0;
	    if(inHeight != 0)
	        outRatio = (double) outWidth / (double) outHeight;
	    if(fit.equals("exact")) {
		        if(outWidth == 0)
		            outWidth = (int) (outHeight * inRatio);
		        else if(outHeight == 0)
		            outHeight = (int) (outWidth / inRatio);
	    } else if(fit.equals("short")) {
		        if(inRatio > 1)
		            outWidth = (int) (outHeight * inRatio);
		        else
		            outHeight = (int) (outWidth / inRatio);
	    } else if(fit.equals("long")) {
		        if(inRatio > 1)
		            outHeight = (int) (outWidth / inRatio);
		        else
		            outWidth = (int) (outHeight * inRatio);
	    } else if(fit.equals("both")) {
		        if(inRatio < outRatio) {
		            outWidth = (int) (inWidth * ((double) outHeight / inHeight));
		        } else {
		            outHeight = (int) (inHeight * ((double) outWidth / inWidth));
		        }
	    }

	    // Area averaging smooths the result; the filter takes the final output size.
	    ImageFilter filter = new AreaAveragingScaleFilter(outWidth, outHeight);
	    ImageProducer producer = new FilteredImageSource(inImage.getSource(), filter);
	    Image resizedImage = Toolkit.getDefaultToolkit().createImage(producer);
	    // The format comes from the source extension.
	    String koncovka = f.getAbsolutePath().substring(f.getAbsolutePath().lastIndexOf(".") + 1);
	    File w = new File(resized);
	    if (!ImageIO.write(toBufferedImage(resizedImage), koncovka, w))
	    	throw new IOException("No image writer for format: " + koncovka);
	}

	private static BufferedImage toBufferedImage(Image image) {
		// ImageIcon forces the asynchronously produced image to load, so getWidth and getHeight do
		// not return -1.
		image = new ImageIcon(image).getImage();
	    BufferedImage bufferedImage = new BufferedImage(
	            image.getWidth(null), image.getHeight(null),
	            BufferedImage.TYPE_INT_RGB);
	        Graphics g = bufferedImage.createGraphics();
	        g.setColor(Color.white);
	        g.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
	        g.drawImage(image, 0, 0, null);
	        g.dispose();
	    return bufferedImage;
	}

	/**
	 * ulozi obrazek a vrati jeho nazev a rozmery ve tvaru nazev&amp;sirka&amp;vyska
	 * @param file Obrazek - File
	 * @param cesta Cesta k uložisti obrazků (vcetne sibolicke cesty) - String
	 * @param idElement ID elementu (výrobku, článku, ...) ke kterému byl obrázek přiřazen - int
	 * @param idVlastnost ID vlastnosti (z číselníku typ vlastnosti, pro výrobky obrázek velký, střední, malý, ...) ke které byl obrázek přiřazen - int
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws StringIndexOutOfBoundsException
	 */
    public static String Uloz (File file, String cesta, int idElement, int idVlastnost) throws FileNotFoundException, IOException, StringIndexOutOfBoundsException {
    	// An empty file name returns "" and nothing is written.
    	if (file.getName().equalsIgnoreCase("")) return "";
    	// The extension includes the dot. A name without a dot throws
    	// StringIndexOutOfBoundsException, as declared.
    	String koncovka = file.getName().substring(file.getName().lastIndexOf("."));
        // The name depends only on the two ids, so a later upload replaces the earlier file. For
        // idElement 12, idVlastnost 3 and photo.jpg the name is o12_3.jpg.
        String nazev = "o" + String.valueOf(idElement) + "_" + String.valueOf(idVlastnost) + koncovka;
        // cesta must end with a separator, because it is joined by plain concatenation. A failed
        // copy returns "".
        if (!zapisSoubor(file, cesta+nazev)) return "";
        // ziskat rozmery puvodniho obrazku
        InputStream vstup = new FileInputStream(file);
        BufferedImage i;
        try {
            // The dimensions are read from the uploaded source, not from the copy.
            i = ImageIO.read(vstup);
        } finally {
            vstup.close();
        }
        // A file that cannot be read as an image is removed again and "" is returned.
        if (i == null) {
            new File(cesta+nazev).delete();
            return "";
        }
        int sirka = i.getWidth();
        int vyska = i.getHeight();

        // Example result: o12_3.jpg&800&600.
        return nazev + "&" + String.valueOf(sirka) + "&" + String.valueOf(vyska);
    }
}
