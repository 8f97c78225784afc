package account.sdk;

import android.content.Context;
import android.os.Build;

import com.zallador.casemobilesdk.object.CMTransaction;

import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;

import javax.net.ssl.SSLContext;

import activation.SdkFactory;
import activation.model.AuthMethod;
import activation.model.MiscUtils;
import activation.model.SdkException;
import app.keystore.KeyProvider;
import app.prefs.AccountPreferences.AccountStorageType;
import app.biometric.Authenticator;
import app.biometric.BiometricMacAuthenticator;
import app.biometric.PinAuthenticator;
import app.device.info2.CmsdkCore;
import app.error2.CryptoException;
import app.field.KeyedField;
import app.service.gateway.DeviceGateway;
import app.service.gateway.EncryptionGateway;
import app.service.gateway.SettingsGateway;
import app.service.gateway.TransactionGateway;
import logging.Log2;

/**
 * Account controlled by the SDK. Accounts are stored and loaded through {@link AccountVault}.
 */
public class CMAccount implements Comparable<CMAccount> {
    /**
     * The codename, prefixed by the account code, see {@link #buildId(String, String)}.
     */
    private final String accountId;

    /**
     * Part of the ID before the first "_@_", e.g. "bank" for "bank_@_main".
     */
    private final String accountCode;

    /**
     * Loaded lazily by loadCredentials and dropped by clearCache.
     */
    private KeyProvider credentials;

    /**
     * Gateways are created on first use and then reused until clearCache drops them.
     */
    private DeviceGateway accountApi;
    private TransactionGateway profileApi;
    private EncryptionGateway transactionApi;
    private SettingsGateway configApi;
    private final AccountStorageType accountType;

    public CMAccount(String id, AccountStorageType accountType) {
        accountId = id;
        // The ID must contain "_@_"; otherwise indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException. A null ID throws NullPointerException.
        accountCode = id.substring(0, id.indexOf("_@_"));
        this.accountType = accountType;
    }

    /**
     * Updates a setting of the account.
     *
     * @param context             the context, provides access to Android Specific things like resources or
     *                            file access
     * @param key                 the key of the setting
     * @param value               the value of the setting
     * @param listener            the listener notified about the result
     */
    public void updateInstanceProperty(Context context, String key, String value, CompletionListener listener) {
        // CryptoException has to be caught before Exception, and it is passed on as it is. Any
        // other exception is wrapped by SdkException.fromException, so errors from this block
        // reach the listener and are not thrown.
        try {
            accountApi = getAccountApi(context);
            accountApi.updateInstanceProperty(key, value, listener);
        } catch (CryptoException e) {
            listener.onError(e);
        } catch (Exception e) {
            SdkException sdkEx = SdkException.fromException(e);
            listener.onError(sdkEx);
        }
    }

    /**
     * Updates a setting of the account, using the key of the given field.
     *
     * @param context  the context, provides access to Android Specific things like resources or
     *                 file access
     * @param field    the field providing the key of the setting
     * @param value    the value of the setting
     * @param listener the listener notified about the result
     */
    public void updateInstanceProperty(Context context, KeyedField field, String value, CompletionListener listener) {
        // getKey runs outside any try, so a null field throws to the caller instead of reaching
        // the listener.
        updateInstanceProperty(context, field.getKey(), value, listener);
    }


    public void updatePushToken(Context context, PushProvider provider, String pushToken, BooleanResultCallback callback) {
        try {
            this.accountApi = getAccountApi(context);
            accountApi.updatePushToken(pushToken, provider, callback);
        } catch (CryptoException e) {
            callback.onError(e);
        } catch (Exception e) {
            SdkException error = SdkException.fromException(e);
            callback.onError(error);
        }
    }

    public void executeRequest(Context context, AuthMethod method, PinAuthenticator authenticator, VoidCallback callback) {
        try {
            configApi = loadConfig(context);
            configApi.saveSettings(method, authenticator, callback);
        } catch (CryptoException e) {
            callback.onError(e);
        } catch (Exception e) {
            SdkException error = SdkException.fromException(e);
            callback.onError(error);
        }
    }

