package app.presentation.auth;

import activation.model.AuthMethod;
import activation.model.MiscUtils;
import activation.model.SdkException;

import android.content.Context;
import android.os.Bundle;

import account.sdk.CMAccount;
import account.sdk.SimpleCallback;
import account.sdk.StringResultCallback;
import account.sdk.VoidResultCallback;

import app.error2.CryptoException;
import app.sheet.SheetState;
import app.viewmodel.PinViewModel;

import app.biometric.Authenticator;
import app.biometric.BiometricMacAuthenticator;
import app.biometric.NoPinAuthenticator;
import app.biometric.PinAuthenticator;

import app.events.AppPreferences;
import app.events.OnceGuard;

import com.zallador.casemobilesdk.object.CMTransaction;
import com.zallador.idport.R;
import com.zallador.idport.transaction.models.OnlineTransaction;
import com.zallador.idport.transaction.models.QRTransaction;
import com.zallador.idport.transaction.models.Transaction;
import com.zallador.idport.utils.AuthFlowHelper;
import com.zallador.idport.utils.ExtraHeaderType;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.idport.utils.MissingAccountException;
import com.zallador.idport.utils.SessionCache;

import logging2.Logger;

import settings.ConfigClient;
import settings.ConfigValues;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import ui.transaction.TransactionView;

/**
 * Presenter for transaction detail view. Handles all the transaction detail logic,
 * single transaction authentication logic, fingerprint transaction
 * authentication with fallback to PIN authentication.
 */
public class TransactionDetailPresenter extends PinViewModel<TransactionView> {

    /**
     * Transaction passed for authentication when loading via online transaction activity.
     */
    private OnlineTransaction onlineTransaction;
    /**
     * Last sheet state set by onSheetOffsetChanged; stays IDLE until the first offset report.
     */
    private SheetState state = SheetState.IDLE;

    /**
     * Flag which describes, whether transaction is in progress.
     */
    private boolean inProgress;

    /**
     * Transaction passed for authentication when loading via QR code activity.
     */
    private QRTransaction qrTransaction;

    /**
     * Transaction object retrieved from intent.
     */
    private Transaction transaction;

    /**
     * Stored configuration values for the current domain.
     */
    private ConfigValues preferences;

    /**
     * Resource Id of current loading title. Resource id is propagated to preserving state.
     */
    private int titleResId;

    /**
     * Flag which describes, whether transaction detail was opened from push.
     */
    private boolean fromPush;

    /**
     * Flag which describes transition in pending state.
     */
    private boolean pendingLoading;

    /**
     * Flag which describes transition in pending state.
     */
    private boolean pendingRetry;

    /**
     * Flag which describes transition in pending state.
     */
    private boolean pendingRejected;
    /**
     * Read from saved state only; it lets onAuthenticationRequested run the auth checks even when
     * the transaction does not ask for the keyboard.
     */
    private boolean openKeyboard;

    /**
     * Flag which describes transition in pending state.
     */
    private boolean pendingCompletion;

    /**
     * Flag which describes transition in pending state.
     */
    private boolean pendingContent;

    /**
     * Flag which describes transition in pending state.
     */
    private boolean pendingError;

    /**
     * Flag which describes transition in pending state.
     */
    private boolean pendingAuthError;

    /**
     * Flag which describes transition in pending state.
     */
    private boolean pendingReset;

    /**
     * Flag which describes transition in pending state.
     */
    private boolean pendingStatus;

    /**
     * Flag which describes whether authentication methods were already initialized.
     */
    private boolean authInitialized;

    /**
     * Stored status value which is passed to the view again after it is bound.
     */
    private boolean statusValue;


    /**
     * Tag used to log messages.
     */
    private static final String TAG3 = "b";

