/*
 * Declares one lookup for a list of ABI names, so callers can swap implementations.
 */
package app.fingerprint.sources

interface FeatureSet {
    fun abis(): List<String>
}
