package app.viewmodel;

import android.content.Context;

import app.common.base.AccountView;
import app.events.TimberLogger;

import com.zallador.idport.utils.IdportHelper;
import com.zallador.idport.utils.RootState;

import input.ProgressView;

/**
 * Base view model that reacts to the device root status and masks a stored secret for display. The
 * root check decides between showing an empty state, fetching properties and a subclass warning.
 */
public abstract class RootCheckViewModel<T extends AccountView> extends ServiceViewModel<T> {

    protected TimberLogger rootChecker = new TimberLogger();
    protected String secret;
    protected String title;
    protected String subtitle;

    public abstract void showRootWarning();

    protected void checkRootState(final Context context, final String signature, ProgressView screen) {
        final RootState rootState = IdportHelper.getRootStatus(context, signature);
        switch (rootState) {
            case ROOT_DISABLED: {
                getViewOptional().showEmptyState();
                break;
            }
            // Enabled and no-root share one path; any status not listed does nothing.
            case ROOT_ENABLED:
            case NO_ROOT:
                IdportHelper.fetchProperties(context, screen);
                break;
            case ROOT_WARNING:
                showRootWarning();
                break;
        }
    }

    /**
     * Keeps the first and last characters and stars the rest, so "abcd" becomes "a**d". secret
     * must be non-null and non-empty, or substring throws.
     */
    protected String getMaskedValue() {
        return secret.substring(0, 1).concat(buildMask()).concat(secret.substring(secret.length() - 1));
    }

    private String buildMask() {
        String mask = "";
        // Runs length minus 2 times, so a secret of two characters or fewer gets no stars.
        for (int loop = 0; loop < (secret.length() - 2); loop++) {
            mask = mask.concat("*");
        }
        return mask;
    }
}
