/*
 * Shows the about screen: once the layout is bound it colours the toolbar, texts, status bar and
 * home icon from a ResourceLookup for the stored config revision, then writes the app version line
 * from the package info. A dark.* key set is used when AppPreferences allows dark mode, and a
 * plain one otherwise. The back button and the toolbar home item both leave through onBackPressed
 * and its scale animation.
 */
package com.zallador.idport.main;

import logging2.Logger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallador.idport.R;
import com.zallador.idport.base.ViewModelCoreActivity;
import com.zallador.idport.utils.IdportHelper;

import settings.ResourceLookup;
import settings.ResourceLookupFactory;
import settings.ConfigClient;

import app.events.AppPreferences;

public class AboutActivity extends ViewModelCoreActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtText)
    TextView txtText;
    @BindView(R.id.txtFooter)
    TextView txtFooter;
    @BindView(R.id.txtVersion)
    TextView txtVersion;

    @Override
    protected String getScreenName() {
        return "B1";
    }

    public static Intent newIntent(Context ctx) {
        return new Intent(ctx, AboutActivity.class);
    }

    /**
     * finish() comes first, then the override replaces the default exit animation with the scale
     * pair.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.scale_in_out_x, R.anim.scale_out_in_x);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        setupActionBar(1, getText(R.string.about_title));

        applyThemeColors();

        try {
            PackageInfo pInfo =
                    getPackageManager().getPackageInfo(getPackageName(), 0);
            // Example: versionName 2.3 and versionCode 41 give "2.3 (41)", which goes into the
            // about_version string.
            String versionName =
                    pInfo.versionName + " (" + pInfo.versionCode + ")";
            StringBuilder text = new StringBuilder(getString(R.string.about_version, versionName));
            txtVersion.setText(text);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the exception is recorded and the version line is removed from
            // the layout rather than left empty.
            Logger.recordException(e, false);
            txtVersion.setVisibility(View.GONE);
        }

        setModelView(this);
    }

    /**
     * Any exception here, including one from building the lookup, is recorded and leaves the views
     * in their layout colours; the dark and light branches read the same five roles.
     */
    private void applyThemeColors() {
        try {
            AppPreferences appPreferences = AppPreferences.getInstance(context);
            ConfigClient configClient = new ConfigClient(context);
            ResourceLookup resourceLookup = ResourceLookupFactory.create(configClient.getStoredRevision(appPreferences.getTmpDomain()));

            int toolbarColor, internalTextColor, backgroundColor, textColor, closeColor;
            if (appPreferences.isDarkModeAllowed()) {
                backgroundColor = resourceLookup.getColorOrDefault("dark.main.statusbar.bg");
                textColor = resourceLookup.getColorOrDefault("dark.internal.title");
                closeColor = resourceLookup.getColorOrDefault("dark.main.navbar.text");
                toolbarColor = resourceLookup.getColorOrDefault("dark.main.navbar.bg");
                internalTextColor = resourceLookup.getColorOrDefault("dark.internal.text");
            } else {
                backgroundColor = resourceLookup.getColorOrDefault("main.statusbar.bg");
                textColor = resourceLookup.getColorOrDefault("internal.title");
                closeColor = resourceLookup.getColorOrDefault("main.navbar.text");
                toolbarColor = resourceLookup.getColorOrDefault("main.navbar.bg");
                internalTextColor = resourceLookup.getColorOrDefault("internal.text");
            }

            toolbar.setTitleTextColor(closeColor);
            toolbar.setBackgroundColor(toolbarColor);

            // 255 * 0.64 = 163.2, cast to 163, so the footer shows the body text colour at about
            // 64% opacity.
            txtFooter.setTextColor(ColorUtils.setAlphaComponent(internalTextColor, (int) (255 * 0.64)));
            txtText.setTextColor(internalTextColor);
            txtTitle.setTextColor(textColor);

            IdportHelper.setStatusBarColor(this, backgroundColor);
            // The navbar text colour also tints the home icon so it matches the toolbar title.
            IdportHelper.tintHomeIcon(this, closeColor);
        } catch (Exception e) {
            Logger.recordException(e, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home item is handled, routed through onBackPressed for the same animation;
        // other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
