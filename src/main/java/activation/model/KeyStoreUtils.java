/*
 * Helpers for the Android keystore: they load it, report how many entries it holds, test whether
 * an alias holds a given kind of entry, and turn exceptions from key operations into numeric
 * codes. getAksErrorCode decides between -7777, -7776 and 0. It combines exception-type, message
 * and stack-frame checks with an API-level range and the keystore's current size.
 */
package activation.model;

import android.os.Build;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.SecretKey;

import app.error2.CryptoException;
import logging.Log2;

public class KeyStoreUtils {

  /**
   * Returns -1 when the store can't be loaded or sized, which is distinct from a real size of 0,
   * the value getAksErrorCode checks for.
   */
  public static int getAksSize() {
    try {
      return loadAndroidKeyStore().size();
    } catch (CryptoException | KeyStoreException e) {
      Log2.logFallback("Utils:AKS", "Error while getting AKS size: " + e.getMessage());
    }
    return -1;
  }

  public static KeyStore loadAndroidKeyStore()
      throws CryptoException {
    try {
      KeyStore androidKS = KeyStore.getInstance("AndroidKeyStore");
      // This provider is initialised with load(null) and takes no stream. Every checked exception
      // from getInstance or load becomes one CryptoException with code -7772.
      androidKS.load(null);
      return androidKS;
    } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
      throw new CryptoException(-7772, "Error while loading AKS", e);
    }
  }

  public static boolean isEmptyKeyMessage(String message) {
    return "key.length == 0".equals(message);
  }

  public static boolean isKeyGenerationError(String message) {
    return message != null && "could not generate key in keystore".equals(message);
  }

  /**
   * True for API levels 18 through 23 inclusive.
   */
  public static boolean isAffectedSdk() {
    int sdk = android.os.Build.VERSION.SDK_INT;
    return sdk <= 23 && sdk >= 18;
  }

  public static boolean isStorageKeyUnwrapError(Exception ex) {
    return (ex instanceof CryptoException && "Error occurred while unwrapping storage key".equals(
            ex.getMessage()) && ((CryptoException) ex).getErrorCode() == -7775);
  }

  /**
   * All conditions must hold. The exception is an InvalidKeyException, and its cause is a
   * BadPaddingException carrying one of two RSA PKCS#1 type 2 padding messages. That cause must
   * have more than one stack frame, with NativeCrypto.RSA_private_decrypt as its top frame.
   */
  public static boolean isConscryptUnwrapError(Throwable ex) {
    return ex != null && ex instanceof InvalidKeyException && ex.getCause() != null && ex.getCause()
                                                                                         instanceof BadPaddingException && isRsaPaddingError(
            ex.getCause().getMessage()) && ex.getCause()
                                             .getStackTrace().length > 1 && "com.android.org.conscrypt.NativeCrypto".equals(
            ex.getCause().getStackTrace()[0].getClassName()) && "RSA_private_decrypt".equals(
            ex.getCause().getStackTrace()[0].getMethodName());
  }

  private static boolean isRsaPaddingError(String msg) {
    return (msg != null && (msg.contains(
            "RSA_padding_check_PKCS1_type_2:block type is not 02") || msg.contains(
            "RSA_padding_check_PKCS1_type_2:pkcs decoding error")));
  }

  /**
   * Needs more than four frames and checks frames 0, 2 and 3: the SecretKeySpec constructor,
   * Cipher.unwrap and the SDK wrapper's unwrap. Frame 1 is not checked.
   */
  public static boolean isSecretKeyWrapperStack(Exception ex) {
    return ex.getStackTrace().length > 4 && "javax.crypto.spec.SecretKeySpec".equals(
            ex.getStackTrace()[0].getClassName()) && "<init>".equals(
            ex.getStackTrace()[0].getMethodName()) && "javax.crypto.Cipher".equals(
            ex.getStackTrace()[2].getClassName()) && "unwrap".equals(
            ex.getStackTrace()[2].getMethodName()) &&
           "com.zallador.casemobilesdk.core.crypto.algorithms.SecretKeyWrapper".equals(
                   ex.getStackTrace()[3].getClassName()) && "unwrap".equals(
            ex.getStackTrace()[3].getMethodName());
  }

  /**
   * Examples: a CryptoException on API 21 that passes both unwrap checks gives -7777 without
   * opening the keystore. Any other CryptoException gives -7777 only when the keystore holds 0
   * entries, and a load failure (-1) gives 0. An IllegalArgumentException needs the affected API
   * range, the empty-key message, the unwrap stack and an empty keystore. An IllegalStateException
   * with the key-generation message gives -7776.
   */
  public static int getAksErrorCode(Exception ex) {
    int aksErrorCode = 0;
    if (ex instanceof CryptoException) {
      if (isAffectedSdk() && isStorageKeyUnwrapError(ex) && isConscryptUnwrapError(
              ex.getCause())) {
        aksErrorCode = -7777;
      } else {
        int aksSize = getAksSize();
        Log2.logFallback("Utils:AKS", "AKS size: " + aksSize);
        if (aksSize == 0) {
          aksErrorCode = -7777;
        }
      }
    } else if (ex instanceof IllegalArgumentException) {
      if (isAffectedSdk() && isEmptyKeyMessage(ex.getMessage()) && isSecretKeyWrapperStack(ex)) {
        int aksSize = getAksSize();
        Log2.logFallback("Utils:AKS", "AKS size: " + aksSize);
        if (aksSize == 0) {
          aksErrorCode = -7777;
        }
      }
    } else if (ex instanceof IllegalStateException) {
      if (isKeyGenerationError(ex.getMessage())) {
        aksErrorCode = -7776;
      }
    }
    return aksErrorCode;
  }

  public static boolean containsEntryOfType(KeyStore ks, String alias,
      Class<? extends KeyStore.Entry> entryType)
      throws KeyStoreException {

    // Below Android P this asks entryInstanceOf directly. From P on, the entry kind is taken from
    // the class of the key that getKey returns.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      return ks.entryInstanceOf(alias, entryType);
    } else {
      if (!ks.containsAlias(alias)) {
        return false;
      } else {
        Key key = getKey(ks, alias);
        return isEntryOfType(key, entryType);
      }
    }
  }

  private static Key getKey(KeyStore ks, String alias) throws KeyStoreException {
    try {
      return ks.getKey(alias, null);
    } catch (NoSuchAlgorithmException | UnrecoverableEntryException ex) {
      throw new KeyStoreException("Error occurred while checking if keystore contains entry.");
    }
  }

  /**
   * getKey returns null for an alias that exists but holds no key, so null is treated as a
   * certificate-only entry. Any key that is neither private nor secret throws.
   */
  private static boolean isEntryOfType(Key key, Class<? extends KeyStore.Entry> entryType) {
    if (key == null) {
      return entryType == KeyStore.TrustedCertificateEntry.class;
    } else if (key instanceof PrivateKey) {
      return entryType == KeyStore.PrivateKeyEntry.class;
    } else if (key instanceof SecretKey) {
      return entryType == KeyStore.SecretKeyEntry.class;
    } else {
      throw new IllegalStateException("Unknown entry type");
    }
  }

  public static boolean isAndroidKeyStore(KeyStore keyStore) {
    return "AndroidKeyStore".equals(keyStore.getType());
  }
}
