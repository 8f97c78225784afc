/*
 * Adds setters to UserDataReader for persisting user key data, plus a factory that opens a
 * per-codename SharedPreferences file and returns a UserDataPreferences over it.
 */
package app.prefs;

import app.device.info2.CmsdkCore;
import app.error2.CryptoException;

import android.content.Context;
import android.content.SharedPreferences;

public interface UserDataStorage extends UserDataReader {

    void setSecret2Length(int secret2Length);

    void setSecretLength(int secretLength);

    void setModality(String modality);

    void setAlgType(int algType);

    void setSalt(byte[] salt);

    void setEncSecret(byte[] encSecret);

    void setUsername(String username);

    void setLastPushToken(String lastPushToken);

    void setAlgParams(String algParams);

    void setInstanceId(String instanceId);

    void setEncSecret2(byte[] encSecret2);

    class Factory2 {

        public static UserDataStorage create(Context context, String codename) throws CryptoException {
            // Appending the codename gives each codename its own preferences file, so data for
            // different codenames stays apart.
            final String name = "com.zallador.casemobile.sdk.core.CSM_SP_DataStorage_" + codename;

            final SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            // The raw preferences go through CmsdkCore.createDefaultStorage and only the
            // SharedPreferences it returns is used; wrap() skips this step for a caller-supplied
            // instance.
            final SharedPreferences wrapped = CmsdkCore.createDefaultStorage(context, preferences);

            return wrap(wrapped, codename);
        }

        public static UserDataStorage wrap(SharedPreferences userStorage, String codename) {
            return new UserDataPreferences(userStorage, codename);
        }

    }

}
