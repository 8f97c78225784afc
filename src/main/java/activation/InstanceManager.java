/*
 * Runs maintenance calls for an already activated account against its auth endpoint and keeps
 * local key storage in step. Each network call sends the stored instance id and a DeviceInfo from
 * SdkFactory. Calls that change state then write through the editable key provider and commit.
 * unregister works only locally, removing the account from the vault and wiping stored secrets,
 * keys and settings, while deactivateOnline only informs the server.
 */
package activation;

import account.sdk.AccountVault;
import account.sdk.CMAccount;
import account.sdk.PushProvider;
import activation.credentials.DeviceInfo;
import activation.model.AuthMethod;
import activation.model.LoggableBase;
import activation.model.MiscUtils;
import activation.model.SdkException;
import android.content.Context;
import app.crypto.CryptoUtils;
import app.device.info2.CmsdkCore;
import app.error.ApiException;
import app.error2.CryptoException;
import app.keystore.KeyProvider;
import app.report.source.EndpointConfig;
import logging.Log2;
import network.handler.MaintenanceNetworkHandler;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.EnumSet;
import org.json.JSONObject;

/**
 * <p>Maintenance operations on an activated instance.</p>
 */
public class InstanceManager extends LoggableBase {
    private final CMAccount settings;
    private final Context appContext;
    /**
     * Read-only view of the account's keys; writes go through storage, the editable provider
     * created for the same account.
     */
    private final KeyProvider credentials;
    private final KeyProvider.EditableKeyProvider storage;
    private final MaintenanceNetworkHandler client;

    public InstanceManager(Context context, CMAccount account) throws CryptoException {
        super();
        appContext = context.getApplicationContext();
        settings = account;
        credentials = SdkFactory.createStorageForAccount(context, account);
        storage = SdkFactory.createSessionForAccount(context, account);
        EndpointConfig config = account.loadAccountType(appContext).getEndpointConfig();
        client = new MaintenanceNetworkHandler(
                config.endpoints.authEndpoint,
                account.createSslContext(appContext), CmsdkCore.getNetworkClient());
    }

    private void deleteLocalState() throws CryptoException {
        AccountVault.getInstance(appContext).removeAccount(settings.getAccountId());
    }

    /**
     * Each clearing step that can throw CryptoException is wrapped on its own, so one failure is
     * logged and the remaining secrets, keys and settings are still cleared. Commit comes last to
     * persist all the clears at once.
     */
    private void cleanupStorage() {
        try {
            storage.clearEncryptedSecret();
        } catch (CryptoException ex) {
            Log2.logErrorFallback("FLOW:MaintenanceControl", ex);
        }
        try {
            storage.clearFingerprintSecret();
        } catch (CryptoException ex) {
            Log2.logErrorFallback("FLOW:MaintenanceControl", ex);
        }
        storage.clearEncryptedPassword();
        storage.clearFingerprintKeys();
        storage.clearInstanceId();
        storage.clearCryptoSpec();
        storage.clearSalt();
        storage.clearLastPushToken();
        try {
            storage.deletePersistentAuthenticationKeys();
        } catch (CryptoException e) {
            Log2.logErrorFallback("FLOW:MaintenanceControl", e);
        }
        try {
            storage.deleteAuthenticationKeys();
        } catch (CryptoException e) {
            Log2.logErrorFallback("FLOW:MaintenanceControl", e);
        }
        try {
            storage.deletePersistentConfidentialityKeys();
        } catch (CryptoException e) {
            Log2.logErrorFallback("FLOW:MaintenanceControl", e);
        }
        try {
            storage.deleteConfidentialityKeys();
        } catch (CryptoException e) {
            Log2.logErrorFallback("FLOW:MaintenanceControl", e);
        }
        try {
            storage.commit();
        } catch (CryptoException e) {
            Log2.logErrorFallback("FLOW:MaintenanceControl", e);
        }
    }

    public JSONObject getInstanceProperty(String[] propertyKeys) throws ApiException, CryptoException {
        log("FLOW:MaintenanceControl", "getInstanceProperty()");

        // Declares PIN plus the fingerprint modality when one is stored, the same method set
        // ActivationProcessor sends when authorizing transactions.
        EnumSet<AuthMethod> methods = EnumSet.noneOf(AuthMethod.class);
        if (credentials.hasModality()) methods.add(credentials.getFingerprintModality());
        methods.add(AuthMethod.PIN);
        DeviceInfo deviceInfo = SdkFactory.getTransactionManager(methods);
        return client.getInstanceProperty(credentials.getInstanceId(), deviceInfo, propertyKeys);
    }

