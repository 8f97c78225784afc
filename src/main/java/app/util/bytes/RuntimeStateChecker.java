/*
 * Reads a two-byte shared buffer and reports active when its first byte equals 1. A missing or
 * wrongly sized buffer throws IllegalStateException.
 */
package app.util.bytes;

import java.nio.ByteBuffer;

import security.util.SecureInputHolder;

public class RuntimeStateChecker {
	public static boolean isRuntimeActive() {
		ByteBuffer buffer = SecureInputHolder.getBuffer();
		if (buffer == null ||
			buffer.limit() != 2  ||
			buffer.capacity() != 2
		) {
			throw new IllegalStateException("Talsec is not running.");
		}
		return buffer.get(0) == 1;
	}
}
