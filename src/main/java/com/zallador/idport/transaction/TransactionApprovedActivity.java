/*
 * Confirms an approved transaction and colours itself from the stored configuration. It closes on
 * the OK button, on the back key, or on its own five seconds after creation. While the screen is
 * started it listens for the "transaction_broadcast" action, and a failure reported by that
 * receiver opens the pairing error screen and finishes this one. onButtonClicked is the shared
 * exit path: it cancels the auto-close timer, applies the 800 ms tap guard through the inherited
 * lastClickTime, then finishes with a slide-out animation.
 */
package com.zallador.idport.transaction;

import logging2.Logger;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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

import com.zallador.architecture.error.Failure;
import com.zallador.idport.R;
import com.zallador.idport.base.ViewModelCoreActivity;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.services.receiver.TransactionReceiver;

import app.pairing.ui.PairingErrorKt;

import settings.ConfigClient;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import app.events.AppPreferences;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class TransactionApprovedActivity extends ViewModelCoreActivity {
    /**
     * One Timer per activity, running its tasks on its own background thread. Once onButtonClicked
     * cancels it, it cannot schedule tasks again.
     */
    private final Timer timer = new Timer();
    /**
     * Created with the activity and reused by every onStart/onStop pair, so the instance
     * registered is the one unregistered.
     */
    private final TransactionReceiver transactionReceiver = new TransactionReceiver();

    @BindView(R.id.constraint_root_view)
    ConstraintLayout constraintRootView;

    @BindView(R.id.btn_ok)
    Button btnOK;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.txt_text)
    TextView txtText;

    @BindView(R.id.img_main_image)
    ImageView imgMainImage;

    public static Intent createIntent(Context context) {
        return new Intent(context, TransactionApprovedActivity.class);
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the OK button, which also cancels the auto-close timer.
        onButtonClicked();
    }

    /**
     * Unlike the one-time code screen, the root takes the activity background key, the image has
     * its own illustration colour, and the title and body text get separate colours. An exception
     * is recorded and leaves the colours applied so far in place.
     */
    private void applyThemeColors() {
        try {
            ConfigClient configClient = new ConfigClient(context);
            AppPreferences preferences = AppPreferences.getInstance(context);
            ResourceLookup resourceLookup = ResourceLookupFactory.create(
                    configClient.getStoredRevision(preferences.getTmpDomain())
            );

            int rodActivityBg;
            int rodStatusbarBg;
            int rodMainButtonStroke;
            int rodMainIllustration;
            int rodMainTitle;
            int rodMainText;
            int rodMainButtonText;

            // In dark mode the same keys are read with a "dark." prefix.
            if (preferences.isDarkModeAllowed()) {
                rodActivityBg = resourceLookup.getColorOrDefault("dark.activity.bg");
                rodStatusbarBg = resourceLookup.getColorOrDefault("dark.main.statusbar.bg");
                rodMainButtonStroke = resourceLookup.getColorOrDefault("dark.activity.button.secondary.stroke");
                rodMainIllustration = resourceLookup.getColorOrDefault("dark.activity.illustration");
                rodMainTitle = resourceLookup.getColorOrDefault("dark.activity.title");
                rodMainText = resourceLookup.getColorOrDefault("dark.activity.text");
                rodMainButtonText = resourceLookup.getColorOrDefault("dark.activity.button.secondary.text");
            } else {
                rodActivityBg = resourceLookup.getColorOrDefault("activity.bg");
                rodStatusbarBg = resourceLookup.getColorOrDefault("main.statusbar.bg");
                rodMainButtonStroke = resourceLookup.getColorOrDefault("activity.button.secondary.stroke");
                rodMainIllustration = resourceLookup.getColorOrDefault("activity.illustration");
                rodMainTitle = resourceLookup.getColorOrDefault("activity.title");
                rodMainText = resourceLookup.getColorOrDefault("activity.text");
                rodMainButtonText = resourceLookup.getColorOrDefault("activity.button.secondary.text");
            }

            constraintRootView.setBackgroundColor(rodActivityBg);
            IdportHelper.setStatusBarColor(this, rodStatusbarBg);

            imgMainImage.setColorFilter(rodMainIllustration);
            txtText.setTextColor(rodMainText);
            txtTitle.setTextColor(rodMainTitle);

            // The stroke is changed on the button's own drawable; setBackground then sets that
            // same object back.
            GradientDrawable btnOkStyle = (GradientDrawable) btnOK.getBackground();
            btnOkStyle.setStroke(getResources().getInteger(R.integer.border_width), rodMainButtonStroke);
            btnOK.setBackground(btnOkStyle);
            btnOK.setTextColor(rodMainButtonText);
        } catch (Exception ex) {
            Logger.recordException(ex, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_approved);
        ButterKnife.bind(this, this);
        setupActionBar(0, "");

        // Theming runs after bind because it writes to the bound views.
        applyThemeColors();

        // Close the screen automatically after five seconds
        timer.schedule(new TimerTask() {
            @Override
            public synchronized void run() {
                onButtonClicked();
            }
        }, TimeUnit.SECONDS.toMillis(5));
        setModelView(this);
    }

    /**
     * Returns Unit because the receiver's failure listener takes a Kotlin function. The error
     * screen is opened before this screen finishes.
     */
    private kotlin.Unit onFailure(@NonNull Failure failure) {
        PairingErrorKt.openPairingErrorScreen(this, failure);
        finish();
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API level 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps do not reach it. Older levels use the form without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(transactionReceiver, new IntentFilter("transaction_broadcast"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(transactionReceiver, new IntentFilter("transaction_broadcast"));
        }
        // The listener is set again on each start, after registration.
        transactionReceiver.setFailureListener(this::onFailure);
    }

    @Override
    public void onStop() {
        // Balances the registration in onStart, so no broadcast is handled while the screen is
        // stopped.
        unregisterReceiver(transactionReceiver);
        super.onStop();
    }

    @OnClick(R.id.btn_ok)
    void onButtonClicked() {
        // The timer is cancelled before the tap guard, so even a tap that the guard ignores stops
        // the auto-close.
        timer.cancel();
        // The guard works as on the code screen: with lastClickTime at 10000 ms, a call at 10500
        // ms returns and one at 10900 ms closes the screen.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        finish();
        overridePendingTransition(R.anim.leave_to_right, R.anim.leave_to_bottom);
    }

    @Override
    protected String getScreenName() {
        return "O3";
    }
}
