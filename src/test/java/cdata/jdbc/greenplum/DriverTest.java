/*
 * Runs the driver against a live server reached through DriverManager. The tests check that
 * connections, statements, result sets and metadata come back as the driver's own types, each
 * linked to the object that made it. Temp tables and pg_temp functions belong to the connection
 * only, so each test leaves nothing behind. The error test reads server and connect failures
 * through the driver's IDriverSQLException interface.
 */
package cdata.jdbc.greenplum;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class DriverTest {
	/**
	 * Needs a server on local port 5432 with a database named test. The errors test swaps in port
	 * 1 to force a connect failure.
	 */
	static final String URL = "jdbc:greenplum:Server=127.0.0.1;Port=5432;Database=test;User=postgres";

	// jobs a-d on a temp table
	@Test
	void statementsParametersAndMetadata() throws SQLException {
		try (Connection c = DriverManager.getConnection(URL)) {
			assertInstanceOf(GreenplumConnection.class, c);
			Statement s = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// A scroll-insensitive type was requested, yet the statement reports forward-only.
			assertEquals(ResultSet.TYPE_FORWARD_ONLY, s.getResultSetType());
			s.executeUpdate("create temp table dt_t (id serial primary key, name text)");
			PreparedStatement p = c.prepareStatement("insert into dt_t (name) values (?), (?)", Statement.RETURN_GENERATED_KEYS);
			assertInstanceOf(GreenplumPreparedStatement.class, p);
			p.setString(1, "a");
			p.setString(2, "b");
			assertEquals(2, p.executeUpdate());
			ResultSet keys = p.getGeneratedKeys();
			assertTrue(keys.next());
			// A fresh temp table starts its serial at 1, so the first generated key is 1.
			assertEquals(1, keys.getInt("id"));

			assertTrue(s.execute("select name from dt_t order by id"));
			ResultSet rs = s.getResultSet();
			assertInstanceOf(GreenplumResultSet.class, rs);
			// The result set from execute links back to the same Statement that ran it.
			assertSame(s, rs.getStatement());
			assertTrue(rs.next());
			assertEquals("a", rs.getString(1));
			assertTrue(rs.next());
			assertEquals("b", rs.getString("name"));
			assertFalse(rs.next());

			p = c.prepareStatement("select id from dt_t where id = ? or name = ?");
			p.setInt(1, 1);
			p.setString(2, "b");
			rs = p.executeQuery();
			assertInstanceOf(GreenplumResultSet.class, rs);
			assertSame(p, rs.getStatement());
			assertSame(c, p.getConnection());
			int n = 0;
			while (rs.next()) {
				n += rs.getInt(1);
			}
			// Row id 1 matches the first condition and name b has id 2, so the ids sum to 3.
			assertEquals(3, n);

			ResultSetMetaData m = s.executeQuery("select id, name from dt_t").getMetaData();
			assertInstanceOf(GreenplumResultSetMetaData.class, m);
			assertEquals(2, m.getColumnCount());
			assertEquals("id", m.getColumnName(1));
			assertEquals(Types.INTEGER, m.getColumnType(1));
			assertEquals("text", m.getColumnTypeName(2));
			// The catalog name is the database named in the URL.
			assertEquals("test", m.getCatalogName(2));
			// Index 3 is past the two columns, so it throws rather than returning null.
			assertThrows(SQLException.class, () -> m.getColumnName(3));
		}
	}

	// job e
	@Test
	void callFunction() throws SQLException {
		try (Connection c = DriverManager.getConnection(URL)) {
			c.createStatement().execute("create function pg_temp.dt_f(n int) returns table(x int) language sql as 'select generate_series(1, n)'");
			// The JDBC call escape returns the stored-procedure result set type, not the plain
			// one.
			PreparedStatement p = c.prepareStatement("{call pg_temp.dt_f(?)}");
			p.setInt(1, 3);
			ResultSet rs = p.executeQuery();
			assertInstanceOf(GreenplumSPResultSet.class, rs);
			int n = 0;
			while (rs.next()) {
				n += rs.getInt("x");
			}
			// generate_series(1, 3) yields 1 + 2 + 3 = 6.
			assertEquals(6, n);
		}
	}

	// job f
	@Test
	void errors() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("select * from dt_missing"));
			IDriverSQLException d = assertInstanceOf(IDriverSQLException.class, e);
			// 42P01 is the standard SQLSTATE for an undefined table.
			assertTrue(d.containsErrorSource("42P01"));
			assertEquals(0, d.getErrorCodeFromSource("42P01"));
			// A source that is present maps to code 0, and an absent one maps to -1.
			assertEquals(-1, d.getErrorCodeFromSource("08001"));
			assertTrue(d.containsErrorCode(0));
			assertEquals("ERROR", d.findErrorProperty("SEVERITY"));
			assertTrue(d.formatErrorRecords().startsWith("[42P01] ERROR: relation \"dt_missing\""));
			List<Object> seen = new ArrayList<>();
			// Visiting with a Consumer hands it just the underlying cause. Any other argument type
			// throws IllegalArgumentException.
			d.visit((Consumer<Object>) seen::add);
			assertEquals(List.of(e.getCause()), seen);
			assertThrows(IllegalArgumentException.class, () -> d.visit("x"));
			assertSame(e, d.unwrap());
			PreparedStatement p = c.prepareStatement("update dt_missing set x = ?");
			p.setInt(1, 1);
			// Prepared updates wrap server errors in the same interface.
			assertInstanceOf(IDriverSQLException.class, assertThrows(SQLException.class, p::executeUpdate));
		}
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(URL.replace("5432", "1")));
		IDriverSQLException d = assertInstanceOf(IDriverSQLException.class, e);
		assertTrue(d.containsErrorSource("08001"));
		// A connect failure carries source 08001 but no Severity property.
		assertNull(d.findErrorProperty("Severity"));
	}
}
