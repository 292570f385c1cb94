package EvroRa;

/**
 * The principal a request is for (service/host@REALM).
 */
public class Target {
	private final String principal;

	public Target(String principal) {
		this.principal = principal;
	}

	public String getPrincipal() {
		return principal;
	}
}
