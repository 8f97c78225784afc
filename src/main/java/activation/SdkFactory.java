/*
 * Builds per-account key storage and the helpers that use it. An account's storage type picks one
 * of three layouts. TYPE_1 combines account config, primary and secondary client key storage and,
 * on API 23+, fingerprint key storage. TYPE_2 keeps values in preferences opened with
 * requireStrongBox and keys in the Android key store, wrapped by an RSA key below API 23. TYPE_3
 * keeps keys in a password-protected BKS file that is rewritten on each change. createStorage
 * gives a read view and createStorageSession an editable one; the controller and authorizer
 * factories combine both with TLS and endpoint settings.
 */
package activation;

import account.sdk.CMAccount;
import activation.credentials.DeviceInfo;
import activation.credentials.DeviceInfoWithAuthMethods;
import activation.model.AuthMethod;
import activation.model.KeyStoreUtils;
import activation.model.SecurityStatus;
import app.crypto.session.CryptoFactory;
import app.crypto.session.DecryptionSession;
import app.device.info2.CmsdkCore;
import app.error2.ClientKeysStorage;
import app.error2.CryptoException;
import app.keystore.BaseKeyProvider;
import app.keystore.KeyProvider;
import app.keystore.KeyProviderImpl;
import app.prefs.AccountPreferences.AccountStorageType;
import app.prefs.PendingUserData;
import app.prefs.UserDataStorage;
import app.report.source.EndpointConfig;
import app.service.gateway.SettingsGateway;
import app.service.gateway.TokenGateway;
import app.util2.TokenHolder;
import crypto2.AndroidKeyPairFactory;
import crypto2.AndroidKeyStoreKeyPairGenerator;
import crypto2.KeyPairFactory;
import crypto2.KeyStoreWrapper;
import crypto2.LegacyRsaKeyPairGenerator;
import crypto2.MarshmallowKeyPairGenerator;
import crypto2.PreferenceSecureStorage;
import crypto2.PrivateFileStore;
import crypto2.SharedPreferencesStorage;
import crypto2.StringCodec;
import crypto2.ChangeListener;
import keystore2.KeyStorage;
import storage.EncryptedSharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zallador.casemobilesdk.core.crypto.algorithms.CMHashHelper;
import com.zallador.casemobilesdk.core.crypto.algorithms.SecretKeyWrapper;
import com.zallador.casemobilesdk.object.CMTransaction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.EnumSet;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.SSLContext;

public class SdkFactory {

    /**
     * Shared by every caller; it is created on first use and reused, and only its geolocation is
     * refreshed.
     */
    private static DeviceInfo deviceInfo;

    /**
     * Creates storage backed by a no-aks key store file.
     *
     * @param context   current context
     * @param accountId is id of an account
     * @return key provider for the account
     * @throws CryptoException when the key store cannot be loaded
     */
    private static KeyProvider createFileKeyStoreStorage(Context context, String accountId) throws CryptoException {
        // Opened without requiring StrongBox, unlike the TYPE_2 layout.
        EncryptedSharedPreferences storage = loadPreferences(context, accountId, false);

        StringCodec codec = StringCodec.StringCodecFactory.create();
        // This layout always uses LegacyRsaKeyPairGenerator, whatever the API level.
        KeyPairFactory keyFactory = new LegacyRsaKeyPairGenerator();
        // Preference keys use the same "v2/%1$s/%2$s" pattern as the TYPE_2 layout.
        SharedPreferencesStorage secureStorage = new SharedPreferencesStorage(accountId, storage, codec, "v2/%1$s/%2$s");

        // The file name embeds the account id, giving one key store file per account.
        String privateFile = String.format("com.zallador.casemobile.sdk.account.v2/keystore/%1$s.ks", accountId);
        PrivateFileStore privateFileStore = new PrivateFileStore(context, privateFile);

        // create key store wrapper
        char[] keyStorePassword = derivePassword(accountId);
        KeyStore store = loadKeyStore(privateFileStore, keyStorePassword);
        // The listener writes the key store back to the file whenever the wrapper reports a
        // change; without it, key changes would stay in memory only.
        ChangeListener listener = createKeyStoreSaver(privateFileStore, keyStorePassword, store);
        KeyStoreWrapper keyStoreWrapper = KeyStoreWrapper.KeyStoreWrapperFactory.create(store, keyFactory);
        keyStoreWrapper = KeyStoreWrapper.KeyStoreWrapperFactory.withChangeListener(keyStoreWrapper, listener);

        // createV3Session casts this result to PreferenceSecureStorage to get an editable view.
        return new PreferenceSecureStorage(secureStorage, keyStoreWrapper);
    }

