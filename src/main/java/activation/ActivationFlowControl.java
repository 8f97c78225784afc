/*
 * Runs a stateful activation over several calls on one instance: each public step reads fields
 * that an earlier step filled, so the order is init, optionally verify, then confirm, then finish.
 * The server's encryption header yields a JWE encryptor that wraps the verification code and the
 * PIN before they are sent. confirm keeps the server's secret data, salt and transaction in
 * fields, and finish decrypts them with the PIN hash and the confidentiality private key. finish
 * then stores the resulting keys, authorizes once more, commits storage and saves the account.
 * Failures log, clear partial state and rethrow.
 */
package activation;

import account.sdk.AccountVault;
import account.sdk.CMAccount;
import account.sdk.CMAccountTypeManager;
import account.sdk.CardInfo;
import account.sdk.KeyStoreHolder;
import activation.credentials.DeviceInfo;
import activation.model.AuthMethod;
import activation.model.LoggableBase;
import activation.model.MiscUtils;
import app.biometric.PinAuthenticator;
import app.crypto.CryptoConfig;
import app.crypto.CryptoOperationException;
import app.crypto.CryptoUtils;
import app.crypto.session.CryptoFactory;
import app.crypto.session.Decrypter;
import app.crypto3.KeyInfo2;
import app.crypto3.SecretKeys;
import app.device.info2.CmsdkCore;
import app.error.ApiException;
import app.error2.ClientKeysStorage;
import app.error2.CryptoException;
import app.keystore.KeyProvider;
import app.prefs.AccountPreferences.AccountStorageType;
import app.report.source.EndpointConfig;
import app.response.ContextSpecificResponse;
import app.response.EncryptedSecretResponse;
import app.response.InstanceResponse;
import app.security2.TrustedSslProvider;
import app.util.bytes.SharedBufferWriter;
import app.util2.RemoteKeyParser;
import crypto2.KeyDecryptor;
import logging.Log2;
import network.base.BaseApiClient;
import network.encryption.JweEncryptor;
import network.encryption.JweException;
import network.handler.ActivationNetworkHandler;

import android.content.Context;
import android.os.Build;

import androidx.biometric.BiometricManager;

import com.zallador.casemobilesdk.object.CMTransaction;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.EnumSet;

