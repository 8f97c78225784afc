package json;

import android.app.Application;

/** The serialization part of the app component, built for the application by JsonModule.factory(). */
public final class SerializationModule {
    final Application application;

    SerializationModule(Application application) {
        this.application = application;
    }
}
