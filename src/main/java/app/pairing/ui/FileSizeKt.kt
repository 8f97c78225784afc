/*
 * Gives a file's length in whole megabytes, rounded down: 3,000,000 bytes gives 2.
 */
package app.pairing.ui

import java.io.File

fun File.sizeToMB() = length() / (1024 * 1024)