    public void deactivateOnline(Context context, String applicationId, boolean removeKeys, VoidListener callback) {
        try {
            accountApi = getAccountApi(context);
            accountApi.deactivateOnline(applicationId, removeKeys, callback);
        } catch (CryptoException e) {
            callback.onError(e);
        } catch (Exception e) {
            SdkException error = SdkException.fromException(e);
            callback.onError(error);
        }
    }

    /**
     * Fetches a single transaction.
     *
     * @param context  the context, provides access to Android Specific things like resources or
     *                 file access
     * @param bulkId   the id of the transaction
     * @param callback the callback notified about the result
     */
    public void fetchCards(Context context, String bulkId, boolean perPage, TransactionResultCallback callback) {
        try {
            profileApi = getProfileApi(context);
            profileApi.findTransaction(bulkId, perPage, callback);
        } catch (CryptoException e) {
            callback.onError(e);
        } catch (Exception e) {
            SdkException error = SdkException.fromException(e);
            callback.onError(error);
        }
    }

    /*Same as fetchCards with perPage set to false*/
    public void fetchCardsDefault(Context context, String bulkId, TransactionResultCallback callback) {
        fetchCards(context, bulkId, false, callback);
    }

    /**
     * Fetches the transactions of the account.
     *
     * @param context  the context, provides access to Android Specific things like resources or
     *                 file access
     * @param states   the transaction states to fetch
     * @param callback the callback notified about the result
     */
    public void fetchTransactions(Context context, EnumSet<CMTransaction.TrxType> states, TransactionsCallback callback) {
        try {
            profileApi = getProfileApi(context);
            profileApi.listTransactions(states, callback);
        } catch (CryptoException e) {
            callback.onError(e);
        } catch (Exception e) {
            SdkException error = SdkException.fromException(e);
            callback.onError(error);
        }
    }

    /**
     * Fetches the instance properties for the keys of the given fields.
     *
     * @param context  the context, provides access to Android Specific things like resources or
     *                 file access
     * @param fields   the fields whose keys are requested
     * @param callback the callback notified about the result
     */
    public void getInstanceProperty(Context context, Collection<? extends KeyedField> fields, JsonCallback callback) {
        // Runs outside the try, so anything toKeyArray throws reaches the caller, not callback.
        String[] propertyKeys = KeyedField.KeyedFieldArrays.toKeyArray(fields);
        getInstanceProperty(context, propertyKeys, callback);
    }

    /**
     * Fetches the instance properties for the given keys.
     *
     * @param context      the context, provides access to Android Specific things like resources or
     *                     file access
     * @param propertyKeys the requested property keys
     * @param callback     the callback notified about the result
     */
    public void getInstanceProperty(Context context, String[] propertyKeys, JsonCallback callback) {
        try {
            accountApi = getAccountApi(context);
            accountApi.getInstanceProperty(propertyKeys, callback);
        } catch (CryptoException e) {
            callback.onError(e);
        } catch (Exception e) {
            SdkException error = SdkException.fromException(e);
            callback.onError(error);
        }
    }

    /**
     * Cleans any cached instances
     */
    public void clearCache() {
        // Each dropped object is rebuilt by the next call that needs it.
        this.accountApi = null;
        this.profileApi = null;
        this.transactionApi = null;
        this.configApi = null;
        credentials = null;
    }

    /**
     * @param context  the context, provides access to Android Specific things like resources or
     *                 file access
     * @param callback the callback notified about the result
     */
    public void updateDeviceCertificate(Context context, CompletionCallback callback) {
        try {
            accountApi = getAccountApi(context);
            accountApi.updateDeviceCertificate(callback);
        } catch (CryptoException e) {
            callback.onError(e);
        } catch (Exception e) {
            SdkException error = SdkException.fromException(e);
            callback.onError(error);
        }
    }

    /**
     * Same as {@link #unregister(Context)}.
     *
     * @param context the context, provides access to Android Specific things like resources or
     *                file access
     */
    @Deprecated
    public boolean unregisterDeprecated(Context context) {
        return unregister(context);
    }

