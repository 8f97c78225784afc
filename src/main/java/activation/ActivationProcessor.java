package activation;

import account.sdk.CMAccount;
import activation.credentials.DeviceInfo;
import activation.model.AuthMethod;
import activation.model.LoggableBase;
import android.content.Context;
import android.util.Base64;
import app.biometric.Authenticator;
import app.biometric.PinAuthenticator;
import app.crypto.CryptoConfigFactory;
import app.device.info2.CmsdkCore;
import app.error.ApiException;
import app.error2.CryptoException;
import app.hash.TripleInputHasher;
import app.keystore.KeyProvider;
import app.report.source.EndpointConfig;
import app.report.source.UserActions;
import app.response.ContextSpecificResponse;
import app.response.TransactionEncryptionResponse;
import app.util.bytes.SharedBufferWriter;
import R.AuthRequest;
import R.ContextData;
import com.zallador.casemobilesdk.object.CMTransaction;
import logging.Log2;
import network.encryption.JweEncryptor;
import network.encryption.JweException;
import network.handler.TransactionNetworkHandler;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.EnumSet;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;

/**
 * <p>Handles transactions of an account: retrieving, authorizing, acknowledging and
 * rejecting them, including internal transactions.</p>
 */
public class ActivationProcessor extends LoggableBase {
    private final TransactionNetworkHandler client;
    private final KeyProvider credentials;
    private final AuthenticatedSigner signer;

    public ActivationProcessor(Context context, CMAccount account) throws CryptoException {
        this(SdkFactory.createStorageForAccount(context, account),
                account.loadAccountType(context.getApplicationContext()).getEndpointConfig(),
                account.createSslContext(context));
    }

    /**
     * The payload is the hash of the transaction data, the Base64-decoded transaction id and the
     * device flags. It is signed with the creation time in milliseconds as the counter. A
     * transaction id that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
     */
    private ContextSpecificResponse buildTransactionResult(CMTransaction transaction, String actions,
                                                           Authenticator authenticator,
                                                           AuthRequest requestParams)
            throws app.crypto.CryptoOperationException, ApiException, CryptoException {
        EnumSet<AuthMethod> methods = EnumSet.noneOf(AuthMethod.class);
        if (credentials.hasModality()) methods.add(credentials.getFingerprintModality());
        methods.add(AuthMethod.PIN);

        DeviceInfo deviceInfo = SdkFactory.getTransactionManager(methods);
        final AuthMethod type = authenticator.getType();
        CmsdkCore.getAuthenticator().applyAuthMethod(type);

        final byte[] extra = transaction.getData();
        final TripleInputHasher cipher = CryptoConfigFactory.createKeyDerivation(credentials.getCryptoSpec());
        byte[] token = Base64.decode(transaction.getTransactionId(), Base64.DEFAULT);
        byte[] payload = cipher.hash(extra, token, deviceInfo.getFlags());
        final byte[] signature = signer.sealData(authenticator, payload, transaction.getCreated().getTime());
        return client.authorizeTransaction(credentials.getInstanceId(), deviceInfo, transaction.getTransactionId(),
                actions, authenticator.getType(), payload, signature, requestParams);
    }

    private String decryptJwe(String data, JweEncryptor key) throws app.crypto.CryptoException {
        String result = data;
        // A null key or null data returns the input unchanged. A JweException becomes
        // CryptoException -8884 without its cause.
        if (key != null && data != null) {
            try {
                result = key.encrypt(data);
            } catch (JweException ex) {
                throw new app.crypto.CryptoException(-8884, "JWE decryption failed.");
            }
        }
        return result;
    }

    /**
     * Authorizes internal transaction using the auth method of the given authenticator.
     *
     * @param transaction    Internal transaction to approve.
     * @param userActions    User actions to permit.
     * @param authenticator  Object which authenticates the user.
     * @param requestPubKey  Public Key provided to a server for further operations.
     * @param requestSubject Request subject characterizing incoming request
     * @param jweDecrypter   Used for processing the encoded PIN hash.
     * @return Result of internal transaction request.
     */
    @SuppressWarnings("unused")
    ContextSpecificResponse authorizeInternal(CMTransaction transaction, String userActions,
                                              Authenticator authenticator,
                                              PublicKey requestPubKey, JSONObject requestSubject,
                                              JweEncryptor jweDecrypter)
            throws app.crypto.CryptoOperationException, ApiException, CryptoException {
        // The authenticator's own type doubles as the new auth method for registerSecret.
        return authorizeInternalTransaction2(transaction, userActions, authenticator,
                requestPubKey, requestSubject, authenticator.getType(), jweDecrypter);
    }

