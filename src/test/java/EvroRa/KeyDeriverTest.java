/*
 * Checks KeyDeriver's two derivations. Digest names use chained digest blocks, checked by
 * rebuilding each block with MD5. Hmac names use PBKDF2, compared with the JDK's own factory. The
 * test also covers unknown algorithms and a refusal under a FIPS-named provider. Both the static
 * deriveKey form and the stateful setSalt, setInput, deriveInto form are exercised.
 */
package EvroRa;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import org.junit.jupiter.api.Test;

class KeyDeriverTest {
	/**
	 * Hashes the concatenation of all parts, in order, as one MD5 message.
	 */
	static byte[] md5(byte[]... parts) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		for (byte[] p : parts) {
			md.update(p);
		}
		return md.digest();
	}

	@Test
	void digestBlocks() throws Exception {
		byte[] s = "salt".getBytes(), in = "pw".getBytes(), b1 = md5(s, in);
		// Asking for 24 bytes takes two 16-byte MD5 blocks. Block one is MD5(salt, input). Block
		// two is MD5(block one, salt, input), cut to 8 bytes.
		byte[] k = KeyDeriver.deriveKey(1, "MD5", "salt", in, 24);
		assertArrayEquals(b1, Arrays.copyOf(k, 16));
		assertArrayEquals(Arrays.copyOf(md5(b1, s, in), 8), Arrays.copyOfRange(k, 16, 24));
		// The trailing true moves the previous block between salt and input, so block two becomes
		// MD5(salt, b1, input).
		k = KeyDeriver.deriveKey(1, "MD5", "salt", in, 24, true);
		assertArrayEquals(Arrays.copyOf(md5(s, b1, in), 8), Arrays.copyOfRange(k, 16, 24));
		// Three iterations rehash block one twice more: MD5(MD5(MD5(salt, input))).
		assertArrayEquals(md5(md5(b1)), KeyDeriver.deriveKey(3, "MD5", "salt", in, 16));
		KeyDeriver d = new KeyDeriver();
		d.setSalt("salt");
		d.setInput(in);
		byte[] o1 = new byte[16], o2 = new byte[8];
		// Each output array is filled in turn with the same bytes as the static 24-byte call,
		// split 16 and 8.
		d.deriveInto(1, o1, o2);
		assertArrayEquals(b1, o1);
		assertArrayEquals(Arrays.copyOf(md5(b1, s, in), 8), o2);
	}

	@Test
	void hmacMatchesJdk() throws Exception {
		for (String pw : new String[] { "pw", "" }) {
			// 320 bits is the 40 bytes requested below, which spans two SHA-256 blocks. The empty
			// password is compared as well.
			byte[] e = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(pw.toCharArray(), "salt".getBytes(), 1000, 320)).getEncoded();
			assertArrayEquals(e, KeyDeriver.deriveKey(1000, "HmacSHA256", "salt", pw.getBytes(), 40));
		}
	}

	@Test
	void refusals() {
		// An unknown digest and an unknown Hmac name are both reported as CryptoException.
		assertThrows(CryptoException.class, () -> KeyDeriver.deriveKey(1, "NoSuch", "", new byte[1], 8));
		assertThrows(CryptoException.class, () -> KeyDeriver.deriveKey(1, "HmacNoSuch", "", new byte[1], 8));
		// With a provider named TestFips placed first, digest derivation is refused with the FIPS
		// message. The finally block removes it again so later tests see the normal provider list.
		Security.insertProviderAt(new Provider("TestFips", "1", "") {}, 1);
		try {
			assertEquals("PBKDF1 is not supported in FIPS approved mode.", assertThrows(CryptoException.class,
					() -> KeyDeriver.deriveKey(1, "MD5", "", new byte[1], 8)).getMessage());
		} finally {
			Security.removeProvider("TestFips");
		}
	}
}
