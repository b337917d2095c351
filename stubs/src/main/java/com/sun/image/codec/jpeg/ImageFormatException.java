/*
 * Stand-in for the JDK 6 class com.sun.image.codec.jpeg.ImageFormatException, gone from today's JDKs
 * and served by no registry. jcaptcha 1.0's ImageCaptcha (the registration captcha) catches it, so
 * the class must exist for the captcha classes to load.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {

	public ImageFormatException(String s) {
		super(s);
	}
}
