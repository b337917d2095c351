package cz.brireno.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.apache.struts.config.ModuleConfig;

/**
 * Adresy obchodu bez pripony (/kosik, /oddeleni-?id=.. z PrvniAction, kod kategorie) a adresy
 * <link>.html, ke kterym neni soubor, preda Struts: akci te cesty (<cesta>.do), jinak PrvniAction
 * (/prvni-<kod>.do), ktera kod najde v tabulce odkaz.
 */
public class OdkazFilter implements Filter {

	private ServletContext context;

	public void init(FilterConfig config) {
		context = config.getServletContext();
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		// Parametry v adrese (query string) Jetty dekoduje jako ISO-8859-1 jako Tomcat, akce si je prevedou do UTF-8
		// (HledaniAction, UvodAction); telo formularu je UTF-8 jako stranky
		req.setAttribute("org.eclipse.jetty.server.Request.queryEncoding", "ISO-8859-1");
		req.setCharacterEncoding("UTF-8");
		String cesta = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
		String jmeno = cesta.substring(cesta.lastIndexOf('/') + 1);
		if (jmeno.length() > 0 && (jmeno.indexOf('.') < 0 || jmeno.endsWith(".html")) && context.getResource(cesta) == null) {
			String akce = cesta.replaceFirst("\\.html$", "");
			if (((ModuleConfig) context.getAttribute(Globals.MODULE_KEY)).findActionConfig(akce) == null) {
				akce = "/prvni-" + akce.substring(akce.lastIndexOf('/') + 1);
			}
			req.getRequestDispatcher(akce + ".do").forward(request, response);
		} else {
			chain.doFilter(request, response);
		}
	}

	public void destroy() {
	}
}
