package json;

import android.app.Application;
import android.app.NotificationManager;

import javax.inject.Provider;

public final class NotificationManagerModule {
    private NotificationManagerModule() {
    }

    public static Provider<NotificationManager> provideNotificationManager(NotificationModule module, Provider<Application> application) {
        return () -> module.provideNotificationManager(application.get());
    }
}
