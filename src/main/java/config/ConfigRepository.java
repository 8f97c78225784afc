/*
 * Keeps config values in a local store keyed by identifier and refreshes them from the server.
 * refreshConfig reads the stored version for one reference, passes the given db string and the
 * device id through CMHashHelper.g, sends the results with the requested revision, and saves the
 * response data when the server returns any. refreshConfigs repeats this for an array and merges
 * the outcomes. The downloader and store are built once in the constructor, and ClientSecurity's
 * static values are read at that moment, so later changes there do not reach an existing instance.
 */
package config;

import app.crypto.CryptoException;
import app.error.ApiException;
import app.error2.StorageException;
import app.device.info2.CmsdkCore;

import device.info.SpocDeviceInfo;

import remote.ConfigDownloader;
import remote.ConfigResponse;

import settings.ClientSecurity;
import settings.ConfigRef;
import settings.ConfigValues;
import settings.JsonConfigValues;

import storage.spoc.ConfigStorage;

import android.content.Context;

import com.zallador.casemobilesdk.core.crypto.algorithms.CMHashHelper;

import java.util.EnumSet;

public class ConfigRepository {

    /** Immutable values. */
    private final ConfigDownloader networkHandler;
    private final ConfigStorage configStore;

    /**
     * Outcome of a refresh: whether at least one config was saved from the server.
     */
    public enum UpdateResult {
        NO_NEW_REVISION,
        NEW_REVISION_CONFIG_DOWNLOADED
    }

    /**
     * A CryptoException from opening the store is wrapped in StorageException, so callers handle a
     * single checked type for construction.
     */
    public ConfigRepository(Context context) throws StorageException {
        this.networkHandler = new ConfigDownloader(
                ClientSecurity.getAppId(),
                ClientSecurity.getSslContext(),
                CmsdkCore.getNetworkClient(),
                ClientSecurity.getClientId(),
                ClientSecurity.getSigningKey());
        try {
            this.configStore = ConfigStorage.Companion.create(context);
        } catch (app.error2.CryptoException e) {
            throw StorageException.of(e);
        }
    }

    public UpdateResult refreshConfig(
            String db,
            ConfigRef configRef) throws CryptoException, ApiException {

        // Zero stands for no stored config. Otherwise it is the version saved by an earlier
        // refresh, which that refresh took from the response's revision.
        final int storedVersion;
        if (configStore.contains(configRef.getIdentifier())) {
            ConfigValues storedValues = configStore.getConfig(configRef.getIdentifier());
            storedVersion = storedValues.getVersion();
        } else {
            storedVersion = 0;
        }

        // Only the results of CMHashHelper.g are sent, never the raw db string or device id.
        String hashedDatabase = CMHashHelper.g(db);
        String hashedValue = CMHashHelper.g(CmsdkCore.getDeviceInfo().getDeviceId());

        // A null result from either call stops the refresh here, before any network request.
        if (hashedDatabase == null || hashedValue == null) {
            throw new CryptoException(-8884, "Error while hashing identifiers");
        }

        /* The stored version (or zero if none is stored) is sent along,
         * and the request is signed if possible.
         * A response without data means there is no new revision.
         */
        ConfigResponse response = networkHandler.requestConfig(
                configRef.getIdentifier(),
                hashedDatabase,
                hashedValue,
                configRef.getRevision(),
                storedVersion,
                SpocDeviceInfo.getInstance());

        // A response with no data object means nothing newer, so the store is left untouched.
        if (response.getData() == null) {
            return UpdateResult.NO_NEW_REVISION;
        } else {
            // The saved values keep the requested revision as their revision and the response's
            // revision as their version. That version is what the next refresh reads back as
            // storedVersion.
            ConfigValues values = new JsonConfigValues(
                    configRef.getRevision(), response.getRevision(), response.getData());
            saveConfig(configRef.getIdentifier(), values);
            return UpdateResult.NEW_REVISION_CONFIG_DOWNLOADED;
        }
    }


    /** Ensures that the config store is refreshed with a specified revision of given configs.
     *  If no new revision has been downloaded, update result is NO_NEW_REVISION. */
    public UpdateResult refreshConfigs(
            String db,
            ConfigRef[] configRefs) throws ApiException, CryptoException {

        // The EnumSet only records which outcomes occurred, collapsing duplicates. An exception
        // from any ref stops the loop, and configs already saved for earlier refs stay saved.
        EnumSet<UpdateResult> results = EnumSet.noneOf(UpdateResult.class);
        for (ConfigRef configRef : configRefs) {
            results.add(refreshConfig(db, configRef));
        }
        // One download anywhere in the batch wins. For example, results {NO_NEW_REVISION,
        // NEW_REVISION_CONFIG_DOWNLOADED} report a download, and an empty array reports
        // NO_NEW_REVISION.
        if (results.contains(UpdateResult.NEW_REVISION_CONFIG_DOWNLOADED)) {
            return UpdateResult.NEW_REVISION_CONFIG_DOWNLOADED;
        } else {
            return UpdateResult.NO_NEW_REVISION;
        }
    }

    /**
     * Overwrites any config stored under the identifier; refreshConfig saves through here as well.
     */
    public void saveConfig(String identifier, ConfigValues values) {
        configStore.putConfig(identifier, values);
    }

    public ConfigValues loadConfig(String identifier) {
        return configStore.getConfig(identifier);
    }

}
