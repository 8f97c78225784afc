/*
 * Precomputes an 8-character signature from a query string and a hex key at construction, then
 * compares given signatures against it. The HMAC-SHA256 output is hex-encoded and uppercased
 * before it is truncated, and the comparison ignores case.
 */
package com.zallador.idport.utils;

import logging2.Logger;

import activation.model.MiscUtils;
import app.crypto.CryptoException;

import com.zallador.casemobilesdk.core.crypto.algorithms.CMHashHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Compares a given signature with the first characters of an HMAC-SHA256 of a string.
 */
public class HmacChecker {
    private static final String LOG_TAG = "c";

    private String key;
    private String expectedSignature;

    public HmacChecker(String queryString, String key) throws CryptoException {
        this.key = key;
        // key must be assigned first, because computeHmac reads the field.
        this.expectedSignature = truncateSignature(computeHmac(queryString));
    }

    private String computeHmac(String queryString) throws CryptoException {
        // The 32 MAC bytes become 64 uppercase hex characters.
        String hmac = MiscUtils.bytesToHex(
            CMHashHelper.hmac(
                "HmacSHA256", MiscUtils.hexToBytes(key), MiscUtils.toUtf8Bytes(queryString)
            )
        ).toUpperCase(Locale.ENGLISH);
        Logger.logDebug(LOG_TAG, "hmac = " + hmac);
        return hmac;
    }

    /**
     * @return First eight characters of signature
     */
    private String truncateSignature(String signature) {
        // Needs at least 8 characters, which the 64-character hex string provides.
        return signature.substring(0, 8);
    }

    public boolean matchesSignature(String givenSignature) {
        byte[] given = givenSignature.toUpperCase(Locale.ENGLISH).getBytes(StandardCharsets.UTF_8);
        byte[] expected = expectedSignature.toUpperCase(Locale.ENGLISH).getBytes(StandardCharsets.UTF_8);
        // Both sides are uppercased, so "ab12cd34" matches "AB12CD34"; arrays of different lengths
        // never match, and a null argument throws.
        return MessageDigest.isEqual(given, expected);
    }
}
