/*
 * A Timber tree that writes only VERBOSE messages to a log file and drops every other priority.
 * setLogDirectory must be called before the first verbose log, because the file path is resolved
 * once and cached. Once the file grows past the size limit, it is cut to its newer half before the
 * next line is appended.
 */
package logging3

import android.annotation.SuppressLint
import android.util.Log
import app.pairing.ui.sizeToMB
import timber.log.Timber
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileLogTree : Timber.DebugTree() {
    private var logDirectory: String = ""

    /**
     * Stays null until createLogFile succeeds; while it is null, each verbose log tries to create
     * the file again.
     */
    private var logFile: File? = null

    private val TAG = FileLogTree::class.java.simpleName

    fun setLogDirectory(logDirectory: String) {
        this.logDirectory = logDirectory
    }

    @SuppressLint("LogNotTimber")
    private fun createLogFile(): File? {
        // The logger_id_port directory is created if it is missing. LOG_.txt itself is created
        // later by FileWriter on the first append.
        val file = File(logDirectory, "logger_id_port")
        return when {
            file.exists() || file.mkdirs() -> {
                File(file.path + File.separator + "LOG_.txt")
            }
            else -> {
                Log.w(TAG, "Failed to create directory")
                null
            }
        }
    }

    override fun createStackElementTag(element: StackTraceElement) =
        super.createStackElementTag(element) + " - " + element.lineNumber

    @SuppressLint("LogNotTimber")
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // super.log is not called, so this tree sends nothing to Logcat.
        if (priority == Log.VERBOSE) {
            try {
                val logTime = SimpleDateFormat(
                    "E MMM dd yyyy 'at' hh:mm:ss:SSS aaa",
                    Locale.getDefault()
                ).format(Date())
                if (logFile == null)
                    logFile = createLogFile()
                logFile?.run {
                    if (sizeToMB() > 1) {
                        // keep only the newer half of the log
                        val bytes = readBytes()
                        // For a 2,000,000-byte file, bytes 1,000,000 to the end are kept and the
                        // rest is overwritten.
                        writeBytes(bytes.sliceArray(bytes.size / 2 until bytes.size))
                    }
                    FileWriter(this, true).use {
                        // Time, tag and message are written with no separator between them, and a
                        // null tag is written as the text null.
                        it.append(logTime).append(tag).append(message)
                        it.append('\n')
                        it.flush()
                    }
                }
            } catch (e: Exception) {
                // Formatting and I/O exceptions are reported to Logcat instead of being thrown to
                // the code that logged.
                Log.e(TAG, "Error while logging into file : $e")
            }
        }
    }
}
