/*
 * Serves a pob's rows and statement through jOOQ's DefaultResultSet. getMetaData answers from
 * copies rather than from the server's metadata object.
 */
package EvroRa;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.jooq.tools.jdbc.DefaultResultSet;

/**
 * The result set core over a pob's rows.
 */
public class yhc extends DefaultResultSet {
	private final rhc connection;

	public yhc(pob source, rhc connection) throws SQLException {
		super(source.rows, source.statement);
		this.connection = connection;
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		ResultSetMetaData server = getDelegate().getMetaData();
		// Each column is copied into a wmb, and the connection then builds the metadata from the
		// copies plus the connection's catalog.
		wmb[] columns = new wmb[server.getColumnCount()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new wmb(server, i + 1);
		}
		return connection.createMetaData(columns, new ptb(connection.getCatalog()));
	}
}
