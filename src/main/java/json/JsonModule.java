package json;

import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import kotlinx.serialization.json.Json;

/**
 * The JSON format the pairing service speaks, from JsonProvider; factory() builds the
 * SerializationModule that the app component takes.
 */
public final class JsonModule {
    private JsonModule() {
    }

    public interface Factory {
        SerializationModule create(Application application);
    }

    public static Factory factory() {
        return application -> new SerializationModule(Preconditions.checkNotNull(application));
    }

    /** Unscoped: every get() asks JsonProvider for a new Json instance. */
    public static Provider<Json> createJsonProvider(JsonProvider module) {
        return () -> provideJson(module);
    }

    public static Json provideJson(JsonProvider module) {
        return Preconditions.checkNotNullFromProvides(module.createJson());
    }
}
