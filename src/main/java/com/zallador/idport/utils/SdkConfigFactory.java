/*
 * Builds SDK connection objects for initiateSession from the rules stored for the temporary domain
 * in AppPreferences. createSession pairs the domain with endpoint URLs from createServerConfig.
 * loadCertificate builds an optional KeyStoreHolder from a configured PKCS#12. Each method loads
 * the stored rules on its own.
 */
package com.zallador.idport.utils;

import logging2.Logger;

import android.content.Context;
import android.util.Base64;

import account.sdk.CardInfo;
import account.sdk.KeyStoreHolder;
import app.events.AppPreferences;
import app.error2.StorageException;
import app.report.source.EndpointConfig;
import settings.ConfigClient;
import settings.ConfigValues;

public class SdkConfigFactory {
    static CardInfo createSession(
        Context context, String domainURL
    ) throws StorageException {
        EndpointConfig serverConfig = createServerConfig(context);
        return new CardInfo(domainURL, serverConfig);
    }

    static KeyStoreHolder loadCertificate(Context context) {
        // Null is returned when no PKCS#12 is configured or any step throws; the exception is
        // recorded rather than rethrown, so callers must accept null.
        KeyStoreHolder certificate = null;
        try {
            ConfigClient client = new ConfigClient(context);
            ConfigValues rules = client.getStoredRevision(AppPreferences.getInstance(context).getTmpDomain());
            String pkcs12 = rules.getOptString("defaultPkcs12");
            if (pkcs12 != null && !pkcs12.isEmpty()) {
                // The rule holds the PKCS#12 bytes as Base64 text; the password is read only when
                // those bytes exist.
                byte[] pkcs12Decoded = Base64.decode(pkcs12, Base64.NO_WRAP);
                String pkcs12Password = rules.getOptString("pkcs12Passwd");
                certificate = new KeyStoreHolder(pkcs12Decoded, pkcs12Password, true);
            }
        } catch (Exception e) {
            Logger.recordException(e, true);
        }
        return certificate;
    }

    static EndpointConfig createServerConfig(Context context) throws StorageException {
        ConfigClient mConfigClient = new ConfigClient(context);
        ConfigValues rules = mConfigClient.getStoredRevision(AppPreferences.getInstance(context).getTmpDomain());
        String serverNoAuth = rules.getOptString("serverNoAuth");
        String serverAuth = rules.getOptString("serverAuth");

        // The same path suffix is added to both base URLs, so serverAuth "h" becomes
        // "h/casems/v4/"; serverNoAuth goes first and serverAuth second.
        EndpointConfig.Endpoints endpoints = new EndpointConfig.Endpoints(
            serverNoAuth + "/casems/v4/",
            serverAuth + "/casems/v4/"
        );
        return new EndpointConfig(endpoints);
    }
}
