/*
 * Checks that EncryptedSharedPreferences writes ciphertext into a plain SharedPreferences file and
 * reads it back through a fresh wrapper. The flag passed to KeyStorageFactory picks whether the
 * key lives in the keystore or in the same preferences. Each test writes with commit, then
 * inspects the raw file or reopens it.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import host.keystore.AndroidKeyStoreProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's preferences hold only ciphertext, under a key that stays in the keystore. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedSharedPreferencesTest {

    private Context context;
    private SharedPreferences raw;

    @Before
    public void setUp() {
        // The keystore provider must be installed before KeyStorageFactory creates or loads a
        // keystore key.
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
        raw = context.getSharedPreferences("CSM_SP_test", Context.MODE_PRIVATE);
    }

    private SharedPreferences open(boolean aks) throws Exception {
        // Each call builds a new wrapper over the same raw file, so a second open tests reading
        // persisted data rather than cached state.
        return new EncryptedSharedPreferences(raw, CryptoAlgorithm.Factory.create(KeyStorageFactory.create(context, raw, aks)));
    }

    @Test
    public void valuesAreStoredEncryptedAndReadBackWithTheKeystoreKey() throws Exception {
        open(true).edit().putString("INSTANCE_ID", "abc@example.com").putInt("ALGORITHMS_TYPE", 2).commit();

        assertFalse(raw.getString("INSTANCE_ID", "").contains("abc"));
        SharedPreferences reopened = open(true);
        assertEquals("abc@example.com", reopened.getString("INSTANCE_ID", null));
        assertEquals(2, reopened.getInt("ALGORITHMS_TYPE", 0));
    }

    @Test
    public void withoutKeystoreTheKeyIsKeptInThePreferences() throws Exception {
        open(false).edit().putBoolean("PARALLEL_TASKS", true).commit();

        assertEquals(true, open(false).getBoolean("PARALLEL_TASKS", false));
    }

    @Test
    public void aValueCopiedUnderAnotherNameDoesNotDecrypt() throws Exception {
        SharedPreferences prefs = open(true);
        prefs.edit().putString("SALT", "c2FsdA==").commit();
        // The ciphertext is copied unchanged under another entry name; the test expects decryption
        // to depend on the name and fail with IllegalStateException.
        raw.edit().putString("KEY_SECRET", raw.getString("SALT", null)).commit();

        assertThrows(IllegalStateException.class, () -> prefs.getString("KEY_SECRET", null));
    }
}
