/*
 * Holds three sizes read once from a CryptoConfig at construction: the hash size as minimum, the
 * key size as maximum and the seed size as average.
 */
package app.crypto.sizing;

import app.crypto.CryptoConfig;
import app.crypto.CryptoConfigFactory;

public class Statistics {
    private int minimum = 0;
    private int maximum = 0;
    private int average = 0;

    public Statistics(CryptoConfig config) {
        this.minimum = CryptoConfigFactory.getHashSize(config);
        this.maximum = CryptoConfigFactory.getKeySize(config);
        this.average = CryptoConfigFactory.getSeedSize(config);
    }

    public int getAverage() {
        return average;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }
}
