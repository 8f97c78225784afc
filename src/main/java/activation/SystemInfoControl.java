/*
 * Asks the server for named system properties over the no-auth endpoint. The constructor builds a
 * TLS context from the domain's trusted certificates, adds client key managers when a key store
 * holder is given, and binds a maintenance client to that context. getSystemProperties then sends
 * the shared DeviceInfo along with the requested names.
 */
package activation;

import account.sdk.KeyStoreHolder;
import activation.credentials.DeviceInfo;
import activation.model.LoggableBase;
import activation.model.MiscUtils;
import app.device.info2.CmsdkCore;
import app.error.ApiException;
import app.error2.ClientKeysStorage;
import app.error2.CryptoException;
import app.report.source.EndpointConfig;
import app.security2.TrustedSslProvider;
import network.handler.MaintenanceNetworkHandler;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class SystemInfoControl extends LoggableBase {

    private static final String TAG = "FLOW:CMInfoControl";

    private MaintenanceNetworkHandler infoService;

    public SystemInfoControl(EndpointConfig mEndpointConfig, KeyStoreHolder keyStoreHolder, String domain) throws CryptoException {
        KeyManager[] keyManagers = null;

        // Without a holder, no client certificate is offered.
        if (keyStoreHolder != null) {
            keyManagers = ClientKeysStorage.createKeyManagers(keyStoreHolder.getKeyStore());
        }

        TrustedSslProvider certificates = CmsdkCore.getTalsecCertificates(domain);
        SSLContext context = MiscUtils.createSslContext(certificates, keyManagers);

        infoService = new MaintenanceNetworkHandler(mEndpointConfig.endpoints.noAuthEndpoint, context, CmsdkCore.getNetworkClient());
    }

    public JSONObject getSystemProperties(String[] properties) throws ApiException {
        log(TAG, "getSystemProperty()");

        // The shared DeviceInfo, with its geolocation refreshed from the cached token.
        final DeviceInfo deviceInfo = SdkFactory.getDefaultTransactionManager();
        return infoService.getSystemProperty(deviceInfo, properties);
    }
}
