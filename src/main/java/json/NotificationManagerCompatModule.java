package json;

import android.app.Application;

import androidx.core.app.NotificationManagerCompat;

import javax.inject.Provider;

public final class NotificationManagerCompatModule {
    private NotificationManagerCompatModule() {
    }

    public static Provider<NotificationManagerCompat> provideNotificationManagerCompat(NotificationModule module, Provider<Application> application) {
        return () -> module.provideNotificationManagerCompat(application.get());
    }
}
