/*
 * The connection core: it turns a jdbc:greenplum: URL plus properties into a PostgreSQL driver
 * connection and delegates to it through jOOQ's DefaultConnection. Subclasses supply the
 * result-set and metadata objects built over pob and wmb data.
 */
package EvroRa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

import org.jooq.tools.jdbc.DefaultConnection;

/**
 * The connection core over the server's connection.
 */
public abstract class rhc extends DefaultConnection {
	public rhc(String url, Properties info) throws SQLException {
		super(open(url, info));
	}

	// Name=Value; pairs after the prefix, over info; names ignore case
	private static Connection open(String url, Properties info) throws SQLException {
		Properties all = new Properties();
		for (String name : info.stringPropertyNames()) {
			all.setProperty(Strings.toKey(name), info.getProperty(name));
		}
		for (String pair : url.substring("jdbc:greenplum:".length()).split(";")) {
			int i = pair.indexOf('=');
			// Pairs with no '=' or an empty name are skipped.
			if (i > 0) {
				all.setProperty(Strings.toKey(pair.substring(0, i).trim()), pair.substring(i + 1).trim());
			}
		}
		ConfigSource config = new ConfigSource(all);
		Properties login = new Properties();
		// Only user and password are passed on as login properties; the other names only shape the
		// URL.
		for (String name : new String[] { "user", "password" }) {
			if (config.get(name) != null) {
				login.setProperty(name, config.get(name));
			}
		}
		String port = config.get("Port");
		String server = "jdbc:postgresql://" + config.get("Server") + ":" + (port == null ? "5432" : port) + "/" + config.get("Database");
		// A failed connect is rethrown as gnb, so callers see the wrapped error type.
		return gnb.of(() -> new org.postgresql.Driver().connect(server, login));
	}

	protected abstract ResultSet createResultSet(pob rows) throws SQLException;

	protected abstract ResultSet createSPResultSet(pob rows) throws SQLException;

	protected abstract ResultSetMetaData createMetaData(wmb[] columns, ptb info) throws SQLException;
}