    /**
     * Gives additional information about current account
     *
     * @param context the context, provides access to Android Specific things like resources or
     *                file access
     * @return the stored account type, or null if there is none
     * @throws CryptoException if there is any problem with account crypto keys like
     *                         when keys were invalidated
     */
    public CardInfo loadAccountType(Context context) throws CryptoException {
        // A new manager is built on every call. It returns null when nothing is stored for the
        // account code.
        CMAccountTypeManager loader = new CMAccountTypeManager(context);
        return loader.getAccountType(getAccountCode());
    }

    /**
     * @param context the context, provides access to Android Specific things like resources or
     *                file access
     * @return the days left until the device certificate expires, or {@link Long#MIN_VALUE} when
     *         the crypto keys can't be used
     */
    public long getCertificateRemainingTime(Context context) {
        // Long.MIN_VALUE is returned only on CryptoException. Other exceptions are not caught and
        // reach the caller.
        long ret = Long.MIN_VALUE;
        try {
            accountApi = getAccountApi(context);
            ret = accountApi.getDeviceStore().getCertificateRemainingTime();
        } catch (CryptoException e) {
            Log2.logErrorFallback("API: CMAccount", e);
        }
        return ret;
    }

    /**
     * @param context the context, provides access to Android Specific things like resources or
     *                file access
     * @return the enrollment state, false on any error
     */
    public boolean checkEnrolled(Context context) {
        // Any exception, checked or unchecked, gives false, so false can mean either "not
        // enrolled" or "could not read".
        boolean ret;
        try {
            SettingsGateway api = loadConfig(context);
            ret = api.getStore().hasSecret();
        } catch (Exception e) {
            Log2.logErrorFallback("API: CMAccount", e);
            ret = false;
        }
        return ret;
    }

    /**
     * Same as {@link #checkEnrolled(Context)}.
     *
     * @param context the context, provides access to Android Specific things like resources or
     *                file access
     */
    @Deprecated
    public boolean checkEnrolledDeprecated(Context context) {
        return checkEnrolled(context);
    }

    /**
     * @param context  the context, provides access to Android Specific things like resources or
     *                 file access
     * @param callback the callback notified about the result
     */
    public void getInstancesCount(Context context, IntResultCallback callback) {
        try {
            accountApi = getAccountApi(context);
            accountApi.getInstancesCount(callback);
        } catch (CryptoException e) {
            callback.onError(e);
        } catch (Exception e) {
            SdkException error = SdkException.fromException(e);
            callback.onError(error);
        }
    }

    /**
     * @param context the context, provides access to Android Specific things like resources or
     *                file access
     * @return true on success, false on any error
     */
    public boolean unregister(Context context) {
        // true means only that unregister returned without throwing.
        try {
            SettingsGateway api = loadConfig(context);
            api.getStore().deleteSecret();
            return true;
        } catch (Exception e) {
            Log2.logErrorFallback("API: CMAccount", e);
            return false;
        }
    }

    /**
     * Same contract as unregister: false on any exception, which is also logged.
     */
    public boolean revoke(Context context) {
        try {
            accountApi = getAccountApi(context);
            accountApi.getDeviceStore().unregister();
            return true;
        } catch (Exception e) {
            Log2.logErrorFallback("API: CMAccount", e);
        }
        return false;
    }

    public AccountOperations createOperations(Context context) throws CryptoException {
        return new AccountOperations(context, this);
    }

    /**
     * Creates a new authenticator backed by the account's key provider.
     *
     * @throws CryptoException when the key provider can't be loaded
     */
    public BiometricMacAuthenticator createSession(Context context) throws CryptoException, app.crypto.CryptoException {
        // May set the fingerprint modality as a side effect of loading credentials.
        KeyProvider holder = loadCredentials(context);
        return new BiometricMacAuthenticator(holder);
    }

    /**
     * Signs the given data.
     *
     * @param context    the context providing Android specific context
     * @param signedData the data to sign
     * @param auth       the authenticator
     * @param at         the time of the signature
     * @param callback   the callback receiving the result
     */
    public void signData(Context context, byte[] signedData, Authenticator auth, Date at, StringResultCallback callback) {
        try {
            transactionApi = getTransactionApi(context);
            // getTime passes milliseconds since the epoch. A null date throws
            // NullPointerException, which the Exception catch turns into an SdkException for the
            // callback.
            transactionApi.encryptPayload(signedData, auth, at.getTime(), callback);
        } catch (CryptoException e) {
            callback.onError(e);
        } catch (Exception e) {
            SdkException error = SdkException.fromException(e);
            callback.onError(error);
        }
    }

