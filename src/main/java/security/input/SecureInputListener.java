/*
 * Callback interface through which a SecureString input is passed to a listener.
 */
package security.input;

import com.zallador.sensitiveuserinputview.SecureString;

public interface SecureInputListener {
  void onSecureInput(SecureString input);
}
