package app.crypto;

import app.cipher.AesLayer;
import app.cipher.CipherLayer;
import app.cipher.RsaLayer;
import app.hash.HashFunction;
import app.hash.KeyDerivationHash;
import app.hash.Sha256Hasher;
import app.hash.TripleInputHasher;
import app.prefs.UserDataReader;
import app.crypto.sizing.Statistics;
import logging.Log2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory which handle algorithms based on config type.
 * Base on it, create crypto algorithms, like mac, hash, kdf etc.
 */
public class CryptoConfigFactory {

    /**
     * Reads crypto config from storage.
     *
     * @return crypto config
     */
    private static CryptoConfig readConfig(final UserDataReader userData) {
        // Returns null when the type is 0, the params are missing or the JSON does not parse. An
        // IllegalArgumentException from CryptoConfig validation is not caught and reaches the
        // caller.
        try {
            final int algType = userData.getAlgType();
            final String algParams = userData.getAlgParams();
            // A stored type of 0 is treated the same as no stored config.
            if (algType == 0 || algParams == null) {
                return null;
            }
            return new CryptoConfig(algType, new JSONObject(algParams));
        } catch (final JSONException e) {
            Log2.logErrorFallback("CRYPTO: CMCryptoFactory", e);
            return null;
        }
    }

    /**
     * Gets crypto config.
     * If can't not read config from storage or config is invalid
     * then exception is thrown.
     *
     * @param userData storage
     * @return crypto config
     */
    public static CryptoConfig getConfig(final UserDataReader userData) {
        // Never returns null. Every failure that readConfig turns into null becomes
        // IllegalStateException here.
        final CryptoConfig config = readConfig(userData);
        if (config == null) {
            throw new IllegalStateException("Crypto config not found in storage.");
        }
        return config;
    }

    /**
     * Creates hashing algorithm.
     * Based on provided config it returns right algorithm.
     *
     * @param config config
     * @return algorithm
     */
    public static TripleInputHasher createKeyDerivation(final CryptoConfig config) {

        // Types 1 and 2 share one hasher. Any other value throws, including 0, which the
        // CryptoConfig constructor accepts.
        switch (config.algType) {
            case 1:
                // fall through
            case 2:
                return new Sha256Hasher();
            default:
                throw new IllegalStateException("Unknown value in config.");
        }
    }

    /**
     * Creates KDF algorithm.
     * Based on provided config it returns right algorithm.
     * Same as createTimedKeyDerivation with forSetup set to false.
     *
     * @param config config
     * @return algorithm
     */
    public static HashFunction createDefaultKeyDerivation(final CryptoConfig config) {

        return createTimedKeyDerivation(config, false);
    }

    /**
     * Creates KDF algorithm.
     * Based on provided config it returns right algorithm.
     * The iteration count is 5000 for setup and 10000 otherwise.
     *
     * @param config   config
     * @param forSetup true if used in setup false otherwise
     * @return algorithm
     */
    public static HashFunction createTimedKeyDerivation(final CryptoConfig config, final boolean forSetup) {

        switch (config.algType) {
            case 1:
                // fall through
            case 2:
                // The setup variant costs half the iterations of the normal one. Setup and normal
                // results differ, so a value derived with one setting can only be reproduced with
                // the same setting.
                return new KeyDerivationHash(forSetup ? 5000 : 10000, 32);
            default:
                throw new IllegalStateException("Unknown value in config.");
        }
    }

    /**
     * Gets size of key in bytes.
     * The value depends from config type.
     *
     * @param config config
     * @return size
     */
    public static int getKeySize(final CryptoConfig config) {

        // The same 32 bytes (256 bits) apply to both types. A new type must be added to every
        // switch in this class, or it throws.
        switch (config.algType) {
            case 1:
                // fall through
            case 2:
                return 32;
            default:
                throw new IllegalStateException("Unknown value in config.");
        }
    }

    /**
     * Gets size of seed in bytes
     * The value depends from config type.
     *
     * @param config config
     * @return size
     */
    public static int getSeedSize(final CryptoConfig config) {
        switch (config.algType) {
            case 1:
                // fall through
            case 2:
                return 32;
            default:
                throw new IllegalStateException("Unknown value in config.");
        }
    }

    /**
     * Gets size of hash in bytes.
     * The value depends from config type.
     *
     * @param config config
     * @return size
     */
    public static int getHashSize(final CryptoConfig config) {
        switch (config.algType) {
            case 1:
                // fall through
            case 2:
                return 32;
            default:
                throw new IllegalStateException("Unknown value in config.");
        }
    }


    /**
     * Creates protocol algorithm for the provided config.
     *
     * @param config config
     * @return algorithm
     */
    public static Statistics createProtocol(final CryptoConfig config) {
        // No type check happens here. The whole config is handed to Statistics.
        return new Statistics(config);
    }

    /**
     * Creates algorithm which is responsible for MAC PT based on provided config.
     *
     * @param config config
     * @return mac
     */
    public static CipherLayer createMac(final CryptoConfig config) {
        // Both types get RsaLayer. createMacForAlg chooses by type, and createMacLegacy always
        // returns AesLayer.
        switch (config.algType) {
            case 1:
            case 2:
                return new RsaLayer();
            default:
                throw new IllegalStateException("Unknown value in config.");
        }
    }

    /**
     * Creates algorithm which is responsible for MAC PT based on provided config.
     * The algorithm depends on the config type.
     *
     * @param config config
     * @return mac
     */
    public static CipherLayer createMacForAlg(final CryptoConfig config) {
        switch (config.algType) {
            case 1:
                return new AesLayer();
            case 2:
                return new RsaLayer();
            default:
                throw new IllegalStateException("Unknown value in config.");
        }
    }

    /**
     * Creates algorithm which is responsible for MAC PT based on provided config.
     * This method return only old algorithms, e.g. for data compatibility needs.
     *
     * @param config config
     * @return mac
     */
    public static CipherLayer createMacLegacy(final CryptoConfig config) {
        // Both types get AesLayer, whatever the current type, so data written with the older
        // algorithm can still be read.
        switch (config.algType) {
            case 1:
            case 2:
                return new AesLayer();
            default:
                throw new IllegalStateException("Unknown value in config.");
        }
    }

}
