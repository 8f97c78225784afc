package appevents;

import android.content.Context;

/**
 * Opens the first screen of each activation flow.
 */
public interface LifecycleListener {
    /**
     * Opens the username entry of the second manual flow.
     *
     * @param context the context
     */
    void openManualFlowTwo(Context context);

    /**
     * Opens the activation code entry.
     *
     * @param context the context
     */
    void openActivationCode(Context context);

    /**
     * Opens the username entry of the first manual flow.
     *
     * @param context the context
     */
    void openManualFlowOne(Context context);

    /**
     * Opens the activation QR code scanner.
     *
     * @param context the context
     */
    void openQrScanner(Context context);
}
