/*
 * Picks a probe by platform level and runs it: on M and above it tests a keystore-backed key from
 * KeyStoreFactory, below M it asks KeyChain. It can also report whether the device has a decoded
 * system feature.
 */
package app.input.keystore;

import app.crypto.keystore.KeyOperations;
import app.crypto.keystore.KeyStoreFactory;
import app.error3.ApiErrorException;
import app.security.StringDecoder;

import android.content.Context;
import android.content.pm.PackageManager;

public class ProbeFactory {
    private final Context context;

    public ProbeFactory(Context context) {
        this.context = context;
    }

    /**
     * Returns a Boolean so that null means the check threw ApiErrorException, distinct from a
     * plain false; SecureKeyChecker relies on that difference.
     */
    public Boolean checkKeyAvailability() {
        KeyProbe probe;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                probe = new KeystoreProbe(createKeyOperations(context));
            }
            else {
                probe = new KeyChainProbe();
            }

            return probe.check();
        }
        catch (ApiErrorException e) {
            return null;
        }
    }

    public boolean hasSystemFeature2() {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(StringDecoder.decode(""));
    }

    private KeyOperations.VerifiableKeyOperations createKeyOperations(Context context) throws ApiErrorException {
        return (KeyOperations.VerifiableKeyOperations) KeyStoreFactory.create(context);
    }
}
