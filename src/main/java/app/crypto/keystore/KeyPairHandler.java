/*
 * Stores a private key entry whose key pair is parsed from encoded key material and wrapped with a
 * self-signed certificate, and remembers in SharedPreferences that it was stored. The flag, keyed
 * by a decoded prefix plus the alias, is set after createKey succeeds and cleared after deleteKey
 * succeeds. containsKeyEntry accepts the flag alone as proof of existence, so when a later load
 * finds nothing, loadKeyEntry reports the key as invalidated (-7779) rather than not found.
 * Failures from building the key pair are rewrapped as ApiErrorException code -7775.
 */
package app.crypto.keystore;

import app.error3.ApiErrorException;
import app.error3.ApiException;
import app.error3.ApiFailureException;
import app.security.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyStoreParameter;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Random;

import org.spongycastle.asn1.x500.X500NameBuilder;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

public class KeyPairHandler extends BaseKeyStoreHandler {
    private static final String keyTypeName = StringDecoder.decode("");
    private static final String signatureName = StringDecoder.decode("");

    private final KeyAliasPair keyConfig;
    private final SharedPreferences preferences;
    private final Context context;

    /**
     * The label must equal a decoded constant because it is later passed to KeyFactory.getInstance
     * as the algorithm name; a mismatch throws IllegalArgumentException naming the label. The
     * superclass check on the store runs before this one.
     */
    public KeyPairHandler(KeyAliasPair keyConfig, KeyStore keyStore, Context context, SharedPreferences preferences) {
        super(keyConfig, keyStore);

        if (!StringDecoder.decode("").equals(keyConfig.getLabel())) {
            throw new IllegalArgumentException(keyConfig.getLabel() + StringDecoder.decode(""));
        }
        else {
            this.context = context;
            this.keyConfig = keyConfig;
            this.preferences = preferences;
        }
    }

    private Certificate createCertificate(KeyPair keyPair, Date startDate) throws ApiFailureException {
        return buildCertificate(keyPair, startDate);
    }

    /**
     * The chain holds just the self-signed certificate made from the same pair, which a
     * PrivateKeyEntry needs alongside its private key.
     */
    private KeyStore.Entry createKeyEntry(Date startDate) throws ApiException {
        KeyPair keyPair = generateKeyPair();

        Certificate cert = createCertificate(keyPair, startDate);
        return new KeyStore.PrivateKeyEntry(keyPair.getPrivate(), new Certificate[]{cert});
    }

    private KeyPair generateKeyPair() throws ApiException {
        PrivateKey privateKey = generatePrivateKey();
        PublicKey publicKey = generatePublicKey();

        return new KeyPair(publicKey, privateKey);
    }

