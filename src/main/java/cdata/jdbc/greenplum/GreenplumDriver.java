/*
 * A JDBC driver for jdbc:greenplum: URLs that registers itself with DriverManager when the class
 * is loaded. connect hands matching URLs to GreenplumConnection.
 */
package cdata.jdbc.greenplum;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver: takes jdbc:greenplum: URLs.
 */
public class GreenplumDriver implements Driver
{
	static {
		try {
			DriverManager.registerDriver(new GreenplumDriver());
		} catch (SQLException e) {
			// A failed registration fails the class load, so the driver is never half-initialised.
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException{
		// Returning null for other URLs lets DriverManager try its other drivers.
		return acceptsURL(url) ? new GreenplumConnection(url, info) : null;
	}

	public boolean acceptsURL(String url){
		return url.startsWith("jdbc:greenplum:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info){
		// No connection properties are described; the result is an empty array, not null.
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion(){
		return 1;
	}

	public int getMinorVersion(){
		return 0;
	}

	public boolean jdbcCompliant(){
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException{
		throw new SQLFeatureNotSupportedException();
	}
}
