/*
 * Base activity for view-model screens that applies setup shared by all of them. On creation it
 * enables vector resources, logs a screen view to Firebase Analytics under the subclass's
 * getScreenName, blocks screen capture with FLAG_SECURE, and picks the orientation from a boolean
 * resource. onResume and onPause work as a pair: resume restarts a loading animation if one exists
 * and raises an application-wide flag, and pause stops that animation and clears the flag.
 * setupActionBar installs a toolbar as the support action bar and configures its home button.
 */
package com.zallador.idport.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.zallador.idport.IDportApplication;
import com.zallador.idport.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.IView;
import eu.inloop.viewmodel.base.ViewModelBaseActivity;

import app.events.ScreenTracker;
import logging2.Logger;
import app.presentation.di.BaseViewModelFactory;

public abstract class ViewModelCoreActivity<T extends IView, S extends AbstractViewModel<T>> extends ViewModelBaseActivity<T, S> {

    protected static final String TAG = "ViewModelCoreActivity";

    /**
     * Holds the activity itself, so subclasses and their click handlers can pass it wherever a
     * Context is expected.
     */
    protected Context context = this;
    /**
     * Public so ActivityPresenterBinder can inject it from outside the class.
     */
    public BaseViewModelFactory viewModelFactory;
    protected FirebaseAnalytics analytics;
    private AnimationDrawable loadingAnimation;

    /**
     * Holds the SystemClock.elapsedRealtime value of the last accepted tap; subclasses drop taps
     * that arrive within 800 ms of it. Starting at 0 lets the first tap through.
     */
    protected long lastClickTime = 0;

    protected abstract String getScreenName();

    public ActionBar setupActionBar(int homeAsUpIndicatorMode, CharSequence title) {
        return setupActionBar(homeAsUpIndicatorMode, title, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already in effect when any layout inflates vector
        // drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);
        // getScreenName runs during the base onCreate, before the subclass's own onCreate body, so
        // it must not depend on fields set there.
        ScreenTracker.logScreenView(analytics, getScreenName());

        // Disable screen capture all over in app
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // portrait_only comes from resources and can differ by resource qualifier; when it is
        // false, the user's rotation preference applies.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }  else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        stopLoadingAnimation();
        // Clears the flag that onResume raises, so the flag is set only while one of these
        // activities is in the foreground.
        IDportApplication.clearThreatFlag();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
        IDportApplication.raiseThreatFlag();
    }

    /**
     * When no toolbar is passed, it falls back to the view with id toolbar in the current layout,
     * so setContentView must already have run.
     */
    public ActionBar setupActionBar(int homeAsUpIndicatorMode, CharSequence title, @Nullable Toolbar toolbar) {
        if(toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            if (title != null) {
                actionBar.setTitle(title);
            }
            // 0 hides the home button, 1 and 2 show it as up navigation
            switch (homeAsUpIndicatorMode) {
                // Values outside 0 to 2 match no case and leave the home button as the theme set
                // it.
                case 0:
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setHomeButtonEnabled(false);
                    break;
                case 1:
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeButtonEnabled(true);
                    break;
                case 2:
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeButtonEnabled(true);
                    break;
            }
        } else {
            // In this branch the method returns null, so callers that use the result must check
            // it.
            Logger.logWarning(TAG, "ActionBar won't show up!");
        }
        return actionBar;
    }

    protected void stopLoadingAnimation() {
        if(loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }
}
