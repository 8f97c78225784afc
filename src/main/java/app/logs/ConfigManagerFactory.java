/*
 * Dagger factory that builds a new LogFileReader from the injected Application on every get call;
 * the static create and provide methods let generated component code build the factory or the
 * reader directly.
 */
package app.logs;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigManagerFactory implements Factory<LogFileReader> {

    private final Provider<Application> applicationProvider;

    public ConfigManagerFactory(Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public LogFileReader get() {
        return provideConfigManager(applicationProvider.get());
    }

    public static ConfigManagerFactory create(Provider<Application> applicationProvider) {
        return new ConfigManagerFactory(applicationProvider);
    }

    public static LogFileReader provideConfigManager(Application application) {
        return new LogFileReader(application);
    }
}
