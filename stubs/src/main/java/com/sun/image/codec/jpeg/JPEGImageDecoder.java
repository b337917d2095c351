/*
 * Stand-in for the JDK 6 interface com.sun.image.codec.jpeg.JPEGImageDecoder, gone from today's JDKs
 * and served by no registry. jcaptcha 1.0's ImageCaptcha names it (reading a serialized captcha back),
 * so the type must exist for the captcha classes to load; nothing here makes one.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageDecoder {

	BufferedImage decodeAsBufferedImage() throws IOException, ImageFormatException;
}
