package app.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import javax.security.auth.x500.X500Principal;

import logging.Log2;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.X500NameBuilder;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;
import org.spongycastle.pkcs.PKCS10CertificationRequestBuilder;

/**
 * Utility methods for key pairs, certificates, keystores and PKCS10 requests.
 */
public class CryptoUtils {

    /**
     * RSA key length.
     */
    private static final int RSA_KEYLEN = 2048;
    /**
     * RSA format.
     */
    private static final String RSA_FORMAT = "RSA";
    /**
     * Thirty-two years in ms. (32 * 365 * 24 * 60 * 60 * 1000).
     */
    private static final long THIRTY_TWO_YEARS = 1009152000000L;

    /**
     * Creates key pair according to current SDK level.
     *
     * @param context     app context
     * @param alias       key alias
     * @param keyStoreKey true if key should be generate in keystore
     * @return app's keypair
     * @throws CryptoException when error while generating keypair
     */
    @Deprecated
    public static KeyPair generateKeyPair(
            final Context context,
            final String alias,
            final boolean keyStoreKey) throws CryptoException {
        // The certificate is valid for 10 years from now and always has serial number 1. When
        // keyStoreKey is false, a software BC key is made on every SDK level.
        try {
            final X500Principal principal = new X500Principal("CN=" + alias);
            final BigInteger serialNum = BigInteger.valueOf(1);
            final Calendar calendar = Calendar.getInstance();
            final Date dateFrom = calendar.getTime();
            // Calendar.add mutates the calendar, so dateFrom must be read before this line.
            calendar.add(Calendar.YEAR, 10);
            final Date dateTo = calendar.getTime();
            // The 23 check must come first, because SDK 23 and above also satisfy the 18 check.
            if (Build.VERSION.SDK_INT >= 23 && keyStoreKey) {
                return generateKeyPairKeyStoreV23(alias, principal, serialNum, dateFrom, dateTo);
            } else if (Build.VERSION.SDK_INT >= 18 && keyStoreKey) {
                return generateKeyPairKeyStoreV18(context, alias, principal, serialNum, dateFrom, dateTo);
            } else {
                return generateRsaKeyPair();
            }
        } catch (final NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException e) {
            // Only these three checked exceptions are wrapped with code -8885. Runtime exceptions
            // pass through unchanged.
            Log2.logNotice("CSMCryptoUtils", "Error while generating keypair: " + e.getMessage());
            Log2.logError("CSMCryptoUtils", e);
            throw new CryptoException(-8885, "Error while generating keypair.", e);
        }
    }

