/*
 * Supplies the Android keystore parts of key pair generation for KeyPairFactoryBase. The base
 * class builds a certificate spec and passes it to createAlgorithmParameterSpec, which turns it
 * into a KeyPairGeneratorSpec. It then initializes the RSA generator from createKeyPairGenerator
 * with that spec, so the new pair is created under the spec's alias.
 */
package crypto2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Class for generating RSA keys in {@code AndroidKeyStore}. Created keys are saved
 * in the keystore itself.
 * <p/>
 * Note: This class targets {@link Build.VERSION_CODES#JELLY_BEAN_MR2}.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AndroidKeyPairFactory extends KeyPairFactoryBase {

    private final Context context;

    public AndroidKeyPairFactory(Context ctx) {
        this.context = ctx;
    }

    @Override
    public boolean isHardwareBacked() {
        // Returns true without querying the device.
        return true;
    }

    @Override
    AlgorithmParameterSpec createAlgorithmParameterSpec(CertificateSpec params) {
        KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(params.getAlias())
                .setStartDate(params.getStartDate())
                .setEndDate(params.getEndDate())
                .setSerialNumber(params.getSerialNumber())
                .setSubject(params.getSubject());
        // The key size is set only above API 18; on API 18 itself the spec's size is not passed to
        // the builder.
        if (Build.VERSION.SDK_INT > 18) {
            builder.setKeySize(params.getKeySize());
        }
        return builder.build();
    }

    @Override
    KeyPairGenerator createKeyPairGenerator() throws NoSuchAlgorithmException, NoSuchProviderException {
        return KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
    }
}
