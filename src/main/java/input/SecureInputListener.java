/*
 * Listener for secure input: entered SecureString values, clearing, errors, and changes keyed by
 * id and identifier.
 */
package input;

import activation.model.SdkException;

import com.zallador.sensitiveuserinputview.SecureString;

public interface SecureInputListener {

    void onSecureInput(int id, String identifier, SecureString secureString);

    void onInputCleared();

    void onInputError(SdkException error);

    void onInputChanged(int id, String identifier);
}
