/*
 * Serves a PNG captcha image for the current HTTP session: execute asks the shared captcha service
 * for a challenge keyed by the session id and the request locale, then writes it straight into the
 * response body.
 */
package cz.brireno.eshop.action;

import cz.brireno.util.CaptchaServiceSingleton;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Obrazek captcha pro registraci: vydany pro id session, podle ktereho ho RegistraceForm overuje.
 */
public class CaptchaAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		BufferedImage obrazek = CaptchaServiceSingleton.getInstance().getImageChallengeForID(request.getSession().getId(), request.getLocale());
		response.setHeader("Cache-Control", "no-store");
		response.setContentType("image/png");
		ImageIO.write(obrazek, "png", response.getOutputStream());
		// Returning null tells Struts the response is already written, so no forward is processed.
		return null;
	}
}
