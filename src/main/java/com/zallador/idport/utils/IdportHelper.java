package com.zallador.idport.utils;

import logging2.Logger;

import account.sdk.AccountRequestSender;
import account.sdk.JsonCallback;
import activation.model.SdkException;
import app.device.info2.CmsdkCore;
import app.error2.Config;
import app.error2.MapConfig;
import app.error2.StorageException;
import app.events.AppPreferences;
import app.field.UserField;
import input.ProgressView;
import settings.ConfigCallback;
import settings.ConfigClient;
import settings.ConfigValues;
import settings.ResourceLookupFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * App-wide helpers: the SDK config, the per-domain config download, the root and PIN rules,
 * and the small view, intent and feedback helpers the screens share.
 */
public class IdportHelper {

    private static final String TAG = "IdportHelper";

    /** Revision of the per-domain config this app asks the config server for. */
    private static final int CONFIG_REVISION = 1;

    /** Per-domain config key saying what a rooted device may do: "enabled", "warning" or "disabled". */
    private static final String ROOTED_DEVICE = "rootedDevice";

    /** Settings of the CASE mobile SDK (CMSDKCore.init); the headers go with every request. */
    public static Config buildConfig(Map<String, String> constantHeaders) {
        return new MapConfig.Builder().constantHeaders(constantHeaders).build();
    }

    /**
     * Downloads the config of the login's domain, or of the given config id (a QR code's
     * reference) when there is one; the callback says whether a new revision was stored.
     */
    public static void sendMessage(Context context, String login, String configId, ConfigCallback callback) {
        String domain = configId != null ? configId : login.substring(login.indexOf('@') + 1);
        new ConfigClient(context).requestConfigWithId(login, domain, CONFIG_REVISION, callback);
    }

    /**
     * True when the domain's config is stored; otherwise its download is started and false
     * returned.
     */
    public static boolean ensureConfigLoaded(Context context, String domain) {
        ConfigClient client = new ConfigClient(context);
        try {
            if (client.getStoredRevision(domain) != null) {
                return true;
            }
        } catch (StorageException e) {
            Logger.recordException(e, true);
            return false;
        }
        client.requestConfigWithId(domain, domain, CONFIG_REVISION, new ConfigCallback() {
            @Override
            public void onSuccess() {
                Logger.logDebug(TAG, "Config loaded for " + domain);
            }

            @Override
            public void onNoUpdate() {
                Logger.logDebug(TAG, "No config revision for " + domain);
            }

            @Override
            public void onError(SdkException e) {
                Logger.recordException(e, true);
            }
        });
        return false;
    }

    /**
     * NO_ROOT unless the SDK's security status has its root bit set; then the domain's config
     * says whether the app runs (ROOT_ENABLED), warns (ROOT_WARNING) or refuses (ROOT_DISABLED,
     * also when the config does not say).
     */
    public static RootState getRootStatus(Context context, String domain) {
        boolean rooted = (CmsdkCore.getAuthenticator().getRiskLevelBytes()[0] & 1) != 0;
        if (!rooted) {
            return RootState.NO_ROOT;
        }
        String policy = null;
        try {
            ConfigValues config = new ConfigClient(context).getStoredRevision(domain);
            policy = config == null ? null : config.getOptString(ROOTED_DEVICE);
        } catch (StorageException e) {
            Logger.recordException(e, true);
        }
        if ("enabled".equals(policy)) {
            return RootState.ROOT_ENABLED;
        }
        return "warning".equals(policy) ? RootState.ROOT_WARNING : RootState.ROOT_DISABLED;
    }

