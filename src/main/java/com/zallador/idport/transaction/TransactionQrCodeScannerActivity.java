/*
 * Shows a full-screen camera QR scanner for acquiring a transaction, and routes each outcome to a
 * screen or dialog. ZXing hands each decoded code to handleResult, which passes it to the
 * presenter from getViewModel(). The presenter calls back through the QrTransactionView methods
 * below, which open detail screens, failure screens or the network-error screen. A readable code
 * goes to ServicePairingViewModel.sendPairingRequest, whose loading LiveData shows or hides a
 * blocking progress dialog. A second, non-cancelable hint dialog with a Lottie illustration is
 * built in onCreate, and its retry button resumes the presenter.
 */
package com.zallador.idport.transaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zallador.architecture.error.Failure;
import com.zallador.idport.R;
import com.zallador.idport.base.ServerCallActivity;
import com.zallador.idport.base.ViewModelCoreActivity;
import com.zallador.idport.error.NetworkErrorActivity;
import com.zallador.idport.error.TransactionFailureActivity;
import com.zallador.idport.transaction.models.OnlineTransaction;
import com.zallador.idport.transaction.models.QRTransaction;
import com.zallador.idport.ui.common.FullScreenZXingScannerView;
import com.zallador.idport.utils.IdportHelper;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.google.zxing.Result;

import dagger.android.AndroidInjection;

import app.di.factory.ServicePairingViewModel;
import app.events.AppPreferences;
import app.pairing.ui.PairingErrorKt;
import app.presentation.auth.QrScanPresenter;
import app.qr3.QrCodeData;
import settings.ConfigClient;
import settings.ConfigValues;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import kotlin.Unit;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import ui.transaction.QrTransactionView;

/**
 * Acts both as the presenter's view and as the scanner's result handler, so every scan result and
 * every presenter outcome ends up in this one activity.
 */