    /**
     * Authorizes internal transaction identified by transactionId.
     *
     * @param transaction    Internal transaction to approve.
     * @param userActions    User actions to permit.
     * @param authenticator  Object which authenticates the user.
     * @param requestPubKey  Public Key provided to a server for further operations.
     * @param requestSubject Request subject characterizing incoming request
     * @param authType       Chosen auth modality
     * @param jweDecrypter   Used for processing the encoded PIN hash.
     * @return Result of internal transaction request.
     * @throws IllegalArgumentException If the transaction is not internal or the user action is not allowed.
     */
    ContextSpecificResponse authorizeInternalTransaction2(CMTransaction transaction,
                                                          String userActions,
                                                          Authenticator authenticator,
                                                          PublicKey requestPubKey, JSONObject
                                                                  requestSubject, AuthMethod authType,
                                                          JweEncryptor jweDecrypter)
            throws app.crypto.CryptoOperationException, ApiException, CryptoException {
        log("FLOW:CMTransactionManager", "authorizeInternalTransaction(" + transaction.getTransactionId() + ",PIN)");
        if (!transaction.isInternal()) {
            throw new IllegalArgumentException("Passed transaction is not internal");
        }
        // The action must be one of UserActions.userActions. Both checks run before any hashing or
        // network call.
        if (!Arrays.asList(UserActions.userActions).contains(userActions)) {
            throw new IllegalArgumentException("Illegal user action passed to method");
        }

        AuthRequest params = new AuthRequest(requestSubject);

        byte[] newPinHash = null;
        final byte[] newPinBytes = (authenticator instanceof PinAuthenticator) ?
                ((PinAuthenticator) authenticator).getPinBytes() : null;
        // For setPin with the second algorithm, the salted PIN hash is Base64-encoded without line
        // breaks and passed through the JWE object. setPin without the second algorithm sends
        // neither a PIN hash nor a public key.
        if (newPinBytes != null && "setPin".equals(userActions)
                && credentials.getCryptoSpec().isSecondAlg()) {
            newPinHash = CryptoConfigFactory.createDefaultKeyDerivation(credentials.getCryptoSpec())
                    .derive(credentials.getSalt(), newPinBytes);
            String encodedPinHash = Base64.encodeToString(newPinHash, Base64.NO_WRAP);
            encodedPinHash = decryptJwe(encodedPinHash, jweDecrypter);
            params.setEncPinHashData(encodedPinHash);
        } else if (("verifyPin".equals(userActions) || "registerSecret".equals(userActions)) &&
                requestPubKey != null) {
            byte[] encoded = requestPubKey.getEncoded();
            params.setSecPublicKey(encoded);
        }

        if ("registerSecret".equals(userActions)) {
            params.setNewAuthMethod(authType);
        }

        // The PIN bytes are handed over before the network call. The PIN hash is handed over only
        // after the call returns; if it throws, that step is skipped. Either may be null.
        SharedBufferWriter.wipe(newPinBytes);
        ContextSpecificResponse response = buildTransactionResult(transaction, userActions, authenticator, params);
        SharedBufferWriter.wipe(newPinHash);
        return response;
    }

    /**
     * Initiates an internal transaction.
     *
     * @param context General context data.
     * @return Response with the encryption header and the initiated transaction.
     * @throws CryptoException            If local storage or crypto errors occurred.
     * @throws ApiException               If the request to API returned unsuccessful response code.
     */
    @SuppressWarnings("unused")
    TransactionEncryptionResponse initiateInternalTransaction2(
            ContextData context) throws ApiException, CryptoException {
        log("FLOW:CMTransactionManager", "initiateInternalTransaction()");
        return client.initiateInternalTransaction(credentials.getInstanceId(),
                SdkFactory.getDefaultTransactionManager(), context);
    }

    /**
     * Retrieves the parameters of a transaction.
     *
     * @param transactionId Id of the transaction to retrieve parameters.
     * @return CMTransaction object containing parameters defining how transaction can be approved
     * or rejected.
     * @throws CryptoException  If local storage or crypto error occurred.
     * @throws ApiException     If the request to API returned unsuccessful response code.
     */
    @SuppressWarnings("unused")
    public CMTransaction getTransactionById2(String transactionId, boolean longPolling)
            throws ApiException, CryptoException {
        log("FLOW:CMTransactionManager", "getTransactionById(" + transactionId + ")");
        return client.getTransaction(credentials.getInstanceId(),
                SdkFactory.getDefaultTransactionManager(), transactionId, longPolling);
    }

