/*
 * Wraps an algorithm type code and a JSON config object, and the constructor rejects any type
 * other than 0, 1 or 2 and any JSON that lacks either suite key. The accessors read the suite
 * strings and an optional flag from the JSON. Equality compares the type and the JSON's serialized
 * text.
 */
package app.crypto;

import org.json.JSONObject;

/**
 * Immutable crypto config wrapper. Contains config type and JSON
 * with crypto config.
 *
 */
public final class CryptoConfig {

    private static final int ALG_AES = 1;
    private static final int ALG_RSA = 2;

    public final int algType;
    public final JSONObject config;

    public CryptoConfig(final int algType, final JSONObject config) {
        validate(algType, config);
        this.algType = algType;
        this.config = config;
    }

    private static void validate(
            final int algType,
            final JSONObject config) throws IllegalArgumentException {

        // Type 0 also passes here, so a config with type 0 can be built, and isSecondAlg then
        // returns false for it.
        if (algType != 0 && algType != ALG_AES && algType != ALG_RSA) {
            throw new IllegalArgumentException("Unknown value of alg type in crypto config");
        }
        // A null config fails here with NullPointerException. Only the presence of the keys is
        // checked, not their values.
        if (!config.has("confirmOcraSuite") || !config.has("pinOcraSuite")) {
            throw new IllegalArgumentException("Not all required alg params in crypto config");
        }
    }

    public String getOcraSuite(final boolean isConfirmPrim) {
        final String primPath;
        if (isConfirmPrim) {
            primPath = "confirmOcraSuite";
        } else {
            primPath = "pinOcraSuite";
        }
        return config.optString(primPath);
    }

    public boolean isExternalPin() {
        return config.optBoolean("externalPin", false);
    }

    public boolean isSecondAlg() {
        // Only type 2 gives true. Types 0 and 1 both give false.
        return algType == ALG_RSA;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (CryptoConfig.class != other.getClass()) {
            return false;
        }
        final CryptoConfig rhs = (CryptoConfig) other;
        if (algType != rhs.algType) {
            return false;
        }
        // Equality rests on the JSON text, so hashCode below must hash the same text.
        return config.toString().equals(rhs.config.toString());
    }

    @Override
    public int hashCode() {
        // Hash the JSON text so that it matches equals()
        return 31 * algType + config.toString().hashCode();
    }

}
