/*
 * Holds one image captcha service, created when the class loads with a hash-map store and
 * UpravenyImageCaptchaEngine, and returns that same instance to every caller.
 */
package cz.brireno.util;

import com.octo.captcha.service.captchastore.FastHashMapCaptchaStore;
import com.octo.captcha.service.image.DefaultManageableImageCaptchaService;
import com.octo.captcha.service.image.ImageCaptchaService;

public class CaptchaServiceSingleton{

    private static ImageCaptchaService instance = new DefaultManageableImageCaptchaService(new FastHashMapCaptchaStore(), new UpravenyImageCaptchaEngine(), 180, 100000, 75000);

    public static ImageCaptchaService getInstance(){
          return instance;
    }
}