    private static TransactionSession createFingerprintController(Context context, CMAccount account) throws CryptoException {
        // Fingerprint controllers use INT_ACTIVATE_FP with FINGERPRINT, while createPinController
        // below uses INT_VERIFY_PIN with PIN.
        return createController(context, account, CMTransaction.TrxType.INT_ACTIVATE_FP, EnumSet.of(AuthMethod.FINGERPRINT));
    }

    private static TransactionSession createPinController(Context context, CMAccount account) throws CryptoException {
        return createController(context, account, CMTransaction.TrxType.INT_VERIFY_PIN, EnumSet.of(AuthMethod.PIN));
    }

    private static EncryptedSharedPreferences loadPreferences(Context context, String accountId, boolean requireStrongBox) throws CryptoException {
        // The preferences file name is a fixed prefix plus the account id, opened in private mode.
        SharedPreferences original = context.getSharedPreferences("com.zallador.casemobile.sdk.account." + accountId, Context.MODE_PRIVATE);
        return CmsdkCore.createStorage(context, original, requireStrongBox);
    }

    public static DeviceInfo getDefaultTransactionManager() {
        // Built once from CmsdkCore's authenticator on the first call.
        if (deviceInfo == null) {
            SecurityStatus auth = CmsdkCore.getAuthenticator();
            deviceInfo = new DeviceInfo(auth);
        }

        // The geolocation is reset from the cached token on every call, on the shared object.
        deviceInfo.setGeoLocation(TokenHolder.getCachedToken());
        return deviceInfo;
    }


    public static DeviceInfo getTransactionManager(EnumSet<AuthMethod> authOption) {
        // A null set falls back to the shared default; any other set gets a new
        // DeviceInfoWithAuthMethods that is not cached.
        if(authOption == null) {
            return getDefaultTransactionManager();
        }

        DeviceInfo deviceInfo = new DeviceInfoWithAuthMethods(CmsdkCore.getAuthenticator(), authOption);
        deviceInfo.setGeoLocation(TokenHolder.getCachedToken());
        return deviceInfo;
    }

    /**
     * Creates an RSA wrapper for secret keys.
     *
     * @param keyPair is the key pair used by the wrapper.
     * @return wrapper API for secret keys.
     */
    private static SecretKeyWrapper createSecretKeyWrapper(KeyPair keyPair) throws CryptoException {
        try {
            return createCipherWrapper(keyPair);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // Cipher lookup failures surface as CryptoException -7775.
            throw new CryptoException(-7775,
                    "Error occurred while creating Cipher instance for secret key wrapper", e);
        }
    }

    /**
     * Creates key wrapper based on alias for key
     *
     * @param keyStoreWrapper is a key store used
     * @param alias           is a unique identifier of a key in a key store
     * @return wrapper API for secret keys.
     */
    public static SecretKeyWrapper createKeyWrapper(KeyStoreWrapper keyStoreWrapper, String alias) throws CryptoException {
        // Reuses the key pair under the alias, or generates one, and wraps it with an RSA cipher.
        return createSecretKeyWrapper(getOrCreateKeyPair(keyStoreWrapper, alias));
    }

    private static KeyStore loadKeyStore(PrivateFileStore privateFileStore, char[] keyStorePassword) throws CryptoException {
        InputStream inputStream = privateFileStore.openInputStream();

        try {
            // BKS format; if the stream is null, KeyStore.load initializes an empty store.
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(inputStream, keyStorePassword);

            return keyStore;
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
            throw new CryptoException(-7775, "Error occurred while loading no-aks key store.", e);
        } finally {
            // The stream is closed on every path, and close errors are ignored.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private static TransactionSession createController(Context context, CMAccount account, CMTransaction.TrxType sessionType, EnumSet<AuthMethod> authenticationMethods) throws CryptoException {
        // Both a read provider and an editable session are opened for the same account.
        KeyProvider provider = createStorageForAccount(context, account);
        KeyProvider.EditableKeyProvider storage = createSessionForAccount(context, account);

        DecryptionSession helper = createCryptoHelper(provider);
        // TLS context and endpoints come from the account and its saved account type.
        SSLContext ctx = account.createSslContext(context);

        EndpointConfig endpointConfig = account.loadAccountType(context).getEndpointConfig();

        return new TransactionSession(account, provider, storage,
                helper, ctx, endpointConfig, sessionType, authenticationMethods);
    }

    private static DecryptionSession createCryptoHelper(KeyProvider provider) {
        return CryptoFactory.createDecryptor(provider.getCryptoSpec());
    }

    /**
     * Creates storage used to store encryption keys and
     * configuration which are used by account.
     *
     * @param context   current context
     * @param accountId is id of an account
     * @return editable key provider for the account
     */
    private static KeyProvider.EditableKeyProvider createKeyStoreV1Storage(Context context, String accountId) throws CryptoException {
        context = context.getApplicationContext();
        UserDataStorage accountStorage = CmsdkCore.getAccountConfig(context, accountId);
        // Unlike createV1Storage, the account config is wrapped in PendingUserData for this
        // editable variant.
        PendingUserData pendingData = new PendingUserData(accountStorage);

        ClientKeysStorage transportStorage = CmsdkCore.getSecondaryAccount(context, accountId);
        ClientKeysStorage sessionStorage = CmsdkCore.getPrimaryAccount(context, accountId);

        KeyStorage.MutableKeyStorage fingerprintStorage = null;

        // Fingerprint storage exists only on API 23 and later; below that it stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintStorage = KeyStorage.KeyStorageFactory.createFingerprintStorage(accountId);
        }

        return new KeyProviderImpl(pendingData,
                transportStorage, sessionStorage, fingerprintStorage);
    }

