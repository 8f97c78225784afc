/*
 * Owns one ConfigRepository and runs its batch refresh on a background task, turning the result
 * into ConfigCallback's onSuccess, onNoUpdate or onError.
 */
package config;

import app.error2.StorageException;

import activation.model.SdkAsyncTask;
import activation.model.SdkException;
import activation.model.TaskHelper;

import android.content.Context;
import android.os.AsyncTask;

import settings.ConfigCallback;
import settings.ConfigRef;

/**
 * Runs the config update flow on a background executor.
 */
public class ConfigUpdater extends TaskHelper {

    private final ConfigRepository configRepository;

    public ConfigUpdater(Context context) throws StorageException {
        super();
        // Building the repository opens the config store, so a StorageException surfaces from this
        // constructor rather than from updateConfig.
        configRepository = new ConfigRepository(context);
    }

    public ConfigRepository getConfigRepository() {
        return configRepository;
    }

    public void updateConfig(
            final String identifier,
            final ConfigRef[] configRefs,
            final ConfigCallback callback) {

        // updateConfig returns at once, and the work runs on AsyncTask.THREAD_POOL_EXECUTOR, so
        // several updates can run in parallel instead of queueing serially. The identifier is
        // handed to refreshConfigs as its db argument.
        new SdkAsyncTask<ConfigRepository.UpdateResult>() {

            @Override
            protected ConfigRepository.UpdateResult doWork() throws Exception {
                return ConfigUpdater.this.configRepository.refreshConfigs(identifier, configRefs);
            }

            @Override
            protected void onError(SdkException error) {
                callback.onError(error);
            }

            @Override
            protected void onSuccess(ConfigRepository.UpdateResult mResult) {

                // NO_NEW_REVISION maps to onNoUpdate; the only other value,
                // NEW_REVISION_CONFIG_DOWNLOADED, maps to onSuccess.
                if (mResult == ConfigRepository.UpdateResult.NO_NEW_REVISION) {
                    callback.onNoUpdate();
                } else {
                    callback.onSuccess();
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