    /**
     * Loads all views and initialize with appropriate values after starting detail activity.
     *
     * @param context application context
     */
    private void checkAuthMethods(Context context) {
        // Runs at most once until onVisibilityChanged clears the flag. The flag is set before
        // every early return, so a check that stopped early is not retried on each request.
        if (authInitialized) {
            return;
        }
        authInitialized = true;
        // Input is cleared even when the fingerprint checks below stop early.
        getViewOptional().clearInput();

        // If application is unable to authenticate via fingerprint, omit the rest of method.
        if (!AuthFlowHelper.isFingerprintAvailable(context)) {
            return;
        }

        // Detect whether transaction supports any of fingerprint authentications.
        boolean onlineFingerprint = hasOnlineFingerprintOrBiometrics();
        boolean qrFingerprint = hasQrFingerprintOrBiometrics();
        // Without fingerprint or biometric support, no further setup happens.
        if (!(onlineFingerprint || qrFingerprint)) {
            return;
        }

        // If fingerprint is not allowed or PIN reminder is due, check the stored fingerprint configuration.
        final AppPreferences preferences = AppPreferences.getInstance(context);
        // Either condition routes the flow to the stored fingerprint configuration instead of the
        // cancel dialog below.
        if (!preferences.isFingerprintAllowed() || isPinReminderDue(context, preferences)) {
            checkFingerprint(context, preferences);
            return;
        }

        // With NFC authentication on, the flow is left to the NFC path and no dialog is shown.
        if (isNfcAuthEnabled(context)) {
            return;
        }

        getViewOptional().showCancelDialog();
        // The flow finishes right away unless the transaction wants the PIN keyboard.
        if (!transaction.getShowKeyboard()) {
            getViewOptional().finishFlow();
        }
    }

    private void checkFingerprint(Context context, AppPreferences preferences) {
        try {
            // Read fresh on each call rather than through the cached getPreferences. A
            // CryptoException is only recorded and leaves the view unchanged.
            ConfigValues values = new ConfigClient(context).getStoredRevision(preferences.getTmpDomain());
            if (values.hasBoolean("fingerprint")) {
                getViewOptional().showNfcPrompt();
            } else {
                getViewOptional().showSuccess();
            }
        } catch (CryptoException e) {
            Logger.recordException(e, true);
        }
    }

    /**
     * Determines, whether pin reminder is due.
     *
     * @param context     application context
     * @param preferences application preferences
     * @return pending state of pin reminder
     */
    private boolean isPinReminderDue(Context context, AppPreferences preferences) {
        try {
            ConfigValues values = new ConfigClient(context).getStoredRevision(preferences.getTmpDomain());
            String type = values.getOptString("pinReminder");
            ExtraHeaderType headerType;
            try {
                headerType = ExtraHeaderType.valueOf(type);
            } catch (IllegalArgumentException | NullPointerException e) {
                Logger.logWarning(TAG3, "Unknown pin reminder value - " + type);
                return true;
            }
            switch (headerType) {
                case X_TIME:
                    int days = values.getInt("pinReminderDays");
                    Date date = preferences.getLastEnteredPinDate();
                    long millisDiff = new Date().getTime() - date.getTime();

                    // Reminder is due when more days than configured passed since the PIN was last entered.
                    long diff = TimeUnit.DAYS.convert(millisDiff, TimeUnit.MILLISECONDS);
                    // Days are truncated: 3 d 23 h gives 3, which is not due for pinReminderDays
                    // 3; 4 d gives 4, which is due.
                    return diff > days;
                case X_TRX:
                    int count = values.getInt("pinReminderCount");
                    int counter = preferences.getPinReminderTrxCounter();
                    // Counts biometric approvals since the last PIN approval and is due once the
                    // limit is reached, e.g. counter 5 with count 5.
                    return counter >= count;
                case NONE:
                    return false;
                // Enum values not listed fall through to the return below, so an unexpected type
                // counts as due.
                default:
                    Logger.logWarning(TAG3, "Unknown pin reminder value - " + type);
            }
            return true;
        } catch (CryptoException e) {
            Logger.recordException(e, true);
            // A failure to read the configuration also treats the reminder as due.
            return true;
        }
    }

    /**
     * Returns stored configuration values for the current domain, loading them on first use.
     *
     * @param context context
     * @return stored configuration values
     * @throws CryptoException error loading stored configuration
     */
    private ConfigValues getPreferences(Context context) throws CryptoException {
        // Loaded once per presenter; later domain changes are not seen while this instance lives.
        if (preferences == null) {
            AppPreferences preferences = AppPreferences.getInstance(context);
            ConfigClient client = new ConfigClient(context);
            this.preferences = client.getStoredRevision(preferences.getTmpDomain());
        }
        return preferences;
    }

