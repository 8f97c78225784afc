package app.device.info;

import android.content.Context;

import app.fingerprint.identifiers.DefaultFingerProvider;
import app.fingerprint.identifiers.SettingsStore;

public class IdSnapshot {
    private final String firstPart;
    private final String secondPart;

    public IdSnapshot(String firstPart, String secondPart) {
        this.firstPart = firstPart;
        this.secondPart = secondPart;
    }

    public String getFirstPart() {
        return firstPart;
    }

    public String getSecondPart() {
        return secondPart;
    }

    public static String fetchSettingsId(Context context) {
        try {
            return new SettingsStore(context.getContentResolver()).read();
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String fetchCryptoId() {
        try {
            return new DefaultFingerProvider().read();
        } catch (Exception ignored) {
        }
        return null;
    }
}
