/*
 * Stand-in for the JDK 6 class com.sun.image.codec.jpeg.JPEGCodec, gone from today's JDKs and
 * served by no registry. Only the member that the shop's image code calls; the encoding itself
 * is handed on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
