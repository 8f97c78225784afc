package activation;

import account.sdk.CMAccount;
import activation.model.AuthMethod;
import app.biometric.Authenticator;
import app.biometric.PinAuthenticator;
import app.crypto.session.DecryptionSession;
import app.crypto3.KeyBundle;
import app.crypto3.KeyInfo2;
import app.error.ApiException;
import app.error2.CryptoException;
import app.keystore.KeyProvider;
import app.report.source.EndpointConfig;
import app.response.ContextSpecificResponse;
import app.response.TransactionEncryptionResponse;
import app.util2.RemoteKeyParser;
import R.ActivationResponse;
import R.ContextData;
import R.JweHeader;
import com.zallador.casemobilesdk.object.CMTransaction;
import network.encryption.JweEncryptor;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.EnumSet;
import javax.crypto.SecretKey;
import javax.net.ssl.SSLContext;

/**
 * <p>Holds the state of an internal transaction.</p>
 * <p>TransactionSession tasks:</p>
 * <ul>
 * <li>setup basic settings</li>
 * <li>make a call to API and retrieve the result</li>
 * <li>keep the context data, secret key and private key returned for the transaction</li>
 * <li>give access to the decrypted key bundle</li>
 * </ul>
 */

class TransactionSession {
    private final CMTransaction.TrxType transactionType;
    private final SSLContext sslContext;
    private final EnumSet<AuthMethod> userActions;
    private final KeyProvider credentials;
    private final KeyProvider.EditableKeyProvider storage;
    private final DecryptionSession keyHolder;
    private final CMAccount settings;
    private final EndpointConfig profile;

    /**
     * manager and transaction encode the session state. Both null means idle; a transaction with a
     * null manager means pending; a non-null manager means a call has started.
     */
    private ActivationProcessor manager;
    private CMTransaction transaction;
    private JweEncryptor jweDecrypter;

    /**
     * Initializes only access to configuration and local storage.
     */
    TransactionSession(final CMAccount settings,
                       final KeyProvider credentials, final KeyProvider.EditableKeyProvider storage,
                       final DecryptionSession keyHolder, final SSLContext sslContext,
                       final EndpointConfig profile, final CMTransaction.TrxType transactionType,
                       final EnumSet<AuthMethod> userActions) {
        super();
        this.settings = settings;
        this.sslContext = sslContext;
        this.profile = profile;
        this.transactionType = transactionType;
        this.userActions = userActions;
        this.credentials = credentials;
        this.storage = storage;
        this.keyHolder = keyHolder;
    }

    /**
     * Throws IllegalStateException if context specific response does not contain needed values.
     *
     * @param results Response containing context specific data.
     * @return KeyInfo from response.
     * @throws CryptoException If reset() failed.
     */
    private ActivationResponse extractContext(final ContextSpecificResponse results)
            throws CryptoException {
        // reset() clears stored secrets and returns the session to idle before throwing, so a
        // failed enrolment can be retried.
        final ActivationResponse response = results.getKeyInfo();
        if (response == null || response.getTransaction() == null
                || response.getEncSecretData() == null) {
            reset();
            throw new IllegalStateException("Context specific data does not contain required values");
        }

        return response;
    }

    /**
     * Helper method for making an API call.
     */
    private ContextSpecificResponse createTransaction(final String scops,
                                                      final Authenticator authenticator,
                                                      final PublicKey pubKey,
                                                      final AuthMethod modality)
            throws app.crypto.CryptoOperationException, CryptoException, ApiException {
        return manager.authorizeInternalTransaction2(transaction, scops,
                authenticator, pubKey, null, modality, jweDecrypter);
    }

    /**
     * Stores received context data and the keys for later reuse.
     */
    private void storeKeys(final PrivateKey newKey, final PinAuthenticator authenticator,
                           final ActivationResponse response)
            throws app.crypto.CryptoOperationException, CryptoException {
        final KeyInfo2 data = new KeyInfo2(response.getEncSecretData(), userActions);
        final SecretKey hmacKey = credentials.derivePasswordHmacKey(authenticator);
        keyHolder.setParams(data);
        keyHolder.setSecretKey(hmacKey);
        keyHolder.setPrivateKey(newKey);

        transaction = response.getTransaction();
        // Clearing manager moves the session from "call in progress" to pending, which activate()
        // requires.
        manager = null;
    }

