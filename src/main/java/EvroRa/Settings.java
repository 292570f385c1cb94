/*
 * Holds the default realm that Validators appends to names without '@'.
 */
package EvroRa;

public class Settings {
	private final String defaultRealm;

	public Settings(String defaultRealm) {
		this.defaultRealm = defaultRealm;
	}

	public String getDefaultRealm() {
		return defaultRealm;
	}
}