    /**
     * Verify whether current transaction has fingerprint authentication method.
     *
     * @return true if auth method supports fingerprint
     */
    private boolean hasOnlineFingerprintOrBiometrics() {
        if (onlineTransaction == null) {
            return false;
        }
        CMTransaction cmTransaction = onlineTransaction.getCmTransaction();
        return cmTransaction.supportsAuthMethod(AuthMethod.FINGERPRINT) || cmTransaction.supportsAuthMethod(AuthMethod.BIOMETRICS);
    }

    /**
     * Verify whether current transaction has fingerprint authentication method.
     *
     * @return true if auth method supports fingerprint
     */
    private boolean hasQrFingerprintOrBiometrics() {
        if (qrTransaction == null) {
            return false;
        }
        return qrTransaction.hasAuthMethod(AuthMethod.FINGERPRINT) ||
                qrTransaction.hasAuthMethod(AuthMethod.BIOMETRICS);
    }

    /**
     * Assign input to current transaction and handle status response from
     * authentication procedure.
     *
     * @param context context
     * @param auth    selected authenticator
     */
    private void processApproval(Context context, Authenticator auth) {
        // Any exception, including a missing active account, closes the dialog and restores the
        // UI. With neither transaction set, nothing is done.
        try {
            // Initialize current transaction signing procedure.
            CMAccount account = SessionCache.getActiveInstance(context);
            if (onlineTransaction != null) {
                approveOnline(context, account, auth, onlineTransaction);
            } else if (qrTransaction != null) {
                approveQr(context, account, auth, qrTransaction);
            }
        } catch (Exception e) {
            Logger.recordException(e, true);

            // Close dialog and show error when signing data failed.
            clearPin();
            getViewOptional().close();
            unlockUi();
            showError();
        }
    }

    private void approveOnline(Context context, CMAccount account, Authenticator auth, OnlineTransaction onlineTransaction) {
        // Create and handle the transaction.
        startTransaction();
        // Success bookkeeping depends on the authenticator. A PIN approval resets state, a
        // biometric one counts toward the X_TRX reminder, and NoPinAuthenticator changes neither.
        onlineTransaction.getCmTransaction().handleWithPolicy(context, account, auth, new SimpleCallback() {

            @Override
            public void onSuccess() {
                Logger.logDebug(TAG3, "onTransactionApproveSuccess");
                AppPreferences preferences = AppPreferences.getInstance(context);
                if (auth instanceof PinAuthenticator) {
                    IdportHelper.resetState(context);
                } else if (auth instanceof BiometricMacAuthenticator) {
                    // Count transactions done since last PIN authentication.
                    preferences.incrementPinReminderTrxCounter();
                }
                unlockUi();
                showContent();
            }

            @Override
            public void onError(SdkException exception) {
                Logger.logDebug(TAG3, "onTransactionApproveFailure");
                Logger.recordException(exception, false);

                // Close dialog and handle the error.
                clearPin();
                getViewOptional().close();
                unlockUi();
                handleResult(context, exception);
            }
        });
    }

    /**
     * Sign the QR transaction and handle the response.
     *
     * @param context     context
     * @param account     current account
     * @param auth        selected authenticator
     * @param transaction selected transaction
     */
    private void approveQr(Context context, CMAccount account, Authenticator auth, QRTransaction transaction) {
        // Create and handle the transaction.
        startTransaction();
        // The transaction's date is taken as epoch milliseconds.
        account.signData(context, MiscUtils.toUtf8Bytes(transaction.getData()), auth,
                new Date(transaction.getDate()), new StringResultCallback() {

                    @Override
                    public void onSuccess(String response) {
                        unlockUi();
                        getViewOptional().showMessage(response);
                    }

                    @Override
                    public void onError(SdkException exception) {
                        Logger.recordException(exception, true);

                        // Close dialog and show error when signing failed.
                        clearPin();
                        getViewOptional().close();
                        unlockUi();
                        showError();
                    }
                });
    }

    /**
     * Approves transaction without PIN.
     *
     * @param context context
     */
    private void approveWithoutPin(Context context) {
        processApproval(context, new NoPinAuthenticator());
    }

    /**
     * Initialize UI to inform user about running transaction handling.
     */
    private void startTransaction() {
        // While set, onVisibilityChanged ignores changes and onBindView shows the progress again.
        inProgress = true;
        getViewOptional().showProgress();
        getViewOptional().onDataLoaded();
    }

    /**
     * Unlock user interface after action is ended.
     */
    private void unlockUi() {
        inProgress = false;
        getViewOptional().hideProgress();
        getViewOptional().scrollToTop();
    }

