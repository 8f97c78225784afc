/*
 * Overwrites the given byte array in place by passing it to RandomUtils.fillRandom.
 */
package app.util.bytes;

import security.util.RandomUtils;

public class SharedBufferWriter {
	public static void wipe(byte[] buffer) {
		RandomUtils.fillRandom(buffer);
	}
}
