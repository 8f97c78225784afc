/*
 * Checks the app's JWE encryption against the server key carried in an encryptionHeader. A P-256
 * key with key id "server-1" is put into the header as its public-only "epk". The key that
 * RemoteKeyParser parses from that header encrypts "12345678", and the server's private key
 * decrypts the result back to the same text with the same key id. A header whose key is symmetric
 * ("oct") must make parsing throw IllegalStateException.
 */
package network.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import R.JweHeader;
import android.app.Application;
import app.util2.RemoteKeyParser;
import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jwk.EcJwkGenerator;
import org.jose4j.jwk.EllipticCurveJsonWebKey;
import org.jose4j.jwk.JsonWebKey;
import org.jose4j.keys.EllipticCurves;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The activation code travels as a JWE for the key in the server's encryptionHeader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JweEncryptorTest {

    @Test
    public void serverKeyFromHeaderDecryptsWhatTheAppEncrypts() throws Exception {
        EllipticCurveJsonWebKey server = EcJwkGenerator.generateJwk(EllipticCurves.P256);
        server.setKeyId("server-1");
        // ECDH-ES+A256KW wraps the content key, and A256GCM encrypts the content.
        JSONObject header = new JSONObject()
                .put("alg", "ECDH-ES+A256KW")
                .put("enc", "A256GCM")
                .put("epk", new JSONObject(server.toJson(JsonWebKey.OutputControlLevel.PUBLIC_ONLY)));

        // Produces the compact serialization that is decrypted below.
        String compact = RemoteKeyParser.parseRemoteKey(new JweHeader(header)).encrypt("12345678");

        JsonWebEncryption jwe = new JsonWebEncryption();
        jwe.setCompactSerialization(compact);
        // Only the private half of the key put in the header can decrypt the result.
        jwe.setKey(server.getPrivateKey());
        assertEquals("12345678", jwe.getPlaintextString());
        // The key id of the header key must be carried into the JWE header.
        assertEquals("server-1", jwe.getKeyIdHeaderValue());
    }

    @Test
    public void aKeyThatIsNotEcIsRefused() throws Exception {
        JSONObject header = new JSONObject().put("alg", "ECDH-ES").put("enc", "A128GCM")
                .put("epk", new JSONObject().put("kty", "oct").put("k", "AAAAAAAAAAAAAAAAAAAAAA"));
        // The refusal happens during parsing, before anything is encrypted.
        assertThrows(IllegalStateException.class, () -> RemoteKeyParser.parseRemoteKey(new JweHeader(header)));
    }
}
