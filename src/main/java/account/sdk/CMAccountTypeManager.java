package account.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.info2.CmsdkCore;
import app.error2.CryptoException;
import app.keystore.AccountTypeStorage;
import app.report.source.EndpointConfig;
import logging.Log2;
import storage.EncryptedSharedPreferences;

/**
 * Manager that saves and fetches account types.
 * <ul>
 * <li>{@link #saveAccountType(CardInfo) saving account types}</li>
 * <li>{@link #getAccountType(String) fetching account type}</li>
 * </ul>
 */

public class CMAccountTypeManager {
    private final AccountTypeStorage accountTypeStore;

    /**
     * Instantiates this class to access account types stored
     * in {@link SharedPreferences}
     *
     * @param context android context, provides access to Android Specific things like resources or
     *                file access
     * @throws CryptoException if there is a problem with the crypto keys
     */
    public CMAccountTypeManager(Context context) throws CryptoException {
        // Selects the storage variant from isAksSupported, the same choice
        // AccountVault.getInstance makes.
        this(context, CmsdkCore.isAksSupported());
    }

    /**
     * @param context  android context, provides access to Android Specific things like resources or
     *                 file access
     * @param testMode selects the storage variant
     * @throws CryptoException if there is a problem with the crypto keys, that is necessary to use storage.
     */
    public CMAccountTypeManager(Context context, boolean testMode) throws CryptoException {
        this(createStore(context, testMode));
    }


    private CMAccountTypeManager(AccountTypeStorage store) {
        this.accountTypeStore = store;
    }


    private static AccountTypeStorage createStore(Context context, boolean testMode) throws CryptoException {
        // The suffix depends on the variant, so each variant reads and writes its own preference
        // file. Reading back needs the same variant that wrote the data.
        String storeName = "com.zallador.casemobile.sdk.core.CSM_SP_Accounts_config" + CmsdkCore.getKeyStoreSuffix(testMode);
        // MODE_PRIVATE restricts the file to this application.
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);

        EncryptedSharedPreferences store = CmsdkCore.createStorage(context, sp, testMode);

        return new AccountTypeStorage(store);
    }


    /**
     * Fetches the account type for the given name
     *
     * @param type the name of the type to get (non-null)
     * @return null if the type is not found, or {@link CardInfo} instance
     * @throws CryptoException generally when the account type cannot be read
     */
    public CardInfo getAccountType(String type) throws CryptoException {
        EndpointConfig ai = accountTypeStore.loadNetworkConfig(type);

        if (ai == null) {
            return null;
        }

        // The loaded endpoints are wrapped in a new EndpointConfig, so the returned CardInfo does
        // not hold the loaded config object itself.
        EndpointConfig copy = new EndpointConfig(ai.endpoints);
        CardInfo accountInfo = new CardInfo(type, copy);

        return accountInfo;
    }

    /**
     * Saves account type data to account type store, unless an equal entry is already stored.
     *
     * @param toSave the account type data to save
     * @throws CryptoException arises if there is problem while serializing account type data.
     */
    public void saveAccountType(CardInfo toSave) throws CryptoException {
        // The write is skipped when the stored entry equals the new one. A CryptoException from
        // this read aborts before anything is written.
        CardInfo back = getAccountType(toSave.getDomain());
        if (back != null && back.equals(toSave)) {
            Log2.logDebugFallback("API:CMAccountTypeManager", "Config update not needed for type: " + toSave.getDomain());
        } else {
            accountTypeStore.saveNetworkConfig(toSave.getDomain(), toSave.getEndpointConfig());
        }
    }


}
