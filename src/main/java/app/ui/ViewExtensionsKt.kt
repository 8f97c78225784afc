/*
 * Inflates a layout with this group's layout params but leaves the view unattached.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflate(
    @LayoutRes layoutRes: Int
): View = LayoutInflater.from(context).inflate(layoutRes, this, false)
