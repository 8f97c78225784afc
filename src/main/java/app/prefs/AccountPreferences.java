/*
 * Account-level settings kept in SharedPreferences through PreferencesStorage: a storage type
 * saved as its int code, threat flags saved as encoded bytes, and two boolean flags. Reads fall
 * back to defaults when a key is absent.
 */
package app.prefs;

import android.content.SharedPreferences;

public class AccountPreferences extends PreferencesStorage {

    private static final String ACCOUNT_STORAGE_TYPE = "ACCOUNT_STORAGE_TYPE";
    private static final String LAST_KNOWN_THREAT_FLAGS = "LAST_KNOWN_THREAT_FLAGS";
    private static final String PARALLEL_TASKS = "PARALLEL_TASKS";
    private static final String UNREAD_MESSAGES = "UNREAD_MESSAGES";

    public AccountPreferences(SharedPreferences prefs) {
        super(prefs);
    }

    public AccountStorageType getAccountStorageType() {
        // An absent key yields code 1, so an untouched store reports TYPE_1; a stored code outside
        // 1..3 makes fromCode throw.
        int storageType = getInt(ACCOUNT_STORAGE_TYPE, AccountStorageType.TYPE_1.getCode());
        return AccountStorageType.fromCode(storageType);
    }

    public byte[] getLastKnownThreatFlags() {
        // An absent key returns a fresh zero-filled 8-byte array; a stored value is decoded with
        // no length check.
        return getBytesOrDefault(LAST_KNOWN_THREAT_FLAGS, new byte[8]);
    }

    public boolean isParallelTasks() {
        return getFlag(PARALLEL_TASKS);
    }

    public void setAccountStorageType(AccountStorageType type) {
        setInt(ACCOUNT_STORAGE_TYPE, type.getCode());
    }


    /**
     * Установка/сброс признака параллельных задач
     *
     * @param enabled true/false
     */
    public void setParallelTasks(boolean enabled) {
        setBoolean(PARALLEL_TASKS, enabled);
    }

    public void setUnreadMessages(boolean unread) {
        setBoolean(UNREAD_MESSAGES, unread);
    }

    public enum AccountStorageType {
        TYPE_1(1), TYPE_2(2), TYPE_3(3);

        private final int code;

        AccountStorageType(int code) {
            this.code = code;
        }

        /**
         * Maps a stored code back to its constant; any value other than 1, 2 or 3 raises
         * AssertionError rather than returning null.
         */
        public static AccountStorageType fromCode(int code) {
            switch (code) {
                case 1:
                    return TYPE_1;

                case 2:
                    return TYPE_2;

                case 3:
                    return TYPE_3;

                default:
                    throw new AssertionError("Unknown int value for enum");
            }
        }

        public int getCode() {
            return code;
        }
    }
}
