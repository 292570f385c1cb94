/*
 * Wraps a MessageDigest that keeps state between calls, plus a static PBKDF2. setAlgorithm must
 * run before reset, update, finish or rehash, since they all use md. Pieces go in through update.
 * The piece marked last computes the digest early, and finish hands it out, or computes it then,
 * and clears it. rehash drops any pieces fed so far and digests its argument alone.
 */
package EvroRa;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Security;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

/**
 * A java.security.MessageDigest fed in pieces, plus PBKDF2 over a javax.crypto.Mac.
 */
public class MessageDigester {
	private MessageDigest md;
	private byte[] digest;

	public void setAlgorithm(String name) throws CryptoException {
		try {
			md = MessageDigest.getInstance(name);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Unknown digest algorithm: " + name, e);
		}
	}

	public void reset() {
		md.reset();
		digest = null;
	}

	// the last piece completes the digest for finish()
	public void update(byte[] data, boolean last) {
		md.update(data);
		if (last) {
			// digest() also resets md, so pieces fed after the last one start a new digest.
			digest = md.digest();
		}
	}

	public byte[] finish() {
		// When no piece was marked last, digesting here still yields the result and resets md.
		byte[] d = digest != null ? digest : md.digest();
		digest = null;
		return d;
	}

	public byte[] rehash(byte[] data) {
		md.reset();
		return md.digest(data);
	}

	// PBKDF2 (RFC 8018): input is the password
	public static byte[] hmac(String algorithm, byte[] salt, byte[] input, int rounds, int length)
			throws CryptoException {
		try {
			Mac mac = Mac.getInstance(algorithm);
			// a raw key, since SecretKeySpec refuses the empty password that PBKDF2 allows
			mac.init(new SecretKey() {
				public String getAlgorithm() {
					return algorithm;
				}

				public String getFormat() {
					return "RAW";
				}

				public byte[] getEncoded() {
					return input.clone();
				}
			});
			byte[] out = new byte[length];
			// Each pass makes one block of mac-length bytes, with block numbers starting at 1. For
			// example, 40 bytes with a 32-byte MAC copies 32 bytes from block 1, then the first 8
			// bytes of block 2.
			for (int b = 1, k = 0; k < length; b++, k += mac.getMacLength()) {
				mac.update(salt);
				// This yields the MAC of salt followed by the block number as 4 big-endian bytes.
				// doFinal also resets the Mac, so each later doFinal(u) hashes u alone.
				byte[] u = mac.doFinal(new byte[] { (byte) (b >>> 24), (byte) (b >>> 16), (byte) (b >>> 8), (byte) b });
				byte[] t = u.clone();
				// T is the XOR of U1..U_rounds; when rounds is 1 or less, the block is U1 alone.
				for (int i = 1; i < rounds; i++) {
					u = mac.doFinal(u);
					for (int j = 0; j < t.length; j++) {
						t[j] ^= u[j];
					}
				}
				System.arraycopy(t, 0, out, k, Math.min(t.length, length - k));
			}
			return out;
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Unknown HMAC algorithm: " + algorithm, e);
		}
	}

	public static boolean isFipsMode() {
		// This only checks whether the highest-priority provider's name contains "fips", in any
		// case.
		return Strings.toKey(Security.getProviders()[0].getName()).contains("fips");
	}
}
