/*
 * An IOException that carries an integer code chosen by whoever throws it.
 */
package EvroRa;

import java.io.IOException;

public class FileException extends IOException {
	private final int code;

	public FileException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
