/*
 * Entry point for config requests and for local reads and writes. Every request funnels into
 * requestConfigs, which hands the refs to a ConfigUpdater created on first use and reused
 * afterwards. The updater then reports back through the callback from its background task.
 * Failures while creating the updater or starting the task go to that same callback instead of
 * being thrown.
 */
package settings;

import android.content.Context;

import activation.model.SdkException;

import app.error2.StorageException;

import config.ConfigRepository;
import config.ConfigUpdater;

public class ConfigClient {

    private final Context context;
    private ConfigUpdater configStore;

    public ConfigClient(Context context) {
        this.context = context;
    }

    /**
     * Lazy creation postpones opening the store until first use. If construction fails, the field
     * stays null and the next call tries again.
     */
    private ConfigUpdater getConfigStore() throws StorageException {
        if (configStore == null) {
            configStore = new ConfigUpdater(context);
        }
        return configStore;
    }

    public void requestConfig(
            String identifier,
            ConfigRef configRef,
            ConfigCallback callback) {

        requestConfigs(
                identifier,
                new ConfigRef[]{ configRef },
                callback);
    }

    /**
     * Convenience wrapper: ref and revision become a BasicConfigRef sent as a one-element batch.
     */
    public void requestConfigWithId(
            String identifier,
            String ref,
            int revision,
            ConfigCallback callback) {
        requestConfig(
                identifier,
                new BasicConfigRef(ref, revision),
                callback);
    }

    public void requestConfigs(
            String identifier,
            ConfigRef[] configRefs,
            ConfigCallback callback) {
        // StorageException reaches the callback unchanged, since it is already an SdkException;
        // any other exception is wrapped by SdkException.fromException.
        try {
            getConfigStore().updateConfig(identifier, configRefs, callback);
        } catch (StorageException e) {
            callback.onError(e);
        } catch (Exception t) {
            callback.onError(SdkException.fromException(t));
        }
    }

    /**
     * Reads the store synchronously on the calling thread, bypassing the background task. It may
     * create the updater, so it can throw StorageException.
     */
    public ConfigValues getStoredRevision(String identifier) throws StorageException {
        ConfigRepository configRepository = getConfigStore().getConfigRepository();
        return configRepository.loadConfig(identifier);
    }

    public void storeConfig(String identifier, ConfigValues values) throws StorageException {
        getConfigStore().getConfigRepository().saveConfig(identifier, values);
    }
}
