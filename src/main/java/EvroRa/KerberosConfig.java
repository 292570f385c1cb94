/*
 * Builds a Kerberos client configuration from a ConfigSource: KDC, realm, user, service principal,
 * ticket cache and per-realm KDC entries. For anything the properties leave out, it falls back to
 * the krb5 configuration file. fromProperties works in a fixed order. The realm is settled before
 * the service realm defaults to it, and both user and service realm are final before a ticket
 * cache search uses them. The methods that read the krb5 file parse it afresh on every call,
 * finding it through getConfigPath, and they log a parse failure before handling it.
 */
package EvroRa;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

public class KerberosConfig {
	// encryption type
	private static final String[] defaultEnctypes = new String[] {
												"aes256-cts-hmac-sha1-96", "aes128-cts-hmac-sha1-96", "rc4-hmac", "des-cbc-md5"};
	private boolean useTcp;
	private boolean forwardable;
	private int verbosity;
	private int timeout;
	private int retryCount;
	private String user;
	private String password;
	private String kdcHost;
	private int kdcPort;
	private String realm;
	// location of keytab file
	private String keytabFile;
	/**
	 * the ticket cache name, replaced by the found cache when it is searched
	 */
	private String ticketCache;
	private String serviceKdcHost;
	private int serviceKdcPort;
	private String serviceRealm;
	private String servicePrincipal;
	private String encryptionTypes;
	// the server to connect
	private String server;
	private KerberosLogger logger;
	/**
	 * One entry per realm key, filled by loadIntermediateRealms; the list order follows the
	 * Hashtable key enumeration, not the order realms were given in.
	 */
	private ArrayList<KdcEntry> kdcEntries;

