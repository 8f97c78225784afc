/*
 * Caches one AccountVault and one CMAccount in static fields. Each is created on first request and
 * kept until clear; the Context matters only on that first call.
 */
package com.zallador.idport.utils;

import account.sdk.AccountVault;
import account.sdk.CMAccount;
import android.content.Context;
import app.error2.CryptoException;
import app.error2.StorageException;

public class SessionCache {
    private static AccountVault activeInstance;

    private static CMAccount sessionManager;

    public static AccountVault getSessionManager(Context context) throws StorageException {
        if (activeInstance == null) {
            try {
                activeInstance = AccountVault.getInstance(context);
            } catch (CryptoException e) {
                // Vault failures reach callers as StorageException, and since nothing is cached,
                // the next call retries.
                throw StorageException.of(e);
            }
        }
        return activeInstance;
    }

    public static CMAccount getActiveInstance(Context context) throws MissingAccountException, StorageException {
        if (sessionManager == null) {
            CMAccount[] accounts = getSessionManager(context).loadAccounts();
            // The first stored account is used; an empty list throws and leaves the cache empty,
            // so a later call loads again.
            if (accounts.length > 0) {
                sessionManager = accounts[0];
            } else {
                throw new MissingAccountException();
            }
        }
        return sessionManager;
    }

    /**
     * Resets both caches so the next calls reload the vault and the accounts.
     */
    public static void clear() {
        sessionManager = null;
        activeInstance = null;
    }
}