    /**
     * Shows content, or marks it as pending when no view is bound.
     */
    private void showContent() {
        // Pending flags let results that arrive with no bound view be replayed in onBindView.
        if (getView() == null) {
            pendingContent = true;
        } else {
            getViewOptional().showTimeout();
        }
    }

    /**
     * Shows error, or marks it as pending when no view is bound.
     */
    private void showError() {
        if (getView() == null) {
            pendingError = true;
        } else {
            getViewOptional().showTransactionDetails();
        }
    }

    /**
     * Shows retry state, or marks it as pending when no view is bound.
     */
    private void showRetry() {
        if (getView() == null) {
            pendingRetry = true;
        } else {
            getViewOptional().hidePinEntry();
        }
    }

    /**
     * Shows rejected status for current transaction.
     */
    private void showRejected() {
        // Shown right away and also flagged. The replay sets the flag again, so every later bind
        // shows the rejected status.
        getViewOptional().showFailure();
        pendingRejected = true;
    }

    /**
     * Shows completion state and keeps it to be shown again after view is bound.
     */
    private void showCompletion() {
        // As with showRejected, the flag survives replay and the state reappears on each bind.
        getViewOptional().showTouchIdPrompt();
        pendingCompletion = true;
    }

    /**
     * Rejects the online transaction.
     *
     * @param context context
     * @throws CryptoException error loading preferences
     * @throws MissingAccountException error retrieving active account
     */
    private void rejectTransaction(Context context) throws CryptoException, MissingAccountException {
        // The title is stored before the request so a rebound view shows it; both callbacks clear
        // it through resetPinAttempts.
        showTitle();
        CMAccount account = SessionCache.getActiveInstance(context);
        onlineTransaction.getCmTransaction().handleRequest(context, account, 0, null, new VoidResultCallback() {

            @Override
            public void onSuccess() {
                Logger.logDebug(TAG3, "onTransactionRejectSuccess");
                resetPinAttempts();
                showRejected();
            }

            @Override
            public void onError(SdkException exception) {
                Logger.logDebug(TAG3, "onTransactionRejectFailure");
                Logger.recordException(exception, false);
                resetPinAttempts();
                handleResult(context, exception);
            }
        });
    }

    /**
     * Handles visibility changes of the view.
     */
    public void onVisibilityChanged(boolean visible) {
        // Do nothing while a transaction is in progress.
        if (inProgress) {
            return;
        }
        if (authInitialized && visible) {
            // Clearing the flag makes the next authentication request run the method checks again.
            authInitialized = false;
            clearPin();
            getViewOptional().close();
            resetState();
            getViewOptional().showLockedMessage();
        } else if (fromPush) {
            getViewOptional().showRetry();
        } else {
            getViewOptional().onTransactionDetailOpened();
        }

    }

    private void clearStatusFlags() {
        pendingStatus = false;
        statusValue = false;
    }

    @Override
    public void onError(SdkException exception) {
        // Codes not listed fall back to the generic error display.
        switch (exception.getErrorCode()) {
            case 102:
                showStatus(true);
                break;
            case 208:
                showRetry();
                break;
            case 101:
                showStatus(false);
                break;
            case 207:
                showAuthError();
                break;
            default:
                showError();
        }
    }

    /**
     * Clears pending reset of the view.
     */
    public void clearPendingReset() {
        pendingReset = false;
    }

    /**
     * Marks the view to be reset after it is bound.
     */
    public void setPendingReset() {
        pendingReset = true;
    }

    /**
     * Calls super and resets status state after a digit is entered.
     */
    @Override
    public void onDigitEntered(char digit) {
        super.onDigitEntered(digit);
        // Any input clears the stored status so it is not replayed on the next bind.
        resetState();
    }

    /**
     * Calls super and resets status state after backspace.
     */
    @Override
    public void onBackspace() {
        super.onBackspace();
        resetState();
    }

    /**
     * Shows loading state for the reported error.
     *
     * @param data transaction response
     */
    @Override
    public void onEvent(SdkException data) {
        showLoading();
    }

    /**
     * Sets and shows the loading title.
     */
    private void showTitle() {
        // Kept in titleResId so onBindView can reapply it; 0 means no title.
        titleResId = R.string.transaction_rejecting;
        getViewOptional().showProgress(titleResId);
    }