    private void initManager(final KeyProvider storage) throws CryptoException {
        manager = new ActivationProcessor(storage, profile, sslContext);
    }

    private void ensureTransactionPending() {
        if (!isTransactionPending()) {
            throw invalidStateException();
        }
    }

    private void ensureKeyReady() {
        if (!isKeyReady()) {
            throw invalidStateException();
        }
    }

    private void ensureIdle() {
        if (!isIdle()) {
            throw invalidStateException();
        }
    }

    private IllegalStateException invalidStateException() {
        return new IllegalStateException(
                "Invalid state for required operation. Call all previous methods.");
    }

    /**
     * Initiates an internal transaction and saves it for later use.
     */
    private void fetchTransaction() throws ApiException, CryptoException {
        final TransactionEncryptionResponse response =
                manager.initiateInternalTransaction2(new ContextData(transactionType));
        final JweHeader encryptionHeader = response.getEncryptionHeader();
        // The parsed header is kept for the authorization call, which uses it to process the PIN
        // hash.
        jweDecrypter = RemoteKeyParser.parseRemoteKey(encryptionHeader);
        transaction = response.getTransaction();
    }

    private boolean isTransactionPending() {
        return manager == null && transaction != null;
    }

    private boolean isKeyReady() {
        return keyHolder.isReady();
    }

    private boolean isIdle() {
        return manager == null && transaction == null;
    }

    /**
     * Returns credentials interface pointing to the selected account
     *
     * @throws CryptoException (see subclasses)
     */
    KeyProvider getCredentials() throws CryptoException {
        return credentials;
    }

    /**
     * Authorizes the pending internal transaction with the given user action and clears the state.
     *
     * @throws CryptoException (see subclasses)
     */
    void activate(final Authenticator authenticator, final String mobileAs)
            throws CryptoException, app.crypto.CryptoOperationException, ApiException {
        // Authorization requires the pending state left by enroll(). It sends no public key and no
        // modality, and reset() runs only when the call returns normally.
        ensureTransactionPending();
        getStorageAccess().commit();
        settings.clearCache();
        initManager(getStorageAccess());
        createTransaction(mobileAs, authenticator, null, null);
        reset();
    }

    /**
     * Initiates an internal transaction, authorizes it with the given PIN and public key
     * and stores the returned context data together with the keys.
     */
    void enroll(final PinAuthenticator authenticator, final String action,
                final KeyPair keyPair, final AuthMethod modality)
            throws CryptoException, ApiException, app.crypto.CryptoOperationException {
        // Enrolment starts only from idle. If fetchTransaction or createTransaction throws,
        // manager stays set, the session is neither idle nor pending, and reset() is needed before
        // reuse.
        ensureIdle();
        initManager(getCredentials());
        fetchTransaction();
        final PublicKey publicKey = keyPair.getPublic();
        final ContextSpecificResponse results = createTransaction(action, authenticator,
                publicKey, modality);
        final ActivationResponse response = extractContext(results);
        final PrivateKey privateKey = keyPair.getPrivate();
        storeKeys(privateKey, authenticator, response);
    }

    /**
     * Gives access to editable key provider of the selected account.
     *
     * @throws CryptoException (see subclasses)
     */
    KeyProvider.EditableKeyProvider getStorageAccess() throws CryptoException {
        return storage;
    }

    /**
     * Gives access to the decrypted key bundle.
     *
     * @return User specific key materials
     * @throws app.crypto.CryptoException If decryption failed.
     */
    KeyBundle getCipher() throws app.crypto.CryptoException {
        // This depends only on keyHolder being ready, not on the transaction state.
        ensureKeyReady();
        return keyHolder.decrypt();
    }

    /**
     * Clears state for later use.
     */
    void reset() throws CryptoException {
        // Stored secrets are cleared as well as the session fields. keyHolder is left as it is, so
        // getCipher() still works after reset.
        storage.clearSecrets();
        manager = null;
        transaction = null;
    }
}
