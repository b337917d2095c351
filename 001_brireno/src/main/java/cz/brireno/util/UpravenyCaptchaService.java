/*
 * Image captcha service built on the manageable base class with a hash-map store and the simple
 * list gimpy engine, using the same store limits as CaptchaServiceSingleton.
 */
package cz.brireno.util;

import com.octo.captcha.engine.image.gimpy.SimpleListImageCaptchaEngine;
import com.octo.captcha.service.captchastore.FastHashMapCaptchaStore;
import com.octo.captcha.service.image.AbstractManageableImageCaptchaService;
import com.octo.captcha.service.image.ImageCaptchaService;

public class UpravenyCaptchaService
    extends AbstractManageableImageCaptchaService implements ImageCaptchaService {

    public UpravenyCaptchaService() {
    	// minGuaranteedStorageDelay 180 s, maxCaptchaStoreSize, captchaStoreLoadBeforeGarbageCollection
        super(new FastHashMapCaptchaStore(), new SimpleListImageCaptchaEngine(), 180, 100000, 75000);
    }
}
