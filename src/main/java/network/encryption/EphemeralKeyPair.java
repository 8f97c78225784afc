/*
 * Pairs a server's elliptic-curve public key with a newly generated client key on the same curve.
 * fromServerKey parses the server key from JWK JSON and generates the matching client key; a key
 * that fails to parse or is not an EC key becomes a JweException.
 */
package network.encryption;

import org.jose4j.jwk.EcJwkGenerator;
import org.jose4j.jwk.EllipticCurveJsonWebKey;
import org.jose4j.jwk.PublicJsonWebKey;
import org.jose4j.keys.EllipticCurves;
import org.jose4j.lang.JoseException;

public class EphemeralKeyPair {

    public final EllipticCurveJsonWebKey serverJwk;
    public final EllipticCurveJsonWebKey ephemeralJwk;

    public EphemeralKeyPair(EllipticCurveJsonWebKey serverJwk, EllipticCurveJsonWebKey ephemeralJwk) {
        this.serverJwk = serverJwk;
        this.ephemeralJwk = ephemeralJwk;
    }

    public static EphemeralKeyPair fromServerKey(String serverKey) throws JweException {
        try {
            EllipticCurveJsonWebKey serverJwk = (EllipticCurveJsonWebKey) PublicJsonWebKey.Factory.newPublicJwk(serverKey);
            // Each call generates a new key, so two calls with the same server key give different
            // client keys.
            EllipticCurveJsonWebKey clientJwk = EcJwkGenerator.generateJwk(EllipticCurves.getSpec(serverJwk.getCurveName()));

            return new EphemeralKeyPair(serverJwk, clientJwk);
        } catch (JoseException | ClassCastException e) {
            throw new JweException(e);
        }
    }

    public EllipticCurveJsonWebKey getEphemeralJwk() {
        return ephemeralJwk;
    }

    public EllipticCurveJsonWebKey getServerJwk() {
        return serverJwk;
    }
}
