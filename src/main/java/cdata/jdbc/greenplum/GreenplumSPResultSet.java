/*
 * JDBC ResultSet built on aic rather than yhc; its package-private constructor forwards the source
 * and connection.
 */
package cdata.jdbc.greenplum;

import EvroRa.aic;
import EvroRa.pob;
import EvroRa.rhc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GreenplumSPResultSet extends aic implements ResultSet
{
	GreenplumSPResultSet(pob source, rhc connection) throws SQLException{
		super(source, connection);
	}
}