	/**
	 * The logger is copied first so that later steps, including a failed ticket cache search, can
	 * report through it.
	 */
	public static KerberosConfig fromProperties(ConfigSource properties) throws ConfigException {
		KerberosConfig config = new KerberosConfig();
		config.logger = properties.getLogger();
		String kdc = properties.get("KerberosKDC");
		if (!Strings.isBlank(kdc)) {
			// A value such as host:750 splits into host and port. Any other shape, including one
			// with two colons, keeps the whole value as host and takes the port from
			// KerberosKDCPort, with 88 passed as the default.
			String[] pair = Strings.split(kdc, true, ":");
			if (pair.length == 2) {
				config.kdcHost = pair[0];
				config.kdcPort = Strings.toInt(pair[1], 88);
			} else {
				config.kdcHost = kdc;
				config.kdcPort = Strings.toInt(properties.get("KerberosKDCPort"), 88);
			}
		}

		String serviceKdc = properties.get("KerberosServiceKDC");
		if (!Strings.isBlank(serviceKdc)) {
			String[] pair = Strings.split(serviceKdc, true, ":");
			if (pair.length == 2) {
				config.serviceKdcHost = pair[0];
				config.serviceKdcPort = Strings.toInt(pair[1], 88);
			} else {
				config.serviceKdcHost = serviceKdc;
				config.serviceKdcPort = Strings.toInt(properties.get("KerberosServiceKDCPort"), 88);
			}
		} else if (!Strings.isBlank(kdc)) {
			config.serviceKdcHost = config.kdcHost;
			config.serviceKdcPort = config.kdcPort;
		}

		config.server = properties.get("server");
		// Defaults passed for absent values: verbosity 3, timeout 30, and both TCP and forwardable
		// on.
		config.verbosity = Strings.toInt(properties.get("Verbosity"), 3);
		config.timeout = Strings.toInt(properties.get("Timeout"), 30);
		config.useTcp = Strings.toBool(properties.get("KerberosUseTCP"), true);
		config.forwardable = Strings.toBool(properties.get("KerberosForwardable"), true);

		String kerberosUser = properties.get("kerberosuser");

		// kerberosuser takes precedence over the generic user property.
		if (!Strings.isBlank(kerberosUser)) {
			config.user = kerberosUser;
		} else {
			config.user = properties.get("user");
		}

		config.password = properties.get("password");
		config.realm = properties.get("KerberosRealm");
		config.keytabFile = properties.get("kerberoskeytabfile");
		config.ticketCache = properties.get("KerberosTicketCache");

		// With no ticket cache property, the KRB5CCNAME environment variable is used; it is null
		// when unset, which skips the cache handling below.
		if (Strings.isBlank(config.ticketCache)) {
			config.ticketCache = System.getenv("KRB5CCNAME");
		}

		// A bare user gets the realm appended: user svc with realm R becomes svc@R. A qualified
		// user with no realm set supplies the realm after its first '@', so svc@R yields R. A user
		// beginning with '@' matches neither branch.
		if (!Strings.isBlank(config.realm) && !Strings.isBlank(config.user) && config.user.indexOf('@') < 0) {
			config.user = config.user + "@" + config.realm;
		} else if (Strings.isBlank(config.realm) && !Strings.isBlank(config.user) && config.user.indexOf('@') > 0) {
			config.realm = config.user.substring(config.user.indexOf('@') + 1);
		}

		config.servicePrincipal = properties.get("kerberosspn");

		//optional
		config.serviceRealm = properties.get("KerberosServiceRealm");

		// Service realm defaults to the realm settled just above, so this step must stay after the
		// user/realm step.
		if (Strings.isBlank(config.serviceRealm)) {
			config.serviceRealm = config.realm;
		}

		if (!Strings.isBlank(config.servicePrincipal)) {
			config.servicePrincipal = config.canonicalizePrincipal(config.servicePrincipal);
		}

		// Reads the krb5 file through getRealms, so a parse failure there aborts the whole
		// configuration with a ConfigException.
		config.kdcEntries = loadIntermediateRealms(properties, config);

		if (!Strings.isBlank(config.ticketCache)) {
			String resolvedCache = null;
			// Only a value that Strings.isFileName accepts, or one with a DIR: or DIR:: prefix,
			// goes through CredentialCache.findCache; any other value is used unchanged.
			if (!Strings.isFileName(config.ticketCache) && !Strings.hasPrefix(config.ticketCache, "DIR::", true)
					&& !Strings.hasPrefix(config.ticketCache, "DIR:", true)) {
				resolvedCache = config.ticketCache;
			}

			// if the cache is auto searched, use "realm/user" as matching criteria
			if (resolvedCache == null) {
				try {
					// The search matches on serviceRealm and user, which is why both must be final
					// before this point.
					resolvedCache = CredentialCache.findCache(config.ticketCache, config.serviceRealm, config.user);
				} catch (Exception e) {					
					KerberosLogger log = properties.getLogger();
					if (log != null) {
						log.log(3, LogCategory.KERBEROS,
								"Search Ticket cache falied. Error: {0}", Strings.stackTraceOf(e));
					}
					throw Errors.wrap(e);
				}

				// A search that finds nothing clears the cache field and aborts with an exception,
				// instead of continuing without credentials.
				if (Strings.isBlank(resolvedCache)) {
					if (config.logger != null) {
						config.logger.log(2, LogCategory.KERBEROS,
								"Search ticket cache from '{0}' failed, no matching credential found for realm '{1}'.",
								config.ticketCache, config.serviceRealm);
					}
					
					config.ticketCache = null;
					throw Errors.wrap(new KerberosException("No Matching credential found."));
				} else {
					config.ticketCache = resolvedCache;
				}
			}
		}

		config.retryCount = Strings.toInt(properties.get("KerberosRetryCount"), 3);
		// Whitespace is stripped, so 'aes256, rc4' becomes 'aes256,rc4'.
		config.encryptionTypes = Strings.replaceRegex(properties.get("KerberosEncryptionTypes"), "\\s", "");

		return config;
	}
	
