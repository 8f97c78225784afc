/*
 * Drives the pairing screen. On each view bind it records network state, replays the pin entry or
 * dialog shown before recreation, and then either starts the pairing flow or starts the foreground
 * pairing service. Three flags carry state: restoredFirstRun comes from the arguments, firstRun
 * passes through the saved instance state, and dialogPending is kept in memory only. The other
 * methods call the SessionCache SDK for enrollment, unregistration, transactions and user
 * properties, turning errors into view calls and recording exceptions rather than throwing them.
 */
package app.pairing;

import logging2.Logger;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.error2.CryptoException;
import activation.model.SdkException;
import app.viewmodel.ServiceViewModel;
import model.state.ConnectionState;
import app.transaction.listener.TransactionListener;
import app.field.UserField;
import app.events.AppPreferences;
import app.service.ServiceKt;

import settings.ConfigClient;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import account.sdk.JsonCallback;
import account.sdk.TransactionResultCallback;

import com.zallador.casemobilesdk.object.CMTransaction;
import com.zallador.idport.transaction.models.OnlineTransaction;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.idport.utils.SessionCache;
import com.zallador.services.PairingService;

import java.util.EnumSet;

import org.json.JSONObject;

/**
 * Presenter for the pairing screen; starts the pairing service and restores the view state on bind.
 */
public class PairingPresenter extends ServiceViewModel<TransactionListener> {

    private static final String TAG = "a";

    //read from the arguments on creation, consumed on the next bind
    private boolean restoredFirstRun;

    //saved across recreation; the pin entry is shown again on bind while set
    private boolean firstRun;

    //shown again on bind until cleared
    private boolean dialogPending;

    /**
     * Computed once in onBindView when null; setConnectionState overrides it.
     */
    private ConnectionState connectionState;

    /**
     * Cached by getServiceComponent after the first successful build.
     */
    private ResourceLookup serviceComponent;

    /**
     * Sets both the stored first-run preference and the firstRun field; stopPairingFlow clears the
     * same two, so later binds keep replaying the pin entry until it is called.
     */
    private void startPairingFlow(Context context) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        appPreferences.setHasUiConfig();
        appPreferences.setFirstRun(true);

