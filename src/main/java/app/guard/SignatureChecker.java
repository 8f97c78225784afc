/*
 * Checks the running package against an expected profile and reports the outcome through the
 * inherited applyState path. check times evaluate, which first stores a warning flag for old SDKs
 * where a device setting equals 1. It then compares the signing certificates with the profile's
 * expected digest, stores a failure as the hidden flag, and matches the package name against an
 * allowed list. The combined result becomes a TimedResult whose first argument is false on any
 * failure. Each mismatch adds an event carrying the observed digest, certificate or package name.
 */
package app.guard;

import app.error3.ApiFailureException;
import app.monitor.core.ResponseSink;
import app.monitor.core.TimedResult;
import app.monitor.device.AppProfile;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.BitmaskStore;
import security.util.RandomUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Checks the app's signing certificates, its package name and a global device setting,
 * and stores the results as flags.
 */
public final class SignatureChecker extends AbstractSettings {

    private final AppProfile checker;

    public SignatureChecker(ReportCollector collector, BitmaskStore bitmask, ResponseSink core, AppProfile checker) {
        super(collector, bitmask, core);

        this.checker = checker;
    }

    /**
     * Reads the setting from Settings.Secure below Lollipop and from Settings.Global from Lollipop
     * on, defaulting to 0 when it is absent, so a missing setting counts as off.
     */
    private int getAdbEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(""), 0);
        } else {
            return Settings.Global.getInt(context.getContentResolver(), StringDecoder.decode(""), 0);
        }
    }

    private PackageInfo getPackageInfo2(Context context) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    }

    /**
     * A missing package gives an empty array, which checkSignatures treats as a failure because
     * its length is not 1.
     */
    private Signature[] getSignatures(Context context) {
        try {
            return fetchSignatures(context);
        } catch (PackageManager.NameNotFoundException e) {
            return new Signature[0];
        }
    }

    private Signature[] fetchSignatures(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo2(context).signatures;
    }

    private boolean checkSignatures(Context context) {
        Signature[] signatures = getSignatures(context);
        // Passes only with exactly one signature whose digest matches; two signatures fail even if
        // one matches. On failure each signature present is reported, and per-signature errors are
        // skipped.
        if (signatures.length != 1 || !matchesSignature(signatures[0])) {
            for (Signature signature : signatures) {
                try {
                    addStringEvent(StringDecoder.decode(""), digestBase64(signature));
                    addCertificateEvent(StringDecoder.decode(""), toCertificate(signature));
                } catch (Exception ignored) {

                }
            }
            return true;
        }
        return false;
    }

    private boolean isDevelopmentEnabled(Context context) {
        return getAdbEnabled(context) == 1;
    }

    private boolean checkPackageName(Context context) {
        for (String allowed : checker.getAllowedNames()) {
            if (allowed.equals(context.getPackageName())) {
                return false;
            }
        }
        addStringEvent(StringDecoder.decode(""), context.getPackageName());
        return true;
    }

    private boolean isDebugSdk(Context context) {
        // The warning can only be set below API 26; from 26 on, the setting is never read.
        return Build.VERSION.SDK_INT < 26 && isDevelopmentEnabled(context);
    }

    private TimedResult evaluate(Context context) {
        setWarningFlag(isDebugSdk(context));
        // The signature result is stored before the package-name check, so the hidden flag
        // reflects signatures alone while the returned state folds in both.
        boolean signatureFailed = checkSignatures(context);
        setHiddenFlag(signatureFailed);
        boolean hidden = checkPackageName(context);
        hidden |= signatureFailed;
        // For example, a matching signature with an unlisted package name gives hidden true, so
        // the state is built with false as its first argument.
        return new TimedResult(!hidden, true, true);
    }

    public void check(final Context context) {
        applyState(measure(() -> evaluate(context)));
    }

    private boolean matchesSignature(Signature signature) {
        try {
            return matchesHash(signature);
        } catch (ApiFailureException e) {
            return false;
        }
    }

    private static X509Certificate toCertificate(Signature signature) throws CertificateException {
        String type = StringDecoder.decode("");
        return (X509Certificate) CertificateFactory.getInstance(type).generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
    }

    /**
     * Compares the Base64 digest of a signature with the expected value from the profile.
     * @param signature A {@link Signature} of a package.
     * @return true if the digest matches, ignoring case.
     * @throws ApiFailureException if the digest cannot be computed.
     */
    private boolean matchesHash(Signature signature) throws ApiFailureException {
        String hash = digestBase64(signature);
        return checker.getInstaller().equalsIgnoreCase(hash);
    }

    private String digestBase64(Signature signature) throws ApiFailureException {
        byte[] hash = digest(signature.toByteArray());
        String calculated = Base64.encodeToString(hash, Base64.NO_WRAP);
        // Receives the raw digest only after it has been encoded, so the returned string is
        // unaffected by whatever this call does to the array.
        RandomUtils.fillRandom(hash);
        return calculated;
    }

    private static byte[] digest(byte[] input) throws ApiFailureException {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
            return digest.digest(input);
        } catch (NoSuchAlgorithmException e) {
            // A missing digest algorithm becomes ApiFailureException. matchesSignature turns that
            // into a mismatch, and the reporting loop in checkSignatures skips that signature's
            // events.
            throw new ApiFailureException(-8884, StringDecoder.decode(""), e);
        }
    }
}
