/*
 * Answers ResultSetMetaData calls from the wmb copies and the shared ptb. Every per-column getter
 * goes through c(i), which maps the 1-based JDBC index to the array.
 */
package EvroRa;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Result metadata from the copied columns; column 1 is columns[0].
 */
public class zhc implements ResultSetMetaData {
	private final wmb[] columns;
	private final ptb info;

	public zhc(rhc connection, wmb[] columns, ptb info) {
		this.columns = columns;
		this.info = info;
	}

	private wmb c(int i) throws SQLException {
		// With 3 columns, c(3) is columns[2], while c(0) and c(4) throw SQLException.
		if (i < 1 || i > columns.length) {
			throw new SQLException("Column index out of range: " + i);
		}
		return columns[i - 1];
	}

	public int getColumnCount() {
		return columns.length;
	}

	public boolean isAutoIncrement(int i) throws SQLException {
		return c(i).autoIncrement;
	}

	public boolean isCaseSensitive(int i) throws SQLException {
		return c(i).caseSensitive;
	}

	public boolean isSearchable(int i) throws SQLException {
		return c(i).searchable;
	}

	public boolean isCurrency(int i) throws SQLException {
		return c(i).currency;
	}

	public int isNullable(int i) throws SQLException {
		return c(i).nullable;
	}

	public boolean isSigned(int i) throws SQLException {
		return c(i).signed;
	}

	public int getColumnDisplaySize(int i) throws SQLException {
		return c(i).displaySize;
	}

	public String getColumnLabel(int i) throws SQLException {
		return c(i).label;
	}

	public String getColumnName(int i) throws SQLException {
		return c(i).name;
	}

	public String getSchemaName(int i) throws SQLException {
		return c(i).schema;
	}

	public int getPrecision(int i) throws SQLException {
		return c(i).precision;
	}

	public int getScale(int i) throws SQLException {
		return c(i).scale;
	}

	public String getTableName(int i) throws SQLException {
		return c(i).table;
	}

	public String getCatalogName(int i) throws SQLException {
		// Called only for the range check, so a bad index still throws even though the catalog is
		// the same for every column.
		c(i);
		return info.catalog;
	}

	public int getColumnType(int i) throws SQLException {
		return c(i).type;
	}

	public String getColumnTypeName(int i) throws SQLException {
		return c(i).typeName;
	}

	public boolean isReadOnly(int i) throws SQLException {
		return c(i).readOnly;
	}

	public boolean isWritable(int i) throws SQLException {
		return c(i).writable;
	}

	public boolean isDefinitelyWritable(int i) throws SQLException {
		return c(i).definitelyWritable;
	}

	public String getColumnClassName(int i) throws SQLException {
		return c(i).className;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// This succeeds for any type this object is, such as ResultSetMetaData or zhc itself;
		// anything else throws.
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLException("Not a " + iface);
	}

	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
