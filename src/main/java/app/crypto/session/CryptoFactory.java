/*
 * Builds the two crypto entry points from a config: a CryptoEngine behind Decrypter and a
 * DefaultDecryptionSession behind DecryptionSession.
 */
package app.crypto.session;

import app.crypto.CryptoConfig;

public class CryptoFactory {

    public static Decrypter createEncryptor(CryptoConfig config) {
        return new CryptoEngine(config);
    }

    public static DecryptionSession createDecryptor(CryptoConfig config) {
        return new DefaultDecryptionSession(config);
    }



}
