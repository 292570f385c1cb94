package EvroRa;

/**
 * Handed in by the caller; the format holds the placeholders {0}, {1} ...
 */
public interface KerberosLogger {
	void log(int level, LogCategory category, String format, Object... args);
}
