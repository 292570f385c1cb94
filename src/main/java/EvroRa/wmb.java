/*
 * A snapshot of every ResultSetMetaData attribute of one column, so later metadata calls need not
 * reach the server's metadata object.
 */
package EvroRa;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * One column, copied once from the server's metadata.
 */
public class wmb {
	final String name, label, typeName, className, schema, table;
	final int type, precision, scale, displaySize, nullable;
	final boolean autoIncrement, caseSensitive, searchable, currency, signed, readOnly, writable, definitelyWritable;

	/**
	 * i is the 1-based JDBC column index; yhc passes its array index plus one.
	 */
	wmb(ResultSetMetaData m, int i) throws SQLException {
		name = m.getColumnName(i);
		label = m.getColumnLabel(i);
		typeName = m.getColumnTypeName(i);
		className = m.getColumnClassName(i);
		schema = m.getSchemaName(i);
		table = m.getTableName(i);
		type = m.getColumnType(i);
		precision = m.getPrecision(i);
		scale = m.getScale(i);
		displaySize = m.getColumnDisplaySize(i);
		nullable = m.isNullable(i);
		autoIncrement = m.isAutoIncrement(i);
		caseSensitive = m.isCaseSensitive(i);
		searchable = m.isSearchable(i);
		currency = m.isCurrency(i);
		signed = m.isSigned(i);
		readOnly = m.isReadOnly(i);
		writable = m.isWritable(i);
		definitelyWritable = m.isDefinitelyWritable(i);
	}
}
