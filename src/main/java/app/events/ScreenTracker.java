package app.events;

import logging2.Logger;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Class dedicated to Google Firebase Analytics tracking of screen views only.
 */
public class ScreenTracker
{
    private static final String TAG;

    static {
        TAG = "b";
    }

    /**
     * Logs a screen view to Firebase Analytics.
     *
     * @param firebaseAnalytics Instance of {@link FirebaseAnalytics}; nothing is logged when it is null
     * @param screenName        Name of the screen which was shown in app, also used as the event name
     */
    public static void logScreenView(FirebaseAnalytics firebaseAnalytics, String screenName) {
        // Returning early means a missing instance never crashes the caller.
        if (firebaseAnalytics == null) {
            Logger.logError(TAG, "Passed Firebase analytics object is null. You have probably called this method before calling super.onCreate().");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        // The screen name is both the event name and the SCREEN_NAME parameter, so every screen
        // logs as its own event.
        firebaseAnalytics.logEvent(screenName, bundle);
    }
}
