package EvroRa;

public class Errors {
	// the exception itself when it is a ConfigException, else one wrapping it
	public static ConfigException wrap(Exception e) {
		return e instanceof ConfigException ? (ConfigException) e : new ConfigException(e.getMessage(), e);
	}
}
