/*
 * The hash SignalGroup uses to turn the joined signal text into a fingerprint.
 */
package app.fingerprint.security.provider

interface SecurityProvider {
    fun hash(data: String): String
}
