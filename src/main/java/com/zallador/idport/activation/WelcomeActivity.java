/*
 * Shows the activation welcome screen: onCreate reads the domain extra, loads or reuses the stored
 * UI config, recolors the bound views from it, and then fills in the version footer. The QR and
 * manual buttons only call the view model. Navigation happens later, when the view model calls
 * back through the ProgressView methods: showDone starts the QR flow, showLoadingBar starts the
 * manual flow, enableInput opens the network error screen, and onDataLoaded and scrollToTop show
 * and dismiss a progress dialog. Both flows go through startFlow, which puts the consent screen
 * first until consent is stored.
 */
package com.zallador.idport.activation;

import app.activation.ResultPresenter;

import app.activation2.ActivationViewModel;

import app.error2.CryptoException;

import app.ui.view.ProgressView;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zallador.idport.R;
import com.zallador.idport.base.ServerCallActivity;
import com.zallador.idport.base.ViewModelCoreActivity;
import com.zallador.idport.error.NetworkErrorActivity;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.presentation.view.consent.ConsentActivity;
import com.zallador.presentation.view.feedback.FeedbackActivity;

import logging2.Logger;

import settings.ResourceLookup;
import settings.ResourceLookupFactory;
import settings.ConfigClient;

import app.events.AppPreferences;

/**
 * Passed to setModelView as the view, so the overrides below are what the view model triggers;
 * their bodies, not their names, decide which screen opens.
 */
public final class WelcomeActivity extends ServerCallActivity<ProgressView, ResultPresenter> implements ProgressView {

