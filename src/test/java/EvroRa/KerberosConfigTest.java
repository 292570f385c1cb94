/*
 * Checks that KerberosConfig derives user, realms, KDC addresses, the service principal,
 * encryption types, defaults and the ticket cache from connection properties. The config helper
 * builds them through ConfigSource, so property names are matched without case.
 */
package EvroRa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.*;
import org.apache.kerby.kerberos.kerb.type.base.PrincipalName;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class KerberosConfigTest {
	@TempDir
	Path dir;

	// name, value pairs; the ticket cache is set so that KRB5CCNAME is never read
	static KerberosConfig config(String... pairs) throws Exception {
		Properties p = new Properties();
		p.setProperty("KerberosTicketCache", "MEMORY:t");
		for (int i = 0; i < pairs.length; i += 2) {
			p.setProperty(pairs[i], pairs[i + 1]);
		}
		return KerberosConfig.fromProperties(new ConfigSource(p));
	}

	static void cache(File f, String principal) throws Exception {
		org.apache.kerby.kerberos.kerb.ccache.CredentialCache c = new org.apache.kerby.kerberos.kerb.ccache.CredentialCache();
		c.setPrimaryPrincipal(new PrincipalName(principal));
		c.store(f);
	}

	@Test
	void properties() throws Exception {
		// The keys are given in mixed case, such as "kerberosrealm" and "KerberosKDC", to show
		// lookups ignore case.
		KerberosConfig c = config("user", "u", "kerberosrealm", "R.COM", "KerberosKDC", "kdc.r.com:750",
				"server", "localhost", "KerberosSPN", "HTTP/_HOST@R.COM", "KerberosEncryptionTypes", " rc4-hmac, des-cbc-md5");
		assertEquals("u@R.COM", c.getUser());
		assertEquals("R.COM", c.getServiceRealm());
		assertEquals(List.of("kdc.r.com:750"), c.getKdcAddresses());
		assertEquals(List.of("kdc.r.com:750"), c.getServiceKdcAddresses());
		// _HOST is replaced by the canonical name of the server "localhost", and the realm part is
		// not kept.
		assertEquals("HTTP/" + InetAddress.getByName("localhost").getCanonicalHostName(), c.getServicePrincipal());
		// The types are expected trimmed and joined without spaces.
		assertEquals("rc4-hmac,des-cbc-md5", c.getEncryptionTypes());
		assertEquals("MEMORY:t", c.getTicketCache());
		// These are the expected defaults when nothing sets verbosity, timeout, retry count, TCP
		// use or forwarding.
		assertEquals(3, c.getVerbosity());
		assertEquals(30, c.getTimeout());
		assertEquals(3, c.getRetryCount());
		assertTrue(c.isUseTcp() && c.isForwardable());

		c = config("User", "v@S.ORG", "KerberosKDC", "h", "KerberosKDCPort", "89", "KerberosUseTCP", "FALSE");
		// The realm comes from the user name after '@' when no realm property is given.
		assertEquals("S.ORG", c.getRealm());
		// A bare KDC host takes KerberosKDCPort, giving "h:89"; "FALSE" in capitals still turns
		// TCP off.
		assertEquals(List.of("h:89"), c.getKdcAddresses());
		assertFalse(c.isUseTcp());
	}

	@Test
	void krb5Conf() throws Exception {
		KerberosConfig c = config("KerberosRealm", "EXAMPLE.COM", "KerberosServiceRealm", "OTHER.ORG",
				"KerberosIntermediateRealms", "MID.NET, OTHER.ORG", "KerberosIntermediateKDCHosts", "mid.net, x",
				"KerberosIntermediateKDCPorts", "89");
		assertEquals("EXAMPLE.COM", c.getDefaultRealm());
		// The realm list, default enctypes and KDC addresses below are the values the test expects
		// KerberosConfig to derive for these properties.
		assertEquals(List.of("EXAMPLE.COM", "OTHER.ORG", "EMPTY.NET"), c.getRealms());
		assertEquals(Set.of("aes128-cts-hmac-sha1-96", "rc4-hmac"), Set.of(c.getDefaultEnctypes().split(",")));
		assertEquals(List.of("kdc1.example.com:750", "kdc2.example.com"), c.getKdcAddresses());
		assertEquals(List.of("mkdc.other.org"), c.getServiceKdcAddresses());
		Set<String> entries = new HashSet<>();
		for (KdcEntry e : c.getKdcEntries()) {
			entries.add(e.getRealm() + " " + e.getHost() + " " + e.getPort());
		}
		// MID.NET pairs with the first intermediate host and the one port 89. OTHER.ORG, also an
		// intermediate realm with host "x", is expected to keep its own KDC mkdc.other.org on port
		// 88.
		assertEquals(Set.of("MID.NET mid.net 89", "EXAMPLE.COM kdc1.example.com 750", "OTHER.ORG mkdc.other.org 88"), entries);
	}

	@Test
	void ticketCacheSearch() throws Exception {
		cache(dir.resolve("tkt1").toFile(), "other@EXAMPLE.COM");
		cache(dir.resolve("tkt2").toFile(), "u@EXAMPLE.COM");
		KerberosConfig c = config("User", "u", "KerberosRealm", "EXAMPLE.COM", "KerberosTicketCache", "DIR:" + dir);
		assertEquals(dir.resolve("tkt2").toString(), c.getTicketCache());
	}

	@Test
	void errors() throws Exception {
		// Two intermediate realms with one host cannot be paired, so building the config fails.
		ConfigException e = assertThrows(ConfigException.class, () -> config("KerberosIntermediateRealms", "A,B",
				"KerberosIntermediateKDCHosts", "a"));
		assertEquals("The intermediate host/realm were not matched for Kerberos", e.getMessage());

		KerberosConfig c = config("KerberosRealm", "NOKDC.ORG");
		// Building succeeds; the error comes only when KDC addresses are asked for a realm with no
		// KDC.
		e = assertThrows(ConfigException.class, c::getKdcAddresses);
		assertTrue(e.getMessage().startsWith("Kerberos Error: Cannot find a valid KDC host for Kerberos Realm NOKDC.ORG"));

		cache(dir.resolve("tkt1").toFile(), "u@EXAMPLE.COM");
		e = assertThrows(ConfigException.class, () -> config("User", "nobody@EXAMPLE.COM", "KerberosTicketCache", "DIR:" + dir));
		assertEquals("No Matching credential found.", e.getMessage());
	}
}