    /**
     * Generates asymmetric keypair based on RSA init.
     *
     * @return RSA keypair
     * @throws NoSuchAlgorithmException no such algorithm
     */
    @Deprecated
    private static KeyPair generateRsaKeyPair() throws NoSuchAlgorithmException {
        // If no "BC" provider is registered, getProvider returns null and getInstance throws
        // IllegalArgumentException, which generateKeyPair does not catch.
        final KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA_FORMAT, Security.getProvider("BC"));
        final SecureRandom random = new SecureRandom();
        generator.initialize(RSA_KEYLEN, random);
        return generator.generateKeyPair();
    }

    /**
     * Generates asymmetric keypair based on Android KeyGenParameter initialization.
     *
     * @param principal Name of certificate
     * @param alias     Alias of key pair
     * @return generated RSA KeyPair
     * @throws NoSuchAlgorithmException           no such algorithm
     * @throws NoSuchProviderException            no such provider
     * @throws InvalidAlgorithmParameterException invalid algorithm parameter
     */
    @TargetApi(23)
    @Deprecated
    private static KeyPair generateKeyPairKeyStoreV23(
            final String alias,
            final X500Principal principal,
            final BigInteger serial,
            final Date from,
            final Date to) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        // The Android keystore later rejects any use of this key outside the purposes, paddings
        // and digests listed here. DIGEST_NONE is what permits signing raw, pre-hashed data.
        generator.initialize(new KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
                        | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(
                        RSA_KEYLEN, RSAKeyGenParameterSpec.F4
                ))
                .setEncryptionPaddings(
                        KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1,
                        KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .setSignaturePaddings(
                        KeyProperties.SIGNATURE_PADDING_RSA_PKCS1,
                        KeyProperties.SIGNATURE_PADDING_RSA_PSS
                )
                .setDigests(
                        KeyProperties.DIGEST_NONE,
                        KeyProperties.DIGEST_SHA256,
                        KeyProperties.DIGEST_SHA512)
                .setCertificateNotBefore(from)
                .setCertificateNotAfter(to)
                .setCertificateSerialNumber(serial)
                .setCertificateSubject(principal)
                .build()
        );
        return generator.generateKeyPair();
    }

    /**
     * Generates asymmetric keypair based on Android KeyPairGeneratorSpec initialization.
     *
     * @param context   Context of the app.
     * @param principal Name of certificate
     * @param alias     Alias of key pair
     * @return generated RSA KeyPair
     * @throws NoSuchAlgorithmException           no such algorithm
     * @throws NoSuchProviderException            no such provider
     * @throws InvalidAlgorithmParameterException invalid algorithm parameter
     */
    @TargetApi(18)
    @Deprecated
    private static KeyPair generateKeyPairKeyStoreV18(
            final Context context,
            final String alias,
            final X500Principal principal,
            final BigInteger serial,
            final Date from,
            final Date to) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        final KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setStartDate(from)
                .setEndDate(to)
                .setSerialNumber(serial)
                .setSubject(principal);
        // KeyPairGeneratorSpec.Builder.setKeySize exists only from API 19. On API 18 the
        // provider's default RSA size is used.
        if (Build.VERSION.SDK_INT > 18) {
            builder.setKeySize(RSA_KEYLEN);
        }
        generator.initialize(builder.build());
        return generator.generateKeyPair();
    }

    /**
     * Checks if client certificate is issued for current device.
     * For each record in whitelist checks if it is included in client certificate subject name.
     *
     * @param cert       client certificate
     * @param whitelist  whitelist of ids, or null to skip the check
     * @throws CryptoException if certificate is not issued for this device.
     */
    public static void checkCertificate(
            final byte[] cert,
            final String[] whitelist) throws CryptoException {
        Log2.logInfo("CSMCryptoUtils", "checkCertificate()");

        final X509Certificate certificate;
        try {
            // Only the first certificate in the bytes is read. A null array throws
            // NullPointerException, which is not wrapped.
            certificate = (X509Certificate) CertificateFactory
                    .getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert));
        } catch (final CertificateException e) {
            Log2.logNotice("CSMCryptoUtils", "checkCertificate(): " +
                    "Client certificate is not X509 certificate." + e.getMessage());
            Log2.logError("CSMCryptoUtils", e);
            throw new CryptoException(-8881,
                    "Client certificate is not X509 certificate.", e);
        }
        // Whitespace is removed and the name upper-cased with a fixed locale, so matching does not
        // depend on the device language. For example, "CN=my phone,OU=case" becomes
        // "CN=MYPHONE,OU=CASE".
        final String subjectName = certificate
                .getSubjectX500Principal()
                .getName()
                .replaceAll("\\s+", "")
                .toUpperCase(Locale.US);
        Log2.logDebugFallback("CSMCryptoUtils", "subjectName = " + subjectName);

        if (whitelist == null) {
            Log2.logDebugFallback("CSMCryptoUtils", "Subject name check was skipped");
            return;
        }
        // Every item must be found, and matching is by substring. "CN=AB" therefore also matches
        // "CN=ABC". Items are upper-cased and have whitespace removed, like the subject. An empty
        // array passes, and a null item throws NullPointerException.
        for (final String item : whitelist) {
            if (!subjectName.contains(item.replaceAll("\\s+", "").toUpperCase(Locale.US))) {
                Log2.logNotice("CSMCryptoUtils", "checkCertificate(): " +
                        "Client certificate is not issued for this device. " +
                        "Certificate subject does not contain: " + item);
                throw new CryptoException(-8881,
                        "Client certificate is not issued for this device. " +
                                "Certificate subject does not contain: " + item);
            }
        }
    }

    /**
     * Builds keystore from serialized keystore bytes and password.
     *
     * @param bytesKeyStore serialized keystore
     * @param format        the keystore format (pkcs12)
     * @param password      KeyStore password
     * @return keystore
     * @throws CryptoException - issues occurred creating keystore wrapper
     */
    public static KeyStore loadKeyStore(
            final byte[] bytesKeyStore,
            final String format,
            final String password) throws CryptoException {
        try {
            final KeyStore keystore = KeyStore.getInstance(format);
            // A null password is passed as a null char array, not as an empty one.
            keystore.load(
                    new ByteArrayInputStream(bytesKeyStore),
                    password == null ? null : password.toCharArray()
            );
            return keystore;
        } catch (final KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
            Log2.logVerboseFallback("CSMCryptoUtils", "Error while deserializing keystore");
            Log2.logErrorFallback("CSMCryptoUtils", e);
            throw new CryptoException(-8884, "Error while deserializing keystore", e);
        }
    }

    /**
     * Creates self sign certificate with given keypair and current date.
     *
     * @param keyPair app keypair
     * @return self sign certificate
     * @throws CryptoException on error when creating the certificate using BouncyCastle
     */
    public static X509Certificate createSelfSignedCertificate(final KeyPair keyPair) throws CryptoException {
        final Date currentTime = new Date();
        return createSelfSignedCertificateWithDate(keyPair, currentTime);
    }

    /**
     * Creates self sign certificate with a given keypair and given date.
     *
     * @param keyPair    app keypair
     * @param currentTime date to be used in certificate generation
     * @return self sign certificate
     * @throws CryptoException on error when creating the certificate using BouncyCastle
     */
    public static X509Certificate createSelfSignedCertificateWithDate(
            final KeyPair keyPair,
            final Date currentTime) throws CryptoException {
        final X500NameBuilder builder = new X500NameBuilder(BCStyle.INSTANCE);
        builder.addRDN(BCStyle.OU, "None");
        builder.addRDN(BCStyle.O, "None");
        builder.addRDN(BCStyle.CN, "None");
        // 32 * 365 days, with leap days ignored, so the end date falls several days short of 32
        // calendar years.
        final Date end = new Date(currentTime.getTime() + THIRTY_TWO_YEARS);
        // BigInteger(128, rnd) is never negative and stays below 2^128.
        final BigInteger serialNumber = new BigInteger(128, new Random(new Date().getTime()));
        // Issuer and subject are built from the same builder, which makes the certificate
        // self-signed.
        final X509v3CertificateBuilder certificateBuilder =
                new JcaX509v3CertificateBuilder(
                        builder.build(),
                        serialNumber, currentTime,
                        end, builder.build(),
                        keyPair.getPublic());
        try {
            // The signature algorithm requires an RSA private key. Any other key type fails here
            // with OperatorCreationException.
            final ContentSigner signer = new JcaContentSignerBuilder("SHA256WithRSAEncryption")
                    .build(keyPair.getPrivate());
            final X509Certificate cert = new JcaX509CertificateConverter()
                    .getCertificate(certificateBuilder.build(signer));
            // Validity is checked against the given time, not the clock. A currentTime in the past
            // or future still passes.
            cert.checkValidity(currentTime);
            // Verifies the signature with the certificate's own public key, confirming the private
            // and public halves of the pair belong together.
            cert.verify(cert.getPublicKey());
            return cert;
        } catch (final OperatorCreationException
                | SignatureException
                | NoSuchProviderException
                | NoSuchAlgorithmException
                | CertificateException
                | InvalidKeyException
                e) {
            throw new CryptoException(-8884, "Error while creating self-signed certificate.", e);
        }
    }

    /**
     * Creates PKCS10 request for issuing certificate of device.
     *
     * @param deviceName - device name.
     * @param keyPair    - app key pair.
     * @return certificate request for server.
     * @throws CryptoException - issues occurred during creating PKCS10 request.
     */
    public static PKCS10CertificationRequest createPkcs10Request(
            final String deviceName,
            final KeyPair keyPair) throws CryptoException {
        // The device name goes into the DN text as is. Commas, plus signs or equals signs in it
        // are parsed as DN syntax, and malformed text makes X500Name throw
        // IllegalArgumentException.
        final String subjectX50 = "OU=CASE_ANDROID, CN=" + deviceName;
        Log2.logInfo("CSMCryptoUtils", "generatePKCS10(" + subjectX50 + ")");

        // Checked before any encoding, so a half-empty pair fails with this message rather than
        // deeper in the builder.
        if (keyPair.getPrivate() == null || keyPair.getPublic() == null) {
            throw new NullPointerException("Passed keypair contains null key");
        }

        final X500Name x500Name = new X500Name(subjectX50);
        // The public key's encoded form is X.509 SubjectPublicKeyInfo DER, which is what
        // getInstance parses.
        final SubjectPublicKeyInfo subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded());
        final PKCS10CertificationRequestBuilder pkcs10Builder = new PKCS10CertificationRequestBuilder(x500Name, subjectPublicKeyInfo);
        try {
            // Signed with SHA-256 and RSA, so the private key must be RSA.
            return pkcs10Builder.build(
                    new JcaContentSignerBuilder("SHA256withRSA")
                            .build(keyPair.getPrivate())
            );
        } catch (final OperatorCreationException e) {
            Log2.logNotice("CSMCryptoUtils", "generatePKCS10(): " + e.getMessage());
            Log2.logError("CSMCryptoUtils", e);
            throw new CryptoException(-8883, "Error while creating PKCS10.", e);
        }
    }

    /**
     * Parses cert from byte array.
     *
     * @param cert cert bytes
     * @return certificate
     * @throws CryptoException if the bytes are not an X509 certificate
     */
    public static X509Certificate parseCertificate(final byte[] cert) throws CryptoException {
        // Same parsing as checkCertificate, but with no subject check.
        Log2.logInfo("CSMCryptoUtils", "getCert()");
        try {
            return (X509Certificate) CertificateFactory
                    .getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert));
        } catch (final CertificateException e) {
            Log2.logNotice("CSMCryptoUtils", "getCert(): " +
                    "Passed bytes are not X509 certificate." + e.getMessage());
            Log2.logError("CSMCryptoUtils", e);
            throw new CryptoException(-8881,
                    "Passed bytes are not X509 certificate.", e);
        }
    }

    /**
     * Returns null when encoding fails. The IOException is only logged, so callers must handle a
     * null result.
     */
    public static byte[] encodePkcs10(final PKCS10CertificationRequest certificationRequest) {
        Log2.logInfo("CSMCryptoUtils", "getPKCS10Bytes()");
        byte[] output = null;
        try {
            output = certificationRequest.getEncoded();
        } catch (final IOException e) {
            Log2.logNotice("CSMCryptoUtils", "pkcs10 request encoding IOException");
            Log2.logError("CSMCryptoUtils", e);
        }
        return output;
    }

}
