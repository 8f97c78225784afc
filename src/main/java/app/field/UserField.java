/*
 * Names user fields by a key string; a field may sit in a FieldGroup that prefixes its key.
 */
package app.field;

import java.util.Locale;

public enum UserField implements KeyedField {

    NAME(FieldGroup.CASE, "name"),

    NICKNAME(FieldGroup.CASE, "nickname"),

    ACTIVATION_CODE(FieldGroup.CASE, "activationCode"),

    PIN_STATE(FieldGroup.CASE, "pinState"),

    BLOCKED_UNTIL(FieldGroup.CASE, "blockedUntil"),

    CERT_TIME_TO_EXPIRE_INFORM(FieldGroup.MEPCONFIG, "certTimeToExpireInform"),

    CERT_TIME_TO_EXPIRE_RENEW(FieldGroup.MEPCONFIG, "certTimeToExpireRenew"),

    VERSION(null, "versions");

    private final FieldGroup group;
    private final String key;

    UserField(FieldGroup group, String key) {
        this.group = group;
        this.key = key;
    }

    @Override
    public String getKey() {
        // Builds the full key: for PIN_STATE, CASE becomes "case." giving "case.pinState". VERSION
        // has no group, so its key stays "versions". Locale.US keeps the lower-casing the same
        // under any device locale.
        return (group != null ? group.name().toLowerCase(Locale.US) + "." : "") + key;
    }
}
