/*
 * Binds one account to a token gateway built once in the constructor, then forwards each call to
 * it with the caller's authenticator and callback; a CryptoException while building the gateway
 * reaches the constructor's caller.
 */
package account.sdk;

import android.content.Context;

import activation.SdkFactory;
import app.biometric.PinAuthenticator;
import app.error2.CryptoException;
import app.service.gateway.TokenGateway;

public class AccountOperations {
    private final TokenGateway tokenGateway;

    public AccountOperations(Context context, CMAccount account) throws CryptoException {
        this.tokenGateway = SdkFactory.createPinVerifierProvider(context, account);
    }

    public void sendTransaction(PinAuthenticator authenticator, TransactionCallback callback) {
        this.tokenGateway.saveSignature(authenticator, callback);
    }

    /**
     * Forwards to removeSignature; the listener gets the outcome.
     */
    public void requestData(PinAuthenticator authenticator, TransactionListener listener) {
        this.tokenGateway.removeSignature(authenticator, listener);
    }
}
