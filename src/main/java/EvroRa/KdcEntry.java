/*
 * One KDC: the realm it serves, with the host and port used to reach it.
 */
package EvroRa;

public class KdcEntry {
	private final String realm;
	private final String host;
	private final int port;

	public KdcEntry(String realm, String host, int port) {
		this.realm = realm;
		this.host = host;
		this.port = port;
	}

	public String getRealm() {
		return realm;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
