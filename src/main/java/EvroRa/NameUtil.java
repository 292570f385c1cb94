package EvroRa;

public class NameUtil {
	// the host of service/host@REALM, or the name before "@" when it has no "/"
	public static boolean isLocalName(String name) {
		int slash = name.indexOf('/');
		int at = name.indexOf('@', slash + 1);
		String host = name.substring(slash + 1, at < 0 ? name.length() : at);
		return host.equalsIgnoreCase("localhost") || host.equals("127.0.0.1") || host.equals("::1");
	}

	// the first component names one of Kerberos' own services
	public static boolean isSpecialName(String name) {
		String first = name.split("[/@]", 2)[0];
		return first.equalsIgnoreCase("krbtgt") || first.equalsIgnoreCase("kadmin");
	}
}
