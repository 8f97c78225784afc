/*
 * Declares two lifecycle hooks, plus a Defaults object whose matching functions take the callbacks
 * and bundles and do nothing.
 */
package app.viewmodel2

import android.os.Bundle

interface LifecycleCallbacks {
    fun onCreate2(savedInstanceState: Bundle?, persistentState: Bundle?)
    fun onSaveState(outState: Bundle)

    object Defaults {
        fun onCreate(callbacks: LifecycleCallbacks, savedInstanceState: Bundle?, persistentState: Bundle?) { }
        fun onSaveState(callbacks: LifecycleCallbacks, outState: Bundle) { }
    }
}