        firstRun = true;
        getViewOptional().showPinEntry();
    }

    @Override
    public void onError(SdkException exception) {
        // Codes 204 to 207 each map to one view call; any other code falls through to onCardRead.
        switch (exception.getErrorCode()) {
            case 204:
                getViewOptional().hideProgress();
                break;
            case 205:
                getViewOptional().onCancelled();
                break;
            case 206:
                getViewOptional().onError();
                break;
            case 207:
                getViewOptional().onFinished();
                break;
            default:
                getViewOptional().onCardRead();
                break;
        }
    }

    @Override
    public void onEvent(SdkException exception) {
        // The exception is ignored; any event just re-enables input.
        getViewOptional().enableInput();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkPairingStatus(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    SessionCache.getActiveInstance(context).checkEnrolled(context)) {
                // Set before the view call so that onBindView shows the dialog again after
                // recreation, until clearDialogPending resets it. Below API 23 nothing happens,
                // and any exception is recorded and swallowed.
                dialogPending = true;
                getViewOptional().onTransactionStarted();
            }
        } catch (Exception e) {
            Logger.recordException(e, false);
        }
    }

    public String encodeSpacesAsPlus(final String text) {
        // Replaces only the space character, not other whitespace; for example, "a b c" becomes
        // "a+b+c".
        return text.replace(' ', '+');
    }

    public void clearPairing(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Fingerprint use is turned off before unregistering, so it stays off even when
                // unregister throws; that exception is then recorded, not rethrown.
                AppPreferences.getInstance(context).setFingerprintAllowed(false);
                SessionCache.getActiveInstance(context).unregister(context);
            } catch (Exception e) {
                Logger.recordException(e, true);
            }
        }
    }

    public void loadTransaction(final Context context, String event) {
        try {
            SessionCache.getActiveInstance(context).fetchCardsDefault(context, event, new TransactionResultCallback() {

                @Override
                public void onSuccess(CMTransaction transaction) {
                    Logger.logDebug(TAG, "onGetTransactionSuccess");
                    try {
                        // If wrapping the transaction or either view call throws, the view falls
                        // back to the same scroll and onCardRead used for a synchronous failure
                        // below.
                        OnlineTransaction onlineTransaction = new OnlineTransaction(transaction);
                        getViewOptional().scrollToTop();
                        getViewOptional().onTransactionReady(onlineTransaction);
                    } catch (Exception ex) {
                        Logger.recordException(ex, true);
                        getViewOptional().scrollToTop();
                        getViewOptional().onCardRead();
                    }
                }

                @Override
                public void onError(SdkException exception) {
                    Logger.recordException(exception, false);
                    getViewOptional().scrollToTop();
                    // SDK errors go to handleResult with the context captured from
                    // loadTransaction.
                    handleResult(context, exception);
                }
            });

        } catch (final Exception ex) {
            Logger.recordException(ex, true);

            getViewOptional().scrollToTop();
            getViewOptional().onCardRead();
        }
    }

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);

        //on a fresh start, or when the saved state says so, the first run flag is taken from the arguments
        boolean mustCheckFirstRun = savedInstanceState == null || savedInstanceState.getInt("first_run") == 1;
        // mustCheckFirstRun is true on a fresh start or when onSaveInstanceState stored 1. For
        // example, a recreation after firstRun was false stores 0, so the argument is not read
        // again and restoredFirstRun stays false.
        if (arguments != null) {
            if (mustCheckFirstRun) {
                //restore the first run flag only once
                restoredFirstRun = arguments.getBoolean("first_run", false);
            }

            //reset the first run bundle property
            arguments.remove("first_run");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored as 1 or 0 because onCreate compares getInt with 1; a missing key reads as 0.
        savedInstanceState.putInt("first_run", firstRun ? 1 : 0);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void enablePairing(Context context) {
        AppPreferences.getInstance(context).setFingerprintAllowed(true);
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public void loadUserProperties(final Context context) {
        try {
            // Only NAME and NICKNAME are requested, and a key absent from the response is stored
            // as an empty string. Failures are logged and recorded but leave the stored values
            // unchanged.
            SessionCache.getActiveInstance(context).getInstanceProperty(context, EnumSet.of(UserField.NAME, UserField.NICKNAME),
                    new JsonCallback() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            Logger.logDebug(TAG, "onGetPropertySuccess");
                            AppPreferences appPreferences = AppPreferences.getInstance(context);
                            appPreferences.setDeviceName(response.optString(UserField.NAME.getKey(), ""));
                            appPreferences.setNickName(response.optString(UserField.NICKNAME.getKey(), ""));
                        }

                        @Override
                        public void onError(SdkException exception) {
                            Logger.logWarning(TAG, "onGetPropertyFailure");
                            Logger.recordException(exception, false);
                        }
                    });
        } catch (Exception e) {
            Logger.recordException(e, true);
        }
    }

    public ResourceLookup getServiceComponent(Context context) throws CryptoException {
        // Built lazily from the stored revision for the temporary domain; if building throws, the
        // field stays null and the next call tries again.
        if (serviceComponent == null) {
            ConfigClient configClient = new ConfigClient(context);
            serviceComponent = ResourceLookupFactory.create(
                    configClient.getStoredRevision(AppPreferences.getInstance(context).getTmpDomain()));
        }

        return serviceComponent;
    }

    @Override
    public void onBindView(TransactionListener view) {
        super.onBindView(view);

        Context appContext = view.getContext4().getApplicationContext();

        // Network state is sampled only on the first bind, or after it has been set to null.
        if (connectionState == null) {
            connectionState = IdportHelper.isNetworkConnected(appContext)
                    ? ConnectionState.ONLINE
                    : ConnectionState.UNAVAILABLE_INTERNET;
        }

        //handle view state restoration(logic that repeated after orientation change)
        if (getView() != null) {
            // Replays the pin entry and the dialog for a newly bound view, such as one recreated
            // after an orientation change.
            if (firstRun) {
                getView().showPinEntry();
            }

            if (dialogPending) {
                getView().onTransactionStarted();
            }
        }

        boolean afterPairing = AppPreferences.getInstance(appContext).isFirstRun();
        if (restoredFirstRun || afterPairing) {
            // Cleared so the argument-driven start happens on one bind only; later binds depend on
            // the stored preference.
            restoredFirstRun = false;
            startPairingFlow(view.getContext4());
        } else if (!ServiceKt.isServiceRunning(view.getContext4(), PairingService.class)) {
            startPairingService(appContext);
        }
    }

    public void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public void clearDialogPending() {
        dialogPending = false;
    }

    public void stopPairingFlow(Context context) {
        firstRun = false;
        AppPreferences.getInstance(context).setFirstRun(false);
    }

    public void startPairingService(Context context) {
        Intent intent = new Intent(context, PairingService.class);
        // ContextCompat uses startForegroundService on API 26 and later, and startService below
        // that.
        ContextCompat.startForegroundService(context, intent);
    }
}
