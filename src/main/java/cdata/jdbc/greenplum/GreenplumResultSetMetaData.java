/*
 * JDBC ResultSetMetaData with all behavior inherited from zhc; the package-private constructor
 * forwards the connection, columns and info unchanged.
 */
package cdata.jdbc.greenplum;

import EvroRa.ptb;
import EvroRa.rhc;
import EvroRa.wmb;
import EvroRa.zhc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class GreenplumResultSetMetaData extends zhc implements ResultSetMetaData
{
	GreenplumResultSetMetaData(rhc connection, wmb[] columns, ptb info) throws SQLException{
		super(connection, columns, info);
	}
}