    /**
     * Shows loading state, or marks it as pending when no view is bound.
     */
    protected void showLoading() {
        if (getView() == null) {
            pendingLoading = true;
        } else {
            getViewOptional().onDataLoaded();
        }
    }

    /**
     * Shows authentication error, or marks it as pending when no view is bound.
     */
    private void showAuthError() {
        if (getView() == null) {
            pendingAuthError = true;
        } else {
            getViewOptional().hideKeyboard();
        }
    }

    /**
     * Stores status and passes it to the view.
     *
     * @param status status passed to the view
     */
    private void showStatus(boolean status) {
        pendingStatus = true;
        statusValue = status;
        // Also stored so onBindView can reapply it, there with false as the second argument.
        getViewOptional().setButtonsEnabled(status, true);
    }

    /**
     * Clears status state and shows PIN entry.
     */
    private void resetState() {
        clearStatusFlags();
        getViewOptional().showPinEntry();
    }


    @Override
    public void onBindView(TransactionView view) {
        super.onBindView(view);
        // If the transaction cannot be shown, the pending flags stay set and are replayed on the
        // next successful bind.
        try {
            view.showTransaction(transaction, getPreferences(view.getContext()));
        } catch (CryptoException e) {
            Logger.recordException(e, true);
            showError();
            return;
        }
        if (titleResId != 0) {
            view.showProgress(titleResId);
        }
        if (inProgress) {
            startTransaction();
        }
        // Replays run in this order, so later calls may override what earlier ones put on screen.
        if (pendingContent) {
            pendingContent = false;
            showContent();
        }
        if (pendingError) {
            pendingError = false;
            showError();
        }
        if (pendingRetry) {
            pendingRetry = false;
            showRetry();
        }
        if (pendingRejected) {
            pendingRejected = false;
            showRejected();
        }
        if (pendingLoading) {
            pendingLoading = false;
            showLoading();
        }
        if (pendingCompletion) {
            pendingCompletion = false;
            showCompletion();
        }
        if (pendingReset) {
            pendingReset = false;
            view.dismissDialog2();
        }
        if (pendingAuthError) {
            pendingAuthError = false;
            showAuthError();
        }
        // Not cleared here; only resetState clears it, so the status is reapplied on every bind.
        if (pendingStatus) {
            view.setButtonsEnabled(statusValue, false);
        }
    }

    /**
     * Shows fingerprint prompt before the view is cleared.
     */
    @Override
    public void clearView() {
        // Called before super.clearView, while the view is still attached.
        getViewOptional().showFingerprintPrompt();
        super.clearView();
    }

    public int getTransactionType() {
        // The QR transaction takes precedence when both are set.
        return qrTransaction != null ? qrTransaction.getBrand() : onlineTransaction.getBrand();
    }

    /**
     * Checks whether NFC authentication is enabled for the current online transaction.
     *
     * @return value indicating whether nfc authentication should be allowed
     */
    private boolean isNfcAuthEnabled(Context context) {
        if (onlineTransaction == null) {
            return false;
        }
        // Only online transactions of brand 42 can use NFC.
        if (onlineTransaction.getBrand() != 42) {
            return false;
        }

        try {
            ConfigClient client = new ConfigClient(context);
            AppPreferences prefs = AppPreferences.getInstance(context);
            // Both the stored nfcAuth flag (default false) and the user's preference must be on;
            // any error counts as disabled.
            return client.getStoredRevision(prefs.getTmpDomain()).getBoolean("nfcAuth", false) && prefs.isNfcAuthAllowed();
        } catch (Exception e) {
            Logger.recordException(e, true);
        }
        return false;
    }