public final class TransactionQrCodeScannerActivity
        extends ServerCallActivity<QrTransactionView, QrScanPresenter>
        implements QrTransactionView, ZXingScannerView.ResultHandler {
    /**
     * Bound by ButterKnife in onCreate, so it is null before setContentView and bind have run.
     */
    @BindView(R.id.zxingScannerView)
    FullScreenZXingScannerView zxingScannerView;

    @BindView(R.id.txtWrongQrCode)
    TextView txtWrongQrCode;

    /**
     * Holds the most recent progress dialog created by onDataLoaded; it stays null until the first
     * loading state, which scrollToTop checks for.
     */
    private MaterialDialog loadingDialog;

    /**
     * Built once in onCreate before applyThemeColors, which reads its child views to recolor them.
     */
    private MaterialDialog retryDialog;

    private AppPreferences themeSettings;

    /**
     * Set from hasUiConfig() and decides whether the stored style revision is applied to the hint
     * dialog at all.
     */
    private boolean darkThemeEnabled;

    /**
     * Assigned only when the themed branch of applyThemeColors runs; otherwise it stays null and
     * setLottieColor does nothing.
     */
    private LottieAnimationView animationView;
    private ServicePairingViewModel viewModel;

    public static Intent newIntent(Context context) {
        return new Intent(context, TransactionQrCodeScannerActivity.class);
    }

    /**
     * Observer for the view model's loading flag: true opens the progress dialog; false dismisses
     * it and re-arms the camera so the user can scan again.
     */
    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            this.onDataLoaded();
        } else {
            this.scrollToTop();
            this.hideQr();
        }
    }

    /**
     * Recolors the hint dialog and its animation from the stored style revision for the current
     * temporary domain. Any exception is logged and swallowed, so a missing view or colour key
     * stops the recoloring part-way and leaves the rest at layout defaults.
     */
    private void applyThemeColors() {
        try {
            themeSettings = AppPreferences.getInstance(context);
            darkThemeEnabled = themeSettings.hasUiConfig();

            if (darkThemeEnabled) {

                // Config values
                ConfigClient configClient = new ConfigClient(context);
                ConfigValues style = configClient.getStoredRevision(themeSettings.getTmpDomain());

                // Resource lookup
                ResourceLookup res = ResourceLookupFactory.create(style);
                

                // Lottie animation
                animationView = (LottieAnimationView) retryDialog.findViewById(R.id.qr_illustration);

                // Get all required colors
                int backgroundColor = res.getColorOrDefault("dialog.bg");
                int buttonPositiveColor = res.getColorOrDefault("dialog.button.positive");
                int titleColor = res.getColorOrDefault("dialog.title");
                int textColor = res.getColorOrDefault("dialog.text");

                // Custom view
                TextView retryButton = (TextView) this.retryDialog.findViewById(R.id.btnRetry);
                retryButton.setTextColor(buttonPositiveColor);

                TextView title = (TextView) this.retryDialog.findViewById(R.id.txtTitle);
                title.setTextColor(titleColor);

                TextView text = (TextView) this.retryDialog.findViewById(R.id.text);
                text.setTextColor(textColor);

                View parent = this.retryDialog.findViewById(R.id.md_root);
                parent.setBackgroundColor(backgroundColor);


                // Animation colors
                int color1 = res.getColorOrDefault("animation.color1");
                int color2 = res.getColorOrDefault("animation.color2");
                int color3 = res.getColorOrDefault("animation.color3");

                // Each KeyPath names a layer, a group and a fill in the animation; "*" matches any
                // group, so every fill named "Fill 1" under that layer gets the colour.
                setLottieColor(new KeyPath("Phone_outline", "*", "Fill 1") , color2);
                setLottieColor(new KeyPath("Phone_background_case", "*", "Fill 1"), color1);
                setLottieColor(new KeyPath("Checkmark", "Group 1", "Fill 1"), color1);
                setLottieColor(new KeyPath("Phone_background_fe", "Group 1", "Fill 1"), color3);
                setLottieColor(new KeyPath("Phone_qr_reader", "*", "Fill 1"), color2);
                setLottieColor(new KeyPath("QR_phone", "*", "Fill 1"), color3);
                setLottieColor(new KeyPath("Phone_background", "Group 1", "Fill 1"), color1);
                setLottieColor(new KeyPath("Paper_outline", "Group 25", "Fill 1"), color2);
                setLottieColor(new KeyPath("QR", "*", "Fill 1"), color3);
                setLottieColor(new KeyPath("Paper_background", "Rectangle 1", "Fill 1"), color1);

            }
        } catch (Exception e) {
            Log.e(ViewModelCoreActivity.TAG, e.getMessage());
        }
    }

    @Override
    public void showQrScanner() {
        this.retryDialog.show();
    }

    @Override
    public void onDataLoaded() {
        // Builds a fresh indeterminate dialog on each call and replaces the previous reference.
        // Because it cannot be cancelled, only scrollToTop removes it.
        this.loadingDialog = new MaterialDialog.Builder(context)
                .progress(true, 0)
                .cancelable(false)
                .content(R.string.acquiring_transaction)
                .show();
    }

    @Override
    public void showQrError() {
        txtWrongQrCode.setVisibility(View.VISIBLE);
        txtWrongQrCode.setText(R.string.wrong_qr_hint);
    }

    @Override
    public void showQrResult(QrCodeData qrCodeData) {
        // With no network, the loading dialog is cleared, scanning is re-armed and the
        // network-error screen is opened, and no pairing request is sent.
        if (!IdportHelper.isNetworkConnected(this)) {
            scrollToTop();
            hideQr();
            enableInput();
            return;
        }

        // Only segments 3 through 7 of the parsed code go to the pairing request; its progress
        // comes back through onLoadingChanged.
        viewModel.sendPairingRequest(
                qrCodeData.segment3,
                qrCodeData.segment4,
                qrCodeData.segment5,
                qrCodeData.segment6,
                qrCodeData.segment7);
    }

    @Override
    public void startQrScan() {
        txtWrongQrCode.setVisibility(View.VISIBLE);
        txtWrongQrCode.setText(R.string.scanning_hint);
    }

    @Override
    public void stopQrScan() {
        // Failure screens are opened on top without finish(), so pressing back returns here with
        // the camera restarted by onStart and onResume.
        startActivity(TransactionFailureActivity.createAcquiredIntent(context));
        overridePendingTransition(R.anim.keep, R.anim.fade_out);
    }

    @Override
    public void showQrHint() {
        // The dialog may not exist yet if this runs before onCreate has built it.
        if (retryDialog == null) return;
        retryDialog.dismiss();
    }

    @Override
    public void enableInput() {
        startActivity(NetworkErrorActivity.getStartIntent(context));
        overridePendingTransition(R.anim.keep, R.anim.fade_out);
    }

    @Override
    protected void onTransactionDetailOpened() {
        super.onTransactionDetailOpened();
        finish();
    }

    @Override
    public void showQrTransaction(QRTransaction transaction) {
        // Finishing here removes the scanner from the back stack, so back from the detail screen
        // does not reopen the camera.
        startActivity(TransactionDetailActivity.createOfflineIntent(context, transaction));
        finish();
        overridePendingTransition(R.anim.keep, R.anim.fade_out);
    }

    @Override
    public void scrollToTop() {
        // Does nothing when no dialog was ever created or it is already hidden, so it can be
        // called from several outcome paths without checking state.
        if (loadingDialog == null || !loadingDialog.isShowing()) return;
        loadingDialog.dismiss();
    }

    @Override
    public void showOnlineOption(OnlineTransaction transaction) {
        startActivity(TransactionDetailActivity.createOnlineIntent(context, transaction));
        finish();
        overridePendingTransition(R.anim.keep, R.anim.fade_out);
    }

    @Override
    public void handleResult(Result rawResult) {
        // The application context is passed on, so the presenter does not hold a reference to this
        // activity.
        getViewModel().onQrCodeScanned(context.getApplicationContext(), rawResult);
    }

    @Override
    public void showQrCancel() {
        startActivity(TransactionFailureActivity.createWrongStatusIntent(context));
        overridePendingTransition(R.anim.keep, R.anim.fade_out);
    }

    @Override
    public void showQrSuccess() {
        txtWrongQrCode.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so viewModelFactory and the other injected fields
        // are ready for the code below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this, viewModelFactory).get(ServicePairingViewModel.class);
        // Observing with this activity as owner ties the subscription to its lifecycle, so loading
        // changes after destruction are not delivered.
        viewModel.getLoading().observe(this, this::onLoadingChanged);

        setContentView(R.layout.activity_transaction_qr_scanner);
        ButterKnife.bind(this, this);

        setupActionBar(1, getString(R.string.acquire_transaction_qr));
        setModelView(this);

        // Built before applyThemeColors and before the retry listener below, both of which look up
        // views inside its custom layout.
        retryDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_qr_hint, false)
                .cancelable(false)
                .build();

        retryDialog.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getViewModel().resume();
            }
        });
        applyThemeColors();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.qr_code_scanner_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_hint) {
            // The hint menu item only pauses the presenter; presumably the presenter then shows
            // the hint dialog through showQrScanner, which its retry button answers with resume().
            getViewModel().pause();
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands this activity back to the scanner as result handler and restarts the preview, so
        // scanning continues after returning from another screen.
        zxingScannerView.resumeCameraPreview(this);
    }

    @Override
    protected String getScreenName() {
        return "F4";
    }

    @Override
    public void onStart() {
        super.onStart();
        // The handler is set before the camera starts, so the first decoded frame already has a
        // receiver.
        zxingScannerView.setResultHandler(this);
        zxingScannerView.startCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The preview is stopped before the camera is released; onStart restarts both when the
        // activity comes back.
        zxingScannerView.stopCameraPreview();
        zxingScannerView.stopCamera();
    }

    @Override
    public void showQrFlash() {
        startActivity(TransactionFailureActivity.createExpiredIntent(context));
        overridePendingTransition(R.anim.keep, R.anim.fade_out);
    }

    @Override
    protected Unit onTransactionFailed(Failure failure) {
        // Clears the loading dialog and re-arms scanning before opening the pairing error screen,
        // then returns whatever the base class reports.
        scrollToTop();
        hideQr();
        PairingErrorKt.openPairingErrorScreen(this, failure);

        return super.onTransactionFailed(failure);
    }

    @Override
    protected Unit onTransactionCancelled() {
        finish();
        return super.onTransactionCancelled();
    }

    @Override
    public void onCardRead() {
        startActivity(TransactionFailureActivity.createUnexpectedIntent(context));
        overridePendingTransition(R.anim.keep, R.anim.fade_out);
    }

    @Override
    public void hideQr() {
        // resumeCameraPreview(this) sets this activity as result handler again; without it the
        // scanner would deliver no further results after one scan.
        zxingScannerView.resumeCameraPreview(this);
    }

    @Override
    public void resetQr() {
        startActivity(TransactionFailureActivity.createNotFoundIntent(context));
        overridePendingTransition(R.anim.keep, R.anim.fade_out);
    }

    /**
     * Ignores the frame information and returns the same colour for every frame, which gives the
     * layer a fixed colour.
     */
    private static Integer colorCallback(int color, LottieFrameInfo<Integer> frameInfo) {
        return color;
    }
    /**
     * Each call adds a colour callback for the given key path on the animation; when animationView
     * is null it does nothing.
     */
    public void setLottieColor(KeyPath keyPath, int color) {
        if (animationView != null) {
                animationView.addValueCallback(
                    keyPath,
                    LottieProperty.COLOR,
                    frameInfo -> colorCallback(color, frameInfo));
        }
    }
}
