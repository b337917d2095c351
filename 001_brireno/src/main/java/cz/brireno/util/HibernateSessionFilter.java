package cz.brireno.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Otevre Hibernate session s transakci na cely request (akce i stranka), na konci ji potvrdi,
 * pri vyjimce vrati zpet. Vnoreny forward pouzije uz otevrenou transakci.
 */
public class HibernateSessionFilter implements Filter {

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		SessionFactory sf = HibernateUtil.getSessionFactory();
		if (sf.getCurrentSession().getTransaction().isActive()) {
			chain.doFilter(request, response);
			return;
		}
		sf.getCurrentSession().beginTransaction();
		try {
			chain.doFilter(request, response);
			// HibernateUtil.rollbackTransaction mohla mezitim otevrit novou session
			Session session = sf.getCurrentSession();
			if (session.getTransaction().isActive()) session.getTransaction().commit();
			else session.close();
		} catch (RuntimeException e) {
			zpet(sf);
			throw e;
		} catch (IOException e) {
			zpet(sf);
			throw e;
		} catch (ServletException e) {
			zpet(sf);
			throw e;
		}
	}

	private void zpet(SessionFactory sf) {
		Session session = sf.getCurrentSession();
		if (session.getTransaction().isActive()) session.getTransaction().rollback();
		else session.close();
	}

	public void init(FilterConfig config) {
	}

	public void destroy() {
	}
}
