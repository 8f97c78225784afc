/*
 * Checks whether the app's identity and its hardware-backed key are still consistent, then reports
 * through SimpleCheckBase. performCheck first compares a settings-derived id with the value saved
 * in PublicKeyStore, storing that id on first use. It then opens the platform KeyStore and
 * confirms the saved public key still pairs with the keystore's private key by encrypting and
 * decrypting a random UUID. When the key is absent, a new pair is generated and its public half is
 * saved. The outcomes become the three booleans of a TimedResult, which is passed to applyResult.
 */
package app.guard.keystore;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import app.device.info.IdSnapshot;
import app.monitor.core.ResponseSink;
import app.monitor.core.TimedResult;
import app.report.device.ReportCollector;
import app.security.StringDecoder;
import app.storage.PublicKeyStore;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.UUID;

import javax.crypto.Cipher;

public class KeyStoreCheck extends SimpleCheckBase {

    private static final String PREF_KEY = StringDecoder.decode("");
    private static final String PREF_ALIAS = StringDecoder.decode("");
    private static final String CIPHER_TRANSFORM = StringDecoder.decode("");
    private final PublicKeyStore keyStorage;

    /**
     * Carries ensureKey's two outcomes, which collectResults reads through the static getters and
     * then negates.
     */
    public static class KeyCheckResult {
        private final boolean keyOk;
        private final boolean keyUsable;

        public KeyCheckResult(boolean ok, boolean usable) {
            this.keyOk = ok;
            this.keyUsable = usable;
        }

        public static boolean getKeyOk(KeyCheckResult r) {
            return r.keyOk;
        }

        public static boolean getKeyUsable(KeyCheckResult r) {
            return r.keyUsable;
        }
    }

    public KeyStoreCheck(ReportCollector collector, ResponseSink reporter, Context ctx) {
        super(collector, reporter);
        this.keyStorage = new PublicKeyStore(ctx);
    }

    /**
     * Returns true only when a stored id exists and differs from the current one; it also logs
     * both values in that case. It returns false when the settings id is null, when the ids match,
     * and on the first run.
     */
    private boolean checkInstallId(Context ctx) {
        String invokerId = IdSnapshot.fetchSettingsId(ctx);
        if (invokerId == null) return false;

        if (keyStorage.hasPublicKey()) {
            String stored = keyStorage.getPublicKeyString();
            if (!invokerId.equals(stored)) {
                addStringEvent(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + stored + StringDecoder.decode("") + invokerId
                );
                return true;
            }
        } else {
            // On the first run the current id is saved, so only later runs can detect a mismatch.
            keyStorage.setPublicKeyString(invokerId);
        }
        return false;
    }

    /**
     * Possible results are as follows. A stored key with a missing alias gives (false, true),
     * after the pair is recreated. A failed round trip gives (true, false). A successful round
     * trip, a missing stored key, a missing private entry, or any exception all give (false,
     * false).
     */
    private KeyCheckResult ensureKey(Context ctx) {
        try {
            KeyStore ks = KeyStore.getInstance(StringDecoder.decode(""));
            // Loading with a null stream initializes a provider-backed KeyStore such as Android's,
            // which has no file to read.
            ks.load(null);

            PublicKey stored = keyStorage.getPublicKey();
            if (stored != null) {
                if (!ks.containsAlias(StringDecoder.decode(""))) {
                    addStringEvent(
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                    );
                    createKeyPair(ks, ctx);
                    return new KeyCheckResult(false, true);
                }
                // If the alias exists but yields no private-key entry, control falls through to
                // createKeyPair, which replaces the alias.
                KeyStore.PrivateKeyEntry priv = getPrivateKeyEntry(ks);
                if (priv != null) {
                    // A fresh random UUID per run ensures the round trip proves the key pair
                    // works, not that a cached ciphertext matches.
                    String test = UUID.randomUUID().toString();
                    boolean usable = testRoundTrip(stored, priv, test);
                    if (!usable) {
                        addStringEvent(
                                StringDecoder.decode(""),
                                StringDecoder.decode("")
                        );
                        return new KeyCheckResult(true, false);
                    }
                    return new KeyCheckResult(false, false);
                }
            }
            createKeyPair(ks, ctx);
            return new KeyCheckResult(false, false);
        } catch (Exception e) {
            return new KeyCheckResult(false, false);
        }
    }