    /**
     * Asks the CASE server of the stored domain for its system properties (the supported
     * versions). The view hears showBusy on success, showResultOf on a server or SDK error and
     * hideBusy when the request could not be made.
     */
    public static void fetchProperties(Context context, final ProgressView view) {
        try {
            String domain = AppPreferences.getInstance(context).getTmpDomain();
            AccountRequestSender sender = new AccountRequestSender(
                    SdkConfigFactory.createSession(context, domain), SdkConfigFactory.loadCertificate(context));
            sender.sendRequest(new String[]{UserField.VERSION.getKey()}, new JsonCallback() {
                @Override
                public void onSuccess(JSONObject properties) {
                    view.showBusy();
                }

                @Override
                public void onError(SdkException error) {
                    view.showResultOf(error);
                }
            });
        } catch (Exception e) {
            Logger.recordException(e, true);
            view.hideBusy();
        }
    }

    /**
     * Whether the PIN may be chosen: exactly the configured length,
     * digits only, and neither one digit repeated nor a run of consecutive digits up or down.
     */
    public static boolean isAcceptablePin(String pin, int length) {
        if (pin == null || pin.length() != length || !pin.matches("[0-9]+")) {
            return false;
        }
        boolean repeated = true;
        boolean ascending = true;
        boolean descending = true;
        for (int i = 1; i < pin.length(); i++) {
            int step = pin.charAt(i) - pin.charAt(i - 1);
            repeated &= step == 0;
            ascending &= step == 1;
            descending &= step == -1;
        }
        return !(repeated || ascending || descending);
    }

    /** After a PIN was entered successfully: the PIN reminder starts again. */
    public static void resetState(Context context) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        preferences.setLastEnteredPinDate();
        preferences.resetPinReminderTrxCounter();
    }

    /** Date of a QR code field, yyMMdd (UTC); a field that is no such date throws. */
    public static Date parseDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + text, e);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The intent starts a new task in place of the current one. */
    public static Intent withNewTaskFlags(Intent intent) {
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Shows the channel's logo from the stored config ("channel.<id>.logo", a Base64 image) on the
     * given background colour (-1 keeps the view's own).
     */
    public static void loadAppLogo(Context context, String channelId, SimpleDraweeView view, int bgColor) {
        try {
            ConfigValues config = new ConfigClient(context)
                    .getStoredRevision(AppPreferences.getInstance(context).getTmpDomain());
            Bitmap logo = config == null ? null : ResourceLookupFactory.create(config).getBitmap("channel." + channelId + ".logo");
            if (logo != null) {
                view.setImageBitmap(logo);
            }
        } catch (Exception e) {
            Logger.recordException(e, false);
        }
        if (bgColor != -1) {
            view.setBackgroundColor(bgColor);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Tints the action bar's up arrow. */
    public static void tintHomeIcon(AppCompatActivity activity, int color) {
        ActionBar actionBar = activity.getSupportActionBar();
        Drawable icon = AppCompatResources.getDrawable(activity, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        if (actionBar != null && icon != null) {
            icon = DrawableCompat.wrap(icon).mutate();
            DrawableCompat.setTint(icon, color);
            actionBar.setHomeAsUpIndicator(icon);
        }
    }

    /** Background showing the colour while pressed, transparent otherwise. */
    public static Drawable createPressedDrawable(int color) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }

    public static void setHintColor(TextInputLayout layout, int color) {
        ColorStateList colors = ColorStateList.valueOf(color);
        layout.setDefaultHintTextColor(colors);
        layout.setHintTextColor(colors);
    }

    /** Colours the text of both views the switcher alternates. */
    public static void setSwitcherTextColor(TextSwitcher switcher, int color) {
        for (int i = 0; i < switcher.getChildCount(); i++) {
            ((TextView) switcher.getChildAt(i)).setTextColor(color);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Feedback for a wrong entry. */
    public static void vibrateError(Context context) {
        vibrate(context, 300);
    }

    /** Feedback for a key press, when haptic response is on. */
    public static void vibrateIfEnabled(Context context) {
        if (AppPreferences.getInstance(context).isHapticResponseAllowed()) {
            vibrate(context, 30);
        }
    }

    private static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
    }
}
