/*
 * Contract for creating a named key pair and reporting hardware backing.
 */
package crypto2;

import java.security.KeyPair;

import app.error2.CryptoException;

public interface KeyPairFactory {

    KeyPair generateKeyPair(String alias) throws CryptoException;
    boolean isHardwareBacked();

}
