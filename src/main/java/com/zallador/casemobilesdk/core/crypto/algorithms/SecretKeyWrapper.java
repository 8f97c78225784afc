/*
 * Wraps and unwraps symmetric secret keys with an RSA key pair, where one Cipher and one KeyPair
 * are shared by every call on the instance. The alias constructor opens the Android keystore,
 * generates an RSA pair under the alias if none exists, then reads back the private key entry and
 * its certificate's public key and uses an RSA/ECB/PKCS1Padding cipher. wrapKey encrypts with the
 * public key and unwrapKey decrypts with the private key. Each of them re-initializes the shared
 * cipher before use, so calls can come in any order.
 */
package com.zallador.casemobilesdk.core.crypto.algorithms;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import app.keystore.KeyStoreAccessException;
import logging.Log2;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

@TargetApi(18)
public class SecretKeyWrapper {
    private final Cipher cipher;
    private final KeyPair keyPair;

    /**
     * The caller's cipher must support wrap and unwrap modes with this pair's keys, since both
     * methods use it as given.
     */
    public SecretKeyWrapper(Cipher cipher, KeyPair keyPair) {
        this.cipher = cipher;
        this.keyPair = keyPair;
    }

    @Deprecated
    private static void createKeyPair(Context context, String keyPairAlias) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        AlgorithmParameterSpec algorithmParameterSpec = buildKeyParameterSpec(context, keyPairAlias);
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        keyPairGenerator.initialize(algorithmParameterSpec);
        keyPairGenerator.generateKeyPair();
    }

    @Deprecated
    private static AlgorithmParameterSpec buildKeyParameterSpec(Context context, String keyPairAlias) {
        AlgorithmParameterSpec algorithmParameterSpec;

        // From API 23 the key gets encrypt and decrypt purposes with PKCS1 padding. Older devices
        // need a self-signed certificate description instead.
        if (Build.VERSION.SDK_INT >= 23) {
            algorithmParameterSpec = new KeyGenParameterSpec.Builder(keyPairAlias, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT).
                    setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1).
                    setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).
                    build();
        } else {
            Date notBeforeDate = new Date();
            // 31536000000 ms is 365 days, so this extra factor of 1000 makes the certificate valid
            // for 365000 days from now.
            Date notAfterDate = new Date(notBeforeDate.getTime() + 31536000000000L);

            algorithmParameterSpec = new KeyPairGeneratorSpec.Builder(context).
                                                                                      setAlias(keyPairAlias).
                                                                                      setSubject(new X500Principal("CN=" + keyPairAlias)).
                                                                                      setSerialNumber(BigInteger.ONE).
                                                                                      setStartDate(notBeforeDate).
                                                                                      setEndDate(notAfterDate).
                                                                                      build();
        }

        return algorithmParameterSpec;
    }

    public boolean hasWrappingKey(String wrappingKeyAlias) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore must be loaded, with a null parameter, before aliases can be
            // queried.
            keyStore.load(null);

            // An alias that holds something other than a private key entry, such as a secret key,
            // also yields false.
            return (keyStore.containsAlias(wrappingKeyAlias)) && keyStore.entryInstanceOf(wrappingKeyAlias, KeyStore.PrivateKeyEntry.class);
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            Log2.logFallback("CRYPTO:SecretKeyWrapper", "Error while checking existence of wrapping key in keystore:" + e.getMessage());
            Log2.logErrorFallback("CRYPTO:SecretKeyWrapper", e);
            // Keystore failures are logged and reported as a missing key rather than thrown.
            return false;
        }
    }

    public SecretKey unwrapKey(byte[] wrappedKeyBytes, String wrappedKeyDataAlgorithm) throws GeneralSecurityException {
        // Mode 4 is Cipher.UNWRAP_MODE, so only the private key can recover a wrapped key.
        this.cipher.init(4, this.keyPair.getPrivate());

        // Key type 3 is Cipher.SECRET_KEY, which is why the result can be cast to SecretKey. The
        // algorithm name rebuilds the key's type.
        return (SecretKey) this.cipher.unwrap(wrappedKeyBytes, wrappedKeyDataAlgorithm, 3);
    }

    public byte[] wrapKey(SecretKey key) throws GeneralSecurityException {
        // Mode 3 is Cipher.WRAP_MODE. Wrapping needs only the public key.
        this.cipher.init(3, this.keyPair.getPublic());

        return this.cipher.wrap(key);
    }

    @Deprecated
    @SuppressLint({"GetInstance"})
    public SecretKeyWrapper(Context context, String keyAlias) throws KeyStoreAccessException {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (!keyStore.containsAlias(keyAlias)) {
                // The generated pair is stored under the alias by the keystore provider, so it is
                // read back below instead of using the return value.
                createKeyPair(context, keyAlias);
            }
            // The cast expects the alias to hold a private key entry, as created above.
            KeyStore.PrivateKeyEntry keyPairEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);

            this.cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            // The keystore entry exposes the public key only through its certificate.
            this.keyPair = new KeyPair(keyPairEntry.getCertificate().getPublicKey(), keyPairEntry.getPrivateKey());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | NoSuchProviderException | InvalidAlgorithmParameterException | KeyStoreException | CertificateException | UnrecoverableEntryException e) {
            Log2.logFallback("CRYPTO:SecretKeyWrapper", "Error while retrieving wrapping key from keystore:" + e.getMessage());
            // Every checked failure above becomes one KeyStoreAccessException with code -7772,
            // keeping the cause.
            throw new KeyStoreAccessException(-7772, "Error while retrieving wrapping key from keystore", e);
        }
    }

}
