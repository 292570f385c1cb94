package EvroRa;

import java.sql.SQLException;

/**
 * A function's rows, read like any others.
 */
public class aic extends yhc {
	public aic(pob source, rhc connection) throws SQLException {
		super(source, connection);
	}
}
