package appevents;

import android.app.PendingIntent;

import advertising.NavigationEvent;

/**
 * Creates PendingIntent for navigation events.
 */
public interface PendingIntentFactory {

    /**
     * Creates PendingIntent for the given event.
     * @param event concrete NavigationEvent with navigation data.
     *
     * @return pending intent for the event.
     */
    PendingIntent createIntent(NavigationEvent.NavigateToDetail event);
}