	/**
	 * Merges realm-to-KDC entries from the three KerberosIntermediate properties with the first
	 * KDC of each realm in the krb5 file. Both write into one table keyed by Strings.toKey of the
	 * realm, and the file loop runs second, so a realm listed in the file replaces the entry from
	 * the properties.
	 */
	private static ArrayList<KdcEntry> loadIntermediateRealms(ConfigSource props, KerberosConfig config) throws ConfigException {
		
		ArrayList<KdcEntry> entries = new ArrayList<KdcEntry>();
		Hashtable<String, KdcEntry> entriesHash = new Hashtable<String, KdcEntry>();
		
		// first the realm/KDC entries given in the properties
		String paramrealm = props.get("KerberosIntermediateRealms");
		String paramhost = props.get("KerberosIntermediateKDCHosts");
		String paramport = props.get("KerberosIntermediateKDCPorts");
	
		if (!Strings.isBlank(paramrealm)) {
			String[] realm = Strings.split(paramrealm, true, ",");
			String[] host = Strings.split(paramhost, true, ",");
			String[] port = Strings.split(paramport, true, ",");

			// Realms and hosts must line up one to one, while ports may be shorter. Realms A,B
			// with hosts h1,h2 and ports 750 give A at h1:750 and B at h2:88.
			if (realm.length != host.length) {
				throw Errors.wrap(new KerberosException("The intermediate host/realm were not matched for Kerberos"));
			}

			for (int i = 0; i < realm.length; i++) {
				String r = realm[i];
				String h = host[i];
				int p = 88;

				if (port != null && i < port.length && port[i] != null) {
					p = Strings.toInt(port[i], 88);
				}

				entriesHash.put(Strings.toKey(r), new KdcEntry(r, h, p));
			}
		}

		//Then, check krb5.ini/KRB5_CONFIG
		for (String r : config.getRealms()) {
			// read the realm's KDCs directly: getKdcHosts throws when a realm has none
			ArrayList<String> hosts;
			try {
				hosts = config.readKdcsForRealm(r, config.getConfigPath());
			} catch (Exception e) {
				throw Errors.wrap(e);
			}
			if (hosts.isEmpty()) {
				continue;
			}
			// just use the first KDC for the specified realm
			String h = hosts.get(0);
			// A host written as host:port keeps its port; any other split keeps only the first
			// piece as the host, with port 88.
			String[] hostport = Strings.split(h, true, ":");
			if (hostport.length == 2) {
				entriesHash.put(Strings.toKey(r), new KdcEntry(r, hostport[0], Strings.toInt(hostport[1], 88)));
			} else {
				entriesHash.put(Strings.toKey(r), new KdcEntry(r, hostport[0], 88));
			}
		}

		Enumeration<String> keys = entriesHash.keys();

		while (keys.hasMoreElements()) {
			KdcEntry e = entriesHash.get(keys.nextElement());
			entries.add(e);
		}

		return entries;
	}	

	public int getVerbosity() {
		return verbosity;
	}

	public int getTimeout() {
		return timeout;
	}
	
	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getServicePrincipal() {
		return servicePrincipal;
	}

	public String getTicketCache() {
		return ticketCache;
	}

	public String getKeytabFile() {
		return keytabFile;
	}

	public String getServiceRealm() {
		return serviceRealm;
	}

	public String getRealm() {
		return realm;
	}

	public boolean isUseTcp() {
		return useTcp;
	}

