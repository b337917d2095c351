/*
 * Builds the shop's image captcha: ListImageCaptchaEngine calls buildInitialFactories and makes
 * each captcha from the factories added there, and the one Gimpy factory here fixes the word
 * alphabet, font sizes, background and text colour.
 */
package cz.brireno.util;

import java.awt.Color;

import com.octo.captcha.component.image.backgroundgenerator.UniColorBackgroundGenerator;
import com.octo.captcha.component.image.fontgenerator.RandomFontGenerator;
import com.octo.captcha.component.image.textpaster.RandomTextPaster;
import com.octo.captcha.component.image.wordtoimage.ComposedWordToImage;
import com.octo.captcha.component.word.wordgenerator.RandomWordGenerator;
import com.octo.captcha.engine.image.ListImageCaptchaEngine;
import com.octo.captcha.image.gimpy.GimpyFactory;

/**
 * Upraveny obrazkovy captcha engine: 5 az 6 dobre citelnych znaku na jednobarevnem pozadi
 */
public class UpravenyImageCaptchaEngine extends ListImageCaptchaEngine {

	protected void buildInitialFactories() {
		// Words come only from these lowercase letters and digits, which leave out i, l, o, 0 and
		// 1; fonts run from 25 to 30 points, the background is a plain white 200 by 70 image, and
		// the paster accepts words of 5 to 6 black characters.
		addFactory(new GimpyFactory(new RandomWordGenerator("abcdefghjkmnpqrstuvwxyz23456789"),
				new ComposedWordToImage(new RandomFontGenerator(new Integer(25), new Integer(30)),
						new UniColorBackgroundGenerator(new Integer(200), new Integer(70), Color.white),
						new RandomTextPaster(new Integer(5), new Integer(6), Color.black))));
	}
}
