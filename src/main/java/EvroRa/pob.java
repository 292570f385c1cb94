package EvroRa;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The rows of one result and the statement that made them.
 */
public class pob {
	final ResultSet rows;
	final Statement statement;

	public pob(ResultSet rows, Statement statement) {
		this.rows = rows;
		this.statement = statement;
	}
}