	public boolean isForwardable() {
		return forwardable;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public String getEncryptionTypes() {
		return encryptionTypes;
	}

	public void setEncryptionTypes(String encryptionTypes) {
		this.encryptionTypes = encryptionTypes;
	}

	public ArrayList<KdcEntry> getKdcEntries() {
		return kdcEntries;
	}
	
	/**
	 * Returns the first default_realm key in libdefaults, matched case-insensitively, or null when
	 * the file is absent or has no such key. Parse failures are logged and rethrown.
	 */
	public String getDefaultRealm() throws ConfigException {
		String defaultRealm = null;
		
		String configFile = getConfigPath();
		if (!Strings.isExistingFile(configFile)) {
			// without a configuration file there is no default realm
			return defaultRealm;
		}
		
		try {
			Krb5Config krbConfig = new Krb5Config();
			Krb5ConfParser krbConfigParser = new Krb5ConfParser(krbConfig);
								
			krbConfigParser.parse(configFile);
			
			Krb5Section libDefaults = krbConfig.getSection("libdefaults");
			if (libDefaults != null) {
				Iterator<Krb5Entry> entries = libDefaults.getEntries().iterator();
				
				while (entries.hasNext()) {
					Krb5Entry entry = entries.next();
					
					if (Strings.equalsIgnoreCase(entry.getKey(), "default_realm")) {
						defaultRealm = entry.getValue();
						break;
					}
				}		
			}					
		} catch (Exception e) {
			if (logger != null) {
				logger.log(3, LogCategory.KERBEROS,
						"Parse krb5conf({0}) failed. Exception: {1}", configFile, Strings.stackTraceOf(e));
			}
			throw Errors.wrap(e);			
		}
				
		return defaultRealm;
	}
	
	/**
	 * Lists the subsection names under realms in the order the parser returns them; the list is
	 * empty when the file or the section is absent.
	 */
	public ArrayList<String> getRealms() throws ConfigException {
		ArrayList<String> realms = new ArrayList<String>();
		
		String configFile = getConfigPath();
		if (!Strings.isExistingFile(configFile)) {
			// without a configuration file there are no known realms
			return realms;
		}
		
		try {
			Krb5Config krbConfig = new Krb5Config();
			Krb5ConfParser krbConfigParser = new Krb5ConfParser(krbConfig);
								
			krbConfigParser.parse(configFile);
			
			Krb5Section knownRealms = krbConfig.getSection("realms");
			if (knownRealms != null) {
				if (knownRealms.hasSubsections()) {
					ArrayList<Krb5Section> subsections = knownRealms.getSubsections();
					for (int i = 0; i < subsections.size(); i++) {
						realms.add(subsections.get(i).getName());
					}
				}
			}					
		} catch (Exception e) {
			if (logger != null) {
				logger.log(3, LogCategory.KERBEROS,
						"Parse krb5conf({0}) failed. Exception: {1}", configFile, Strings.stackTraceOf(e));
			}
			throw Errors.wrap(e);			
		}
				
		return realms;
	}	
	
	/**
	 * Starts from the four built-in names joined with commas. It replaces them with the union of
	 * names from default_tgs_enctypes, default_tkt_enctypes and permitted_enctypes that also
	 * appear in the built-in list. Names outside that list are dropped, and if none survive the
	 * built-in list stays.
	 */
	public String getDefaultEnctypes() {
		String defaultEnctypes = Strings.join(",", KerberosConfig.defaultEnctypes);

		String configFile = getConfigPath();
		
		if (!Strings.isExistingFile(configFile)) {
			// without a configuration file the built-in list is used
			return defaultEnctypes;
		}
		
		try {
			HashSet<String> enctypes = new HashSet<String>();
			Krb5Config krbConfig = new Krb5Config();
			Krb5ConfParser krbConfigParser = new Krb5ConfParser(krbConfig);
								
			krbConfigParser.parse(configFile);
			
			Krb5Section libDefaults = krbConfig.getSection("libdefaults");
			if (libDefaults != null) {
				Iterator<Krb5Entry> entries = libDefaults.getEntries().iterator();
				
				while (entries.hasNext()) {
					Krb5Entry entry = entries.next();
					
					if (Strings.equalsIgnoreCase(entry.getKey(), "default_tgs_enctypes")
						|| Strings.equalsIgnoreCase(entry.getKey(), "default_tkt_enctypes")
						|| Strings.equalsIgnoreCase(entry.getKey(), "permitted_enctypes")) {
						
						String[] etypes = Strings.split(entry.getValue(), false, " ");
						
						for (int i = 0; i < etypes.length; i++) {
							if (Strings.contains(KerberosConfig.defaultEnctypes, etypes[i])) {
								enctypes.add(etypes[i]);
							}
						}						
					}
				}		
				
				if (enctypes.size() != 0) {
					// A HashSet has no defined order, so the joined result is free of duplicates
					// but may list types in any order.
					defaultEnctypes = String.join(",", enctypes);
				}
			}					
		} catch (Exception e) {
			// Unlike the other readers, a parse failure here is only logged, not rethrown, so
			// callers still get a list.
			if (logger != null) {
				logger.log(3, LogCategory.KERBEROS,
						"Parse krb5conf({0}) failed. Exception: {1}", configFile, Strings.stackTraceOf(e));
			}
		}
				
		return defaultEnctypes;		
	}
	
	/**
	 * Collects the realm's KDCs from the file. An absent file or an empty result throws, so a
	 * returned list always holds at least one host.
	 */
	public ArrayList<String> getKdcHosts(String realm) throws ConfigException {
		ArrayList<String> kdcHosts = new ArrayList<String>();
		String configFile = getConfigPath();
		
		try {
			if (Strings.isExistingFile(configFile)) {
				kdcHosts = readKdcsForRealm(realm, configFile);
			}
			
			// Raise an exception, if there no KDC valid for the corresponding realm
			if (kdcHosts.size() == 0) {
				throw noKdcError(realm);
			}			
		} catch (Exception e) {
			if (logger != null) {
				logger.log(3, LogCategory.KERBEROS,
						"Parse krb5conf({0}) failed. Exception: {1}", configFile, Strings.stackTraceOf(e));
			}
			throw Errors.wrap(e);			
		}

		return kdcHosts;
	}

	/**
	 * An explicitly configured KDC wins and yields a single entry, for example host with port 750
	 * formatted as host:750. Otherwise every KDC the file lists for the realm is returned.
	 */
	public ArrayList<String> getKdcAddresses() throws Exception {
		ArrayList<String> kdcAddresses = new ArrayList<String>();

		// if the KDC is specified, just return it, don't read from krb5.conf/krb5.ini
		if (!Strings.isBlank(kdcHost)) {
			kdcAddresses.add(Strings.format("{0}:{1}", new String[] { kdcHost, kdcPort + "" }));
		} else {
			kdcAddresses = getKdcHosts(realm);
		}

		return kdcAddresses;
	}

	/**
	 * Same rule as getKdcAddresses, applied to the service KDC and the service realm.
	 */
	public ArrayList<String> getServiceKdcAddresses() throws Exception {
		ArrayList<String> kdcAddresses = new ArrayList<String>();

		// if the KDC is specified, just return it, don't read from krb5.conf/krb5.ini
		if (!Strings.isBlank(serviceKdcHost)) {
			kdcAddresses.add(Strings.format("{0}:{1}", new String[] { serviceKdcHost, serviceKdcPort + "" }));
		} else {
			kdcAddresses = getKdcHosts(serviceRealm);
		}

		return kdcAddresses;
	}
	
	/**
	 * KRB5_CONFIG is used only when it names an existing file. Otherwise an OS name starting with
	 * Windows or Unix picks a fixed path, and any other OS gets the environment value back
	 * unchanged, which may be null. The readers therefore each check that the file exists.
	 */
	public String getConfigPath() {
		// searching the default configuration path
		String configFile = System.getenv("KRB5_CONFIG");
		if (Strings.isBlank(configFile) || !Strings.isExistingFile(configFile)) {
			
			String osName = Strings.osName();

			if (osName.startsWith("Windows")) {// Windows
				configFile = "C:\\ProgramData\\MIT\\Kerberos5\\krb5.ini";
			} else if (osName.startsWith("Unix")) {// Unix
				configFile = "/etc/krb5.conf";
			}
		}
		
		return configFile;
	}
	
	// strips the realm and resolves a "_HOST" instance to the server's canonical host name
	private String canonicalizePrincipal(String principal) {
		String results = principal;
		
		try {
			String sname = results;
			
			if (sname.indexOf('@') > 0) {
				sname = sname.substring(0, sname.indexOf('@'));
			}

			StringBuilder sb = new StringBuilder();
			int slash = sname.indexOf('/');
			
			if (slash > 0) {
				String protocol = sname.substring(0, slash);
				String hostname = sname.substring(slash + 1);

				// Only an exact, case-sensitive _HOST is replaced.
				if (hostname.equals("_HOST")) {
					hostname = resolveCanonicalHost();
				}

				sb.append(protocol).append("/").append(hostname);
			} else {
				sb.append(sname);
			}

			// the realm is not appended again
			results = sb.toString();
		} catch (Exception e) {
			// NO need to rethrow
		}
		
		return results;
	}
	
	// the canonical host name of the configured server, or the server as given
	private String resolveCanonicalHost() throws Exception {
		String canonicalHostname;
		
		try {
			InetAddress hostAddress = InetAddress.getByName(server);
			// getCanonicalHostName returns the textual IP address when the reverse lookup cannot
			// find a name.
			canonicalHostname = hostAddress.getCanonicalHostName();
		} catch (Exception e) {
			canonicalHostname = server;
		}
		
		return canonicalHostname;
	}	
	
	/**
	 * Calls collectKdcs for kdc and then for master_kdc on one shared list. Exceptions propagate
	 * unwrapped, and both callers wrap them.
	 */
	private ArrayList<String> readKdcsForRealm(String targetRealm, String configFile) throws Exception {
		Krb5Config krbConfig = new Krb5Config();
		Krb5ConfParser krbConfigParser = new Krb5ConfParser(krbConfig);
		
		krbConfigParser.parse(configFile);
		
		Krb5Section knownRealms = krbConfig.getSection("realms");		
		ArrayList<String> kdcs = new ArrayList<String>();
												
		if (knownRealms != null) {
			knownRealms.collectKdcs(targetRealm, "kdc", kdcs);
			knownRealms.collectKdcs(targetRealm, "master_kdc", kdcs);
		}		

		return kdcs;
	}
	
	/**
	 * Throws the wrapped error itself instead of returning it. The catch block in getKdcHosts then
	 * logs it and passes it through Errors.wrap again.
	 */
	private static Exception noKdcError(String realm) throws Exception {
		String message = "Kerberos Error: Cannot find a valid KDC host for Kerberos Realm "
				+ realm + " from specified properties or krb5.conf/krb5.ini";
		throw Errors.wrap(new KerberosException(message));
	}
}
