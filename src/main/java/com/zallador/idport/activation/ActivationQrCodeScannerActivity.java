/*
 * Scans an activation QR code with the camera and routes the user to the next activation step
 * based on the view model's verdict. The camera runs only between onResume and onPause, with this
 * activity as the ZXing result handler. Each decoded result goes to
 * QrScanViewModel.onQrCodeScanned, which answers through the LoginView callbacks. Those callbacks
 * open the username or PIN loading screens or the manual username flow, show or hide the
 * wrong-code hint, show or dismiss the help dialog, or resume the camera preview. If the stored UI
 * configuration is present, the dialog, the manual-entry button and the dialog's animation are
 * recoloured from it.
 */
package com.zallador.idport.activation;

import app.activation.QrScanViewModel;
import app.events.AppPreferences;
import app.ui.view.LoginView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zallador.idport.R;
import com.zallador.idport.base.ViewModelCoreActivity;
import com.zallador.idport.ui.common.FullScreenZXingScannerView;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.google.zxing.Result;

import settings.ConfigClient;
import settings.ConfigValues;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class ActivationQrCodeScannerActivity extends ViewModelCoreActivity<LoginView, QrScanViewModel>
        implements LoginView, ZXingScannerView.ResultHandler {

    @BindView(R.id.zxing_scannerview)
    FullScreenZXingScannerView zxingScannerView;

    @BindView(R.id.txtWrongQrCode)
    TextView txtWrongQrCode;

    @BindView(R.id.btnEnterManually)
    Button btnEnterManually;

    /**
     * Despite its name, this dialog shows the scan-help layout. It cannot be cancelled, and this
     * class dismisses it only in clearInput.
     */
    private MaterialDialog progressDialog;
    private LottieAnimationView animationView;
    /**
     * True only when stored UI configuration exists. It decides whether custom colours and
     * animation tinting are applied.
     */
    private boolean lottieEnabled;
    private AppPreferences sessionManager;

    public static Intent newIntent(Context context) {
        return new Intent(context, ActivationQrCodeScannerActivity.class);
    }

    @Override
    protected String getScreenName() {
        return "A6";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_qr_scanner);
        // Binding must happen before anything below touches the annotated views.
        ButterKnife.bind(this, this);

        setupActionBar(1, getString(R.string.activation_qr_scanner_title));

        // The dialog is built before applyDialogTheme because that method looks up and recolours
        // views inside the dialog's custom layout.
        progressDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_qr_scan_help, false)
                .cancelable(false)
                .build();

        progressDialog.findViewById(R.id.txtGotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only notifies the view model. Whether the dialog closes depends on the
                // view model later calling clearInput.
                getViewModel().resumeScanning();
            }
        });

        // Theming runs before setModelView, so the views are styled before the view model can
        // first call back.
        applyDialogTheme();
        setModelView(this);
    }

    private void applyDialogTheme() {
        // Any exception here, including a failed cast or a missing view, is logged. The steps
        // after it are skipped, so the screen can end up partly themed.
        try {
            sessionManager = AppPreferences.getInstance(context);
            lottieEnabled = sessionManager.hasUiConfig();
            if (lottieEnabled) {
                ConfigClient configClient = new ConfigClient(context);
                ConfigValues configValues = configClient.getStoredRevision(sessionManager.getTmpDomain());
                ResourceLookup lookup = ResourceLookupFactory.create(configValues);

                // animationView is assigned only on this branch. Without UI configuration it stays
                // null, and applyLottieColor does nothing.
                animationView = (LottieAnimationView) progressDialog.findViewById(R.id.animationView);

                // The button background is cast to GradientDrawable to give it a white stroke of
                // the configured border width. A different drawable type throws and lands in the
                // catch block.
                GradientDrawable background = (GradientDrawable) btnEnterManually.getBackground();
                background.setStroke(getResources().getInteger(R.integer.border_width), Color.WHITE);
                btnEnterManually.setBackground(background);
                btnEnterManually.setTextColor(Color.WHITE);

                // Each colour is read from the stored configuration by key. getColorOrDefault is
                // used for all four dialog colours.
                int dialogBackgroundColor = lookup.getColorOrDefault("dialog.bg");
                int dialogPositiveButtonTextColor = lookup.getColorOrDefault("dialog.button.positive");
                int dialogTitleColor = lookup.getColorOrDefault("dialog.title");
                int dialogMessageColor = lookup.getColorOrDefault("dialog.text");

                ((TextView)progressDialog.findViewById(R.id.txtGotIt)).setTextColor(dialogPositiveButtonTextColor);
                ((TextView)progressDialog.findViewById(R.id.title)).setTextColor(dialogTitleColor);
                ((TextView)progressDialog.findViewById(R.id.loading_text)).setTextColor(dialogMessageColor);
                progressDialog.findViewById(R.id.loading_dialog_container).setBackgroundColor(dialogBackgroundColor);

                int lottieColorBackground = lookup.getColorOrDefault("animation.color1");
                int lottieColorOutline = lookup.getColorOrDefault("animation.color2");
                int lottieColorQr = lookup.getColorOrDefault("animation.color3");

                // In a Lottie KeyPath, "*" matches any single element at that level. Each path
                // therefore tints the "Fill 1" of every group under the named layer, or of one
                // named group.
                applyLottieColor(new KeyPath("Phone_outline", "*", "Fill 1"), lottieColorOutline);
                applyLottieColor(new KeyPath("Phone_background_case", "*", "Fill 1"), lottieColorBackground);
                applyLottieColor(new KeyPath("Checkmark", "Group 1", "Fill 1"), lottieColorBackground);
                applyLottieColor(new KeyPath("Phone_background_fe", "Group 1", "Fill 1"), lottieColorQr);
                applyLottieColor(new KeyPath("Phone_qr_reader", "*", "Fill 1"), lottieColorOutline);
                applyLottieColor(new KeyPath("QR_phone", "*", "Fill 1"), lottieColorQr);
                applyLottieColor(new KeyPath("Phone_background", "Group 1", "Fill 1"), lottieColorBackground);
                applyLottieColor(new KeyPath("Paper_outline", "Group 25", "Fill 1"), lottieColorOutline);
                applyLottieColor(new KeyPath("QR", "*", "Fill 1"), lottieColorQr);
                applyLottieColor(new KeyPath("Paper_background", "Rectangle 1", "Fill 1"), lottieColorBackground);
            }
        }
        catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activation_qr_scanner, menu);
        return true;
    }

    @OnClick(R.id.btnEnterManually)
    void onEnterManullyClicked() {
        // Clicks within 800 ms of the last accepted one are ignored. Otherwise the view model is
        // asked to reset the view.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        getViewModel().resetView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_stop_scan) {
            // The stop-scan menu item only asks the view model to pause. It does not stop the
            // camera directly.
            getViewModel().pauseScanning();
            return true;
        }
        else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released whenever the activity leaves the foreground. The null check
        // covers a pause before binding has happened.
        if (zxingScannerView != null) {
            zxingScannerView.stopCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (zxingScannerView != null) {
            // The handler is re-registered on each resume before starting the camera, so results
            // always reach this instance.
            zxingScannerView.setResultHandler(this);
            zxingScannerView.startCamera();
        }
    }

    /**
     * Registers a colour callback for one layer path. It applies only when the animation view was
     * found during theming.
     */
    public void applyLottieColor(KeyPath path, int color) {
        if (animationView != null) {
            animationView.addValueCallback(
                    path,
                    LottieProperty.COLOR,
                    frameInfo -> {
                        return frameColor(color, frameInfo);
                    }
            );
        }
    }

    /**
     * Returns the same configured colour for every frame. The frame information is ignored, so the
     * tint stays constant throughout the animation.
     */
    private static Integer frameColor(int color, LottieFrameInfo<Integer> frameInfo) {
        return color;
    }

    @Override
    public void showDialog() {
        // Makes the wrong-code hint visible. onDone hides it again.
        txtWrongQrCode.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCredentials(String username, String password, String code) {
        startActivity(LoadingUsernameActivationPinActivity.createIntent(context, username, password, code));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        // finish() removes the scanner from the back stack, so pressing back on the next screen
        // does not return to the camera.
        finish();
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void showEmail(String email) {
        startActivity(LoadingUsernameActivity.createIntent(context, email));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        finish();
    }

    @Override
    public void showMessage(String code) {
        startActivity(LoadingActivationPinActivity.createIntent(context, code));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        finish();
    }

    @Override
    public void hideProgress() {
        // Despite the callback's name, this leaves the scanner for the manual username entry flow
        // and closes it.
        startActivity(EnterUsernameActivity.createFlowOneIntent(context));
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void onDone() {
        txtWrongQrCode.setVisibility(View.GONE);
    }

    @Override
    public void reset() {
        // The me.dm7 ZXing scanner stops its preview after delivering a result, so this restarts
        // it so that another code can be scanned.
        zxingScannerView.resumeCameraPreview(this);
    }

    @Override
    public void clearInput() {
        // The dialog is created in onCreate, so this guard matters only for a call that arrives
        // before that.
        if (progressDialog == null) {
            return;
        }

        progressDialog.dismiss();
    }

    @Override
    public void handleResult(Result result) {
        // Every decoded result goes straight to the view model, which decides which LoginView
        // callback follows.
        getViewModel().onQrCodeScanned(result);
    }
}