    /**
     * @return the SSL context for the account code's server
     */
    public SSLContext createSslContext(Context context) throws CryptoException {
        // The account code serves as the host name for the certificate lookup. Credential loading
        // errors propagate to the caller.
        String hostname = accountCode;
        return MiscUtils.createSslContext(CmsdkCore.getTalsecCertificates(hostname), loadCredentials(context).getKeyManagers());
    }

    /* Lazily loads the settings gateway */
    private SettingsGateway loadConfig(Context context) throws CryptoException {
        // There is no locking; the first call creates and caches the gateway, and later calls
        // reuse it.
        if (this.configApi == null) {
            configApi = SdkFactory.createFingerprintProvider(context, this);
        }
        return configApi;
    }

    private DeviceGateway getAccountApi(Context context) throws CryptoException {
        if (this.accountApi == null) {
            this.accountApi = new DeviceGateway(context, this);
        }
        return accountApi;
    }


    private TransactionGateway getProfileApi(Context context) throws CryptoException {
        if (this.profileApi == null) {
            profileApi = new TransactionGateway(context, this);
        }
        return profileApi;
    }

    private EncryptionGateway getTransactionApi(Context context) throws CryptoException {
        if (this.transactionApi == null) {
            this.transactionApi = new EncryptionGateway(context, this);
        }
        return transactionApi;
    }

    /**
     * A CryptoException is only logged, so credential loading still returns normally when this
     * fails.
     */
    private void enableFingerprint(Context context) {
        try {
            SettingsGateway api = loadConfig(context);
            api.getStore().setAuthenticationMethod(AuthMethod.FINGERPRINT);
        } catch (CryptoException e) {
            Log2.logErrorFallback("API: CMAccount", e);
        }
    }

    /**
     * @return the account code this account is connected to
     */
    public String getAccountCode() {
        return accountCode;
    }

    public AccountStorageType getAccountMode() {
        return accountType;
    }

    /* Lazily loads the account's key provider */
    private KeyProvider loadCredentials(Context context) throws CryptoException {
        if (this.credentials == null) {
            // Assigned before the modality check, so the provider stays cached even if enabling
            // the fingerprint fails.
            this.credentials = SdkFactory.createStorageForAccount(context, this);
            // Fingerprint APIs exist only from Android 6.0 (API 23); older devices skip the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Sets fingerprint as the modality when a fingerprint secret exists but no modality is set
                if (credentials.hasFingerprintSecret() && !credentials.hasModality()) {
                    enableFingerprint(context);
                }
            }
        }
        return credentials;
    }

    /**
     * Account identifier - it's composed of account code and codename, see {@link #buildId(String, String)} for more details
     *
     * @return account ID
     */
    public String getAccountId() {
        return accountId;
    }

    /* Generate an accountId with a codename and code*/
    public static String buildId(String codename, String code) {
        // Code first, then the separator, e.g. buildId("main", "bank") gives "bank_@_main". The
        // constructor relies on this format to recover the code.
        return code + "_@_" + codename;
    }

    /* Returns the key provider's instance id, or null on any error */
    public String getToken(Context context) {
        try {
            KeyProvider cre = loadCredentials(context);
            String instanceId = cre.getInstanceId();
            return instanceId;
        } catch (Exception e) {
            Log2.logErrorFallback("API: CMAccount", e);
            return null;
        }
    }

    @Override
    public int compareTo(CMAccount o) {
        // Orders by the full ID, which is the code, then "_@_", then the codename. This matches
        // equals and hashCode.
        int ret = accountId.compareTo(o.accountId);
        return ret;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared, so an instance of a subclass never equals a CMAccount.
        if (o == null || CMAccount.class != o.getClass()) return false;

        CMAccount cmAccount = (CMAccount) o;

        return accountId.equals(cmAccount.accountId);

    }

    @Override
    public int hashCode() {
        return accountId.hashCode();
    }
}
