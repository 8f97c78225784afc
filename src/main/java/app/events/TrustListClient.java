package app.events;

import activation.model.SdkAsyncTask;
import activation.model.SdkException;
import activation.model.TaskExecutor;
import app.auth.AuthToken;
import app.auth.error.TalsecException;
import app.device.info2.CmsdkCore;
import app.http.HttpConfig;
import app.monitor.core.SecurityEngine;
import app.result.Either;
import app.security.setup.TalsecFactory;
import app.security.setup.TrustListUpdater;
import app.security2.TrustedSslProvider;
import app.updater.ResponseFormat;
import app.updater.UpdateMode;
import app.updater.UpdaterConfiguration;
import com.zallador.idport.utils.IdportHelper;
import logging.Logger;
import settings.ClientSecurity;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * Keeps the app's trust lists (the certificates trusted for a domain's servers, "spoc" for the
 * config server, "case" for a user's domain) up to date from the trust-list server, and hands
 * them to the SDK and to the config client.
 */
public class TrustListClient {

    private static final String TAG = "TrustListClient";

    /**
     * Settings the host gives (system properties): the trust-list server, which serves
     * GET /trustlist/{name}/{domain} and /trustlist/{name}/{domain}/version; the config server,
     * which the "spoc" list of service.example secures; and the key bundle (AuthToken text) the
     * trust lists are signed with.
     */
    private static final String TRUST_LIST_SERVER = "idport.trustListServer";
    private static final String CONFIG_SERVER = "idport.configServer";
    private static final String KEY_BUNDLE = "idport.trustListKeys";

    public interface TrustListCallback {
        void onTrustList(TrustListUpdater updater);
    }

    /**
     * The named list of the domain, updated from the server when it has a newer one. A key
     * bundle that can't be read throws; a failed update keeps the stored list.
     */
    public TrustListUpdater fetchTrustList(Context context, String name, String domain) throws Exception {
        TrustListUpdater updater = createUpdater(context, name, domain);
        update(updater);
        return updater;
    }

    /** Same as fetchTrustList, but the update runs off the main thread and the callback on it. */
    public void requestTrustList(Context context, String name, String domain, final TrustListCallback callback) throws Exception {
        final TrustListUpdater updater = createUpdater(context, name, domain);
        TaskExecutor.execute(new SdkAsyncTask<TrustListUpdater>() {
            @Override
            protected TrustListUpdater doWork() {
                update(updater);
                return updater;
            }

            @Override
            protected void onError(SdkException ex) {
                logging2.Logger.recordException(ex, true);
            }

            @Override
            protected void onSuccess(TrustListUpdater result) {
                callback.onTrustList(result);
            }
        });
    }

    /** Initialises the SDK with the lists by domain (null for none); 0 on success. */
    public int verifySignature(Context context, Logger logger, Map<String, TrustedSslProvider> certificates) {
        return CmsdkCore.init(context, IdportHelper.buildConfig(null), logger, certificates);
    }

    /** With the user's consent to the device checks, their reports go out through the engine. */
    public void sendToServer(Context context) {
        if (AppPreferences.getInstance(context).hasTalsecConsent()) {
            SecurityEngine.getInstance(context);
        }
    }

    /** The config client reaches the config server over this TLS context (null: the platform's). */
    public void configureSsl(SSLContext sslContext) {
        ClientSecurity.setAppIdAndSsl(System.getProperty(CONFIG_SERVER), sslContext);
    }

    private TrustListUpdater createUpdater(Context context, String name, String domain) throws Exception {
        Either<TalsecException.CauseException, AuthToken> token = AuthToken.Companion.decode(System.getProperty(KEY_BUNDLE, ""));
        if (token instanceof Either.Left) {
            throw ((Either.Left<TalsecException.CauseException>) token).getLeft();
        }
        String path = "/trustlist/" + name + "/" + domain;
        UpdaterConfiguration configuration = new UpdaterConfiguration(
                ((Either.Right<AuthToken>) token).getRight(), name + "_" + domain, context, new TimberLogger(),
                UpdateMode.AUTOMATIC, System.getProperty(TRUST_LIST_SERVER),
                new HttpConfig(10, 10, Collections.<String, String>emptyMap(), false, null),
                path + "/version", path, null, ResponseFormat.SIMPLE_JSON);
        return new TalsecFactory(configuration).create();
    }

    private static void update(TrustListUpdater updater) {
        Either<TalsecException, kotlin.Unit> result = updater.updateTrustList();
        if (result instanceof Either.Left) {
            logging2.Logger.logWarning(TAG, "Trust list not updated: " + ((Either.Left<TalsecException>) result).getLeft().getMessage());
        }
    }
}
