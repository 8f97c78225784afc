package account.sdk;

import android.content.Context;

import java.util.Set;
import java.util.TreeSet;

import app.device.info2.CmsdkCore;
import app.error2.CryptoException;
import app.prefs.AccountPreferences.AccountStorageType;
import app.prefs.SecondaryPreferences;
import storage.EncryptedSharedPreferences;

/**
 * Used to store, load and remove accounts of the current application.
 *
 * <h2>Quick reference</h2>
 * <table>
 * <caption>Purpose and inputs</caption>
 * <thead>
 * <tr>
 *     <td>Purpose</td>
 *     <td>In</td>
 *     <td>Out</td>
 * </tr>
 * </thead>
 * <tbody>
 * <tr>
 *     <td>To know what accounts are stored</td>
 *     <td></td>
 *     <td>{@link CMAccount} instances</td>
 * </tr>
 * <tr>
 *     <td>To be able store {@link CMAccount} instance for future use</td>
 *     <td>{@link CMAccount}</td>
 *     <td></td>
 * </tr>
 * <tr>
 *     <td>To be able to remove {@link CMAccount} instance so it's not available anymore</td>
 *     <td>{@link String account codename}</td>
 *     <td></td>
 * </tr>
 * </tbody>
 * </table>
 */
public class AccountVault {
    /**
     * Holds the set of stored account IDs. The methods call them codenames, but the values come
     * from getAccountId.
     */
    private static final String CODENAMES_KEY = "ACCOUNT_CODENAMES";

    /**
     * The cached instance belongs to the variant in testMode. A request for the other variant
     * replaces it. There is no locking.
     */
    private static AccountVault instance;
    private SecondaryPreferences store;

    private static boolean testMode = false;

    /**
     * Package-private, so same-package code can supply a store and bypass getInstanceFor.
     */
    AccountVault(SecondaryPreferences store) {
        this.store = store;
    }

    private void saveAccountTypeFor(CMAccount account, String codename) {
        String key = buildTypeKey(codename);
        AccountStorageType type = account.getAccountMode();
        int code = type.getCode();
        store.setInt(key, code);
    }

    /**
     * Loads the storage type saved for the account
     *
     * @return the type that was assigned before, or default one if specific one cannot be found
     */
    private AccountStorageType loadAccountType(String codename) {
        String key = buildTypeKey(codename);
        // 0 means no stored type, and clearAccountType writes 0. A type whose code is 0 therefore
        // reads back as the default.
        int modeCode = store.getInt(key, 0);

        AccountStorageType ret;
        if (modeCode != 0) {
            ret = AccountStorageType.fromCode(modeCode);
        } else {
            ret = CmsdkCore.getSecureStorage().getAccountStorageType();
        }
        return ret;
    }

    private Set<String> getCodenames() {
        // A TreeSet copy lets callers change the set before writing it back. It also sorts the
        // IDs, so loadAccounts returns accounts in ID order.
        return new TreeSet<>(store.getStringSet(CODENAMES_KEY));
    }

    private String buildTypeKey(String codename) {
        String key = codename + "_stg_type";
        return key;
    }

    public static AccountVault getInstance(Context context) throws CryptoException {
        boolean testMode = CmsdkCore.isAksSupported();
        AccountVault ret = getInstanceFor(context, testMode);
        return ret;
    }

    /**
     * Gets an instance to account vault
     *
     * @param context  android context, provides access to Android Specific things like resources or
     *                 file access
     * @param testMode selects the storage variant
     * @return instance of the account vault
     * @throws CryptoException if there is a problem with the crypto keys, that is necessary to use storage.
     */
    public static AccountVault getInstanceFor(Context context, boolean testMode) throws CryptoException {
        if (instance == null || AccountVault.testMode != testMode) {
            // The variant suffix keeps each variant's accounts in a separate preference file.
            String name = "com.zallador.casemobile.sdk.core.CSM_SP_Simple_com.zallador.casemobile.sdk.core.CSM_SP_AccountVault" + CmsdkCore.getKeyStoreSuffix(testMode);
            EncryptedSharedPreferences store = CmsdkCore.createStorage(context, context.getSharedPreferences(name, Context.MODE_PRIVATE), testMode);
            SecondaryPreferences sharedPrefs = new SecondaryPreferences(store);
            instance = new AccountVault(sharedPrefs);
            AccountVault.testMode = testMode;
        }
        return instance;
    }

    private void addCodename(String codename) {
        Set<String> codenames = getCodenames();
        codenames.add(codename);
        // Read, change and write are separate steps; concurrent adds or removes can overwrite each
        // other.
        store.setStringSet(CODENAMES_KEY, codenames);
    }

    /**
     * Puts given account to storage. If already exists, will update its data.
     *
     * @param account The account to save
     */
    public void saveAccount(CMAccount account) {
        // Saving the same account again keeps a single entry in the set and overwrites its type.
        String codename = account.getAccountId();
        addCodename(codename);
        saveAccountTypeFor(account, codename);
    }

    /**
     * Loads all accounts previously stored.
     *
     * @return all the stored accounts
     */
    public CMAccount[] loadAccounts() {
        Set<String> codenames = getCodenames();

        // The array length equals the set size, and the loop fills every slot.
        CMAccount[] ret = new CMAccount[codenames.size()];
        int p = 0;
        for (String codename : codenames) {
            CMAccount a = loadAccount(codename);
            ret[p++] = a;
        }

        return ret;
    }

    private CMAccount loadAccount(String codename) {
        AccountStorageType accMode = loadAccountType(codename);
        CMAccount ret = new CMAccount(codename, accMode);
        return ret;
    }

    /**
     * Removes an account if it's stored within the accounts of this application.
     *
     * @param codename the account ID to remove
     */
    public void removeAccount(String codename) {
        // Removing an unknown ID leaves the set unchanged and writes 0 for its type.
        removeCodename(codename);
        clearAccountType(codename);
    }

    private void removeCodename(String codename) {
        Set<String> codenames = getCodenames();
        codenames.remove(codename);
        store.setStringSet(CODENAMES_KEY, codenames);
    }

    private void clearAccountType(String codename) {
        String key = buildTypeKey(codename);
        store.setInt(key, 0);
    }
}
