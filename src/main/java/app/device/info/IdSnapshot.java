package app.device.info;

import android.content.Context;

import idkit.ids.CryptoIdReader;
import idkit.ids.SettingsIdReader;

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
            return new SettingsIdReader(context.getContentResolver()).read();
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String fetchCryptoId() {
        try {
            return new CryptoIdReader().read();
        } catch (Exception ignored) {
        }
        return null;
    }
}
