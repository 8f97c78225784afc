/*
 * Main screen with a three-tab bottom navigation over a non-swiping pager, and the host for
 * pairing and transaction callbacks. onCreate closes when the SDK core is not initialised, sends
 * the user to WelcomeActivity when no accounts are stored, and otherwise themes and builds the
 * tabs, registers for push when online and not yet registered, and reads a transaction id from the
 * launch intent or a later one. Theme colours fetched in loadThemeColors are kept in fields that
 * the navigation bar and the PIN and confirm dialogs use afterwards. Dialog, fingerprint and
 * device-name callbacks are forwarded to the fragment at pager index 2 when it is a
 * MainAccountFragment; pairing and transaction outcomes open separate failure, error or detail
 * screens.
 */
package com.zallador.idport.main;

import logging2.Logger;

import app.error2.CryptoException;

import app.checkstate.ContentPagerAdapter;

import app.di.factory.PairingViewModelImpl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zallador.architecture.error.Failure;
import com.zallador.domain.BluetoothFailure;
import com.zallador.idport.R;
import com.zallador.idport.activation.WelcomeActivity;
import com.zallador.idport.base.ServerCallActivity;
import com.zallador.idport.base.ViewModelCoreFragment;
import com.zallador.idport.error.NetworkErrorActivity;
import com.zallador.idport.error.TransactionFailureActivity;
import com.zallador.idport.fragments.DeviceNameDialogFragment;
import com.zallador.idport.fragments.FingerprintDialogFragment;
import com.zallador.idport.fragments.MainAccountFragment;
import com.zallador.idport.transaction.TransactionDetailActivity;
import com.zallador.idport.transaction.models.OnlineTransaction;
import com.zallador.idport.utils.NoSwipePager;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.idport.utils.SessionCache;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import dagger.android.AndroidInjection;

import input.ResultListener;

import kotlin.Unit;

import app.transaction.listener.TransactionListener;

import app.pairing.PairingPresenter;

import app.dialog.DialogListener;

import app.events.AppPreferences;

import app.device.info2.CmsdkCore;

import app.pairing.ui.PairingErrorKt;

import pairing.PairingHelper;

import model.state.ConnectionState;

import settings.ResourceLookup;

