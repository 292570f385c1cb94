/*
 * Turns a string into its UTF-8 bytes for byte-based APIs.
 */
package EvroRa;

import java.nio.charset.StandardCharsets;

public class Encodings {
	public static byte[] toBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
