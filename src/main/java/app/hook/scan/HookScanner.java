/*
 * Combines several runtime probes into one TimedResult: installed-package names, three native
 * flags, loading a class from a dex file, the stack trace of a provoked exception, native methods
 * among the app's own dex classes, and library names read from a per-process file. Byte-array
 * fields are XOR-decoded each time they are used through decodeString. Each probe returns a status
 * byte array that scan compares by reference with detectedMarker or emptyMarker, so a probe
 * signals a hit only by returning that exact field object. Findings and exceptions go out through
 * logMessage and logException to reportFinding and reportError.
 */
package app.hook.scan;

import app.monitor.core.ResponseSink;
import app.monitor.core.TimedResult;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.BitmaskStore;
import com.zallador.talsec_security.security.Natives;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class HookScanner extends BaseChecker {

    private static final String manufacturerMarker = StringDecoder.decode("");
    private static final String brandMarker = StringDecoder.decode("");
    private static final String deviceMarker = StringDecoder.decode("");
    private static final String modelMarker = StringDecoder.decode("");
    private static final String hardwareMarker = StringDecoder.decode("");
    private static final String fingerprintMarker = StringDecoder.decode("");
    private static final String productMarker = StringDecoder.decode("");
    private static final String extraMarker = StringDecoder.decode("");
    private static final String TAG = HookScanner.class.getSimpleName();
    private static final byte[] xorKey = new byte[]{};
    private static final byte[] detectedMarker = new byte[]{};
    private static final byte[] emptyMarker = new byte[]{};
    private static final byte[] hookPackageOne = new byte[]{};
    private static final byte[] hookPackageTwo = new byte[]{};
    private static final byte[] stackClassOne = new byte[]{};
    private static final byte[] stackClassTwo = new byte[]{};
    private static final byte[] stackMethodOne = new byte[]{};
    private static final byte[] dexLoaderClass = new byte[]{};
    private static final byte[] stackMethodTwo = new byte[]{};
    private static final byte[] stackMethodThree = new byte[]{};
    private static final byte[] frameworkNeedle = new byte[]{};
    private static final byte[] skipMethodOne = new byte[]{-74};
    private static final byte[] skipMethodTwo = new byte[]{-75};
    private static final byte[] skipMethodThree = new byte[]{-76};
    private static final byte[] skipMethodFour = new byte[]{-77};
    private static final byte[] skipMethodFive = new byte[]{-78};
    private static final byte[] skipMethodSix = new byte[]{-79};
    private static final byte[] skipMethodSeven = new byte[]{-80};
    private static final byte[] emptyNameMarker = new byte[]{};


    public HookScanner(ReportCollector r, BitmaskStore l, ResponseSink v) {
        super(r, l, v);
    }

    /**
     * XORs the bytes with the repeating key and reads the result as UTF-8; each call builds a new
     * String, so every comparison decodes again.
     */
    private String decodeString(byte[] data) {
        final byte[] xored = xorWithKey(data);
        return new String(xored, StandardCharsets.UTF_8);
    }

    /**
     * A true answer from the native query is reported and counts as a failure in scan's first
     * group.
     */
    private boolean checkFrameworkBuildFlag() {
        if (Natives.INSTANCE.isNativeEnvironmentSafe()) {
            logMessage(StringDecoder.decode(""), StringDecoder.decode(""));
            return true;
        }
        return false;
    }

    /**
     * Keeps the last space-separated field of each line that ends in either decoded suffix, stored
     * in a set so a repeated library is scanned only once. Any exception is reported and leaves
     * emptyMarker as the result, and the reader is closed in finally even when opening failed,
     * because closeQuietly accepts null.
     */
    private byte[] readMapsSignatures() {
        BufferedReader bufferedReader = null;
        byte[] output = emptyMarker;

        try {

            bufferedReader = new BufferedReader(new FileReader(StringDecoder.decode("") + android.os.Process.myPid() + StringDecoder.decode("")));
            String line;

            Set<String> libraries = new HashSet<>();
            while ((line = bufferedReader.readLine()) != null) {
                if (line.endsWith(StringDecoder.decode("")) || line.endsWith(StringDecoder.decode(""))) {
                    // With no space, lastIndexOf gives -1 and substring(0) keeps the whole line;
                    // for a line "a b lib.x" the kept entry is "lib.x".
                    int n = line.lastIndexOf(' ');
                    libraries.add(line.substring(n + 1));
                }
            }

            output = scanEntriesForKeywords(libraries);

        } catch (Exception e) {
            logException(StringDecoder.decode(""), e);
        } finally {
            closeQuietly(bufferedReader);
        }
        return output;
    }

    @Override
    public void scan(Context context) {
        applyResult(measure(() -> {
            // The reference comparison is true whenever scanInstalledPackages returns anything
            // other than the emptyMarker object, and the non-short-circuit | makes all four probes
            // run and log.
            final boolean packageNameCheck = emptyMarker != scanInstalledPackages(context)
                    | checkNativeFlag()
                    | checkSecondaryFlag()
                    | checkFrameworkBuildFlag();
            final boolean dexCheck = runDexCheck(context) == detectedMarker;

            final boolean processFailure = probeStackTrace() == detectedMarker;

            // processFailure is computed first and then joined with |, so readProcessName still
            // runs and reports even after the stack probe has already hit.
            final boolean packageFailure = processFailure | readProcessName(context) == detectedMarker;
            final boolean mapsFailure = readMapsSignatures() == detectedMarker;

            // The first argument covers the package, native-flag and dex-load probes, the second
            // covers the stack, own-dex and library-file probes, and the command group is always
            // reported as passed.
            return new TimedResult(!(packageNameCheck | dexCheck), !(packageFailure | mapsFailure), true);
        }));
    }

    private boolean checkNativeFlag() {
        if (Natives.INSTANCE.isNativeCheckActive()) {
            logMessage(StringDecoder.decode(""), StringDecoder.decode(""));
            return true;
        }
        return false;
    }

    private boolean checkSecondaryFlag() {
        if (Natives.INSTANCE.isNativeHookAbsent()) {
            logMessage(StringDecoder.decode(""), StringDecoder.decode(""));
            return true;
        }
        return false;
    }

    private byte[] scanInstalledPackages(Context context) {
        final PackageManager packageManager = context.getPackageManager();

        byte[] foundStatus = emptyMarker;
        // The two decoded package names are stored in a fixed order, and the matching code below
        // refers to them by index 0 and 1.
        List<String> collectedData = new ArrayList<>(2);
        collectedData.add(decodeString(hookPackageOne));
        collectedData.add(decodeString(hookPackageTwo));

        boolean containsPackage = true;
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {

            if (packageInfo.packageName.equals(collectedData.get(0))) {
                logMessage(StringDecoder.decode(""), StringDecoder.decode(""));
                containsPackage = false;
            }

            if (packageInfo.packageName.equals(collectedData.get(1))) {
                logMessage(StringDecoder.decode(""), StringDecoder.decode(""));
                containsPackage = false;
            }

            while (collectedData.contains(packageInfo.packageName)) {
                if (shouldSkipScan(containsPackage) || containsPackage) {
                    foundStatus = detectedMarker;
                    containsPackage ^= true;
                    break;
                }
            }
        }

        return foundStatus;
    }

    private boolean shouldSkipScan(boolean containsPackage) {
        return new Random().nextInt(emptyMarker.length) > 0 && !containsPackage;
    }

    /**
     * Like the other scrub helpers, this one can only set the status to detectedMarker or pass it
     * through unchanged, so once any frame sets the status it stays set.
     */
    private byte[] scrubTraceByMethod(byte[] statusByteArray, StackTraceElement stackTraceElement) {
        if (stackTraceElement.getClassName().equals(decodeString(dexLoaderClass))) {
            if (stackTraceElement.getMethodName().equals(decodeString(stackMethodThree))) {
                logMessage(StringDecoder.decode(""), StringDecoder.decode(""));
                statusByteArray = detectedMarker;
            }
        }
        return statusByteArray;
    }

    // repeating XOR with the key bytes
    private byte[] xorWithKey(byte[] data) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The index modulo the key length cycles through the key; with a three-byte key, data
            // byte 4 is XORed with key byte 1.
            result[i] = (byte) (data[i] ^ xorKey[i % xorKey.length]);
        }
        return result;
    }

    /**
     * The probe depends on the array access throwing. If the access succeeded, the new three-byte
     * array returned would never be the detectedMarker object, so scan would count it as no
     * finding.
     */
    private byte[] probeStackTrace() {
        byte[] statusByteArray = emptyMarker;
        try {
            byte stubByte = statusByteArray[detectedMarker.length + 1 - statusByteArray.length * detectedMarker.length];
            final byte[] stubArray = new byte[]{stubByte, stubByte, stubByte};
            return stubArray;

        } catch (Exception e) {

            // the frames of the failed array access are checked for unexpected callers
            StackTraceElement[] traces = e.getStackTrace();
            // subCheck counts frames whose class equals the first decoded class name;
            // scrubTraceByDepth flags only when the count reaches exactly 2.
            int subCheck = 0;
            for (StackTraceElement stackTraceElement : traces) {

                String className = stackTraceElement.getClassName();
                if (className.equals(decodeString(stackClassOne))) {
                    subCheck += 1;
                    statusByteArray = scrubTraceByDepth(statusByteArray, subCheck);
                }

                byte[] temporaryStatusDay1 = statusByteArray;

                // All three per-frame checks run on every frame, each receiving the status left by
                // the one before.
                statusByteArray = scrubTraceByClassAndMethod(temporaryStatusDay1, stackTraceElement);
                statusByteArray = scrubTraceByClass(statusByteArray, stackTraceElement);
                statusByteArray = scrubTraceByMethod(statusByteArray, stackTraceElement);
            }
        }

        return statusByteArray;
    }

    /**
     * Only the first installed app whose process name equals this app's package name is scanned;
     * when there is no such app, emptyMarker is returned.
     */
    private byte[] readProcessName(Context context) {
        byte[] status = emptyMarker;

        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (app.processName.equals(context.getPackageName())) {
                final Set<String> classNodes = collectDexEntries(app);
                status = scanNativeMethods(classNodes);
                break;
            }
        }

        return status;
    }

    private byte[] scrubTraceByClass(byte[] b, StackTraceElement stackTraceElement) {
        if (stackTraceElement.getClassName().equals(decodeString(dexLoaderClass))
                && stackTraceElement.getMethodName().equals(decodeString(stackMethodTwo))) {
            logMessage(StringDecoder.decode(""), StringDecoder.decode(""));
            b = detectedMarker;
        }
        return b;
    }

    /**
     * Runs only when the dex file at the decoded path exists. It loads the decoded class from that
     * file, with a private app directory for the optimized output and the system class loader as
     * parent, and calls a static no-argument declared method on it. A non-null return is a hit,
     * and any exception is reported and leaves emptyMarker.
     */
    private byte[] runDexCheck(Context context) {
        byte[] r = emptyMarker;
        try {

            File dummyDexfile = new File(StringDecoder.decode(""));
            if (dummyDexfile.exists()) {

                final File dummyOdexFile = context.getDir(StringDecoder.decode(""), Context.MODE_PRIVATE);

                DexClassLoader dexClassLoader = new DexClassLoader(dummyDexfile.getPath(), dummyOdexFile.getPath(), null, ClassLoader.getSystemClassLoader());
                Method isExist = dexClassLoader.loadClass(decodeString(dexLoaderClass)).getDeclaredMethod(StringDecoder.decode(""));

                // setAccessible lets the invoke go through even when the declared method is not
                // public.
                if (!isExist.isAccessible())
                    isExist.setAccessible(true);

                if (isExist.invoke(null) != null) {
                    // invoke runs a second time here, so the logged value comes from that second
                    // call.
                    logMessage(StringDecoder.decode(""), StringDecoder.decode("") + isExist.invoke(null).toString());
                    r = detectedMarker;
                }
            }
        } catch (Exception e) {
            logException(StringDecoder.decode(""), e);
        }
        return r;
    }

    private void logMessage(String prefix, String value) {
        reportFinding(prefix, value);
    }

    private byte[] scrubTraceByClassAndMethod(byte[] p, StackTraceElement next) {
        if (next.getClassName().equals(decodeString(stackClassTwo))) {
            if (next.getMethodName().equals(decodeString(stackMethodOne))) {
                logMessage(StringDecoder.decode(""), StringDecoder.decode(""));
                p = detectedMarker;
            }
        }
        return p;
    }

    /**
     * Each entry is tested against both decoded substrings separately, so one entry can produce
     * two findings, and the result stays detected once either substring has matched.
     */
    private byte[] scanEntriesForKeywords(Set<String> libraries) {
        byte[] result = emptyMarker;
        String name2d = decodeString(hookPackageTwo);
        String word2d = decodeString(frameworkNeedle);

        for (String line : libraries) {
            if (name2d != null && line.contains(name2d)) {
                logMessage(StringDecoder.decode(""), StringDecoder.decode("") + line);
                result = detectedMarker;
            }

            if (word2d != null && line.contains(word2d)) {
                logMessage(StringDecoder.decode(""), StringDecoder.decode("") + line);
                result = detectedMarker;
            }
        }
        return result;
    }

    /**
     * The check is an equality test, so a third matching frame does not flag again; the status it
     * received is passed on unchanged.
     */
    private byte[] scrubTraceByDepth(byte[] r, int subCheck) {
        if (subCheck == 2) {
            logMessage(StringDecoder.decode(""), StringDecoder.decode(""));
            r = detectedMarker;
        }
        return r;
    }

    /**
     * Reads the class names listed in the app's source dex; on IOException the failure is reported
     * and the set returned holds whatever names were added before it.
     */
    private Set<String> collectDexEntries(ApplicationInfo app) {
        Set<String> classNodes = new HashSet<>();
        try {
            DexFile df = new DexFile(app.sourceDir);
            Enumeration<String> en = df.entries();
            while (en.hasMoreElements()) {
                final String element = en.nextElement();
                classNodes.add(element);

            }
            df.close();

        } catch (IOException e) {
            logException(StringDecoder.decode(""), e);
        }
        return classNodes;
    }

    /**
     * A close failure is reported instead of thrown, so cleanup in a finally block cannot replace
     * the probe's result with an exception.
     */
    private void closeQuietly(Closeable closable) {
        try {
            if (closable != null) {
                closable.close();
            }
        } catch (IOException e) {
            logException(StringDecoder.decode(""), e);
        }
    }

    /**
     * Falls back to the exception's simple class name when it has no message, so every error
     * report carries some text.
     */
    private void logException(String m, Exception e) {
        if (e.getMessage() != null) {
            reportError(m, e.getMessage());
        } else {
            reportError(m, e.getClass().getSimpleName());
        }
    }

    /**
     * Only classes whose names start with the decoded prefix are loaded, through Class.forName,
     * which also initializes them. Every declared native method whose name is not in the skip list
     * is reported, and the result is detectedMarker if at least one was found.
     */
    private byte[] scanNativeMethods(Set<String> classNodes) {
        byte[] result = emptyMarker;

        // The skip list is used only for membership tests, so the order of its entries has no
        // effect.
        final List<String> skipMethodList = Arrays.asList(decodeString(skipMethodOne), decodeString(emptyNameMarker), decodeString(skipMethodThree), decodeString(skipMethodTwo), decodeString(skipMethodFive), decodeString(skipMethodFour), decodeString(skipMethodSix), decodeString(skipMethodSeven));
        for (String className : classNodes) {

            if (className.startsWith(StringDecoder.decode(""))) {
                try {
                    Class<?> clazz = Class.forName(className);
                    for (java.lang.reflect.Method method : clazz.getDeclaredMethods()) {

                        if (!skipMethodList.contains(method.getName())) {
                            int modifiers = method.getModifiers();

                            if (Modifier.isNative(modifiers)) {
                                logMessage(StringDecoder.decode(""), StringDecoder.decode("") + clazz.getCanonicalName() + StringDecoder.decode("") + method.getName());
                                result = detectedMarker;
                            }
                        }
                    }
                } catch (ClassNotFoundException | NoClassDefFoundError e) {
                    e.getMessage();
                    reportError(StringDecoder.decode(""), e.getMessage());
                }
            }
        }
        return result;
    }

}