    /**
     * Decodes Base64 text without line wrapping into PKCS#8 bytes and parses them with the label's
     * algorithm; an unknown algorithm or a bad spec becomes ApiException -4443, with the original
     * cause dropped.
     */
    private PrivateKey generatePrivateKey() throws ApiException {
        try {
            byte[] encodedKeyBytes = android.util.Base64.decode(StringDecoder.decode(""), android.util.Base64.NO_WRAP);

            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encodedKeyBytes);
            return KeyFactory.getInstance(keyConfig.getLabel()).generatePrivate(keySpec);
        }
        catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new ApiException(-4443, StringDecoder.decode(""));
        }
    }

    /**
     * Mirrors the private key path with X.509 encoded bytes; both halves must belong together, or
     * the signature check at the end of buildCertificate fails.
     */
    private PublicKey generatePublicKey() throws ApiException {
        try {
            byte[] encodedKeyBytes = android.util.Base64.decode(StringDecoder.decode(""), android.util.Base64.NO_WRAP);

            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKeyBytes);
            return KeyFactory.getInstance(keyConfig.getLabel()).generatePublic(keySpec);
        }
        catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new ApiException(-4443, StringDecoder.decode(""));
        }
    }

    /**
     * Joining the prefix with the alias gives each alias its own flag in the shared preferences.
     */
    private String getPreferenceKey() {
        return StringDecoder.decode("") + keyConfig.getAlias();
    }

    /**
     * Defaults to false, so an alias never created through this handler reads as not stored.
     */
    private boolean isStoredFlagSet() {
        return preferences.getBoolean(getPreferenceKey(), false);
    }

    @Override
    public Key extractKey(KeyStore.Entry keyEntry) {
        return ((KeyStore.PrivateKeyEntry) keyEntry).getPrivateKey();
    }

    /**
     * Only prepares the signature for signing and signs no data, so this detects a key that cannot
     * be used to sign.
     */
    @Override
    public void initSignature(Key key) throws NoSuchAlgorithmException, InvalidKeyException {
        java.security.Signature signature = java.security.Signature.getInstance(StringDecoder.decode(""));
        signature.initSign((PrivateKey) key);
    }

    @Override
    public boolean containsKeyEntry() throws KeyStoreException {
        return isStoredFlagSet() || super.containsKeyEntry();
    }

    @Override
    public Class<? extends KeyStore.Entry> getEntryClass() {
        return KeyStore.PrivateKeyEntry.class;
    }

    @Override
    public KeyStore.Entry loadKeyEntry() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, ApiErrorException {
        try {
            return super.loadKeyEntry();
        }
        catch (ApiErrorException e) {
            // A missing entry that was stored before means the key has been invalidated
            if (e.getCode() == -7778 && isStoredFlagSet()) {
                throw createKeyInvalidatedError();
            }
            else {
                throw e;
            }
        }
    }

    @Override
    public KeyStore.Entry generateEntry(Date startDate) throws ApiErrorException {
        try {
            return createKeyEntry(startDate);
        }
        catch (ApiException e) {
            throw new ApiErrorException(-7775, StringDecoder.decode(""), e);
        }
    }

    @Override
    public void deleteKey() throws ApiErrorException {
        super.deleteKey();
        storeFlag(false);
    }

    @Override
    public void createKey() throws ApiErrorException {
        super.createKey();
        storeFlag(true);
    }

    private void storeFlag(boolean flagValue) {
        String preferenceKey = getPreferenceKey();
        // apply writes to disk in the background, while reads through the same SharedPreferences
        // see the new value at once.
        preferences.edit().putBoolean(preferenceKey, flagValue).apply();
    }

    @Override
    public KeyStore.ProtectionParameter getProtectionParameter(Date startDate) {
        return new KeyStoreParameter.Builder(context)
                .setEncryptionRequired(true)
                .build();
    }

    /**
     * Issuer and subject are built from the same X500 name and the certificate is signed with the
     * subject pair's private key, making it self-signed. After building, it must be valid at
     * startDate and its signature must verify with its own public key; any failure becomes
     * ApiFailureException -8884.
     */
    private static X509Certificate buildCertificate(KeyPair subjectKeyPair, Date startDate) throws ApiFailureException {
        X500NameBuilder x500NameBuilder = new X500NameBuilder(BCStyle.INSTANCE);
        x500NameBuilder.addRDN(BCStyle.OU, StringDecoder.decode(""));
        x500NameBuilder.addRDN(BCStyle.O, StringDecoder.decode(""));
        x500NameBuilder.addRDN(BCStyle.CN, StringDecoder.decode(""));

        // Self-signed certificate valid for 32 years of 365 days
        Date endDate = new Date(startDate.getTime() + 32l * 365l * 24l * 60l * 60l * 1000l);
        // The serial is 128 random bits from java.util.Random seeded with the current
        // milliseconds, so it lies between 0 and 2^128 - 1. The end date above adds 11,680 days,
        // that is 1,009,152,000,000 ms, well within long range.
        BigInteger serialNumber = new BigInteger(128, new Random(new Date().getTime()));

        X509v3CertificateBuilder certBuilder = new JcaX509v3CertificateBuilder(
                x500NameBuilder.build(), serialNumber, startDate, endDate, x500NameBuilder.build(), subjectKeyPair.getPublic());
        try {
            ContentSigner signer = new JcaContentSignerBuilder(StringDecoder.decode(""))
                    .build(subjectKeyPair.getPrivate());

            X509Certificate cert = new JcaX509CertificateConverter()
                    .getCertificate(certBuilder.build(signer));

            cert.checkValidity(startDate);
            cert.verify(cert.getPublicKey());

            return cert;
        }
        catch (OperatorCreationException | SignatureException | NoSuchProviderException | NoSuchAlgorithmException | CertificateException | InvalidKeyException e) {
            throw new ApiFailureException(-8884, StringDecoder.decode(""), e);
        }
    }
}
