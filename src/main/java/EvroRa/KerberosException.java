/*
 * Checked error for Kerberos failures, such as a request Validators rejects.
 */
package EvroRa;

public class KerberosException extends Exception {
	public KerberosException(String message) {
		super(message);
	}

	public KerberosException(String message, Throwable cause) {
		super(message, cause);
	}
}
