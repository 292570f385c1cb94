/*
 * JDBC Statement built on bic that requests no generated keys and forwards the caller's type,
 * concurrency and holdability.
 */
package cdata.jdbc.greenplum;

import EvroRa.bic;
import EvroRa.rhc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class GreenplumStatement extends bic implements Statement
{
	public GreenplumStatement(rhc connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException{
		super(connection, Statement.NO_GENERATED_KEYS, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	// Always ResultSet.TYPE_FORWARD_ONLY
	public int getResultSetType() throws SQLException{
		// Ignores the resultSetType argument the constructor received.
		return ResultSet.TYPE_FORWARD_ONLY;
	}
}
