package EvroRa;

import java.util.HashMap;
import java.util.Properties;

/**
 * Properties by name, ignoring case.
 */
public class ConfigSource {
	private final HashMap<String, String> values = new HashMap<String, String>();
	private final KerberosLogger logger;

	public ConfigSource(Properties properties) {
		this(properties, null);
	}

	public ConfigSource(Properties properties, KerberosLogger logger) {
		this.logger = logger;
		for (String name : properties.stringPropertyNames()) {
			values.put(Strings.toKey(name), properties.getProperty(name));
		}
	}

	// the value, or null when it is not set
	public String get(String name) {
		return values.get(Strings.toKey(name));
	}

	public KerberosLogger getLogger() {
		return logger;
	}
}
