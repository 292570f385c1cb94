/*
 * Wraps a raw-deflate Inflater (nowrap, so no zlib header or checksum) that callers feed through
 * setInput, then drain with inflate.
 */
package EvroRa;

import java.util.zip.Inflater;

class InflaterWrapper {
	private int lastInflated = 0;
	private Inflater inflater = new Inflater(true);
	
	public InflaterWrapper() {
	}

	public void setInput(byte[] b, int off, int len) {
		inflater.setInput(b, off, len);
	}

	/**
	 * An inflate error, such as corrupt input, is reported as -1.
	 */
	public int inflate(byte[] b, int off, int len) {
		try {
			lastInflated = 0;

			lastInflated = inflater.inflate(b, off, len);
			
			return lastInflated;
		} catch (Exception e) {
		}
		
		return -1;
	}

	public int getRemaining() {
		// Leftover input is reported only while the stream is unfinished and the last inflate
		// produced bytes.
		if (!inflater.finished() && lastInflated != 0) {
			return inflater.getRemaining();
		}

		return 0;
	}
}
