/*
 * Categories for KerberosLogger.log; KERBEROS is the only one.
 */
package EvroRa;

public enum LogCategory {
	KERBEROS
}
