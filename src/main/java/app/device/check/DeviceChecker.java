/*
 * Runs three groups of device checks inside one measure call and passes the resulting TimedResult
 * to applyResult. Each Build property check tests one Build field for a substring from one
 * CheckConstants list, reports the first match through reportFinding and stops there. The command
 * check runs every CheckConstants.CHECK_TABLE entry as a process and matches its trimmed output.
 * The telephony check reads subscriber fields only when the SDK level and permission allow it.
 * Each group's failure flag is negated before it goes into TimedResult, so true there means the
 * group passed.
 */
package app.device.check;

import app.monitor.core.ResponseSink;
import app.monitor.core.TimedResult;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.BitmaskStore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class DeviceChecker extends ProtectedCheckBase {

    public DeviceChecker(ReportCollector r, BitmaskStore s, ResponseSink l) {
        super(r, s, l);
    }

    /**
     * Each static wrapper forwards to one private check and returns true when that check found a
     * match, so scan can call all checks in the same form.
     */
    public static boolean isProductSuspicious(DeviceChecker checker) {
        return checker.checkProduct();
    }

    public static boolean isManufacturerSuspicious(DeviceChecker checker) {
        return checker.checkManufacturer();
    }

    public static boolean isBrandSuspicious(DeviceChecker checker) {
        return checker.checkBrand();
    }

    public static boolean isDeviceSuspicious(DeviceChecker checker) {
        return checker.checkDevice();
    }

    public static boolean isModelSuspicious(DeviceChecker checker) {
        return checker.checkModel();
    }

    public static boolean isHardwareSuspicious(DeviceChecker checker) {
        return checker.checkHardware();
    }

    public static boolean isFingerprintSuspicious(DeviceChecker checker) {
        return checker.checkFingerprint();
    }

    public static boolean isCommandOutputSuspicious(DeviceChecker checker) {
        return checker.checkCommandOutput();
    }

    public static boolean isTelephonySuspicious(DeviceChecker checker, Context context) {
        return checker.checkTelephony(context);
    }

    @Override
    public void scan(Context context) {
        applyResult(measure(() -> {
            // The non-short-circuit | makes all seven property checks run, so every field that
            // matches gets its own finding even after an earlier field has already failed.
            final boolean systemPropertyFailure = isProductSuspicious(this)
                    | isManufacturerSuspicious(this)
                    | isBrandSuspicious(this)
                    | isDeviceSuspicious(this)
                    | isModelSuspicious(this)
                    | isHardwareSuspicious(this)
                    | isFingerprintSuspicious(this);

            // The telephony group counts as passed when no TelephonyManager is available, because
            // checkTelephony returns false in that case.
            final boolean telephonyFailure = isTelephonySuspicious(this, context);

            final boolean commandFailure = isCommandOutputSuspicious(this);

            // Argument order is property group, telephony group, then command group, each negated
            // so that a detected match becomes false.
            return new TimedResult(!systemPropertyFailure, !telephonyFailure, !commandFailure);
        }));
    }

    /**
     * Returns at the first pattern found in Build.PRODUCT, so one call reports at most one
     * finding; an empty pattern list gives false.
     */
    private boolean checkProduct() {
        for (String pattern : CheckConstants.ROOT_FILES) {
            if (Build.PRODUCT.contains(pattern)) {
                reportFinding(StringDecoder.decode(""), pattern);
                return true;
            }
        }
        return false;
    }

    /**
     * Same scheme as checkProduct, with Build.MANUFACTURER tested against the
     * CheckConstants.SU_PATHS entries.
     */
    private boolean checkManufacturer() {
        for (String pattern : CheckConstants.SU_PATHS) {
            if (Build.MANUFACTURER.contains(pattern)) {
                reportFinding(StringDecoder.decode(""), pattern);
                return true;
            }
        }
        return false;
    }

    private boolean checkBrand() {
        for (String pattern : CheckConstants.ROOT_PACKAGES) {
            if (Build.BRAND.contains(pattern)) {
                reportFinding(StringDecoder.decode(""), pattern);
                return true;
            }
        }
        return false;
    }

    private boolean checkDevice() {
        for (String pattern : CheckConstants.DEBUG_PACKAGES) {
            if (Build.DEVICE.contains(pattern)) {
                reportFinding(StringDecoder.decode(""), pattern);
                return true;
            }
        }
        return false;
    }

    private boolean checkModel() {
        for (String pattern : CheckConstants.EMULATOR_FILES) {
            if (Build.MODEL.contains(pattern)) {
                reportFinding(StringDecoder.decode(""), pattern);
                return true;
            }
        }
        return false;
    }

    private boolean checkHardware() {
        for (String pattern : CheckConstants.HOOK_CLASSES) {
            if (Build.HARDWARE.contains(pattern)) {
                reportFinding(StringDecoder.decode(""), pattern);
                return true;
            }
        }
        return false;
    }

    /**
     * The fingerprint holds several build fields joined together, so a substring match can hit any
     * part of it.
     */
    private boolean checkFingerprint() {
        for (String pattern : CheckConstants.BUILD_TAGS) {
            if (Build.FINGERPRINT.contains(pattern)) {
                reportFinding(StringDecoder.decode(""), pattern);
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the property checks, this loop never stops early: |= keeps the result true once any
     * entry matches, and every entry still runs and reports.
     */
    private boolean checkCommandOutput() {
        boolean commandResponse = false;
        CheckEntry[] commands = CheckConstants.CHECK_TABLE;
        for (CheckEntry command : commands) {
            String data;
            // The command line is a decoded prefix followed by the entry's own command text, and
            // it is run as a single exec string.
            String command1 = StringDecoder.decode("") + command.getCommand();
            data = runCommand(command1);
            // A null result means exec failed or the process produced no token, and the entry is
            // then skipped without a finding.
            if (data != null) {
                // entries without listed values only need some output
                if (command.getListedValues() == null) {
                    commandResponse |= reportPresentValue(command, data);
                } else {
                    commandResponse |= reportListedValue(command, data);
                }
            }
        }
        return commandResponse;
    }

    /**
     * Any non-empty output counts as a hit; output that was only whitespace arrives here as an
     * empty string after the trim in readCommandOutput.
     */
    private boolean reportPresentValue(CheckEntry command, String data) {
        if (!data.isEmpty()) {
            reportFinding(StringDecoder.decode(""), command.getCommand());
            return true;
        }
        return false;
    }

    /**
     * Output must equal a listed value exactly, after trimming; if a value appears twice in the
     * list, the same finding is reported twice.
     */
    private boolean reportListedValue(CheckEntry command, String data) {
        boolean returnValue = false;
        String[] listedValues = command.getListedValues();
        for (String value : listedValues) {
            if (data.equals(value)) {
                returnValue = true;
                // The finding text is the command, a decoded separator and the matched output
                // joined together.
                reportFinding(StringDecoder.decode(""), command.getCommand() + StringDecoder.decode("") + data);
            }
        }
        return returnValue;
    }

    /**
     * An IOException from exec is swallowed and turned into null, which checkCommandOutput treats
     * as no data.
     */
    private String runCommand(String command1) {
        try {
            Process process = Runtime.getRuntime().exec(command1);

            InputStream inputStreamOfProcess = process.getInputStream();

            if (inputStreamOfProcess != null) {
                return readCommandOutput(inputStreamOfProcess);
            }

        } catch (IOException ignored) {
        }

        return null;
    }

    private String readCommandOutput(InputStream inputStreamOfProcess) {
        try {
            // Only the first token, up to the first delimiter match, is read and then trimmed;
            // next() throws NoSuchElementException when the stream has no token, and that becomes
            // null.
            return new Scanner(inputStreamOfProcess).useDelimiter(StringDecoder.decode("")).next().trim();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private boolean checkTelephony(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) return false;

        return checkLine1Number(telephonyManager) || checkSubscriberId(telephonyManager) || checkSimSerialNumber(telephonyManager) || checkVoiceMailNumber(telephonyManager);
    }

    private TelephonyManager getTelephonyManager(Context context) {
        // Telephony is read only from API 23 (M) up to but not including API 29 (Q), and only when
        // the permission is granted; for example SDK 28 with the permission yields a manager,
        // while SDK 29 yields null whatever the permission state.
        final boolean checkTelephonyInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.checkSelfPermission(StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED;
        TelephonyManager telephonyManager;
        if (checkTelephonyInfo)
            telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
        else return null;
        return telephonyManager;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private boolean checkLine1Number(TelephonyManager telephonyManager) {
        // The getter is called a second time to build the report, so the reported value is
        // whatever the second call returns.
        if (containsToken(telephonyManager.getLine1Number(), StringDecoder.decode(""))) {
            reportFinding(StringDecoder.decode(""), telephonyManager.getLine1Number());
            return true;
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private boolean checkSubscriberId(TelephonyManager telephonyManager) {
        if (containsToken(telephonyManager.getSubscriberId(), StringDecoder.decode(""))) {
            reportFinding(StringDecoder.decode(""), telephonyManager.getSubscriberId());
            return true;
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private boolean checkSimSerialNumber(TelephonyManager telephonyManager) {
        if (containsToken(telephonyManager.getSimSerialNumber(), StringDecoder.decode(""))) {
            reportFinding(StringDecoder.decode(""), telephonyManager.getSimSerialNumber());
            return true;
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private boolean checkVoiceMailNumber(TelephonyManager telephonyManager) {
        if (containsToken(telephonyManager.getVoiceMailNumber(), StringDecoder.decode(""))) {
            reportFinding(StringDecoder.decode(""), telephonyManager.getVoiceMailNumber());
            return true;
        }
        return false;
    }

    private boolean containsToken(String value, String token) {
        // A null field, for example when no SIM is present, counts as no match instead of
        // throwing.
        return value != null && value.contains(token);
    }
}