    private TimedResult collectResults(Context ctx) {
        // The first TimedResult argument is the negation of checkInstallId, so a matching id or a
        // first run yields true.
        boolean installMismatch = !checkInstallId(ctx);
        KeyCheckResult k = ensureKey(ctx);
        boolean keyIncorrect = !KeyCheckResult.getKeyOk(k);
        boolean keyNotUsable = !KeyCheckResult.getKeyUsable(k);
        return new TimedResult(installMismatch, keyIncorrect, keyNotUsable);
    }

    /** Runs the key-store checks and applies the result. */
    public void performCheck(Context ctx) {
        // measure wraps collectResults, and its TimedResult goes straight into
        // SimpleCheckBase.applyResult.
        super.applyResult(measure(() -> collectResults(ctx)));
    }

    private KeyStore.PrivateKeyEntry getPrivateKeyEntry(KeyStore ks) {
        try {
            KeyStore.Entry e = ks.getEntry(StringDecoder.decode(""), null);
            // Any other entry type, or any lookup exception, becomes null, which ensureKey treats
            // as a missing private key.
            return (e instanceof KeyStore.PrivateKeyEntry) ? (KeyStore.PrivateKeyEntry) e : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * The pre-M branch uses KeyPairGeneratorSpec, a deprecated type, so this warning is suppressed
     * for the whole method.
     */
    @SuppressWarnings("deprecation")
    private void createKeyPair(KeyStore ks, Context ctx) {
        try {
            // Deleting first ensures the generated pair replaces a stale one under the same alias,
            // not sitting beside it.
            if (ks.containsAlias(StringDecoder.decode(""))) {
                ks.deleteEntry(StringDecoder.decode(""));
            }
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
            );

            // On API 23 and above the spec permits only encrypt and decrypt with one padding,
            // 2048-bit, and without user authentication. Older releases build the spec from the
            // Context instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                        StringDecoder.decode(""),
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
                )
                        .setKeySize(2048)
                        .setEncryptionPaddings(StringDecoder.decode(""))
                        .setUserAuthenticationRequired(false)
                        .build();
                kpg.initialize(spec);
            } else {
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(ctx)
                        .setAlias(StringDecoder.decode(""))
                        .setKeySize(2048)
                        .build();
                kpg.initialize(spec);
            }
            var kp = kpg.generateKeyPair();
            PublicKey pub = kp.getPublic();

            // The public key is saved only if the alias now exists. If generation did not place
            // the key under that alias, nothing is stored, and the next run regenerates. Every
            // failure in this method is swallowed.
            if (ks.containsAlias(StringDecoder.decode(""))) {
                keyStorage.setPublicKey(pub);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Encrypts with the saved public key and decrypts with the keystore private key. It returns
     * true only when the UTF-8 text comes back unchanged. Any cipher or key exception returns
     * false.
     */
    private boolean testRoundTrip(PublicKey pub, KeyStore.PrivateKeyEntry priv, String test) {
        try {
            Cipher enc = Cipher.getInstance(StringDecoder.decode(""));
            enc.init(Cipher.ENCRYPT_MODE, pub);
            byte[] encrypted = enc.doFinal(test.getBytes(StandardCharsets.UTF_8));

            Cipher dec = Cipher.getInstance(StringDecoder.decode(""));
            dec.init(Cipher.DECRYPT_MODE, priv.getPrivateKey());
            byte[] decrypted = dec.doFinal(encrypted);

            return test.equals(new String(decrypted, StandardCharsets.UTF_8));
        } catch (Exception ignored) {
            return false;
        }
    }
}
