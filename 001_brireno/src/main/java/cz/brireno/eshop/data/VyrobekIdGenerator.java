package cz.brireno.eshop.data;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * Id noveho vyrobku: ponecha zadane id (replikace ABRA uklada vyrobek pod id skladove karty),
 * pokud ho jeste zadny vyrobek nema; jinak (bez id nebo u kopie vyrobku) vezme dalsi cislo
 * ze sekvence vyrobek_id_seq.
 */
public class VyrobekIdGenerator implements IdentifierGenerator {

    public Serializable generate(SessionImplementor session, Object object) throws HibernateException {
        String id = ((Vyrobek) object).getId();
        try {
            if (id != null && dotaz(session, "select id from vyrobek where id=?", id) == null) {
                return id;
            }
            return dotaz(session, "select cast(nextval('vyrobek_id_seq') as varchar)", null);
        } catch (SQLException e) {
            throw new HibernateException(e);
        }
    }

    private String dotaz(SessionImplementor session, String sql, String parametr) throws SQLException {
        PreparedStatement st = session.getBatcher().prepareSelectStatement(sql);
        try {
            if (parametr != null) {
                st.setString(1, parametr);
            }
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } finally {
            session.getBatcher().closeStatement(st);
        }
    }
}
