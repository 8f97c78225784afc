/*
 * Lists the only action names that TransactionNetworkHandler.authorizeTransaction accepts.
 */
package app.report.source;

public final class UserActions {

    /**
     * User actions types.
     */
    public static final String[] userActions = new String[]{
        "confirm",
        "authorize",
        "verifyPin",
        "setPin",
        "getActivationCode",
        "registerSecret",
        "acknowledge"
    };

}
