/*
 * Shows one help entry that arrives as a Parcelable in the "help" extra, normally built by
 * getStartIntent2 from the list screen. onCreate reads the entry, inflates and binds the layout,
 * and colors the views from the stored configuration. It then puts the title in the header and
 * renders the content as spanned text with clickable links. The toolbar home button and the system
 * back key both close the screen with the reverse slide animation.
 */
package com.zallador.idport.main.help;

import logging2.Logger;

import app.ui.StringExtensionsKt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallador.idport.R;
import com.zallador.idport.base.ViewModelCoreActivity;
import com.zallador.idport.utils.IdportHelper;

import settings.ConfigClient;
import settings.ConfigValues;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import app.events.AppPreferences;

public class HelpDetailActivity extends ViewModelCoreActivity
{
    @BindView(R.id.constraintRootView)
    ConstraintLayout constraintRootView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtContent)
    TextView txtContent;
    @BindView(R.id.relativeHeader)
    RelativeLayout relativeHeader;

    /**
     * The "help" key must match the one read in onCreate; otherwise the screen finds no entry and
     * closes itself.
     */
    public static Intent getStartIntent2(Context context, Help item)
    {
        Intent intent = new Intent(context, HelpDetailActivity.class);
        intent.putExtra("help", item);
        return intent;
    }

    @Override
    public void onBackPressed()
    {
        // Finishing first and then overriding the transition plays the slide-back pair, which
        // mirrors the slide-in the list uses when it opens this screen.
        finish();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected String getScreenName()
    {
        return "H2";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Help help = getIntent().getParcelableExtra("help");

        // A null extra means the screen was started without the entry. It finishes before
        // setContentView, so no view is bound or touched on that path.
        if (help == null)
        {
            Logger.logError(ViewModelCoreActivity.TAG, "This activity has been started without calling getStartIntent()!");
            finish();
            return;
        }

        setContentView(R.layout.activity_help_detail);
        ButterKnife.bind(this);
        setupActionBar(1, "", toolbar);

        // Runs after ButterKnife.bind because it colors the bound views; calling it earlier would
        // hit null fields.
        applyThemeColors();

        txtTitle.setText(help.getTitle());

        // The movement method makes link spans in the converted content respond to taps; without
        // it, links would render but do nothing.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtContent.setText(StringExtensionsKt.toSpanned(help.getContent()));
    }

    /**
     * Reads the stored config revision for the temporary domain and looks up colors by key. The
     * dark-mode flag picks the "dark."-prefixed key set, for example "dark.main.navbar.bg" instead
     * of "main.navbar.bg".
     */
    private void applyThemeColors()
    {
        try
        {
            ConfigClient configClient = new ConfigClient(context);
            AppPreferences preferences = AppPreferences.getInstance(context);
            ConfigValues configValues = configClient.getStoredRevision(preferences.getTmpDomain());
            ResourceLookup resourceLookup = ResourceLookupFactory.create(configValues);

            int navbarTextColor, navbarBackgroundColor, statusbarBackgroundColor, backgroundColor;
            if (preferences.isDarkModeAllowed())
            {
                navbarTextColor = resourceLookup.getColorOrDefault("dark.main.navbar.text");
                navbarBackgroundColor = resourceLookup.getColorOrDefault("dark.main.navbar.bg");
                statusbarBackgroundColor = resourceLookup.getColorOrDefault("dark.main.statusbar.bg");
                backgroundColor = resourceLookup.getColorOrDefault("dark.internal.bg");
            } else
            {
                navbarTextColor = resourceLookup.getColorOrDefault("main.navbar.text");
                navbarBackgroundColor = resourceLookup.getColorOrDefault("main.navbar.bg");
                statusbarBackgroundColor = resourceLookup.getColorOrDefault("main.statusbar.bg");
                backgroundColor = resourceLookup.getColorOrDefault("internal.bg");
            }

            constraintRootView.setBackgroundColor(backgroundColor);

            IdportHelper.setStatusBarColor(this, statusbarBackgroundColor);

            toolbar.setTitleTextColor(navbarTextColor);
            // The title text and the header background use the navbar colors, so the header reads
            // as part of the toolbar.
            txtTitle.setTextColor(navbarTextColor);
            toolbar.setBackgroundColor(navbarBackgroundColor);
            relativeHeader.setBackgroundColor(navbarBackgroundColor);
        } catch (Exception e)
        {
            Logger.recordException(e, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow arrives as android.R.id.home and goes through onBackPressed so it
        // gets the same animation.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        } else
        {
            return super.onOptionsItemSelected(item);
        }
    }
}
