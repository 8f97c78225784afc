/*
 * Confirmation screen shown after a successful PIN change. onCreate binds the views, colors them
 * from stored configuration using either the dark or the plain keys, and hands the activity to
 * setModelView. The OK button and the back button both go through onButtonClicked. That method
 * closes the screen with a reverse slide, debounced by 800 ms through the inherited lastClickTime.
 */
package com.zallador.idport.main.changepin;

import logging2.Logger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallador.idport.R;
import com.zallador.idport.base.ViewModelCoreActivity;
import com.zallador.idport.utils.IdportHelper;

import app.events.AppPreferences;

import settings.ConfigClient;
import settings.ConfigValues;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

public class PinChangedSuccessfulyActivity extends ViewModelCoreActivity {
    @BindView(R.id.btnOK)
    Button btnOK;
    @BindView(R.id.constraintRootView)
    ConstraintLayout constraintRootView;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_text)
    TextView txtText;
    @BindView(R.id.img_main_image)
    ImageView imgMainImage;

    public static Intent createIntent(Context context) {
        return new Intent(context, PinChangedSuccessfulyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_changed_successfully);
        ButterKnife.bind(this);
        applyTheme();
        setModelView(this);
    }

    /**
     * Uses the same configuration and dark-mode lookup as the change-PIN screen. The colors stay
     * local because they are applied once. Any exception is logged and leaves the remaining views
     * with their layout defaults.
     */
    private void applyTheme() {
        try {
            ConfigClient configClient = new ConfigClient(context);
            AppPreferences preferences = AppPreferences.getInstance(context);

            final ConfigValues configValues = configClient.getStoredRevision(preferences.getTmpDomain());
            final ResourceLookup resourceLookup = ResourceLookupFactory.create(configValues);

            final int colorActivityBgDayNight;
            final int colorStatusBarDayNight;
            final int colorPrimaryButtonBgDayNight;
            final int colorImageTintDayNight;
            final int colorTitleTextDayNight;
            final int colorTitleText2DayNight;
            final int colorPrimaryButtonTextDayNight;

            if (preferences.isDarkModeAllowed()) {
                colorActivityBgDayNight = resourceLookup.getColorOrDefault("dark.activity.bg");
                colorStatusBarDayNight = resourceLookup.getColorOrDefault("dark.main.statusbar.bg");
                // Although named as a background color, this reads the secondary stroke key and is
                // used below only as the button's border color.
                colorPrimaryButtonBgDayNight = resourceLookup.getColorOrDefault("dark.activity.button.secondary.stroke");
                colorImageTintDayNight = resourceLookup.getColorOrDefault("dark.activity.illustration");
                colorTitleTextDayNight = resourceLookup.getColorOrDefault("dark.activity.title");
                colorTitleText2DayNight = resourceLookup.getColorOrDefault("dark.activity.text");
                colorPrimaryButtonTextDayNight = resourceLookup.getColorOrDefault("dark.activity.button.secondary.text");
            } else {
                colorActivityBgDayNight = resourceLookup.getColorOrDefault("activity.bg");
                colorStatusBarDayNight = resourceLookup.getColorOrDefault("main.statusbar.bg");
                colorPrimaryButtonBgDayNight = resourceLookup.getColorOrDefault("activity.button.secondary.stroke");
                colorImageTintDayNight = resourceLookup.getColorOrDefault("activity.illustration");
                colorTitleTextDayNight = resourceLookup.getColorOrDefault("activity.title");
                colorTitleText2DayNight = resourceLookup.getColorOrDefault("activity.text");
                colorPrimaryButtonTextDayNight = resourceLookup.getColorOrDefault("activity.button.secondary.text");
            }

            constraintRootView.setBackgroundColor(colorActivityBgDayNight);
            IdportHelper.setStatusBarColor(this, colorStatusBarDayNight);

            imgMainImage.setColorFilter(colorImageTintDayNight);
            txtTitle.setTextColor(colorTitleTextDayNight);
            txtText.setTextColor(colorTitleText2DayNight);

            // Assumes the button background is a GradientDrawable; any other type throws here and
            // the catch below leaves the button untinted.
            GradientDrawable background = (GradientDrawable) btnOK.getBackground();
            // The border width comes from the integer resource border_width, and setStroke takes
            // it as pixels.
            background.setStroke(getResources().getInteger(R.integer.border_width), colorPrimaryButtonBgDayNight);
            btnOK.setBackground(background);
            btnOK.setTextColor(colorPrimaryButtonTextDayNight);
        } catch (Exception ex) {
            Logger.recordException(ex, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same debounce, so a back press within 800 ms of an OK tap is
        // ignored.
        onButtonClicked();
    }

    @OnClick(R.id.btnOK)
    void onButtonClicked() {
        // For example, a tap handled at 5,000 ms followed by back at 5,300 ms gives 300 < 800, so
        // the screen is not closed twice.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        finish();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected String getScreenName() {
        return "C2";
    }
}
