/*
 * Scales images. main is a timing harness: it loads a native library from a fixed path and prints
 * how long ten calls to ObrazkyService.zmensiObrazek take. scaleImage works separately through
 * Java2D. It derives the target size from a fit mode, draws the input into it, and writes the
 * result as JPEG at quality 0.9 or through ImageIO, depending on the input file's extension.
 */
package cz.brireno.eshop.www;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ObrazekJava {

	public static void main(String[] args) throws Exception {

		System.load("/home/uzivatel/data/eclipse03/imagick/Release/libimagick.so");
		
		new ObrazkyService();
		
		long start = System.currentTimeMillis();		
		
		for(int i = 0; i<10; i++) 
			ObrazkyService.zmensiObrazek("/home/uzivatel/tmp/synagoga/dum.jpg", "/home/uzivatel/tmp/synagoga/dumb.jpg", 200, 150);
		
		long stop = System.currentTimeMillis();		
		
		System.out.println("TimeMillis: " + (stop-start));
		
	}
	
	/**
	 * The fit modes, for a 400x200 input and a 100x100 target: "short" makes the shorter side
	 * match, giving 200x100; "long" makes the longer side match, giving 100x50; "both" fits inside
	 * the box keeping the aspect ratio, giving 100x50. "exact" only fills in a zero dimension from
	 * the aspect ratio. Any other mode uses the given size as-is, which may distort the image.
	 */
	public static void scaleImage(String vstup, String vystup, int outWidth, int outHeight, String fit) throws Exception {		
	
			
		File vstupniSoubor = new File(vstup);		
		BufferedImage inImage = ImageIO.read(vstupniSoubor);		
		int inWidth = inImage.getWidth();
	    int inHeight = inImage.getHeight();
	    double inRatio = (double)inWidth/inHeight;	    
	    
	    double outRatio = 0;
	    if(inHeight!=0)
	    	outRatio  = (double)outWidth/outHeight;

	    if(fit.equals("exact")) {
	    	if(outWidth==0) {
	    		outWidth = (int)(outHeight*inRatio);
	    	} else if(outHeight==0) {
	    		outHeight = (int)(outWidth/inRatio);
	    	}
	    	
	    } else if(fit.equals("short")) {
	    	
	    	if(inRatio>1)
	    		outWidth = (int)(outHeight*inRatio);
	    	else
	    		outHeight = (int)(outWidth/inRatio);
	    
	    } else if(fit.equals("long")) {
	    	
	    	if(inRatio>1)
	    		outHeight = (int)(outWidth/inRatio);
	    	else
	    		outWidth = (int)(outHeight*inRatio);	    	
	    	
	    } else if(fit.equals("both")) {
	    	
	    	if(inRatio<outRatio) {		    
			    outWidth = (int)(inWidth*((double)outHeight/inHeight));			    
		    } else {			    
			    outHeight = (int)(inHeight*((double)outWidth/inWidth));			    
		    }		    
	    }
	    
	    
		// TYPE_INT_RGB has no alpha channel, so any transparency in the input is lost. The input
		// is scaled in a single bilinear drawImage call.
		BufferedImage thumbImage = new BufferedImage(outWidth, outHeight, BufferedImage.TYPE_INT_RGB);		    		
		Graphics2D graphics  = thumbImage.createGraphics();		    		 
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics.drawImage(inImage, 0, 0, outWidth, outHeight, null);
		graphics.dispose();
		
		File vystupniSoubor= new File(vystup);
		// The output format follows the input file's extension, not the output name. Only "jpg",
		// in any case, takes the JPEG codec branch, so "jpeg" goes through ImageIO.
		String koncovka = vstupniSoubor.getAbsolutePath().substring(vstupniSoubor.getAbsolutePath().lastIndexOf(".")+1);		
		
		if(koncovka.equalsIgnoreCase("jpg")) {
		
		   BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(vystupniSoubor));
		   try {
			   JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
			   JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(thumbImage);
			               
			   param.setQuality(0.9f, false);
			   encoder.setJPEGEncodeParam(param);
			   encoder.encode(thumbImage);
		   } finally {
			   // The stream is closed even when encoding throws.
			   out.close();
		   }
		   
		} else {
			
			// ImageIO.write returns false when no writer exists for the format, and that is turned
			// into an IOException here.
			if(!ImageIO.write(thumbImage, koncovka, vystupniSoubor))
				throw new IOException("No image writer for format: " + koncovka);
		}
 
	}
	
}