    @BindView(R.id.constraint_root_view)
    ConstraintLayout constraintRootView;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_footer)
    TextView txtFooter;
    @BindView(R.id.btn_activate_with_qr_code)
    Button btnActivateWithQRCode;
    @BindView(R.id.btn_activate_manually)
    Button btnActivateManually;
    @BindView(R.id.btn_feedback)
    ImageButton btnFeedback;

    /**
     * onCreate replaces this with the intent's "domain" extra. The value goes to the config
     * loader, is saved as the temporary domain and is passed to every view-model call.
     */
    private String domain = "no-domain";
    /**
     * Created by onDataLoaded and dismissed by scrollToTop; it stays null until the first
     * onDataLoaded, which is why scrollToTop checks it.
     */
    private MaterialDialog progressDialog;

    /**
     * Runs from onCreate after the views are bound, because applyTheme writes to them. With a
     * stored UI config it only recolors, and any exception opens the activation-failed screen;
     * without one it loads the config for the domain first.
     */
    private void initActivation() {
        // init preferences
        AppPreferences preferences = AppPreferences.getInstance(context);
        boolean alreadyHasUiConfig = preferences.hasUiConfig();

        if (alreadyHasUiConfig) {
            // already have ui config, just apply colors
            try {
                if (!alreadyHasUiConfig && !IdportHelper.ensureConfigLoaded(context, domain)) {
                    openActivationFailed();
                }
                applyTheme(context);
            } catch (Exception e) {
                // Any exception from reading the config or theming is logged, and the user is
                // moved to the activation-failed screen.
                Logger.recordException(e, true);
                openActivationFailed();
            }
        } else {
            // no ui config, load it and set tmp domain
            IdportHelper.ensureConfigLoaded(context, domain);
            // Must be stored before applyTheme, which looks up the stored config revision by
            // getTmpDomain rather than by the domain field.
            preferences.setTmpDomain(domain);
            try {
                applyTheme(context);
                // Set only after the theme was applied without an exception, so a failed attempt
                // leaves the flag unset and the next launch takes this load path again.
                preferences.setHasUiConfig();
            } catch (Exception e) {
                // In this branch a failure is only logged and the welcome screen stays open.
                Logger.recordException(e, true);
            }
        }
    }

    @Override
    protected String getScreenName() {
        return "A0";
    }

    // convert 100dp to pixels
    private int dpToPx() {
        float dp = 100f;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Rounds to the nearest pixel by adding 0.5 before truncating: density 2.0 gives 200.5, so
        // 200 px; density 2.625 gives 262.5 + 0.5 = 263 px.
        float px = dp * (displayMetrics.density);
        return (int)(px + 0.5f);
    }

    private Intent createFlowIntent(ActivationViewModel.ActivationFlow flow){
     // Opens the consent screen instead of the flow itself and passes the flow's enum name under
     // "flow", so the chosen flow travels with the intent.
     return new Intent(context, ConsentActivity.class).putExtra("flow", flow.name());
    }

    public static Intent createIntent(Context context, String domain) {
        // Callers must supply this extra, because onCreate reads "domain" from getExtras().
        return new Intent(context, WelcomeActivity.class)
                .putExtra("domain", domain);
    }

    public static Intent createDefaultIntent(Context context) {
        // Rebuilds the welcome screen for the temporary domain saved by initActivation, in a new
        // task; the error screens use this to send the user back here.
        final String domain = AppPreferences
                .getInstance(context)
                .getTmpDomain();
        return IdportHelper.withNewTaskFlags(createIntent(context, domain));
    }

    private void startFlow(Intent intent, ActivationViewModel.ActivationFlow activationFlow) {
        // Starts the given intent only when consent is already stored; otherwise it starts the
        // consent screen for the flow and the given intent is not used. The slide transition
        // applies either way.
        if(AppPreferences.getInstance(context).hasTalsecConsent()) {
            startActivity(intent);
        }
        else {
            startActivity(createFlowIntent(activationFlow));
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onDataLoaded() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // Back presses and outside touches cannot close this indeterminate dialog, so only
        // scrollToTop dismisses it.
        progressDialog = builder.cancelable(false)
                .progress(true, 0)
                .content(R.string.activationcode_dialog_check)
                .show();
    }

    @Override
    public void showLoadingBar() {
        // Opens the manual username flow, passing through the consent screen when needed.
        startFlow(EnterUsernameActivity.createFlowOneIntent(context), ActivationViewModel.ActivationFlow.MANUAL_V1);
    }

    @Override
    public void enableInput() {
        // Sends the user to the network error screen with the same slide transition.
        startActivity(NetworkErrorActivity.getStartIntent(context));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void showDone() {
        // Opens the QR scanner flow, passing through the consent screen when needed.
        startFlow(ActivationQrCodeScannerActivity.newIntent(context), ActivationViewModel.ActivationFlow.QR);
    }

    @Override
    public void hideLoadingBar() {
        // Only shows a long toast with the activation config message; no navigation happens.
        Toast.makeText(context, R.string.activation_config, Toast.LENGTH_LONG).show();
    }

    @Override
    public void scrollToTop() {
        // Does nothing if onDataLoaded has not created the dialog yet or the dialog is already
        // closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void openActivationFailed() {
        // Public so code outside this class can also send the user to the failure screen.
        startActivity(ActivationFailedActivity.newIntent(context));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @OnClick(R.id.btn_activate_manually)
    void activateManually() {
        // Prevent click flood
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        // The time is recorded only for accepted clicks, and all three handlers share it: a click
        // at 1000 ms blocks any button at 1500 ms but not at 1900 ms.
        lastClickTime = SystemClock.elapsedRealtime();

        // Passes the application context, so the view model does not receive the activity itself.
        getViewModel().showSpinner(context.getApplicationContext(), domain);
    }

    @OnClick(R.id.btn_activate_with_qr_code)
    void activateWithQRCode() {
        // Prevent click flood
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Check whether the application has Camera permission or not!
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission the QR path pauses here and resumes in
            // onRequestPermissionsResult, which matches this request code 47.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 47);
        } else {
            // Permission is already held, so the view model continues the QR path at once.
            getViewModel().showRetry(context.getApplicationContext(), domain);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Binding must come after setContentView so the views exist, and before initActivation,
        // whose applyTheme writes to the bound fields.
        ButterKnife.bind(this);
        // Read before initActivation, which loads the config for this domain and saves it as the
        // temporary domain.
        domain = getIntent().getExtras().getString("domain");
        initActivation();
        setFooterVersionName();
        setModelView(this);
    }

    private void setFooterVersionName() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            int versionCode;
            // On API 28 and later the long version code is cast to int, which keeps its low 32
            // bits; older releases only have the int field.
            if (Build.VERSION.SDK_INT >= 28)
                versionCode = (int) packageInfo.getLongVersionCode();
            else
                versionCode = packageInfo.versionCode;

            // The footer string is formatted with the version name first and the version code
            // second.
            String str = WelcomeActivity.this.getString(
                    R.string.helloworld_footer,
                    packageInfo.versionName,
                    versionCode);

            txtFooter.setText(str);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the error is only logged and the footer
            // text is left unchanged.
            Logger.recordException(e, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request from activateWithQRCode uses code 47; any other result is just
        // logged.
        if (requestCode == 47) {
            // An empty result array, as returned for an interrupted request, is handled like a
            // denial and shows the no-permission toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getViewModel().showRetry(context.getApplicationContext(), domain);
            } else {
                Logger.logWarning(ViewModelCoreActivity.TAG, "Camera permission denied!");
                Toast.makeText(context, R.string.qrcode_no_permission, Toast.LENGTH_LONG).show();
            }
        } else {
            Logger.logWarning(ViewModelCoreActivity.TAG, "Not our permission request.");
        }
    }

    @OnClick(R.id.btn_feedback)
    void openFeedback(){
         // Prevent click flood
         if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
             return;
         }
         lastClickTime = SystemClock.elapsedRealtime();

         // Feedback opens directly, without the consent screen or the view model.
         Intent intent = new Intent(context, FeedbackActivity.class);
         startActivity(intent);
         overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Declares CryptoException, so callers must handle it; initActivation wraps both of its calls
     * in try blocks. Colors come from the config revision stored for the temporary domain, not
     * from the domain field.
     */
    public void applyTheme(Context context)
            throws CryptoException {

        final AppPreferences appPreferences = AppPreferences.getInstance(context);

        final ResourceLookup config = ResourceLookupFactory.create(
                new ConfigClient(context).getStoredRevision(appPreferences.getTmpDomain()));

        // May be null; the sizing and image steps are then skipped.
        final Bitmap logo = config.getBitmap("ui_activation.logo");

        int statusBarColor, bgColor, textColor, primBtnTextColor, primBtnBgColor, secBtnTextColor, secBtnStrokeColor;
        // When dark mode is allowed, every key is swapped for its "dark."-prefixed version; the
        // same seven colors are assigned in both branches.
        if (appPreferences.isDarkModeAllowed()) {
            statusBarColor = config.getColorOrDefault("dark.welcome.statusbar.bg");
            bgColor = config.getColorOrDefault("dark.welcome.bg");
            textColor = config.getColorOrDefault("dark.welcome.text");
            primBtnTextColor = config.getColorOrDefault("dark.welcome.button.primary.text");
            primBtnBgColor = config.getColorOrDefault("dark.welcome.button.primary.bg");
            secBtnTextColor = config.getColorOrDefault("dark.welcome.button.secondary.text");
            secBtnStrokeColor = config.getColorOrDefault("dark.welcome.button.secondary.stroke");
            config.getColorOrDefault("dark.dialog.accent");
        } else {
            statusBarColor = config.getColorOrDefault("welcome.statusbar.bg");
            bgColor = config.getColorOrDefault("welcome.bg");
            textColor = config.getColorOrDefault("welcome.text");
            primBtnTextColor = config.getColorOrDefault("welcome.button.primary.text");
            primBtnBgColor = config.getColorOrDefault("welcome.button.primary.bg");
            secBtnTextColor = config.getColorOrDefault("welcome.button.secondary.text");
            secBtnStrokeColor = config.getColorOrDefault("welcome.button.secondary.stroke");
            config.getColorOrDefault("dialog.accent");
        }

        //constraintRootView
        constraintRootView.setBackgroundColor(bgColor);

        // Logo dimensions

        if(logo != null) {
            int logoWidth = logo.getWidth();
            int logoHeight = logo.getHeight();

            // A wide logo taller than 100 px, such as 400x200, gets a 100 dp maximum height. A
            // wide but short one, such as 300x80, falls to the next branch and gets a 100 dp
            // maximum width. Square, tall or small ones, such as 200x300, are capped both ways.
            if (logoWidth > logoHeight && logoHeight > 100) {
                imgLogo.setMaxHeight(dpToPx());
            } else if (logoHeight < logoWidth && logoWidth > 100) {
                imgLogo.setMaxWidth(dpToPx());
            } else {
                imgLogo.setMaxWidth(dpToPx());
                imgLogo.setMaxHeight(dpToPx());
            }

            imgLogo.setImageBitmap(logo);
        }

        IdportHelper.setStatusBarColor(this, statusBarColor);

        //txtTitle
        txtTitle.setTextColor(textColor);

        //txtFooter
        txtFooter.setTextColor(textColor);

        //btnActivateWithQRcode
        ViewCompat.setBackgroundTintList(btnActivateWithQRCode, ColorStateList.valueOf(primBtnBgColor));
        btnActivateWithQRCode.setTextColor(primBtnTextColor);

        //btnFeedback
        Drawable img = btnFeedback.getDrawable();
        // The feedback icon is tinted with the secondary text color. The layout must give this
        // button an image, because the drawable is used without a null check.
        img.setTint(secBtnTextColor);
        btnFeedback.setImageDrawable(img);

        //btnActivateManually
        GradientDrawable shape = (GradientDrawable) btnActivateManually.getBackground();
        // The manual button's background must be a GradientDrawable, or the cast above throws
        // ClassCastException. The stroke width comes from an integer resource and is used as
        // pixels.
        shape.setStroke(getResources().getInteger(R.integer.welcome_btn_secondary_stroke_width), secBtnStrokeColor);
        btnActivateManually.setBackground(shape);
        btnActivateManually.setTextColor(secBtnTextColor);
    }
}
