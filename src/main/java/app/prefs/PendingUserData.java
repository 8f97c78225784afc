/*
 * Buffers changes to a UserDataStorage in memory. Each setter records a value and a matching set
 * flag, and each getter returns a pending value when there is one and otherwise reads through to
 * the wrapped storage. flush() copies every flagged value to the wrapped storage in a fixed order
 * and then calls reset(), which clears the values and flags so that reads go back to the wrapped
 * storage. Nothing reaches the wrapped storage until flush() is called.
 */
package app.prefs;

import app.error2.CryptoException;

/**
 * holds temporary modifications to user's keys
 * storage.
 * flush() used to apply pending modifications,
 * while reset() erases it.
 */
public class PendingUserData implements UserDataStorage {

    private final UserDataStorage userData;
    private final String codename;

    /**
     * Each value has a matching Set flag because the getters treat null or 0 as "nothing pending";
     * the flag is what lets flush() still write an explicit null or 0.
     */
    private int algType = 0;
    private boolean algTypeSet;
    private String algParams;
    private boolean algParamsSet;
    /**
     * Username and last push token are only buffered and flushed; UserDataReader has no getter for
     * them, so they are never read back through this class.
     */
    private String username;
    private boolean usernameSet;
    private String instanceId;
    private boolean instanceIdSet;
    private String lastPushToken;
    private boolean lastPushTokenSet;

    private byte[] salt;
    private boolean saltSet;
    private byte[] encSecret;
    private boolean encSecretSet;
    private byte[] encSecret2;
    private boolean encSecret2Set;
    private int secretLength;
    private boolean secretLengthSet;
    private int secret2Length;
    private boolean secret2LengthSet;

    private String modality;
    private boolean modalitySet;

    public PendingUserData(UserDataStorage userData) {
        // The codename is captured once here, so a later change in the wrapped storage is only
        // seen if this captured value was null.
        this.codename = userData.getCodename();
        this.userData = userData;
    }

    @Override
    public String getCodename() {
        return codename != null ? codename : userData.getCodename();
    }

    @Override
    public void setSecret2Length(int secret2Length) {
        this.secret2LengthSet = true;
        this.secret2Length = secret2Length;
    }

    @Override
    public void setSecretLength(int secretLength) {
        this.secretLengthSet = true;
        this.secretLength = secretLength;
    }

    @Override
    public void setModality(String modality) {
        this.modalitySet = true;
        this.modality = modality;
    }

    @Override
    public String getAlgParams() {
        return algParams != null ? algParams : userData.getAlgParams();
    }

    @Override
    public void setAlgType(int algType) {
        this.algTypeSet = true;
        this.algType = algType;
    }

    @Override
    public String getModality() {
        return modality != null ? modality : userData.getModality();
    }

    @Override
    public byte[] getSalt() {
        return salt != null ? salt : userData.getSalt();
    }

    @Override
    public int getAlgType() {
        // Zero means "no pending value", so setAlgType(0) is still flushed, but until then this
        // returns the stored type: with 5 stored and 0 pending, it reads 5.
        return algType != 0 ? algType : userData.getAlgType();
    }

    @Override
    public void setSalt(byte[] salt) {
        this.saltSet = true;
        this.salt = salt;
    }

    @Override
    public void setEncSecret(byte[] encSecret) {
        this.encSecretSet = true;
        this.encSecret = encSecret;
    }

    @Override
    public void setUsername(String username) {
        this.usernameSet = true;
        this.username = username;
    }

    @Override
    public String getInstanceId() {
        return instanceId != null ? instanceId : userData.getInstanceId();
    }

    @Override
    public void setLastPushToken(String lastPushToken) {
        this.lastPushTokenSet = true;
        this.lastPushToken = lastPushToken;
    }

    @Override
    public int getSecret2Length() {
        // Same zero rule as getAlgType: a pending length of 0 is invisible here but is written by
        // flush().
        return secret2Length != 0 ? secret2Length : userData.getSecret2Length();
    }

    @Override
    public int getSecretLength() {
        return secretLength != 0 ? secretLength : userData.getSecretLength();
    }

    @Override
    public void setAlgParams(String algParams) {
        this.algParamsSet = true;
        this.algParams = algParams;
    }

    @Override
    public byte[] getEncSecret() {
        // Returns the pending array itself; after setEncSecret(null) this reads through to the
        // stored secret even though flush() will write null.
        return encSecret != null ? encSecret : userData.getEncSecret();
    }

    @Override
    public void setInstanceId(String instanceId) {
        this.instanceIdSet = true;
        this.instanceId = instanceId;
    }

    @Override
    public byte[] getEncSecret2() {
        return encSecret2 != null ? encSecret2 : userData.getEncSecret2();
    }

    @Override
    public void setEncSecret2(byte[] encSecret2) {
        this.encSecret2Set = true;
        this.encSecret2 = encSecret2;
    }

    /**
     * Each flagged field is written through its own setter on the wrapped storage, so with a
     * preferences-backed store each value is applied separately rather than in one batch. If a
     * setter throws, reset() is not reached and the pending values stay for another attempt.
     */
    public void flush() throws CryptoException {
        if (algTypeSet) {
            userData.setAlgType(algType);
        }
        if (algParamsSet) {
            userData.setAlgParams(algParams);
        }
        if (usernameSet) {
            userData.setUsername(username);
        }
        if (instanceIdSet) {
            userData.setInstanceId(instanceId);
        }
        if (lastPushTokenSet) {
            userData.setLastPushToken(lastPushToken);
        }
        if (saltSet) {
            userData.setSalt(salt);
        }
        if (encSecretSet) {
            userData.setEncSecret(encSecret);
        }
        if (encSecret2Set) {
            userData.setEncSecret2(encSecret2);
        }
        if (secretLengthSet) {
            userData.setSecretLength(secretLength);
        }
        if (secret2LengthSet) {
            userData.setSecret2Length(secret2Length);
        }
        if (modalitySet) {
            userData.setModality(modality);
        }
        // Clearing after writing means a second flush() with no new setter calls writes nothing.
        reset();
    }

    /**
     * Resets all modified entries.
     */
    public void reset() {

        // Values go back to null or 0, which the getters treat as absent, so reads fall through to
        // the wrapped storage again.
        algType = 0;
        algParams = null;
        username = null;
        instanceId = null;
        lastPushToken = null;
        modality = null;
        salt = null;
        encSecret = null;
        encSecret2 = null;
        secretLength = 0;
        secret2Length = 0;

        // Clearing the flags is what stops flush() from rewriting; clearing the values alone would
        // not, since a null or 0 can itself be pending.
        algTypeSet = false;
        algParamsSet = false;
        usernameSet = false;
        instanceIdSet = false;
        lastPushTokenSet = false;
        saltSet = false;
        encSecretSet = false;
        encSecret2Set = false;
        secretLengthSet = false;
        secret2LengthSet = false;
        modalitySet = false;
    }
}
