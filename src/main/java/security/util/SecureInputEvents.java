/*
 * Static gateway that sends input events to the SecurityEngine shared through SecureInputHolder.
 * init must run first to set the engine from a Context; isEventSecure then hands each event to the
 * engine and throws if the event is null or no engine was set. One listener can be stored in a
 * public static field.
 */
package security.util;

import app.monitor.core.SecurityEngine;

import app.security.StringDecoder;

import android.content.Context;
import android.view.InputEvent;

public final class SecureInputEvents extends SecureInputHolder {

  public interface InputListener {
    void onEvent();
  }

  public static InputListener listener;

  public static boolean isEventSecure(InputEvent event) {
    if (event == null) {
      throw new IllegalArgumentException(StringDecoder.decode(""));
    }
    if (engine == null) {
      throw new IllegalStateException(StringDecoder.decode(""));
    }
    return engine.handleInputEvent(event);
  }

  public static void setListener(InputListener inputListener) {
    // Replaces any listener set earlier; passing null clears it.
    listener = inputListener;
  }

  public static void init(Context context) {
    if (context == null) {
      throw new IllegalArgumentException(StringDecoder.decode(""));
    }
    engine = SecurityEngine.getInstance(context);
  }
}
