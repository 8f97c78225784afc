/*
 * Shows a one-time code passed in through the launching intent, split into groups with spaces, and
 * colours the screen from the stored configuration of the temporary domain. createIntent puts the
 * code under the "OTP" extra. onCreate reads it back and finishes at once when it is absent;
 * otherwise it formats the code, applies the theme and calls setModelView. The OK button and the
 * back key both go through onFabClicked. That method uses the inherited lastClickTime to ignore
 * taps within 800 ms of the last accepted one, then closes with a slide-out animation.
 */
package com.zallador.idport.main.otp;

import logging2.Logger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallador.idport.R;
import com.zallador.idport.base.ViewModelCoreActivity;
import com.zallador.idport.utils.IdportHelper;

import settings.ConfigClient;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import app.events.AppPreferences;

public class OtpGeneratedActivity extends ViewModelCoreActivity {

    @BindView(R.id.constraint_root_view)
    ConstraintLayout constraintRootView;

    @BindView(R.id.txt_otp)
    TextView txtOTP;

    @BindView(R.id.txt_text)
    TextView txtText;

    @BindView(R.id.img_lightbulb)
    ImageView imgLightbulb;

    @BindView(R.id.txt_generating)
    TextView txtGenerating;

    @BindView(R.id.btn_ok)
    Button btnOK;

    /**
     * The extra key must match the one onCreate reads; a screen started without this extra closes
     * itself straight after starting.
     */
    public static Intent createIntent(Context context, @NonNull final String otpCode) {
        return new Intent(context, OtpGeneratedActivity.class)
                .putExtra("OTP", otpCode);
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the OK button, so it gets the same tap guard and exit
        // animation instead of the default back behaviour.
        onFabClicked();
    }

    /**
     * Reads colours from a ResourceLookup built for the stored configuration revision of the
     * temporary domain and writes them into the bound views, so it must run after
     * ButterKnife.bind. Any exception is recorded and ends the method at that point: colours
     * already set stay, and the rest keep their layout values.
     */
    private void applyThemeColors() {
        try {
            ConfigClient configClient = new ConfigClient(context);
            AppPreferences preferences = AppPreferences.getInstance(context);
            ResourceLookup resourceLookup = ResourceLookupFactory.create(
                    configClient.getStoredRevision(preferences.getTmpDomain())
            );

            int rodNavbarBg;
            int rodStatusbarBg;
            int rodMainText;
            int rodMainButtonStroke;
            int rodMainButtonText;


            // In dark mode the same keys are read with a "dark." prefix.
            if(preferences.isDarkModeAllowed()) {
                rodNavbarBg = resourceLookup.getColorOrDefault("dark.main.navbar.bg");
                rodStatusbarBg = resourceLookup.getColorOrDefault("dark.main.statusbar.bg");
                rodMainText = resourceLookup.getColorOrDefault("dark.activity.text");
                rodMainButtonStroke = resourceLookup.getColorOrDefault("dark.activity.button.secondary.stroke");
                rodMainButtonText = resourceLookup.getColorOrDefault("dark.activity.button.secondary.text");
            } else {
                rodNavbarBg = resourceLookup.getColorOrDefault("main.navbar.bg");
                rodStatusbarBg = resourceLookup.getColorOrDefault("main.statusbar.bg");
                rodMainText = resourceLookup.getColorOrDefault("activity.text");
                rodMainButtonStroke = resourceLookup.getColorOrDefault("activity.button.secondary.stroke");
                rodMainButtonText = resourceLookup.getColorOrDefault("activity.button.secondary.text");
            }

            // The root background takes the navbar colour key, not an activity background key as
            // the approved-transaction screen does.
            constraintRootView.setBackgroundColor(rodNavbarBg);
            IdportHelper.setStatusBarColor(this, rodStatusbarBg);

            // The lightbulb icon and all three texts share the one main text colour.
            imgLightbulb.setColorFilter(rodMainText);
            txtText.setTextColor(rodMainText);
            txtOTP.setTextColor(rodMainText);
            txtGenerating.setTextColor(rodMainText);
            // The cast assumes the button background is a GradientDrawable. Any other drawable
            // throws ClassCastException, which the catch below records, and the button keeps its
            // stroke and text colour from the layout.
            GradientDrawable btnOkStyle = (GradientDrawable) btnOK.getBackground();
            btnOkStyle.setStroke(getResources().getInteger(R.integer.border_width), rodMainButtonStroke);
            btnOK.setTextColor(rodMainButtonText);
        } catch (Exception ex) {
            Logger.recordException(ex, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_generated);
        // Binding must follow setContentView so the views exist, and must come before any use of
        // the bound fields.
        ButterKnife.bind(this, this);
        setupActionBar(0, "");

        String otpCode = getIntent().getStringExtra("OTP");
        // A missing code ends the screen before formatting, theming and setModelView run.
        if (otpCode == null) {
            Logger.logWarning(TAG, "This activity has been started without calling getStartIntent method.");
            finish();
            return;
        }

        StringBuilder otpBuilder = new StringBuilder(otpCode);

        // Split the code into groups for readability
        switch (otpCode.length()) {
            // The second insert's offset counts the space already added: "123456789" becomes "123
            // 456789" and then "123 456 789".
            case 9:
                otpBuilder.insert(3, " ").insert(7, " ");
                break;
            // Seven or eight characters split after the fourth: "1234567" becomes "1234 567" and
            // "12345678" becomes "1234 5678".
            case 7:
            case 8:
                otpBuilder.insert(4, " ");
                break;
            // Six characters split in the middle, so "123456" becomes "123 456".
            case 6:
                otpBuilder.insert(3, " ");
                break;
        }

        // Any length the switch does not list, including an empty code, is shown exactly as
        // received.
        txtOTP.setText(otpBuilder);

        applyThemeColors();

        setModelView(this);
    }

    @OnClick(R.id.btn_ok)
    void onFabClicked() {
        // Taps within 800 ms of the last accepted one are dropped. With lastClickTime at 10000 ms,
        // a tap at 10500 ms returns here and a tap at 10900 ms closes the screen. elapsedRealtime
        // does not follow wall-clock changes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        finish();
        // Called right after finish so the leave animations replace the default closing
        // transition.
        overridePendingTransition(R.anim.leave_to_right, R.anim.leave_to_bottom);
    }

    @Override
    protected String getScreenName() {
        return "F2";
    }
}