    public static KeyProvider createStorage(Context context, String accountId, AccountStorageType type) throws CryptoException {
        context = context.getApplicationContext();

        // Example: an account in TYPE_3 mode gets the BKS-file layout from
        // createFileKeyStoreStorage.
        switch (type) {
            case TYPE_1:
                return createV1Storage(context, accountId);
            case TYPE_2:
                return createV2Storage(context, accountId);
            case TYPE_3:
                return createFileKeyStoreStorage(context, accountId);
        }

        // Reached only for a value that has no case above.
        throw new AssertionError("Unknown enum value");
    }

    public static KeyProvider createStorageForAccount(Context context, CMAccount account) throws CryptoException {
        AccountStorageType type = account.getAccountMode();
        return createStorage(context, account.getAccountId(), type);
    }

    private static KeyPairFactory createKeyStoreStrategy(Context context) {
        // Generator by API level: Q and later, M through P, JELLY_BEAN_MR2 through L, and older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new AndroidKeyStoreKeyPairGenerator();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new MarshmallowKeyPairGenerator();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new AndroidKeyPairFactory(context);
        }

        return new LegacyRsaKeyPairGenerator();
    }

    /**
     * Creates a listener that saves the key store into the private file on change.
     *
     * @param privateFileStore is a file to store the key store into.
     * @param keyStorePassword is a password used to secure key store.
     * @param keyStore         is a store that will be saved on listener change.
     * @return listener to be used with the key store.
     */
    private static ChangeListener createKeyStoreSaver(final PrivateFileStore privateFileStore, final char[] keyStorePassword, final KeyStore keyStore) {
        return new ChangeListener() {
            @Override
            public void onChange() throws CryptoException {
                // Each change rewrites the whole file with the same password.
                OutputStream out = privateFileStore.openOutputStream();

                try {
                    keyStore.store(out, keyStorePassword);
                } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
                    // Store failures surface from onChange as CryptoException -7775.
                    throw new CryptoException(-7775, "Error occurred while storing no-aks key store.", e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        // ignore.
                    }
                }
            }
        };
    }

    private static char[] derivePassword(String accountId) throws CryptoException {
        // A null result from CMHashHelper.g ends key store loading with CryptoException -7775.
        String password = CMHashHelper.g(accountId);

        if (password == null) {
            throw new CryptoException(-7775, "Error occurred while loading no-aks key store.");
        }

        return password.toCharArray();
    }

    private static SecretKeyWrapper createCipherWrapper(KeyPair keyPair) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // RSA in ECB mode with PKCS#1 v1.5 padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        return new SecretKeyWrapper(cipher, keyPair);
    }

    private static KeyPair getOrCreateKeyPair(KeyStoreWrapper keyStoreWrapper, String alias) throws CryptoException {
        // Generates a key pair only when the alias is absent, then reads the pair back from the
        // store in both cases.
        if (!keyStoreWrapper.containsKey(alias)) {
            keyStoreWrapper.getOrGenerateKeyPair(alias);
        }

        return keyStoreWrapper.getKeyPair(alias);
    }

    /**
     * Creates an editable variant of the Android key store backed storage.
     *
     * @param context   current context
     * @param accountId is id of an account
     * @return editable key provider for the account
     */
    private static KeyProvider.EditableKeyProvider getSessionStorage(Context context, String accountId) throws CryptoException {
        // Editable TYPE_2 session; the cast holds because createV2Storage builds a
        // PreferenceSecureStorage.
        return ((PreferenceSecureStorage) createV2Storage(context, accountId)).edit();
    }

    /**
     * Creates session for read and write.
     *
     * @param context     application context.
     * @param accountId   is an id of an account.
     * @param accountMode is a mode of an account.
     * @return session variant of account provider.
     */
    public static KeyProvider.EditableKeyProvider createStorageSession(Context context, String accountId, AccountStorageType accountMode) throws CryptoException {
        context = context.getApplicationContext();

        // Same three layouts as createStorage, but TYPE_1 here uses KeyProviderImpl with mutable
        // fingerprint storage.
        switch (accountMode) {
            case TYPE_1:
                return createKeyStoreV1Storage(context, accountId);
            case TYPE_2:
                return getSessionStorage(context, accountId);
            case TYPE_3:
                return createV3Session(context, accountId);
        }

        throw new AssertionError("Unknown enum value");
    }

    /**
     * Gets an editable session for account.
     *
     * @param context application context.
     * @param account data of an account.
     * @return session storage for account.
     */
    public static KeyProvider.EditableKeyProvider createSessionForAccount(Context context, CMAccount account) throws CryptoException {
        return createStorageSession(context, account.getAccountId(), account.getAccountMode());
    }

    public static PinAuthorizer createPinAuthorizer(Context context, CMAccount account) throws CryptoException {
        TransactionSession session = createPinController(context, account);
        return new PinAuthorizer(context, session);
    }

    private static KeyProvider.EditableKeyProvider createV3Session(Context context, String accountId) throws CryptoException {
        // Editable TYPE_3 session built over the same BKS file as the read view.
        return ((PreferenceSecureStorage) createFileKeyStoreStorage(context, accountId)).edit();
    }

    public static TokenGateway createPinVerifierProvider(Context context, CMAccount account) throws CryptoException {
        PinAuthorizer pinAuthorizer = createPinAuthorizer(context, account);
        return new TokenGateway(pinAuthorizer);
    }

    private static KeyProvider createV1Storage(Context context, String accountId) throws CryptoException {
        UserDataStorage accountStorage = CmsdkCore.getAccountConfig(context, accountId);

        ClientKeysStorage transportStorage = CmsdkCore.getSecondaryAccount(context, accountId);
        ClientKeysStorage sessionStorage = CmsdkCore.getPrimaryAccount(context, accountId);

        KeyStorage fingerprintStorage = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintStorage = KeyStorage.KeyStorageFactory.createKeyStorage(accountId);
        }

        return new BaseKeyProvider(accountStorage,
                transportStorage, sessionStorage, fingerprintStorage);
    }

    public static SecretRegistrar createFingerprintAuthorizer(Context context, CMAccount account) throws CryptoException {
        TransactionSession session = createFingerprintController(context, account);
        return new SecretRegistrar(session);
    }

    /**
     * Creates key and shared preferences used to store encryption keys and
     * configuration which are used by account.
     *
     * @param context   current context
     * @param accountId is id of an account
     * @return key provider for storing encrypted secrets into SharedPreferences
     */
    private static KeyProvider createV2Storage(Context context, String accountId) throws CryptoException {
        // Unlike the TYPE_3 layout, these preferences are opened with requireStrongBox true.
        EncryptedSharedPreferences storage = loadPreferences(context, accountId, true);
        StringCodec codec = StringCodec.StringCodecFactory.create();
        KeyPairFactory keyFactory = createKeyStoreStrategy(context);
        SharedPreferencesStorage secureStorage = new SharedPreferencesStorage(accountId, storage, codec, "v2/%1$s/%2$s");

        // create key store wrapper
        KeyStore keyStore = KeyStoreUtils.loadAndroidKeyStore();
        KeyStoreWrapper keyStoreWrapper = KeyStoreWrapper.KeyStoreWrapperFactory.create(keyStore, keyFactory);

        // Below API 23, keys are wrapped with an RSA key under the alias "v2/<account
        // id>/wrapper/key". From API 28 the wrapper is also given the key store. API 23 through 27
        // use the plain wrapper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SecretKeyWrapper keyWrapper = createKeyWrapper(keyStoreWrapper, String.format("v2/%1$s/wrapper/%2$s", accountId, "key"));
            keyStoreWrapper = KeyStoreWrapper.KeyStoreWrapperFactory.createWrapped(keyWrapper, secureStorage, keyStoreWrapper);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            keyStoreWrapper = KeyStoreWrapper.KeyStoreWrapperFactory.createWithStore(keyStoreWrapper, keyStore);
        }

        return new PreferenceSecureStorage(secureStorage, keyStoreWrapper);
    }

    public static SettingsGateway createFingerprintProvider(Context context, CMAccount account) throws CryptoException {
        // Chains the fingerprint controller, a SecretRegistrar and the gateway.
        return new SettingsGateway(createFingerprintAuthorizer(context, account));
    }
}
