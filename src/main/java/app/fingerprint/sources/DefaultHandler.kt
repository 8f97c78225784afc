/*
 * Reads the build fingerprint, the kernel version and filtered /proc/cpuinfo lines.
 */
package app.fingerprint.sources

import android.os.Build
import java.io.File

/** Values the system exposes without a service. */
class DefaultHandler {
    fun fingerprint(): String = Build.FINGERPRINT

    fun kernelVersion(): String? = System.getProperty("os.version")

    /**
     * Keeps the processor and Hardware lines, joined with commas; an unreadable file throws.
     */
    fun cpuInfo(): String = File("/proc/cpuinfo").readLines().filter { it.startsWith("processor") || it.startsWith("Hardware") }.joinToString()
}
