/*
 * Holds the one static SecurityEngine shared by subclasses and exposes its buffer, or an empty
 * buffer while no engine is set.
 */
package security.util;

import app.monitor.core.SecurityEngine;

import android.annotation.SuppressLint;

import java.nio.ByteBuffer;

public abstract class SecureInputHolder {

  /**
   * Assigned by SecureInputEvents.init and null until then.
   */
  @SuppressLint("StaticFieldLeak")
  public static SecurityEngine engine;

  public static ByteBuffer getBuffer() {
    if (engine == null) {
      return ByteBuffer.wrap(new byte[0]);
    }
    return engine.getBuffer();
  }
}
