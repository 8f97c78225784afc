/*
 * View contract for PIN entry: shows secure input or a secure value, reports an SdkException, and
 * clears or hides the PIN.
 */
package input;

import activation.model.SdkException;

import account.sdk.AccountService;

import com.zallador.sensitiveuserinputview.SecureString;

public interface PinEntryView {

    void showSecureInput(AccountService account, SecureString secureString);

    void showSecureValue(SecureString plainValue);

    void showResult(SdkException error);

    void clearPin();

    void hidePin();

}
