/*
 * Rebuilds a string by XORing each byte of the chunks, in order, with the key's characters. The
 * key repeats, and its position carries across chunk boundaries, so with a three-character key and
 * two 2-byte chunks the positions used are 0, 1, 2 and 0.
 */
package com.dalromex.vision.payment.google;

public final class XorStringDecoder {
	private final byte[][] chunks;
	private final String key;
	public int index = 0;

	public XorStringDecoder(final String key, final byte[]... chunks) {
		this.key = key;
		this.chunks = chunks;
	}

	public final String decode() {
		StringBuilder builder = new StringBuilder();
		index = 0;
		for (int i = 0; i < chunks.length; i++) {
			byte[] chunk = chunks[i];
			for (int j = 0; j < chunk.length; j++) {
				byte b = chunk[j];
				if (index == key.length())
					index = 0;
				// Bytes are signed, so byte 0xFF XOR 0x41 yields char 0xFFBE rather than 0xBE.
				builder.append((char) (b ^ (int) key.charAt(index++)));
			}
		}
		return builder.toString();
	}
}