    public void onStart(Context context) {
        checkAuthMethods(context);
        // If the transaction supports NO_PIN, approve it immediately.
        if (onlineTransaction != null && onlineTransaction.getCmTransaction().supportsAuthMethod(AuthMethod.NO_PIN)) {
            approveWithoutPin(context);
        } else if (qrTransaction != null && qrTransaction.hasAuthMethod(AuthMethod.NO_PIN)) {
            approveWithoutPin(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstance, Bundle arguments) {
        super.onCreate(savedInstance, arguments);
        // State comes only from savedInstance; without it both transactions stay null.
        if (savedInstance != null) {
            onlineTransaction = savedInstance.getParcelable("TransactionDetailViewModel.INTENT_ONLINE_TRANSACTION");
            qrTransaction = savedInstance.getParcelable("TransactionDetailViewModel.INTENT_OFFLINE_TRANSACTION");
            fromPush = savedInstance.getBoolean("TransactionDetailViewModel.INTENT_FROM_PUSH");
            openKeyboard = savedInstance.getBoolean("TransactionDetailViewModel.INTENT_OPEN_KEYBOARD");
            // Mark the transaction when opened from push.
            if (fromPush && onlineTransaction != null) {
                OnceGuard.getInstance().markOnce(onlineTransaction.getCmTransaction().getTransactionId());
            }
        } else {
            Timber.v("Arguments are null!");
        }
        // based on received argument properties get proper transaction.
        if (onlineTransaction != null) {
            transaction = onlineTransaction;
        } else if (qrTransaction != null) {
            transaction = qrTransaction;
        } else {
            Logger.logError(tag, "Missing required parameter.");
            getViewOptional().showTransactionDetails();
        }
    }

    public void approveWithPin(Context context) {
        PinAuthenticator auth = new PinAuthenticator(pin.encode(StandardCharsets.UTF_8));
        // With NFC enabled, the PIN goes to the view together with the online transaction instead
        // of being approved here.
        if (isNfcAuthEnabled(context)) {
            getViewOptional().showOnlineTransaction(onlineTransaction, pin);
        } else {
            processApproval(context, auth);
        }
    }

    public void onSheetOffsetChanged(int top, int height, int size) {
        boolean heightChanged = false;
        // Collapsed when the sheet bottom (top + height) is above size, e.g. top 100, height 500,
        // size 700 gives 600 < 700.
        if (height + top < size) {
            // Set new state and update activity views as collapsed state is now detected.
            if (state != SheetState.COLLAPSED) {
                setState(SheetState.COLLAPSED);
                heightChanged = true;
            }
        } else if (top == 0) {
            // Reported on every call at top 0, not only when the state changes.
            setState(SheetState.FULLY_EXPANDED);
            heightChanged = true;
        } else if (state != SheetState.EXPANDED) {
            setState(SheetState.EXPANDED);
            heightChanged = true;
        }
        // Update activity views if required, whether current state of transaction sheet
        // has changed since last detection.
        if (heightChanged) {
            if (state == SheetState.EXPANDED || state == SheetState.FULLY_EXPANDED) {
                getViewOptional().showRemainingAttempts(4);
            } else if (state == SheetState.COLLAPSED) {
                getViewOptional().showRemainingAttempts(0);
            }
        }
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // The result stays 0 when the platform dimension is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void setState(SheetState state) {
        this.state = state;
    }

    public int computeOffset(int height, int statusHeight,
                           int containerHeight, int navigationHeight) {
        // Example: height 2000, navigation 120, container 1500, status 80 give 2000 - 120 - 1580 =
        // 300.
        return height - navigationHeight - (containerHeight + statusHeight);
    }

    public String getTransactionMessage() {
        return onlineTransaction == null ? null : onlineTransaction
                .getCmTransaction().getTransactionId();
    }

    public SheetState getState() {
        return state;
    }

    public void reject(Context context) {
        try {
            if (onlineTransaction != null) {
                rejectTransaction(context);
            } else if (qrTransaction != null) {
                // QR transactions send no rejection; the view just returns to the detail.
                getViewOptional().onTransactionDetailOpened();
            }
        } catch (Exception e) {
            // Covers errors thrown before the request, such as a missing account; callback errors
            // are handled in rejectTransaction.
            Logger.recordException(e, true);
            resetPinAttempts();
            showCompletion();
        }
    }

    public void onAuthenticationRequested() {
        // If already checked, confirm instead of running the checks again; otherwise the checks
        // run only when a keyboard is expected.
        if (authInitialized) {
            getViewOptional().showConfirmation();
        } else if (transaction.getShowKeyboard() || openKeyboard) {
            checkAuthMethods(getViewOptional().getContext());
        }
    }

    public void approveWithBiometrics(Context context, BiometricMacAuthenticator auth) {
        processApproval(context, auth);
    }

    /**
     * Resets loading title and presents fingerprint prompt again.
     */
    private void resetPinAttempts() {
        // Clearing the title keeps onBindView from showing a stale loading title.
        titleResId = 0;
        getViewOptional().showFingerprintPrompt();
    }
}