import javax.crypto.SecretKey;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Controls the activation process, including initialization, verification, confirmation,
 * and finalization steps of an account activation.
 * <p>
 * The main flow is:
 * <ol>
 *     <li>{@link #initActivation(String, CardInfo, KeyStoreHolder, AccountStorageType)} — Creates the TLS context and starts activation.</li>
 *     <li>{@link #verifyActivationCode(String, int)} — Verifies activation code with the server.</li>
 *     <li>{@link #confirmActivation(String, String, int, EnumSet)} — Confirms activation data and sets PIN/modality.</li>
 *     <li>{@link #finish(PinAuthenticator, JSONObject)} — Completes activation, storing secrets and encryption keys.</li>
 * </ol>
 * <p>
 * Session state is cleared via {@link #reset()}.
 */
public class ActivationFlowControl extends LoggableBase {

    /**
     * Log tag used by log() and Log2.error in every step of this flow.
     */
    private static final String TAG = "FLOW:CMActivationFlowControl";

    /**
     * Endpoint configuration.
     */
    private CardInfo serverConfig;
    /**
     * Bound to the endpoint config's no-auth endpoint and created in startActivation; verify and
     * confirm refuse to run while it is null.
     */
    private ActivationNetworkHandler activationClient;
    /**
     * Set by initActivation and used only to build activationClient; finish builds a separate
     * context from the stored key managers.
     */
    private SSLContext sslContext;
    /**
     * Built from the server's instance id and the card domain; finish saves it to AccountVault
     * after commit.
     */
    private CMAccount accountData;
    /**
     * True when no client key store was given or it is hardware-backed. In that case confirm sends
     * a PKCS#10 request for a new persistent key pair and accepts a device certificate back.
     */
    private boolean verifyCertificate;

    private final Context context;
    /**
     * Set by confirmActivation with PIN added, and read by finish to decide which keys and
     * fingerprint secret are stored.
     */
    private EnumSet<AuthMethod> authenticationMethods;

    /**
     * Editable per-account storage; its writes are made permanent only by commit() near the end of
     * finish.
     */
    private KeyProvider.EditableKeyProvider secureStorage;
    /**
     * Encrypted secret data from the confirm response; it is an input to the decrypter in finish
     * and is wiped right after decryption.
     */
    private byte[] serverNonce;
    /**
     * UTF-8 bytes of the PIN given to confirm; it is decryption input in finish and is wiped there
     * or in reset().
     */
    private byte[] pinHash;
    /**
     * Holds the salt from the confirm response; finish uses it both to decrypt and to store the
     * encrypted password.
     */
    private byte[] sessionKey;
    /**
     * Server transaction from confirm that finish authorizes as the final step.
     */
    private CMTransaction transaction;
    /**
     * Parsed from the server's encryption header; while null, encryptPayload returns values
     * unchanged.
     */
    private JweEncryptor jweEncryptor;

    public ActivationFlowControl(Context context) {
        // Only the application context is kept, so the instance does not hold a reference to a
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    /**
     * Select authentication type based on whether PIN is updated or set.
     */
    private String selectAuthorizationType(CryptoConfig spec, int oldPinLength) {
        // A zero-length previous PIN marks the first activation.
        final boolean isFirstActivation = oldPinLength == 0;
        final boolean isSecondAlg = spec.isSecondAlg();
        final boolean isExternalUiPin = spec.isExternalPin();

        // Example: first activation, second algorithm and no external PIN UI gives "confirm"; the
        // same spec with a 4-byte PIN gives "setPin"; an external-PIN spec or one without the
        // second algorithm gives "authorize".
        if (isFirstActivation && isSecondAlg && !isExternalUiPin) {
            return "confirm";
        } else if (isSecondAlg && !isExternalUiPin) {
            return "setPin";
        } else {
            return "authorize";
        }
    }

    private SSLContext createSslContext(CardInfo info, KeyStoreHolder keyStoreHolder) throws CryptoException {
        KeyManager[] keyManagers = null;

        // Without a key store holder no client key managers are passed, so the TLS context offers
        // no client certificate.
        if (keyStoreHolder != null) {
            keyManagers = ClientKeysStorage.createKeyManagers(keyStoreHolder.getKeyStore());
        }

        // Server trust material for the card's domain comes from CmsdkCore.
        TrustedSslProvider provider = CmsdkCore.getTalsecCertificates(info.getDomain());
        return MiscUtils.createSslContext(provider, keyManagers);
    }

    private JSONObject startActivation(String activationCode, String deviceName, CardInfo info, AccountStorageType storageType) throws ApiException, CryptoException {
        // Saved before the network call so later steps can read the domain and endpoint config;
        // reset() clears it if this method fails.
        serverConfig = info;

        final EndpointConfig endpointConfig = info.getEndpointConfig();
        // Uses the no-auth endpoint because no account credentials exist yet; sslContext must
        // already be set by initActivation.
        activationClient = new ActivationNetworkHandler(endpointConfig.endpoints.noAuthEndpoint, sslContext, CmsdkCore.getNetworkClient());

        try {
            final DeviceInfo deviceDetails = SdkFactory.getDefaultTransactionManager();

            // initiate activation
            InstanceResponse response = activationClient.initiateActivation(deviceName,
                    deviceDetails, activationCode);

            // This instance id later keys both the account id and the storage.
            final String instanceId = response.getInstanceId();

            // The encryptor is parsed right after initiation, so verify and confirm can encrypt
            // what they send.
            jweEncryptor = RemoteKeyParser.parseRemoteKey(response.getEncryptionHeader());

            // The account id combines instance id and domain, so the same instance id under
            // another domain gives a different account.
            final String accountId = CMAccount.buildId(instanceId, serverConfig.getDomain());
            accountData = new CMAccount(accountId, storageType);

            // create key storage
            secureStorage = SdkFactory.createSessionForAccount(context, accountData);
            // The crypto spec written here is what finish reads back to pick the decrypter and the
            // authorization type.
            secureStorage.setInstanceId(instanceId);
            secureStorage.storeCryptoSpec(response.getAlgorithmConfig());

            return response.getAppData();
        } catch (CryptoException | ApiException e) {
            Log2.error(TAG, "Activation initialization failed");
            // Any failure drops the partial client, storage and account before the exception
            // reaches the caller.
            reset();
            throw e;
        }
    }

    private void validateAuthenticationMethods(EnumSet<AuthMethod> methods) {
        // NO_PIN fails with IllegalArgumentException before any key generation or server call.
        if(methods.contains(AuthMethod.NO_PIN)) {
            throw new IllegalArgumentException("`AuthenticationMethod.NO_PIN` is not supported in this step of activation.");
        }

        // If pickStrongest returns a factor while the system reports no usable biometrics, the
        // step fails with IllegalStateException.
        if(AuthMethod.pickStrongest(methods) != null && !isBiometricAvailable()) {
            throw new IllegalStateException("Cannot request activation of biometrics if no biometrics are enrolled in system.");
        }
    }

    private String encryptPayload(String payload) throws CryptoOperationException {
        // Without an encryptor the plain value is returned, and a null payload stays null, which
        // confirm relies on when it sends no PIN.
        if (jweEncryptor == null || payload == null) {
            return payload;
        }

        try {
            return jweEncryptor.encrypt(payload);
        } catch (JweException e) {
            // The JWE failure becomes a CryptoOperationException with code -8884; the original
            // exception is not attached as its cause.
            throw new CryptoOperationException(-8884, "JWE encryption failed.");
        }
    }


    private boolean isBiometricAvailable() {
        // Below API 23, biometrics always count as unavailable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return false;
        }
        final int canUseBiometricAuth = BiometricManager.from(context).canAuthenticate();
        // Only BIOMETRIC_SUCCESS yields true; every other status from canAuthenticate yields
        // false.
        return canUseBiometricAuth == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Deletes confidentiality keys first and then authentication keys; each delete ignores error
     * code -7778.
     */
    private void cleanupStorageIfInitialized() throws CryptoException {
        if (secureStorage != null) {
            deleteConfidentialityKeysQuietly();
            deleteAuthenticationKeysQuietly();
        }
    }

    /**
     * Both fields are set together only by a successful startActivation.
     */
    private boolean isStorageInitialized() {
        return secureStorage != null && activationClient != null;
    }

    /**
     * pinHash is set only when confirm had a PIN to hash, so after a type-5 confirm with no
     * earlier PIN this check fails.
     */
    private boolean isFinishReady() {
        return transaction != null && pinHash != null
                && secureStorage != null && serverConfig != null
                && serverNonce != null && accountData != null && sessionKey != null;
    }

    private void deleteAuthenticationKeysQuietly() throws CryptoException {
        try {
            secureStorage.deleteAuthenticationKeys();
        } catch (CryptoException e) {
            // Error code -7778 is swallowed so cleanup can go on; any other CryptoException
            // propagates.
            if (e.getErrorCode() != -7778) {
                throw e;
            }
        }
    }

    private void deleteConfidentialityKeysQuietly() throws CryptoException {
        try {
            secureStorage.deleteConfidentialityKeys();
        } catch (CryptoException e) {
            // Same rule as deleteAuthenticationKeysQuietly: only code -7778 is ignored.
            if (e.getErrorCode() != -7778) {
                throw e;
            }
        }
    }

    /**
     * Verify activation code with server.
     */
    public JSONObject verifyActivationCode(String code, int codeType) throws ApiException, CryptoException, CryptoOperationException {
        // If storage or client is missing, state is reset before the IllegalStateException is
        // thrown.
        if (!isStorageInitialized()) {
            reset();
            throw new IllegalStateException("init*() must be called before verifyActivationCode()");
        }

        final String instanceId = secureStorage.getInstanceId();
        // The code is JWE-encrypted only when the init response carried an encryption header.
        final String encryptedCode = encryptPayload(code);

        DeviceInfo deviceInfo = SdkFactory.getDefaultTransactionManager();

        // No field changes here, so this step can be skipped or repeated before confirm.
        return activationClient.authorizeActivation(instanceId,
                deviceInfo, encryptedCode, codeType).getAppContext();
    }

    /**
     * Confirm activation with server.
     */
    public JSONObject confirmActivation(String activationCode, String pin, int noReset, EnumSet<AuthMethod> authenticationMethods) throws ApiException, CryptoOperationException, CryptoException {
        log(TAG, "confirm()");

        // Requires all four values that initActivation sets; if any is missing, the flow is reset.
        final boolean isUninitialized = secureStorage == null
               || accountData == null || serverConfig == null
               || activationClient == null;

        if (isUninitialized) {
            reset();
            throw new IllegalStateException("init*() must be called before confirm()");
        }

        // Method validation runs before the PIN or any key is touched.
        validateAuthenticationMethods(authenticationMethods);

        final String instanceId = secureStorage.getInstanceId();

        String finalPin = pin;
        // Only types 0, 1, 2 and 5 pass; any other value raises IllegalArgumentException before
        // pinHash changes.
        final boolean isPinEmpty = noReset == 0 || noReset == 1
                || noReset == 2 || noReset == 5;

        if (!isPinEmpty) {
            throw new IllegalArgumentException("Invalid activation code type.");
        }

        // Type 5 sends no PIN: the encrypted PIN is null and pinHash keeps whatever value it
        // already had.
        if (noReset == 5) {
            finalPin = null;
        }

        // update pin if any
        if (finalPin != null) {
            // The previous hash is passed to SharedBufferWriter.wipe before the reference is
            // replaced.
            SharedBufferWriter.wipe(pinHash);
            // Replaces the hash with the UTF-8 bytes of the PIN; for example "1234" becomes 4
            // bytes.
            pinHash = MiscUtils.charsToUtf8Bytes(finalPin.toCharArray());
        }

        try {
            byte[] csrEncoded = null;

            // No CSR is sent when initActivation loaded a software client key store into storage.
            if (verifyCertificate) {
                // PKCS#10 certificate request for a newly generated persistent key pair
                csrEncoded = CryptoUtils.encodePkcs10(
                        CryptoUtils.createPkcs10Request(instanceId, secureStorage.generatePersistentKeyPair(context)));
            }

            // temporary key pair whose public key is sent with the activation request
            KeyPair kp = secureStorage.generateTemporaryKeyPair(context);

            // Shared cached DeviceInfo, with its geolocation refreshed from the cached token.
            final DeviceInfo deviceInfo = SdkFactory.getDefaultTransactionManager();
            final String encryptedPin = encryptPayload(finalPin);

            // The activation code is passed unchanged; only the PIN goes through encryptPayload.
            EncryptedSecretResponse response = activationClient.activateInstance(instanceId,
                    deviceInfo,
                    activationCode,
                    encryptedPin,
                    noReset,
                    csrEncoded,
                    kp.getPublic().getEncoded(),
                    authenticationMethods);

            // The certificate is stored only when a CSR was sent, the server returned a
            // certificate and the config is not a server mock; checkCertificate validates it
            // against the instance id first.
            if (verifyCertificate && response.getDeviceCertificate() != null && !CmsdkCore.getConfig().isServerMock()) {
                final byte[] deviceCertificateData = response.getDeviceCertificate();
                CryptoUtils.checkCertificate(deviceCertificateData, new String[]{instanceId});

                X509Certificate cert = CryptoUtils.parseCertificate(deviceCertificateData);
                secureStorage.setAuthenticationCertificate(cert);
            }

            // session parameters
            this.serverNonce = response.getEncSecretData();
            // The response salt is kept in sessionKey, and finish uses it in decryption and
            // password storage.
            this.sessionKey = response.getSalt();
            this.authenticationMethods = authenticationMethods;
            // PIN is added to the caller's set itself, so finish always finds PIN in
            // authenticationMethods.
            this.authenticationMethods.add(AuthMethod.PIN);
            this.transaction = response.getTransaction();

            // With no context-specific data in the response, confirm returns null.
            if (response.getContextSpecificData() != null){
                return response.getContextSpecificData().getAppContextData();
            }

            return null;
        } catch (CryptoException | CryptoOperationException | ApiException e) {
            // On failure the session values are dropped and stored keys deleted, but storage and
            // client stay set, so confirm can be called again without init.
            Log2.error(TAG, "Activation confirmation failed");
            serverNonce = null;
            transaction = null;
            pinHash = null;
            sessionKey = null;

            cleanupStorageIfInitialized();
            throw e;
        }
    }

    public JSONObject initActivation(String activationCode, CardInfo info, KeyStoreHolder keyStoreHolder, AccountStorageType storageType) throws ApiException, CryptoException {
        log(TAG, "initActivation()");
        // Starts from a clean state, so an earlier unfinished activation is discarded.
        reset();

        // The TLS context must exist before startActivation, because the client is built from it.
        this.sslContext = createSslContext(info, keyStoreHolder);
        JSONObject encryptionData = startActivation(activationCode, null, info, storageType);

        // Computed after startActivation, so secureStorage exists for the key store load below.
        verifyCertificate = keyStoreHolder == null || keyStoreHolder.isHardwareBacked();

        if(!verifyCertificate) {
            // Reached only with a non-null holder that is not hardware-backed; its key store is
            // loaded into the new storage.
            secureStorage.loadKeyStore(keyStoreHolder.getKeyStore());
        }

        return encryptionData;
    }

    /**
     * Finish activation by obtaining secrets and storing them into the secure storage.
     */
    public JSONObject finish(PinAuthenticator authenticator, JSONObject encryptInfo) throws CryptoOperationException, CryptoException, ApiException {
        log(TAG, "finish()");

        // Any missing value from confirm resets the whole flow, so init must run again.
        if (!isFinishReady()) {
            reset();
            throw new IllegalStateException("confirm() must be called before finish()");
        }

        try {
            // confidentiality keypair
            final KeyPair keyPair = secureStorage.getConfidentialityKeyPair();

            // decrypt server data
            final CryptoConfig spec = secureStorage.getCryptoSpec();
            // The decrypter is chosen by the crypto spec that startActivation stored.
            final Decrypter decrypter = CryptoFactory.createEncryptor(spec);

            // Bundles the server nonce with the requested methods as decryption input.
            final KeyInfo2 keyInfo = new KeyInfo2(this.serverNonce, this.authenticationMethods);

            SecretKeys data = decrypter.decrypt(
                    keyPair.getPrivate(),
                    pinHash,
                    sessionKey,
                    keyInfo);

            // PIN hash and nonce are wiped right after decryption; sessionKey is kept because
            // storeEncryptedPassword below still needs it.
            SharedBufferWriter.wipe(pinHash);
            SharedBufferWriter.wipe(serverNonce);
            pinHash = null;
            serverNonce = null;

            // store the PIN-protected keys and derive the fingerprint secret from them
            if (authenticationMethods.contains(AuthMethod.PIN)) {
                // Keys are stored only when the server delivered both a MAC key and an encryption
                // key; otherwise this block writes nothing.
                if (data.getMacKey() != null && data.getEncryptionKey() != null) {
                    // store encrypted session keys
                    secureStorage.storeEncryptedSecret(data.getEncryptionKey());

                    // client hmac key
                    secureStorage.storeEncryptedPassword(data.getMacKey(), authenticator, sessionKey);

                    // prepare keys for fingerprint
                    KeyDecryptor challenge = new KeyDecryptor(spec);
                    // The fingerprint secret is derived from both decrypted keys.
                    SecretKey hmacKey = challenge.createSecretKey(data.getMacKey(), data.getEncryptionKey(), true);

                    // store hmac key
                    secureStorage.setFingerprintSecret(hmacKey);
                }
            }

            // With no strongest factor the fingerprint secret is cleared; otherwise the decrypted
            // IV is stored under that factor.
            final AuthMethod strongestFactor = AuthMethod.pickStrongest(authenticationMethods);

            if (strongestFactor == null) {
                secureStorage.clearFingerprintSecret();
            } else {
                secureStorage.storeFingerprintSecret(data.getIv(), strongestFactor);
            }

            // Decrypted key material is wiped before the final network round trip.
            data.wipe();

            // final activation
            final String activationType = selectAuthorizationType(spec, authenticator.getPinBytes().length);

            // Storage key managers supply the client certificate for the final TLS context, whose
            // trust comes from the account code.
            final KeyManager[] keyManagers = secureStorage.getKeyManagers();
            final SSLContext context = MiscUtils.createSslContext(CmsdkCore.getTalsecCertificates(accountData.getAccountCode()), keyManagers);

            // The processor works on the uncommitted session storage and the endpoints saved with
            // serverConfig.
            ActivationProcessor activationManager = new ActivationProcessor(secureStorage, serverConfig.getEndpointConfig(), context);

            // Authorizes the transaction from confirm, using the type from selectAuthorizationType
            // and the same JWE encryptor.
            ContextSpecificResponse finalizeResponse = activationManager.authorizeInternal(transaction, activationType, authenticator, null, encryptInfo, jweEncryptor);

            final CMAccountTypeManager accountTypeManager = new CMAccountTypeManager(this.context);
            // Account type, storage and vault entry are written only after the server has accepted
            // the authorization.
            accountTypeManager.saveAccountType(serverConfig);

            // Commit makes pending storage writes permanent; the account is saved to the vault
            // only after that.
            secureStorage.commit();

            final AccountVault accountVault = AccountVault.getInstance(this.context);
            accountVault.saveAccount(accountData);

            // Session state is cleared even on success, so a second finish call fails the
            // readiness check.
            reset();

            if (finalizeResponse.getEncryptionInfo() != null) {
                return finalizeResponse.getEncryptionInfo().getAppContextData();
            } else {
                return null;
            }
        } catch (CryptoOperationException | CryptoException | ApiException e) {
            // On failure the staged secret, password and salt are cleared; reset is not called, so
            // the other fields stay set.
            Log2.error(TAG, "Activation finishing failed");
            secureStorage.clearEncryptedSecret();
            secureStorage.clearEncryptedPassword();
            secureStorage.clearSalt();

            throw e;
        }
    }

    /**
     * Reset internal session state.
     */
    protected void reset() throws CryptoException {
        // Works from any state, because each wipe and clear below is guarded by a null check.
        log(TAG, "reset()");

        // network client cleanup
        BaseApiClient.clearSession();

        // wipe when needed
        if (pinHash != null) {
            // The buffer is overwritten before its reference is dropped.
            SharedBufferWriter.wipe(pinHash);
            pinHash = null;
        }

        if (serverNonce != null) {
            SharedBufferWriter.wipe(serverNonce);
            serverNonce = null;
        }

        if (secureStorage != null) {
            // Secrets held by the storage are cleared before the reference is dropped.
            secureStorage.clearSecrets();
            secureStorage = null;
        }

        cleanupStorageIfInitialized();

        // clear activation data
        sslContext = null;
        // Dropping these references makes every step's precondition check fail until
        // initActivation runs again.
        transaction = null;
        activationClient = null;
        serverConfig = null;
        accountData = null;
        jweEncryptor = null;
    }
}
