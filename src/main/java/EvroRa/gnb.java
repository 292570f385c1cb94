/*
 * Wraps an SQLException from the server driver as the driver's own error type. The constructor
 * records the exception and every exception chained through getNextException, in order, and `of`
 * runs a server call and rethrows any SQLException this way. The query methods search those
 * records by SQLState or by error code. findErrorProperty reads fields of the PostgreSQL server
 * error in the first record.
 */
package EvroRa;

import cdata.jdbc.greenplum.IDriverSQLException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.postgresql.util.PSQLException;
import org.postgresql.util.ServerErrorMessage;

/**
 * The driver's error over the server's; records: it and its next exceptions, sources: SQLStates.
 */
public class gnb extends SQLException implements IDriverSQLException {
	private final List<SQLException> records = new ArrayList<>();

	public gnb(SQLException e) {
		super(e.getMessage(), e.getSQLState(), e.getErrorCode(), e);
		// e is always records[0], so the list is never empty and findErrorProperty can index it.
		for (SQLException r = e; r != null; r = r.getNextException()) {
			records.add(r);
		}
	}

	interface Call<T> {
		T run() throws SQLException;
	}

	// runs a server call, throwing its error as a gnb
	static <T> T of(Call<T> call) throws gnb {
		try {
			return call.run();
		} catch (SQLException e) {
			throw new gnb(e);
		}
	}

	public boolean containsErrorSource(String source) {
		return records.stream().anyMatch(r -> source.equals(r.getSQLState()));
	}

	public int getErrorCodeFromSource(String source) {
		// This gives the code of the first record with that SQLState, or -1 when none has it.
		return records.stream().filter(r -> source.equals(r.getSQLState())).mapToInt(SQLException::getErrorCode).findFirst().orElse(-1);
	}

	public boolean containsErrorCode(int errorCode) {
		return records.stream().anyMatch(r -> r.getErrorCode() == errorCode);
	}

	// a field of the first record's server error
	public String findErrorProperty(String propertyName) {
		// Only a PSQLException carries a ServerErrorMessage; any other first record gives null for
		// every property.
		ServerErrorMessage m = records.get(0) instanceof PSQLException p ? p.getServerErrorMessage() : null;
		if (m == null) {
			return null;
		}
		// The name is lower-cased first, so "Detail" and "DETAIL" both match; unknown names give
		// null.
		return switch (Strings.toKey(propertyName)) {
			case "severity" -> m.getSeverity();
			case "detail" -> m.getDetail();
			case "hint" -> m.getHint();
			case "where" -> m.getWhere();
			case "schema" -> m.getSchema();
			case "table" -> m.getTable();
			case "column" -> m.getColumn();
			case "datatype" -> m.getDatatype();
			case "constraint" -> m.getConstraint();
			default -> null;
		};
	}

	public String formatErrorRecords() {
		// Gives one line per record, such as "[42P01] message", joined with newlines.
		return records.stream().map(r -> "[" + r.getSQLState() + "] " + r.getMessage()).collect(Collectors.joining("\n"));
	}

	@SuppressWarnings("unchecked")
	public void visit(Object visitor) {
		// Anything but a Consumer is refused; a Consumer receives each record in chain order.
		if (!(visitor instanceof Consumer)) {
			throw new IllegalArgumentException("Not a Consumer");
		}
		records.forEach((Consumer<Object>) visitor);
	}

	public gnb unwrap() {
		return this;
	}
}
