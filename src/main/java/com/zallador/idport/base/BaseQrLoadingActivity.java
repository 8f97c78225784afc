/*
 * Base for a loading screen. onCreate inflates activity_base_qr_loading, binds the title, value
 * text, Lottie progress animation and root, and recolours them from the stored UI config. Most
 * AccountView callbacks hand off to other screens: hideLoading opens ActivationFailedActivity,
 * showEmptyState opens RootedDeviceActivity, clearErrors opens UnknownSpocDomainActivity and
 * enableInput opens NetworkErrorActivity. clearErrors and enableInput also finish this screen, and
 * the back key does nothing.
 */
package com.zallador.idport.base;

import app.common.base.AccountView;

import android.os.Bundle;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.zallador.idport.R;
import butterknife.ButterKnife;

import com.zallador.idport.activation.ActivationFailedActivity;
import com.zallador.idport.error.NetworkErrorActivity;
import com.zallador.idport.error.RootedDeviceActivity;
import com.zallador.idport.error.UnknownSpocDomainActivity;
import com.zallador.idport.utils.IdportHelper;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;

import app.viewmodel.RootCheckViewModel;
import logging2.Logger;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;
import settings.ConfigClient;
import app.events.AppPreferences;

public abstract class BaseQrLoadingActivity<T extends AccountView, S extends RootCheckViewModel<T>> extends ServerCallActivity<T, S> implements AccountView {

    @BindView(R.id.txtValue)
    protected TextView txtValue;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.progressBar)
    protected LottieAnimationView progressBar;
    @BindView(R.id.constraintRootView)
    ConstraintLayout constraintRootView;

    private void applyColorTheme() {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        // Without a UI config nothing is recoloured, and unlike the error screen no accent
        // fallback is set.
        if (appPreferences.hasUiConfig()) {
            try {
                ConfigClient configClient = new ConfigClient(context);
                ResourceLookup resourceLookup = ResourceLookupFactory.create(configClient.getStoredRevision(appPreferences.getTmpDomain()));
                int accentColor;
                int statusBarColor;
                int windowBackground;
                // Only three colours are read, from the dark.activation keys when dark mode is
                // allowed and from the activation keys otherwise.
                if (appPreferences.isDarkModeAllowed()) {
                    accentColor = resourceLookup.getColorOrDefault("dark.activation.input.accent");
                    statusBarColor = resourceLookup.getColorOrDefault("dark.activation.statusbar.bg");
                    windowBackground = resourceLookup.getColorOrDefault("dark.activation.bg");
                } else {
                    accentColor = resourceLookup.getColorOrDefault("activation.input.accent");
                    statusBarColor = resourceLookup.getColorOrDefault("activation.statusbar.bg");
                    windowBackground = resourceLookup.getColorOrDefault("activation.bg");
                }
                IdportHelper.setStatusBarColor(this, statusBarColor);
                constraintRootView.setBackgroundColor(windowBackground);
                txtTitle.setTextColor(accentColor);
                txtValue.setTextColor(accentColor);
                // KeyPath "**" matches every layer, so the whole animation takes the accent colour
                // on every frame. accentColor is assigned once on each branch, which keeps it
                // effectively final for the lambda.
                progressBar.addValueCallback(new KeyPath("**"), LottieProperty.COLOR, frameInfo -> accentColor);
            } catch (Exception e) {
                // A failure is logged and leaves the remaining views in their layout colours.
                Logger.recordException(e, true);
            }
        }
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void showLoading() {
        // Not supposed to be started without getStartIntent method
        Logger.logWarning(ViewModelCoreActivity.TAG, "This activity has been started without calling getStartIntent() method");
        // Kill the activity
        finish();
    }

    @Override
    public void hideLoading() {
        // The loading screen stays underneath here, unlike clearErrors and enableInput, which
        // finish it.
        startActivity(ActivationFailedActivity.newIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showEmptyState() {
        startActivity(RootedDeviceActivity.getStartIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void clearErrors() {
        startActivity(UnknownSpocDomainActivity.getStartIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        // Finishing after the start removes this screen, so going back from the error page does
        // not return to it.
        finish();
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_qr_loading);

        // Binding follows setContentView, and applyColorTheme below needs the bound fields.
        ButterKnife.bind(this);

        applyColorTheme();
    }

    @Override
    public void enableInput() {
        startActivity(NetworkErrorActivity.getStartIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        finish();
    }

    @Override
    public void onBackPressed() {
    }
}
