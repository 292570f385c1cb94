/*
 * Error-inspection contract: lookup by source, code or property, record formatting, visitor
 * dispatch, and unwrapping to gnb.
 */
package cdata.jdbc.greenplum;

import EvroRa.gnb;

public interface IDriverSQLException{
	boolean containsErrorSource(String source);

	int getErrorCodeFromSource(String source);

	boolean containsErrorCode(int errorCode);

	String findErrorProperty(String propertyName);

	String formatErrorRecords();

	void visit(Object visitor) throws Exception;

	gnb unwrap();
}
