/*
 * Builds an AuthToken holding one RSA public key named k1 and hands it to TrustedSslProvider. The
 * test checks that verify rejects a bundle with a wrong signature and accepts one signed by the
 * matching private key. getVersion shows whether a list was stored after each call.
 */
package app.security2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;
import app.auth.AuthToken;
import app.result.Either;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import trustdata.Bundle;

/** A trust list is kept only when the key bundle it names verifies its signature. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrustedSslProviderTest {

    @Test
    public void storesOnlyAListSignedWithTheTokenKey() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        // Modulus and exponent go in as Base64 of BigInteger.toByteArray(), two's-complement bytes
        // that may begin with a zero sign byte. NO_WRAP in b64 keeps line breaks out of the JSON.
        String keys = "{\"keys\":[{\"name\":\"k1\",\"algorithm\":\"RSA\",\"modulus\":\""
                + b64(pub.getModulus().toByteArray()) + "\",\"exponent\":\"" + b64(pub.getPublicExponent().toByteArray()) + "\"}]}";
        byte[] text = keys.getBytes(StandardCharsets.UTF_8);
        byte[] encoded = new byte[text.length];
        // Each byte is bit-inverted and the byte order reversed. The test expects AuthToken.decode
        // to accept this form and answer Right.
        for (int i = 0; i < text.length; i++) {
            encoded[text.length - 1 - i] = (byte) ~text[i];
        }
        AuthToken token = (AuthToken) ((Either.Right<?>) AuthToken.Companion.decode(b64(encoded))).getRight();
        TrustedSslProvider provider = new TrustedSslProvider(token, "test", RuntimeEnvironment.getApplication(), null, null);

        // With 256 zero bytes as the signature, verification fails, so verify answers Left and no
        // version is stored.
        Bundle unsigned = new Bundle(3, Collections.emptyList(), "k1", b64(new byte[256]));
        assertTrue(provider.verify(unsigned) instanceof Either.Left);
        assertNull(provider.getVersion());

        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        // With version 3 and no certificates, signedData is the UTF-8 of "3" alone. The second
        // bundle has the same fields, so this signature matches it.
        signer.update(unsigned.signedData());
        assertTrue(provider.verify(new Bundle(3, Collections.emptyList(), "k1", b64(signer.sign()))) instanceof Either.Right);
        assertEquals(Integer.valueOf(3), provider.getVersion());
    }

    private static String b64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
