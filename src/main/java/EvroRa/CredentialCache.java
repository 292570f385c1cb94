package EvroRa;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import org.apache.kerby.kerberos.kerb.type.base.PrincipalName;

// searches credential cache files for a principal
public class CredentialCache {
	/**
	 * "DIR::path" names one file, "DIR:dir" the files in dir whose names begin with tkt, anything
	 * else is a path. Returns the path of the first cache whose primary principal is in realm (any
	 * realm when blank) and is user (when given), or null.
	 */
	public static String findCache(String cacheName, String realm, String user) throws Exception {
		ArrayList<File> files = new ArrayList<File>();
		if (Strings.hasPrefix(cacheName, "DIR::", true)) {
			files.add(new File(cacheName.substring(5)));
		} else if (Strings.hasPrefix(cacheName, "DIR:", true)) {
			File[] list = new File(cacheName.substring(4)).listFiles((d, n) -> n.startsWith("tkt"));
			if (list != null) {
				Arrays.sort(list);
				files.addAll(Arrays.asList(list));
			}
		} else {
			files.add(new File(cacheName));
		}
		for (File f : files) {
			if (!f.isFile()) {
				continue;
			}
			org.apache.kerby.kerberos.kerb.ccache.CredentialCache cache = new org.apache.kerby.kerberos.kerb.ccache.CredentialCache();
			cache.load(f);
			PrincipalName p = cache.getPrimaryPrincipal();
			if ((Strings.isBlank(realm) || realm.equalsIgnoreCase(p.getRealm()))
					&& (Strings.isBlank(user) || user.equalsIgnoreCase(p.getName()))) {
				return f.getPath();
			}
		}
		return null;
	}
}
