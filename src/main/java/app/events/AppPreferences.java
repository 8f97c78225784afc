/*
 * Singleton wrapper over one private SharedPreferences file for app settings and counters. Each
 * setter writes through a single shared editor and commits synchronously, and each getter returns
 * a fixed default when the key is unset.
 */
package app.events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class AppPreferences {
    private static AppPreferences instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private final static String FIRST_RUN = "FIRST_RUN";
    private final static String ALLOW_FP = "ALLOW_FP";
    private final static String ALLOW_NFC_AUTH = "ALLOW_NFC_AUTH";
    private final static String ALLOW_HAPTIC_RESPONSE = "ALLOW_HAPTIC_RESPONSE";

    private final static String PUSH_REGISTERED = "PUSH_REGISTERED";
    private final static String LAST_ENTERED_PIN_DATE = "LAST_ENTERED_PIN_DATE";

    private final static String DEVICE_NAME = "DEVICE_NAME";

    private final static String TMP_DOMAIN = "TMP_DOMAIN";
    private final static String HAS_UI_CONFIG = "HAS_UI_CONFIG";

    private final static String NICK_NAME = "NICK_NAME";
    private final static String NFC_CHIP_ID = "NFC_CHIP_ID";

    private final static String PIN_REMINDER_TRX_COUNTER = "PIN_REMINDER_TRX_COUNTER";

    private final static String ALLOW_DARK_MODE = "ALLOW_DARK_MODE";

    /**
     * Nothing in this class writes this key, so hasTalsecConsent stays false unless another writer
     * sets it.
     */
    private final static String TALSEC_CONSENT = "talsec_consent";

    @SuppressLint("CommitPrefEdits")
    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences("com.zallador.idport", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static AppPreferences getInstance(Context context) {
        // Only the context from the first call is used; later contexts are ignored.
        if (instance == null)
            instance = new AppPreferences(context);

        return instance;
    }

    public void setPushRegistered(boolean pushReg) {
        editor.putBoolean(PUSH_REGISTERED, pushReg);
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        editor.commit();
    }

    public void setTmpDomain(String tmpDomain) {
        editor.putString(TMP_DOMAIN, tmpDomain);
        editor.commit();
    }

    public boolean isFingerprintAllowed() {
        return prefs.getBoolean(ALLOW_FP, false);
    }

    public String getDeviceName() {
        return prefs.getString(DEVICE_NAME, "");
    }

    public Date getLastEnteredPinDate() {
        // An unset value yields Date(0), the epoch.
        return new Date(prefs.getLong(LAST_ENTERED_PIN_DATE, 0));
    }

    public String getNfcChipId() {
        return prefs.getString(NFC_CHIP_ID, "");
    }

    public String getNickName() {
        return prefs.getString(NICK_NAME, "");
    }

    public int getPinReminderTrxCounter() {
        return prefs.getInt(PIN_REMINDER_TRX_COUNTER, 0);
    }

    public String getTmpDomain() {
        return prefs.getString(TMP_DOMAIN, "");
    }

    public boolean hasUiConfig() {
        return prefs.getBoolean(HAS_UI_CONFIG, false);
    }

    public void incrementPinReminderTrxCounter() {
        // Reads, then writes the incremented value. Example: a stored 4 becomes 5, and an unset
        // counter becomes 1.
        int value = getPinReminderTrxCounter();
        editor.putInt(PIN_REMINDER_TRX_COUNTER, ++value);
        editor.commit();
    }

    public boolean hasTalsecConsent() {
        return prefs.getBoolean(TALSEC_CONSENT, false);
    }

    public boolean isDarkModeAllowed() {
        return prefs.getBoolean(ALLOW_DARK_MODE, false);
    }

    public boolean isFirstRun() {
        // Defaults to false when the flag has never been written.
        return prefs.getBoolean(FIRST_RUN, false);
    }

    public boolean isHapticResponseAllowed() {
        // Defaults to true, unlike every other flag in this class.
        return prefs.getBoolean(ALLOW_HAPTIC_RESPONSE, true);
    }

    public boolean isNfcAuthAllowed() {
        return prefs.getBoolean(ALLOW_NFC_AUTH, false);
    }

    public boolean isPushRegistered() {
        return prefs.getBoolean(PUSH_REGISTERED, false);
    }

    public void resetPinReminderTrxCounter() {
        editor.putInt(PIN_REMINDER_TRX_COUNTER, 0);
        editor.commit();
    }

    public void setFingerprintAllowed(boolean allowed) {
        editor.putBoolean(ALLOW_FP, allowed);
        editor.commit();
    }

    public void setHapticResponseAllowed(boolean allowed) {
        editor.putBoolean(ALLOW_HAPTIC_RESPONSE, allowed);
        editor.commit();
    }

    public void setDeviceName(String deviceName) {
        editor.putString(DEVICE_NAME, deviceName);
        editor.commit();
    }

    public void setFirstRun(boolean allowed) {
        editor.putBoolean(FIRST_RUN, allowed);
        editor.commit();
    }

    public void setHasUiConfig() {
        // Only ever sets the flag to true; no method here clears it.
        editor.putBoolean(HAS_UI_CONFIG, true);
        editor.commit();
    }

    public void setLastEnteredPinDate() {
        // Stores the current time as epoch milliseconds.
        editor.putLong(LAST_ENTERED_PIN_DATE, new Date().getTime());
        editor.commit();
    }

    public void setNfcAuthAllowed(boolean allowed) {
        editor.putBoolean(ALLOW_NFC_AUTH, allowed);
        editor.commit();
    }

    public void setNfcChipId(String chipId) {
        editor.putString(NFC_CHIP_ID, chipId);
        editor.commit();
    }

    public void setNickName(String nickName) {
        editor.putString(NICK_NAME, nickName);
        editor.commit();
    }

}
