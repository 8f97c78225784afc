// Stand-in for Crashlytics (not served here): only the members the app calls. Crash reports have nowhere to go, and
// nothing in the app reads them back, so they are dropped.
package com.crashlytics.android;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void log(String message) {
    }

    public static void logException(Throwable throwable) {
    }
}
