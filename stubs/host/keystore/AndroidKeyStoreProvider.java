// Stand-in for the device's Android keystore (JCA provider "AndroidKeyStore"), which Robolectric lacks.
package host.keystore;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Keeps keys in this process, under their alias, as the device keeps them in its keystore:
 * KeyPairGenerator RSA/EC and KeyGenerator AES/HmacSHA256/HmacSHA512 take the alias, key size and
 * curve from a KeyGenParameterSpec (or the older KeyPairGeneratorSpec) and store what they make;
 * a generated key pair gets a self-signed certificate from its spec's subject, serial and dates.
 * Installed by the host (tests, the start), never by the app.
 */
public final class AndroidKeyStoreProvider extends Provider {

    /**
     * Entries live in static maps shared by every KeyStore instance and last only as long as the
     * JVM; the device keeps them across process restarts.
     */
    private static final Map<String, KeyStore.Entry> ENTRIES = new ConcurrentHashMap<>();
    private static final Map<String, Date> CREATED = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "In-process stand-in for the Android keystore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", RsaPairs.class.getName());
        put("KeyPairGenerator.EC", EcPairs.class.getName());
        put("KeyGenerator.AES", AesKeys.class.getName());
        put("KeyGenerator.HmacSHA256", HmacSha256Keys.class.getName());
        put("KeyGenerator.HmacSHA512", HmacSha512Keys.class.getName());
    }

    /** Registers the provider once per JVM. */
    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    private static void keep(String alias, KeyStore.Entry entry) {
        ENTRIES.put(alias, entry);
        CREATED.put(alias, new Date());
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyStore.Entry entry = ENTRIES.get(alias);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                // Keys come back as the plain software objects that were stored, so getEncoded
                // yields the key bytes; the device returns keystore handles whose getEncoded gives
                // null.
                return ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
            }
            return entry instanceof KeyStore.SecretKeyEntry ? ((KeyStore.SecretKeyEntry) entry).getSecretKey() : null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.Entry entry = ENTRIES.get(alias);
            return entry instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) entry).getCertificateChain() : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyStore.Entry entry = ENTRIES.get(alias);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                return ((KeyStore.PrivateKeyEntry) entry).getCertificate();
            }
            return entry instanceof KeyStore.TrustedCertificateEntry ? ((KeyStore.TrustedCertificateEntry) entry).getTrustedCertificate() : null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return CREATED.get(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            if (key instanceof PrivateKey) {
                keep(alias, new KeyStore.PrivateKeyEntry((PrivateKey) key, chain));
            } else if (key instanceof SecretKey) {
                keep(alias, new KeyStore.SecretKeyEntry((SecretKey) key));
            } else {
                throw new KeyStoreException("Unsupported key: " + key);
            }
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Encoded keys cannot be imported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            keep(alias, new KeyStore.TrustedCertificateEntry(cert));
        }

        /** Any protection (KeyProtection on the device) is accepted; the key is kept as given. */
        @Override
        public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protection) {
            keep(alias, entry);
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            return ENTRIES.get(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
            CREATED.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.get(alias) instanceof KeyStore.PrivateKeyEntry || ENTRIES.get(alias) instanceof KeyStore.SecretKeyEntry;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return ENTRIES.get(alias) instanceof KeyStore.TrustedCertificateEntry;
        }

        @Override
        public boolean engineEntryInstanceOf(String alias, Class<? extends KeyStore.Entry> entryClass) {
            return entryClass.isInstance(ENTRIES.get(alias));
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (String alias : ENTRIES.keySet()) {
                if (cert.equals(engineGetCertificate(alias))) {
                    return alias;
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("The Android keystore is not written to streams");
        }

        /** Like the device's keystore it is opened with load(null). */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("The Android keystore is loaded with null");
            }
        }
    }

    private abstract static class Pairs extends KeyPairGeneratorSpi {
        private final String algorithm;
        private String alias;
        private AlgorithmParameterSpec generation;
        private X500Principal subject;
        private BigInteger serial;
        private Date notBefore;
        private Date notAfter;

        Pairs(String algorithm) {
            this.algorithm = algorithm;
        }

        abstract AlgorithmParameterSpec defaultSpec(int keySize);

        abstract String signature();

        @Override
        public void initialize(int keySize, SecureRandom random) {
            throw new IllegalArgumentException("The Android keystore needs a KeyGenParameterSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            // Only the alias, the size or parameter spec and the certificate fields are read;
            // purposes, digests, paddings and user-authentication rules are ignored, whereas the
            // device enforces them when the key is used.
            if (params instanceof KeyGenParameterSpec) {
                KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
                alias = spec.getKeystoreAlias();
                generation = spec.getAlgorithmParameterSpec() != null ? spec.getAlgorithmParameterSpec() : defaultSpec(spec.getKeySize());
                subject = spec.getCertificateSubject();
                serial = spec.getCertificateSerialNumber();
                notBefore = spec.getCertificateNotBefore();
                notAfter = spec.getCertificateNotAfter();
            } else if (params instanceof KeyPairGeneratorSpec) {
                KeyPairGeneratorSpec spec = (KeyPairGeneratorSpec) params;
                alias = spec.getKeystoreAlias();
                generation = defaultSpec(spec.getKeySize());
                subject = spec.getSubjectDN();
                serial = spec.getSerialNumber();
                notBefore = spec.getStartDate();
                notAfter = spec.getEndDate();
            } else {
                throw new InvalidAlgorithmParameterException("Unsupported spec: " + params);
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            if (alias == null) {
                throw new IllegalStateException("Not initialized with a KeyGenParameterSpec");
            }
            try {
                java.security.KeyPairGenerator software = java.security.KeyPairGenerator.getInstance(algorithm);
                software.initialize(generation);
                KeyPair pair = software.generateKeyPair();
                Certificate certificate = new JcaX509CertificateConverter().getCertificate(
                        new JcaX509v3CertificateBuilder(X500Name.getInstance(subject.getEncoded()), serial, notBefore, notAfter,
                                X500Name.getInstance(subject.getEncoded()), pair.getPublic())
                                .build(new JcaContentSignerBuilder(signature()).build(pair.getPrivate())));
                keep(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[]{certificate}));
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException("could not generate key in keystore", e);
            }
        }
    }

    public static final class RsaPairs extends Pairs {
        public RsaPairs() {
            super("RSA");
        }

        @Override
        AlgorithmParameterSpec defaultSpec(int keySize) {
            return new RSAKeyGenParameterSpec(keySize > 0 ? keySize : 2048, RSAKeyGenParameterSpec.F4);
        }

        @Override
        String signature() {
            return "SHA256withRSA";
        }
    }

    public static final class EcPairs extends Pairs {
        public EcPairs() {
            super("EC");
        }

        @Override
        AlgorithmParameterSpec defaultSpec(int keySize) {
            // Any size but 384 and 521 gives P-256 here; the device makes a P-224 key for 224 and
            // rejects sizes it does not support.
            return new ECGenParameterSpec(keySize == 384 ? "secp384r1" : keySize == 521 ? "secp521r1" : "secp256r1");
        }

        @Override
        String signature() {
            return "SHA256withECDSA";
        }
    }

    private abstract static class SecretKeys extends KeyGeneratorSpi {
        private final String algorithm;
        private final int defaultBits;
        private String alias;
        private int bits;
        private SecureRandom random = new SecureRandom();

        SecretKeys(String algorithm, int defaultBits) {
            this.algorithm = algorithm;
            this.defaultBits = defaultBits;
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalArgumentException("The Android keystore needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalArgumentException("The Android keystore needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("Unsupported spec: " + params);
            }
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            // Any positive size is taken, and bits / 8 drops a remainder (100 gives a 12-byte
            // key); the device accepts only 128, 192 or 256 for AES.
            bits = spec.getKeySize() > 0 ? spec.getKeySize() : defaultBits;
            if (random != null) {
                this.random = random;
            }
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (alias == null) {
                throw new IllegalStateException("Not initialized with a KeyGenParameterSpec");
            }
            byte[] bytes = new byte[bits / 8];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, algorithm);
            keep(alias, new KeyStore.SecretKeyEntry(key));
            return key;
        }
    }

    public static final class AesKeys extends SecretKeys {
        public AesKeys() {
            super("AES", 128);
        }
    }

    public static final class HmacSha256Keys extends SecretKeys {
        public HmacSha256Keys() {
            super("HmacSHA256", 256);
        }
    }

    public static final class HmacSha512Keys extends SecretKeys {
        public HmacSha512Keys() {
            super("HmacSHA512", 512);
        }
    }
}