    public void unregister() {
        try {
            // A vault failure is only logged, so local storage is still wiped and the cached
            // settings cleared.
            deleteLocalState();
        } catch (CryptoException ex) {
            Log2.logErrorFallback("FLOW:MaintenanceControl", ex);
        }
        cleanupStorage();
        settings.clearCache();
    }

    public void updateInstanceProperty(String propertyKey, String propertyValue) throws ApiException, CryptoException {
        log("FLOW:MaintenanceControl", "updateInstanceProperty()");

        // Values longer than 128 characters are cut: a 200-character value is sent as its first
        // 128. The value must be non-null because its length is read.
        if (propertyValue.length() > 128) {
            Log2.logVerbose("FLOW:MaintenanceControl", "Property value too long (max 128 characters).");
            propertyValue = propertyValue.substring(0, 128);
        }

        client.updateInstanceProperty(credentials.getInstanceId(),
                SdkFactory.getDefaultTransactionManager(), propertyKey, propertyValue);
    }

    public void deactivateOnline(final String applicationId, final boolean removeKeys) throws ApiException, CryptoException {
        log("FLOW:MaintenanceControl", "deactivateOnline()");
        String instanceId = credentials.getInstanceId();
        client.deactivateInstance(instanceId,
                SdkFactory.getDefaultTransactionManager(), applicationId, removeKeys);
    }

    public boolean updatePushToken(String pushToken, PushProvider provider)
            throws ApiException, CryptoException {
        log("FLOW:MaintenanceControl", "updatePushToken()");
        client.updatePushToken(credentials.getInstanceId(),
                SdkFactory.getDefaultTransactionManager(), pushToken, provider);

        // The token is saved only after the server call returns; an ApiException leaves the
        // previously stored token in place. The method returns true whenever it returns normally.
        storage.setLastPushToken(pushToken);
        storage.commit();

        return true;
    }

    /**
     * Any failure to read the certificate is logged and treated as no certificate. Without an
     * X.509 certificate the result is Long.MIN_VALUE; otherwise it is MiscUtils.daysBetween from
     * now to the certificate's notAfter date.
     */
    public long getCertificateRemainingTime() {
        Certificate certificate = null;
        try {
            certificate = credentials.getAuthenticationCertificate();
        } catch (Exception e) {
            Log2.logErrorFallback("FLOW:MaintenanceControl", e);
        }
        if (certificate != null && certificate instanceof X509Certificate) {
            Date notAfter = ((X509Certificate) certificate).getNotAfter();
            Date currentDate = new Date();
            return MiscUtils.daysBetween(currentDate, notAfter);
        } else return Long.MIN_VALUE;
    }

    public int getInstancesCount() throws ApiException, CryptoException {
        log("FLOW:MaintenanceControl", "getInstancesCount()");
        return client.getInstancesCount(credentials.getInstanceId(),
                SdkFactory.getDefaultTransactionManager());
    }

    public void updateDeviceCertificate() throws app.crypto.CryptoOperationException, ApiException,
            CryptoException {
        log("FLOW:MaintenanceControl", "updateDeviceCertificate()");

        try {
            // A new persistent key pair is generated and a PKCS#10 request is built for it using
            // the instance id. The device certificate returned by the server is parsed and stored
            // as the authentication certificate, then the change is committed and the cached
            // settings are cleared.
            KeyPair keyPair = storage.generatePersistentKeyPair(appContext);
            byte[] encodedCsr = CryptoUtils.encodePkcs10(CryptoUtils
                    .createPkcs10Request(credentials.getInstanceId(), keyPair));

            X509Certificate c = CryptoUtils.parseCertificate(client.updateDeviceCertificate(
                    credentials.getInstanceId(), SdkFactory.getDefaultTransactionManager(), encodedCsr)
                    .getDeviceCertificate());
            storage.setAuthenticationCertificate(c);

            storage.commit();
            settings.clearCache();
        } catch (SdkException ex) {
            // Drop stored secrets before rethrowing.
            storage.clearSecrets();
            throw ex;
        }
    }
}
