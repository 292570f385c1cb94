/*
 * Derives key bytes from input bytes and a string salt. Algorithms named with hmac go to
 * MessageDigester.hmac. The rest use a PBKDF1-style loop: hash the previous block, the salt and
 * the input, rehash the result rounds-1 times, and append blocks until the requested length is
 * filled. deriveInto runs one derivation and splits it across two output arrays.
 */
package EvroRa;

public class KeyDeriver {
	private static byte[] emptyBytes = new byte[0];
	private String digestAlgorithm = "MD5";
	private String salt = "";
	private byte[] input = new byte[0];

	public KeyDeriver() {

	}

	public void setDigestAlgorithm(String algorithm) {
		this.digestAlgorithm = algorithm;
	}

	public void setSalt(String saltString) {
		this.salt = saltString;
	}

	public void setInput(byte[] inputBytes) {
		this.input = inputBytes;
	}

	public void deriveInto(int rounds, byte[] output1, byte[] output2) throws CryptoException {
		deriveInto(rounds, output1, output2, false);
	}

	public void deriveInto(int rounds, byte[] output1, byte[] output2, boolean msSaltFirst) throws CryptoException {
		int count = 0;

		if (output1 != null) {
			count += output1.length;
		}

		if (output2 != null) {
			count += output2.length;
		}

		// One derivation covers both outputs. With 16- and 8-byte arrays, 24 bytes are derived;
		// the first 16 go to output1 and the next 8 to output2.
		byte[] derived = deriveKey(rounds, digestAlgorithm, salt, input, count, msSaltFirst);
		int pos = 0;

		if (output1 != null) {
			System.arraycopy(derived, pos, output1, 0, output1.length);
			pos += output1.length;
		}

		if (output2 != null) {
			System.arraycopy(derived, pos, output2, 0, output2.length);
			pos += output2.length;
		}
	}

	public static byte[] deriveKey(int rounds, String algorithm, String salt, byte[] input, int destLength)
			throws CryptoException {
		return deriveKey(rounds, algorithm, salt, input, destLength, false);
	}

	public static byte[] deriveKey(int rounds, String algorithm, String salt, byte[] input, int destLength,
			boolean msSaltFirst) throws CryptoException {

		if (algorithm.toLowerCase().indexOf("hmac") >= 0) {
			return MessageDigester.hmac(algorithm, Encodings.toBytes(salt), input, rounds, destLength);
		}

		if (MessageDigester.isFipsMode()) {
			throw new CryptoException("PBKDF1 is not supported in FIPS approved mode.");
		}

		MessageDigester md = new MessageDigester();
		md.setAlgorithm(algorithm);

		byte[] bSalt = emptyBytes;

		if (salt != null && salt.length() > 0) {
			bSalt = Encodings.toBytes(salt);
		}

		if (input == null) {
			input = emptyBytes;
		}

		byte[] key = new byte[destLength];
		byte[] block = emptyBytes;

		int i = 0;
		int k = 0;

		while (k < destLength) {
			md.reset();

			// msSaltFirst only moves the salt ahead of the previous block. The first block is
			// empty, so the flag changes nothing until the second iteration.
			if (!msSaltFirst) {
				md.update(block, false);
			}

			md.update(bSalt, false);

			if (msSaltFirst) {
				md.update(block, false);
			}

			md.update(input, true);
			block = md.finish();

			// Rounds of 0 or 1 give a single hash per block.
			for (i = 1; i < rounds; i++) {
				block = md.rehash(block);
			}

			i = 0;

			// The last block is truncated, so a 24-byte key from 16-byte MD5 blocks takes all of
			// block one and 8 bytes of block two.
			while (k < destLength && i < block.length) {
				key[k++] = block[i++];
			}
		}

		return key;
	}
}