    /**
     * User acknowledges receiving informative message. The transaction must be of type
     * {@link com.zallador.casemobilesdk.object.CMTransaction.TrxType#B_INFO_MESSAGE}.
     *
     * @param transaction Transaction object of type that can be acknowledged by user.
     * @throws IllegalArgumentException If provided transaction type is different from
     *                                  {@link com.zallador.casemobilesdk.object.CMTransaction.TrxType#B_INFO_MESSAGE}.
     * @throws CryptoException  If local storage or crypto error occurred.
     */
    public void acknowledgeInfoMessage(CMTransaction transaction) throws CryptoException,
            ApiException {
        // Only info-message transactions can be acknowledged. They are sent as NO_PIN with no
        // payload, signature or request parameters.
        if (transaction.getType() != CMTransaction.TrxType.B_INFO_MESSAGE) {
            throw new IllegalArgumentException("Unsupported value for transaction type enum. " +
                    "Expected info message transaction type.");
        }
        DeviceInfo deviceInfo = SdkFactory.getDefaultTransactionManager();
        client.authorizeTransaction(credentials.getInstanceId(), deviceInfo,
                transaction.getTransactionId(), "acknowledge",
                AuthMethod.NO_PIN, null, null, null);
    }

    /**
     * Rejects a transaction with a rejection code from 0 to 3.
     *
     * @param transaction The transaction that should be rejected.
     * @param reason      A reason, an exact reason code.
     * @param message     An optional message, cut to 256 characters.
     * @throws CryptoException          If local storage or crypto error occurred.
     * @throws ApiException             If an error occurred.
     * @throws IllegalArgumentException If invalid rejection code has been passed
     */
    public void rejectTransaction2(CMTransaction transaction, int reason, String message)
            throws ApiException, CryptoException {
        log("FLOW:CMTransactionManager", "rejectTransaction(" + transaction.getTransactionId()
                + "," + reason + "," + message + ")");

        // Only codes 0 to 3 are accepted, and the check runs before any network call.
        if (reason != 0
                && reason != 1
                && reason != 2
                && reason != 3) {
            throw new IllegalArgumentException("Invalid rejection code.");
        }

        // A null message is sent as null. Longer messages are cut, not rejected; a 300-character
        // message is sent as its first 256.
        if (message != null && message.length() > 256) {
            Log2.logVerbose("FLOW:CMTransactionManager", "Rejection message too long (max 256 characters).");
            message = message.substring(0, 256);
        }

        client.rejectTransaction(credentials.getInstanceId(),
                SdkFactory.getDefaultTransactionManager(),
                transaction.getTransactionId(), reason, message);
    }

    /**
     * Authorizes a transaction identified by transactionId using the given authenticator.
     *
     * @param transaction   Transaction to approve
     * @param authenticator Object which authenticates the user (PIN, fingerprint, etc...)
     * @throws CryptoException           If KeyStore error occurred.
     * @throws ApiException              If an error occurred.
     * @throws app.crypto.CryptoException If hashing or signing fails.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public void authorizeTransaction2(CMTransaction transaction,
                                      Authenticator authenticator)
            throws app.crypto.CryptoOperationException, ApiException, CryptoException {
        log("FLOW:CMTransactionManager", "authorizeTransaction(" + transaction.getTransactionId() + ")");
        // The server response is discarded; failures surface only as exceptions.
        buildTransactionResult(transaction, "authorize", authenticator, null);
    }

    /**
     * Returns the pending transactions of the given types.
     *
     * @param filter Transaction types which need to be returned in this call.
     * @return An array containing pending transactions of provided type.
     * @throws CryptoException  If local storage or crypto error occurred.
     * @throws ApiException     If the request to API returned unsuccessful response code.
     */
    public CMTransaction[] getPendingTransactions2(EnumSet<CMTransaction.TrxType> filter)
            throws ApiException, CryptoException {
        log("FLOW:CMTransactionManager", "getPendingTransactions()");
        return client.getPendingTransactions(credentials.getInstanceId(), filter,
                SdkFactory.getDefaultTransactionManager());
    }

    /**
     * This constructor is used by TransactionSession, which passes either credentials or its
     * editable storage.
     */
    ActivationProcessor(KeyProvider credentials, EndpointConfig profile, SSLContext sslContext) {
        client = new TransactionNetworkHandler(profile.endpoints.authEndpoint,
                sslContext, CmsdkCore.getNetworkClient());
        this.credentials = credentials;
        this.signer = new AuthenticatedSigner(credentials);
    }
}
