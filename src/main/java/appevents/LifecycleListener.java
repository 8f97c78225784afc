package appevents;

import android.content.Context;

/**
 * Observed app lifecycle events.
 */
public interface LifecycleListener {
    /**
     * Called when context is started.
     *
     * @param context the context
     */
    void onAppStart(Context context);

    /**
     * Called when context is resumed.
     *
     * @param context the context
     */
    void onAppResume(Context context);

    /**
     * Called when context is paused.
     *
     * @param context the context
     */
    void onAppPause(Context context);

    /**
     * Called when context is stopped.
     *
     * @param context the context
     */
    void onAppStop(Context context);
}
