package com.zallador.casemobilesdk.core.utils.support;

/**
 * Fixes for the SecureRandom seeding fault of Android 4.1 to 4.3 (API 16 to 18).
 */
public final class PrngFixes {

    /**
     * Applies the fixes where the platform needs them. From API 19 on the platform's PRNG is
     * sound, and the app runs on API 23 and later, so there is nothing to apply.
     */
    public static void d() {
    }
}