public class HomeActivity extends ServerCallActivity<TransactionListener, PairingPresenter> implements
    TransactionListener, ResultListener,
    FingerprintDialogFragment.FingerprintDialogListener, DeviceNameDialogFragment.DeviceNameDialogListener,
    DialogInterface.OnCancelListener, DialogListener {

    /**
     * Filled by loadThemeColors, these keep the int default 0 if theming threw; they are read
     * later by applyNavigationColors, styleDialog and the dialog builders.
     */
    private int navBackgroundColor;
    private int navInactiveColor;
    private int dialogBgColor;
    private int illustrationColor;
    private int dialogTitleColor;
    private int positiveButtonColor;
    private int negativeButtonColor;

    /**
     * Reassigned on every showPinEntry call, so canShowDialog only looks at the most recent PIN
     * dialog.
     */
    private MaterialDialog infoDialog;

    @BindView(R.id.bottom_navigation)
    AHBottomNavigation bottomNavigation;
    @BindView(R.id.coordinatorRootView)
    CoordinatorLayout coordinatorRootView;
    @BindView(R.id.container)
    NoSwipePager viewPager;

    /**
     * Created at the end of setupTabs, so it stays null if anything before that throws; the
     * forwarding callbacks call getFragmentAt on it.
     */
    private ContentPagerAdapter pagerAdapter;
    /**
     * Only used for setupExternalId in onCreate and for initMobileUuid when the PIN dialog closes.
     */
    private PairingViewModelImpl homeViewModel;
    private MaterialDialog confirmDialog;
    private MaterialDialog progressDialog;

    public static Intent newIntent(Context ctx) {
        return new Intent(ctx, HomeActivity.class);
    }

    /**
     * Adds the first_run extra set to true on top of the flags from withNewTaskFlags.
     */
    public static Intent newFirstRunIntent(Context ctx) {
        Intent intent = IdportHelper.withNewTaskFlags(newIntent(ctx));
        intent.putExtra("first_run", true);
        return intent;
    }

    /**
     * Same target and flags as newFirstRunIntent, but without the first_run extra.
     */
    public static Intent newClearTopIntent(Context ctx) {
        Intent intent = new Intent(ctx, HomeActivity.class);
        IdportHelper.withNewTaskFlags(intent);
        return intent;
    }


    @Override
    protected String getScreenName() {
        return "M1";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so that viewModelFactory is set when it serves
        // below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        homeViewModel = new ViewModelProvider(this, viewModelFactory).get(PairingViewModelImpl.class);
        // setupExternalId runs before the SDK and account checks, so it happens even when the
        // screen then closes.
        homeViewModel.setupExternalId();

        try {
            // Without an initialised core the activity ends at once; the return also skips the
            // battery-optimisation request below.
            if (!CmsdkCore.isInitialized()) {
                finish();
                return;
            }

            // With no stored accounts there is nothing to show, so the welcome flow starts and
            // this screen finishes; the battery request below still runs in this case.
            if (SessionCache.getSessionManager(context).loadAccounts().length == 0) {
                startActivity(WelcomeActivity.createDefaultIntent(context));
                finish();
            } else {
                setContentView(R.layout.activity_idport);
                ButterKnife.bind(this, this);

                // initUi must run after ButterKnife.bind because it writes to the bound navigation
                // and root views, and it creates pagerAdapter, which later callbacks need.
                initUi();
                // Attached after initUi, so the setCurrentItem(0) made in setupTabs happens before
                // any listener is registered.
                setupNavigationListener();
                setModelView(this);

                // An offline start skips both push registration and the user property load; this
                // class does not retry either of them.
                if (IdportHelper.isNetworkConnected(context)) {
                    if (!AppPreferences.getInstance(context).isPushRegistered()) {
                        requestFcmToken();
                    }
                    getViewModel().loadUserProperties(context.getApplicationContext());
                }

                // Runs on first creation; later intents reach it through onNewIntent.
                handleDeepLink();

            }
            // If starting the settings request throws, the catch below records it and, with
            // pagerAdapter already set, the screen stays open.
            requestBatteryOptimizationExemption();
        } catch (Exception e) {
            // Any failure is recorded; a screen left without its tabs closes instead of staying open
            // half set up.
            Logger.recordException(e, false);
            if (pagerAdapter == null) {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so handleDeepLink, which reads getIntent(), sees the new data
        // instead of the intent the activity was first created with.
        setIntent(intent);
        handleDeepLink();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked on every start, so turning Bluetooth off and coming back opens the BleNotEnabled
        // error again; a device with no adapter skips the check.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            PairingErrorKt.openPairingErrorScreen(this, BluetoothFailure.BleNotEnabled.INSTANCE);
        }
    }

    /**
     * True only when neither the PIN dialog nor the confirm dialog is on screen; the progress
     * dialog is not part of this check.
     */
    public Boolean canShowDialog() {
        return (infoDialog == null || !infoDialog.isShowing())
                && (confirmDialog == null || !confirmDialog.isShowing());
    }

    @Override
    public void showPinEntry() {
        // Back presses and outside taps do not close it; whatever dismisses it runs
        // onInfoDialogDismissed, which restarts the pairing status check.
        infoDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_entry_pin_fragment, false)
                .positiveText(R.string.msg_pairing_dialog_next)
                .cancelable(false)
                .positiveColor(positiveButtonColor)
                .dismissListener(this::onInfoDialogDismissed)
                .build();

        styleDialog(infoDialog);
        infoDialog.show();
    }

    /**
     * Precondition: the dialog's custom view must contain dialogContainer, image and txtTitle,
     * since each lookup result is used directly.
     */
    private void styleDialog(MaterialDialog dialog) {
        View view = dialog.getView();
        view.findViewById(R.id.dialogContainer).setBackgroundColor(dialogBgColor);
        ((ImageView) view.findViewById(R.id.image)).setColorFilter(illustrationColor);
        ((TextView) view.findViewById(R.id.txtTitle)).setTextColor(dialogTitleColor);
    }

    @Override
    public void onDataLoaded() {
        // Indeterminate and not cancelable; scrollToTop is the only place in this class that
        // dismisses it.
        progressDialog = new MaterialDialog.Builder(context)
                .progress(true, 0)
                .cancelable(false)
                .content(R.string.waiting_for_card)
                .show();
    }

    /**
     * Each outcome callback below opens its own failure or network-error screen with the zoom
     * transition and keeps this activity in the back stack, unlike onTransactionReady.
     */
    @Override
    public void onCancelled() {
        startActivity(TransactionFailureActivity.createNotFoundIntent(context));
        overridePendingTransition(R.anim.zoom_out, R.anim.zoom_out_reverse);
    }

    @Override
    public void onError() {
        startActivity(TransactionFailureActivity.createWrongStatusIntent(context));
        overridePendingTransition(R.anim.zoom_out, R.anim.zoom_out_reverse);
    }

    @Override
    public void enableInput() {
        startActivity(NetworkErrorActivity.getStartIntent(context));
        overridePendingTransition(R.anim.zoom_out, R.anim.zoom_out_reverse);
    }

    @Override
    public void onFinished() {
        startActivity(TransactionFailureActivity.createAuthorizedIntent(context));
        overridePendingTransition(R.anim.zoom_out, R.anim.zoom_out_reverse);
    }

    @Override
    public void onCardRead() {
        startActivity(TransactionFailureActivity.createUnexpectedIntent(context));
        overridePendingTransition(R.anim.zoom_out, R.anim.zoom_out_reverse);
    }

    @Override
    public void hideProgress() {
        startActivity(TransactionFailureActivity.createExpiredIntent(context));
        overridePendingTransition(R.anim.zoom_out, R.anim.zoom_out_reverse);
    }

    @Override
    public void onTransactionStarted() {
        // The user's choice is handled in onPositiveClicked and onNegativeClicked; back presses
        // and outside taps are ignored, leaving the two buttons as the way out.
        confirmDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_confirm, false)
                .positiveText(R.string.transaction_confirm)
                .negativeText(R.string.transaction_decline)
                .positiveColor(positiveButtonColor)
                .negativeColor(negativeButtonColor)
                .cancelable(false)
                .onPositive(this::onPositiveClicked)
                .onNegative(this::onNegativeClicked)
                .build();

        styleDialog(confirmDialog);
        confirmDialog.show();
    }

    @Override
    public void onConfirmed() {
        // Index 2 is the third page; instanceof is false for null or for any other fragment type,
        // and the call is then dropped without notice.
        ViewModelCoreFragment f = pagerAdapter.getFragmentAt(2);

        if (f instanceof MainAccountFragment) {
            ((MainAccountFragment) f).onConfirmed();
        }
    }

    @Override
    public void onDeclined() {
        ViewModelCoreFragment f = pagerAdapter.getFragmentAt(2);

        if (f instanceof MainAccountFragment) {
            ((MainAccountFragment) f).onDeclined();
        }
    }

    @Override
    public void scrollToTop() {
        // Only dismisses the progress dialog from onDataLoaded; nothing is scrolled here, and a
        // null or hidden dialog is ignored.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onTransactionReady(OnlineTransaction transaction) {
        // The detail screen replaces this one: finish() removes Home from the back stack before
        // the transition override.
        startActivity(TransactionDetailActivity.createOnlineIntent(context, transaction));
        finish();
        overridePendingTransition(R.anim.zoom_out, R.anim.zoom_out_reverse);
    }

    @Override
    protected Unit onTransactionFailed(Failure failure) {
        // Opens the pairing error screen for the failure, then still returns the superclass's
        // result so its handling runs too.
        PairingErrorKt.openPairingErrorScreen(this, failure);
        return super.onTransactionFailed(failure);
    }

    @Override
    public void onFingerprintSucceeded() {
        // The fingerprint, device-name and cancel callbacks below use the same page-2 forwarding
        // as onConfirmed.
        ViewModelCoreFragment f = pagerAdapter.getFragmentAt(2);

        if (f instanceof MainAccountFragment) {
            ((MainAccountFragment) f).onFingerprintSucceeded();
        }
    }

    @Override
    public void onFingerprintCancelled() {
        ViewModelCoreFragment f = pagerAdapter.getFragmentAt(2);

        if (f instanceof MainAccountFragment) {
            ((MainAccountFragment) f).onFingerprintCancelled();
        }
    }

    @Override
    public void onDeviceNameChanged() {
        ViewModelCoreFragment f = pagerAdapter.getFragmentAt(2);

        if (f instanceof MainAccountFragment) {
            ((MainAccountFragment) f).onDeviceNameChanged();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ViewModelCoreFragment f = pagerAdapter.getFragmentAt(2);

        if (f instanceof MainAccountFragment) {
            ((MainAccountFragment) f).onCancel(dialog);
        }
    }

    @Override
    public Context getContext4() {
        return context;
    }

    /**
     * Accepting enables pairing and declining clears it; both then call clearDialogPending on the
     * view model.
     */
    private void onPositiveClicked(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        getViewModel().enablePairing(context.getApplicationContext());
        getViewModel().clearDialogPending();
    }

    private void onNegativeClicked(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        getViewModel().clearPairing(context.getApplicationContext());
        getViewModel().clearDialogPending();
    }

    /**
     * Runs on any dismissal of the PIN dialog: a mobile uuid is initialised on homeViewModel, then
     * the pairing flow is stopped and its status checked again, in that order.
     */
    private void onInfoDialogDismissed(DialogInterface dialog) {
        homeViewModel.initMobileUuid();

        getViewModel().stopPairingFlow(this);
        getViewModel().checkPairingStatus(context.getApplicationContext());
    }

    @Override
    public void onResultSelected(ConnectionState state) {
        // The chosen state is kept in the view model; onTabSelected later hands it to the pager
        // adapter.
        Logger.logDebug(TAG, state.name());
        getViewModel().setConnectionState(state);
    }

    private void handleDeepLink() {
        // Example: a link with ?id=abc loads transaction abc; a link with data but no id opens the
        // unexpected-failure screen through onCardRead; an intent without data does nothing.
        Uri data = getIntent().getData();

        if (data != null) {
            String transactionId = data.getQueryParameter("id");
            Logger.logDebug(TAG, "transaction ID = " + transactionId);

            if (transactionId != null) {
                // The id passes through encodeSpacesAsPlus before loading, and a null result from
                // it skips the load.
                transactionId = getViewModel().encodeSpacesAsPlus(transactionId);
                Logger.logDebug(TAG, "transaction ID = " + transactionId);
                if (transactionId != null)
                    getViewModel().loadTransaction(context.getApplicationContext(), transactionId);
            } else {
                onCardRead();
            }
        }
    }

    @SuppressLint("BatteryLife")
    private void requestBatteryOptimizationExemption() {
        // The package URI tells the system request which app to exempt; the lint check for this
        // request is suppressed on the method.
        Uri uri = Uri.parse("package:" + getPackageName());
        startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, uri));
    }

    private boolean onTabSelected(int position, boolean animated) {
        // The adapter receives the current connection state on every tab selection; the pager
        // moves only when the second argument is false.
        pagerAdapter.setListener(getViewModel().getConnectionState());
        if (!animated)
            viewPager.setCurrentItem(position);
        return true;
    }

    private void onFcmTokenResult(Task<String> task) {
        Logger.logDebug(TAG, "FCM onCompleteListener");
        // Success with a non-null token sends it through PairingHelper; a failed task is logged,
        // and its exception, when present, is recorded.
        if (task.isSuccessful() && task.getResult() != null) {
            String token = task.getResult();
            PairingHelper.INSTANCE.sendPushToken(context, token);
        } else {
            Logger.logError(TAG, "FCM getInstanceId failed");
            if(task.getException() != null)
                Logger.recordException(task.getException(), true);
        }
    }

    /**
     * Background and inactive colours come from fields set in loadThemeColors, so this must run
     * after that method.
     */
    private void applyNavigationColors(int colorActive) {
        bottomNavigation.setDefaultBackgroundColor(navBackgroundColor);
        bottomNavigation.setAccentColor(colorActive);
        bottomNavigation.setInactiveColor(navInactiveColor);
    }

    /**
     * Chooses the dark.* or plain key set by isDarkModeAllowed, fills the dialog and navigation
     * colour fields as a side effect, paints the root view and status bar, and returns the active
     * tab colour for setupTabs. An exception partway leaves the later fields at their previous
     * values.
     */
    private int loadThemeColors() throws CryptoException {
        int toolbarColor, tabMainColor, tabActiveColor;

        ResourceLookup lookup = getViewModel().getServiceComponent(context.getApplicationContext());

        AppPreferences appPreferences = AppPreferences.getInstance(context.getApplicationContext());
        if (appPreferences.isDarkModeAllowed()) {
            toolbarColor = lookup.getColorOrDefault("dark.awaiting.bg");
            tabMainColor = lookup.getColorOrDefault("dark.main.statusbar.bg");
            tabActiveColor = lookup.getColorOrDefault("dark.main.bottomnavbar.title.active");
            navInactiveColor = lookup.getColorOrDefault("dark.main.bottomnavbar.title.inactive");
            navBackgroundColor = lookup.getColorOrDefault("dark.main.bottomnavbar.bg");
            illustrationColor = lookup.getColorOrDefault("dark.dialog.illustration");
            dialogTitleColor = lookup.getColorOrDefault("dark.dialog.title");
            lookup.getColorOrDefault("dark.dialog.text");
            positiveButtonColor = lookup.getColorOrDefault("dark.dialog.button.positive");
            negativeButtonColor = lookup.getColorOrDefault("dark.dialog.button.negative");
            dialogBgColor = lookup.getColorOrDefault("dark.dialog.bg");
        } else {
            toolbarColor = lookup.getColorOrDefault("awaiting.bg");
            tabMainColor = lookup.getColorOrDefault("main.statusbar.bg");
            tabActiveColor = lookup.getColorOrDefault("main.bottomnavbar.title.active");
            navInactiveColor = lookup.getColorOrDefault("main.bottomnavbar.title.inactive");
            navBackgroundColor = lookup.getColorOrDefault("main.bottomnavbar.bg");
            illustrationColor = lookup.getColorOrDefault("dialog.illustration");
            dialogTitleColor = lookup.getColorOrDefault("dialog.title");
            lookup.getColorOrDefault("dialog.text");
            positiveButtonColor = lookup.getColorOrDefault("dialog.button.positive");
            negativeButtonColor = lookup.getColorOrDefault("dialog.button.negative");
            dialogBgColor = lookup.getColorOrDefault("dialog.bg");
        }

        coordinatorRootView.setBackgroundColor(toolbarColor);
        IdportHelper.setStatusBarColor(this, tabMainColor);
        return tabActiveColor;
    }

    private void setupNavigationListener() {
        bottomNavigation.setOnTabSelectedListener(this::onTabSelected);
    }

    private void setupTabs(int colorActive) {

        // Tabs are added in the order NFC, wear, account, giving positions 0 to 2;
        // setCurrentItem(0) selects the NFC tab.
        AHBottomNavigationItem nfcTab = new AHBottomNavigationItem(getString(R.string.title_nfc), R.drawable.ic_ic_bottomnavbar_nfc_default);
        AHBottomNavigationItem wear = new AHBottomNavigationItem(getString(R.string.title_wear), R.drawable.ic_ic_bottomnavbar_watch_default);
        AHBottomNavigationItem account = new AHBottomNavigationItem(getString(R.string.title_account), R.drawable.ic_ic_bottomnavbar_profile_default);
        bottomNavigation.addItem(nfcTab);
        bottomNavigation.addItem(wear);
        bottomNavigation.addItem(account);
        bottomNavigation.setCurrentItem(0);

        applyNavigationColors(colorActive);

        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setBehaviorTranslationEnabled(true);

        // The adapter is built last with the connection state at that moment; onTabSelected
        // refreshes it through setListener.
        pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager(), getViewModel().getConnectionState());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Asynchronous: the token arrives later in onFcmTokenResult.
     */
    private void requestFcmToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(this::onFcmTokenResult);
    }

    private void initUi() {
        int colorActive = 0;
        try {
            // If theming throws, the exception is only recorded and the tabs and pagerAdapter are
            // still created without theme colours.
            colorActive = loadThemeColors();
        } catch (Exception e) {
            Logger.recordException(e, true);
        }
        setupTabs(colorActive);
    }
}
