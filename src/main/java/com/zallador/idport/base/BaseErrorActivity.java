/*
 * Base for full-screen error pages. Subclasses supply the title, description, button texts, click
 * listeners and an optional image, and onCreate inflates activity_error, binds the views, applies
 * those values and then recolours the screen. When a stored UI config exists, the colours come
 * from it: the activity.error keys if any accounts are stored, otherwise the activation.error
 * keys, each with a dark variant when dark mode is allowed. Without a config only dialogAccent is
 * set. The feedback button opens FeedbackActivity with a slide transition.
 */
package com.zallador.idport.base;

import app.common.base.BaseView;
import app.viewmodel.SimpleServiceViewModel;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;

import com.zallador.idport.R;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallador.idport.utils.IdportHelper;
import com.zallador.idport.utils.SessionCache;
import com.zallador.presentation.view.feedback.FeedbackActivity;

import app.error2.StorageException;
import logging2.Logger;
import settings.ConfigClient;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;
import app.events.AppPreferences;

public abstract class BaseErrorActivity<T extends BaseView, S extends SimpleServiceViewModel<T>> extends ServerCallActivity<T, S> {

    @BindView(R.id.btnButtonBottom)
    protected Button btnButtonBottom;
    @BindView(R.id.btnButtonTop)
    Button btnButtonTop;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtDescription)
    protected TextView txtDescription;
    @BindView(R.id.coordinatorRootView)
    CoordinatorLayout coordinatorRootView;
    @BindView(R.id.imgMainImage)
    ImageView imgMainImage;
    @BindView(R.id.btnFeedback)
    Button btnFeedback;

    /**
     * Each getter is read once in onCreate. The title and description ids go straight to setText,
     * so they must be real string resources, while a button text id of 0 keeps the layout's text.
     */
    protected abstract int getTitleResId();

    protected abstract int getDescriptionResId();

    protected abstract int getTopButtonTextResId();

    protected abstract int getBottomButtonTextResId();

    /**
     * A null top listener hides the top button.
     */
    protected abstract View.OnClickListener getTopClickListener();

    /**
     * The bottom listener is set as returned, so a null leaves the bottom button visible with no
     * click handler.
     */
    protected abstract View.OnClickListener getBottomClickListener();

    /**
     * The default of 0 sets no image and keeps whatever the layout shows.
     */
    protected int getMainImageResId() {
        return 0;
    }

    /**
     * Stays 0 until applyColorTheme runs. It then holds the config's dialog.accent (with 0 as the
     * fallback argument), or colorPrimary_light_alternative when there is no UI config.
     */
    protected int dialogAccent = 0;

    /**
     * Writes to the bound view fields, so it must run after ButterKnife.bind. Any exception, such
     * as a bottom button background that is not a GradientDrawable, is logged and leaves the later
     * colours unapplied.
     */
    private void applyColorTheme() {
        try {
            AppPreferences appPreferences = AppPreferences.getInstance(context);
            if (appPreferences.hasUiConfig()) {
                ConfigClient configClient = new ConfigClient(context);
                // The revision stored for getTmpDomain() decides which colour table the lookup
                // reads.
                ResourceLookup resourceLookup = ResourceLookupFactory.create(configClient.getStoredRevision(appPreferences.getTmpDomain()));
                int statusBarColor;
                int navigationBarColor;
                int windowBackground;
                int mainImageTint;
                int titleColor;
                int textColor;
                int primaryButtonText;
                int primaryButtonBackground;
                int secondaryButtonText;
                int secondaryButtonStroke;
                boolean isDarkModeEnabled = appPreferences.isDarkModeAllowed();
                // This selects one of four key sets. For example, with accounts stored and dark
                // mode allowed every colour comes from a dark.activity.error key, while with no
                // accounts and light mode every colour comes from an activation.error key.
                if (hasStoredItems()) {
                    if (isDarkModeEnabled) {
                        statusBarColor = resourceLookup.getColorOrDefault("dark.activity.error.statusbar.bg");
                        navigationBarColor = resourceLookup.getColorOrDefault("dark.activity.error.navbar");
                        windowBackground = resourceLookup.getColorOrDefault("dark.activity.error.bg");
                        mainImageTint = resourceLookup.getColorOrDefault("dark.activity.error.illustration");
                        titleColor = resourceLookup.getColorOrDefault("dark.activity.error.title");
                        textColor = resourceLookup.getColorOrDefault("dark.activity.error.text");
                        primaryButtonText = resourceLookup.getColorOrDefault("dark.activity.error.button.primary.text");
                        primaryButtonBackground = resourceLookup.getColorOrDefault("dark.activity.error.button.primary.bg");
                        secondaryButtonText = resourceLookup.getColorOrDefault("dark.activity.error.button.secondary.text");
                        secondaryButtonStroke = resourceLookup.getColorOrDefault("dark.activity.error.button.secondary.stroke");
                    } else {
                        statusBarColor = resourceLookup.getColorOrDefault("activity.error.statusbar.bg");
                        navigationBarColor = resourceLookup.getColorOrDefault("activity.error.navbar");
                        windowBackground = resourceLookup.getColorOrDefault("activity.error.bg");
                        mainImageTint = resourceLookup.getColorOrDefault("activity.error.illustration");
                        titleColor = resourceLookup.getColorOrDefault("activity.error.title");
                        textColor = resourceLookup.getColorOrDefault("activity.error.text");
                        primaryButtonText = resourceLookup.getColorOrDefault("activity.error.button.primary.text");
                        primaryButtonBackground = resourceLookup.getColorOrDefault("activity.error.button.primary.bg");
                        secondaryButtonText = resourceLookup.getColorOrDefault("activity.error.button.secondary.text");
                        secondaryButtonStroke = resourceLookup.getColorOrDefault("activity.error.button.secondary.stroke");
                    }
                } else {
                    if (isDarkModeEnabled) {
                        statusBarColor = resourceLookup.getColorOrDefault("dark.activation.error.statusbar.bg");
                        navigationBarColor = resourceLookup.getColorOrDefault("dark.activation.error.navbar");
                        windowBackground = resourceLookup.getColorOrDefault("dark.activation.error.bg");
                        mainImageTint = resourceLookup.getColorOrDefault("dark.activation.error.illustration");
                        titleColor = resourceLookup.getColorOrDefault("dark.activation.error.title");
                        textColor = resourceLookup.getColorOrDefault("dark.activation.error.text");
                        primaryButtonText = resourceLookup.getColorOrDefault("dark.activation.error.button.primary.text");
                        primaryButtonBackground = resourceLookup.getColorOrDefault("dark.activation.error.button.primary.bg");
                        secondaryButtonText = resourceLookup.getColorOrDefault("dark.activation.error.button.secondary.text");
                        secondaryButtonStroke = resourceLookup.getColorOrDefault("dark.activation.error.button.secondary.stroke");
                    } else {
                        statusBarColor = resourceLookup.getColorOrDefault("activation.error.statusbar.bg");
                        navigationBarColor = resourceLookup.getColorOrDefault("activation.error.navbar");
                        windowBackground = resourceLookup.getColorOrDefault("activation.error.bg");
                        mainImageTint = resourceLookup.getColorOrDefault("activation.error.illustration");
                        titleColor = resourceLookup.getColorOrDefault("activation.error.title");
                        textColor = resourceLookup.getColorOrDefault("activation.error.text");
                        primaryButtonText = resourceLookup.getColorOrDefault("activation.error.button.primary.text");
                        primaryButtonBackground = resourceLookup.getColorOrDefault("activation.error.button.primary.bg");
                        secondaryButtonText = resourceLookup.getColorOrDefault("activation.error.button.secondary.text");
                        secondaryButtonStroke = resourceLookup.getColorOrDefault("activation.error.button.secondary.stroke");
                    }
                }
                dialogAccent = resourceLookup.getColor("dialog.accent", 0);
                // navigationBarColor is passed to tintHomeIcon rather than applied to a navigation
                // bar.
                coordinatorRootView.setBackgroundColor(windowBackground);
                IdportHelper.setStatusBarColor(this, statusBarColor);
                IdportHelper.tintHomeIcon(this, navigationBarColor);
                txtTitle.setTextColor(titleColor);
                txtDescription.setTextColor(textColor);
                imgMainImage.setColorFilter(mainImageTint);
                ViewCompat.setBackgroundTintList(btnButtonTop, ColorStateList.valueOf(primaryButtonBackground));
                btnButtonTop.setTextColor(primaryButtonText);
                // The bottom button's existing background is cast to GradientDrawable and only its
                // stroke is recoloured, with width R.integer.border_width, then set back on the
                // button.
                GradientDrawable bottomButtonBackground = (GradientDrawable) btnButtonBottom.getBackground();
                bottomButtonBackground.setStroke(getResources().getInteger(R.integer.border_width), secondaryButtonStroke);
                btnButtonBottom.setBackground(bottomButtonBackground);
                btnButtonBottom.setTextColor(secondaryButtonText);

                // The feedback button's icon and text both use the description text colour.
                btnFeedback.setCompoundDrawableTintList(ColorStateList.valueOf(textColor));
                btnFeedback.setTextColor(textColor);
            } else {
                // Without a UI config the views keep their layout colours and only the accent gets
                // the app's fallback.
                dialogAccent = ContextCompat.getColor(context, R.color.colorPrimary_light_alternative);
            }
        } catch (Exception e) {
            Logger.recordException(e, true);
        }
    }

    /**
     * An empty account list and a StorageException both select the activation color set. The
     * exception is logged.
     */
    private boolean hasStoredItems() {
        try {
            // A count of one or more accounts selects the activity.error colours.
            return SessionCache.getSessionManager(this).loadAccounts().length > 0;
        } catch (StorageException e) {
            Logger.recordException(e, true);
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, since binding looks the fields up in the inflated
        // views.
        setContentView(R.layout.activity_error);

        // Every @BindView field is required, so an id missing from activity_error makes binding
        // throw.
        ButterKnife.bind(this, this);

        txtTitle.setText(getTitleResId());
        txtDescription.setText(getDescriptionResId());

        int topButtonTextResId = getTopButtonTextResId();
        int bottomButtonTextResId = getBottomButtonTextResId();

        // An id of 0 keeps the button text from the layout.
        if (topButtonTextResId != 0) {
            btnButtonTop.setText(topButtonTextResId);
        }

        if (bottomButtonTextResId != 0) {
            btnButtonBottom.setText(bottomButtonTextResId);
        }

        // same logic as for texts, if there is some onClickListener then set it to the button
        View.OnClickListener topClickListener = getTopClickListener();
        if (topClickListener != null) {
            btnButtonTop.setOnClickListener(topClickListener);
        } else {
            btnButtonTop.setVisibility(View.GONE);
        }
        View.OnClickListener bottomClickListener = getBottomClickListener();
        btnButtonBottom.setOnClickListener(bottomClickListener);

        int mainImageResId = getMainImageResId();
        if (mainImageResId != 0) {
            imgMainImage.setImageResource(mainImageResId);
        }

        // Runs after binding and after the subclass values are applied, because it writes to the
        // bound views.
        applyColorTheme();
    }

    @OnClick(R.id.btnFeedback)
    void openFeedback() {
        // Ignores repeated taps within 800 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        // The time is stored only when a tap passes. Taps at 1000 ms, 1500 ms and 1900 ms open,
        // ignore (500 < 800) and open (900 ≥ 800). elapsedRealtime is unaffected by wall-clock
        // changes.
        lastClickTime = SystemClock.elapsedRealtime();

        Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
        startActivity(feedbackIntent);
        // Must follow startActivity to replace the default transition for this start.
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }
}
