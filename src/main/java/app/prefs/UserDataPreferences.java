/*
 * Persistent UserDataStorage backed by SharedPreferences. Each setter writes one fixed key through
 * PreferencesStorage and each getter reads it back; byte arrays go through setBytes and getBytes,
 * and absent numbers read as 0. The codename is written only while none is stored and is kept
 * after that. PendingUserData relies on 0 and null meaning "not stored" when it falls back to
 * these getters.
 */
package app.prefs;

import android.content.SharedPreferences;

class UserDataPreferences extends PreferencesStorage implements
        UserDataStorage {

    /**
     * Every key shares the "UserDataStorage." prefix, which keeps it apart from other keys in the
     * same preferences file.
     */
    private static final String STORAGE_CODENAME = "UserDataStorage.STORAGE_CODENAME";

    /**
     * These key constants share names with setter parameters, so the setters refer to them as
     * UserDataPreferences.x; an unqualified name there would use the parameter value as the key.
     */
    private static final String username = "UserDataStorage.username";
    private static final String encSecret = "UserDataStorage.encSecret";
    private static final String encSecret2 = "UserDataStorage.encSecret2";
    private static final String secretLength = "UserDataStorage.secretLength";
    private static final String secret2Length = "UserDataStorage.secret2Length";
    private static final String instanceId = "UserDataStorage.instanceId";


    private static final String ALG_TYPE = "UserDataStorage.ALG_TYPE";
    private static final String ALG_PARAMS = "UserDataStorage.ALG_PARAMS";
    private static final String salt = "UserDataStorage.salt";

    private static final String MODALITY = "UserDataStorage.MODALITY";
    private static final String LAST_PUSH_TOKEN = "UserDataStorage.LAST_PUSH_TOKEN";

    UserDataPreferences(SharedPreferences prefs, String codename) {
        super(prefs);
        // Only the first codename sticks: constructing again with a different codename leaves the
        // stored one, and getCodename keeps returning it. A null codename stores nothing, so the
        // next construction can still set one.
        if (getString(STORAGE_CODENAME) == null) {
            setString(STORAGE_CODENAME, codename);
        }
    }

    @Override
    public String getCodename() {
        return getString(STORAGE_CODENAME);
    }

    @Override
    public void setSecret2Length(int secret2Length) {
        setInt(UserDataPreferences.secret2Length, secret2Length);
    }

    @Override
    public void setSecretLength(int secretLength) {
        setInt(UserDataPreferences.secretLength, secretLength);
    }

    @Override
    public void setModality(String modality) {
        setString(MODALITY, modality);
    }

    @Override
    public String getAlgParams() {
        return getString(ALG_PARAMS);
    }

    @Override
    public void setAlgType(int algType) {
        setInt(ALG_TYPE, algType);
    }

    @Override
    public String getModality() {
        return getString(MODALITY);
    }

    @Override
    public byte[] getSalt() {
        return getBytes(salt);
    }

    @Override
    public int getAlgType() {
        // An absent key yields 0, the value PendingUserData treats as unset.
        return getInt(ALG_TYPE, 0);
    }

    @Override
    public void setSalt(byte[] salt) { setBytes( UserDataPreferences.salt, salt );
    }

    @Override
    public void setEncSecret(byte[] encSecret) { setBytes(UserDataPreferences.encSecret, encSecret);
    }

    @Override
    public void setUsername(String username) { setString(UserDataPreferences.username, username);
    }

    @Override
    public String getInstanceId() {
        return getString( UserDataPreferences.instanceId );
    }

    @Override
    public void setLastPushToken(String lastPushToken) {
        // The push token and the username are written here, but no getter in this class reads
        // them.
        setString(LAST_PUSH_TOKEN, lastPushToken);
    }

    @Override
    public int getSecret2Length() {
        // No parameter shadows the key constant here, so the unqualified name is the key; an
        // absent key gives 0.
        return getIntOrZero(secret2Length);
    }

    @Override
    public int getSecretLength() {
        return getIntOrZero(secretLength);
    }

    @Override
    public void setAlgParams(String algParams) {
        setString(ALG_PARAMS, algParams);
    }

    @Override
    public byte[] getEncSecret() {
        return getBytes(encSecret);
    }


    @Override
    public void setInstanceId(String instanceId) {
        setString( UserDataPreferences.instanceId, instanceId);
    }

    @Override
    public byte[] getEncSecret2() {
        return getBytes(encSecret2);
    }

    @Override
    public void setEncSecret2(byte[] encSecret2) {
        setBytes( UserDataPreferences.encSecret2, encSecret2 );
    }

}
