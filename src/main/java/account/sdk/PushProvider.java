package account.sdk;

/**
 * Enum specifying available push notification services.
 */
public enum PushProvider {
    /**
     * Declaration order fixes the ordinals: VENDOR is 0, FIREBASE 1, HUAWEI 2.
     */
    VENDOR,
    FIREBASE,
    HUAWEI
}
