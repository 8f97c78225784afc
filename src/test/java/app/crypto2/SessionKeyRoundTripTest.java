/*
 * Checks that a key both sides agree on through CryptoProvider survives the keystore and still
 * works on the peer. The key is stored through one KeyStoreManager and read back through another,
 * over a newly loaded store. The read-back key must still produce ciphertext the peer's own copy
 * opens. The call helper runs each suspending CryptoProvider or KeyStoreManager method to
 * completion and unwraps its Right value.
 */
package app.crypto2;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import app.result.Either;
import host.keystore.AndroidKeyStoreProvider;
import java.security.KeyPair;
import java.security.KeyStore;
import javax.crypto.SecretKey;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A BLE session key: agreed by ECDH with the PC, kept in the Android keystore, read back through
 * a fresh store and used for AES-GCM that the PC side opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionKeyRoundTripTest {

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
    }

    @SuppressWarnings("unchecked")
    private static <R> R call(Function1<Continuation<? super Object>, Object> suspending) throws Exception {
        // runBlocking drives the suspending function on this thread. A Left result fails the test
        // through the cast's ClassCastException.
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> suspending.invoke(continuation));
        return ((Either.Right<R>) result).getRight();
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore is loaded with a null parameter before any entry is written or
        // read.
        keyStore.load(null);
        return keyStore;
    }

    @Test
    public void sessionKeySurvivesTheKeystoreAndOpensOnThePeer() throws Exception {
        CryptoProvider crypto = new CryptoProvider();
        KeyPair phone = call(crypto::generateKeyPair);
        KeyPair pc = call(crypto::generateKeyPair);
        byte[] pcPublic = call(c -> crypto.exportPublicKey(pc, c));
        byte[] phonePublic = call(c -> crypto.exportPublicKey(phone, c));
        // Each side combines the other's exported public key with its own pair. The final
        // assertion holds only if both arrive at the same secret.
        SecretKey phoneKey = call(c -> crypto.unwrapSecretKey(pcPublic, phone, c));
        SecretKey pcKey = call(c -> crypto.unwrapSecretKey(phonePublic, pc, c));
        KeyProtection protection = new KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).build();

        // Writer and reader use separate KeyStore instances, so the key read back comes from the
        // store rather than from the writer's object.
        KeyStoreManager writer = new KeyStoreManager(keyStore(), protection);
        call(c -> writer.replaceSecretKey("session_AA:BB", phoneKey, c));
        KeyStoreManager reader = new KeyStoreManager(keyStore(), protection);
        SecretKey loaded = call(c -> reader.getSecretKey("session_AA:BB", c));
        byte[] sealed = call(c -> crypto.encrypt(loaded, "token".getBytes(), c));

        // The data was sealed with the key loaded on the phone side and is opened with pcKey,
        // which never went through the keystore.
        assertArrayEquals("token".getBytes(), call(c -> crypto.decrypt(sealed, pcKey, c)));
    }
}
