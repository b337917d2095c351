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

/**
 * Adresy obchodu bez pripony (kod kategorie, /kosik, /oddeleni-?id=.. z PrvniAction) a adresy
 * <link>.html, ke kterym neni soubor, preda Struts jako <cesta>.do.
 */
public class OdkazFilter implements Filter {

	private ServletContext context;

	public void init(FilterConfig config) {
		context = config.getServletContext();
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		String cesta = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
		String jmeno = cesta.substring(cesta.lastIndexOf('/') + 1);
		if (jmeno.length() > 0 && (jmeno.indexOf('.') < 0 || jmeno.endsWith(".html")) && context.getResource(cesta) == null) {
			req.getRequestDispatcher(cesta.replaceFirst("\\.html$", "") + ".do").forward(request, response);
		} else {
			chain.doFilter(request, response);
		}
	}

	public void destroy() {
	}
}
