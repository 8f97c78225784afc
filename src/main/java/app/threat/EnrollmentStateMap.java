/*
 * Static table mapping each biometric status ordinal to a switch case number: OK gives 1,
 * NOT_ENROLLED gives 2, any other status stays 0.
 */
package app.threat;

import app.util.bytes.BiometricStatusChecker;

/**
 * Maps enrollment check results to switch case indices.
 */
public final class EnrollmentStateMap {
    public static final int[] $SwitchMap$enrollment$EnrollmentCheck$Result = new int[BiometricStatusChecker.Status.values().length];

    static {
        $SwitchMap$enrollment$EnrollmentCheck$Result[BiometricStatusChecker.Status.OK.ordinal()] = 1;
        $SwitchMap$enrollment$EnrollmentCheck$Result[BiometricStatusChecker.Status.NOT_ENROLLED.ordinal()] = 2;
    }
}
