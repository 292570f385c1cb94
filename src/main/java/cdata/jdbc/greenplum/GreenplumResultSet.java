/*
 * Exposes results as a JDBC ResultSet; its package-private constructor hands the source and
 * connection straight to yhc.
 */
package cdata.jdbc.greenplum;

import EvroRa.pob;
import EvroRa.rhc;
import EvroRa.yhc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GreenplumResultSet extends yhc implements ResultSet
{
	GreenplumResultSet(pob source, rhc connection) throws SQLException{
		super(source, connection);
	}
}
