/*
 * Turns HTML strings into styled text and checks email format.
 */
@file:JvmName("StringExtensionsKt")

package app.ui

import android.text.Spanned
import android.util.Patterns
import androidx.core.text.HtmlCompat

fun String?.toSpanned(): Spanned {
    // Null is treated as empty, giving an empty Spanned.
    return HtmlCompat.fromHtml(this ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
}

/**
 * Empty strings fail before the pattern runs.
 */
fun String.isEmailValid() = isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
