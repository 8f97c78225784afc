/*
 * Base ViewModel that forwards both LifecycleCallbacks methods to the shared Defaults and calls
 * releaseResources once the ViewModel is cleared.
 */
package app.viewmodel2

import android.os.Bundle
import androidx.lifecycle.ViewModel

abstract class BaseViewModel: ViewModel(), LifecycleCallbacks {
    private val key = javaClass.simpleName
    override fun onCreate2(savedInstanceState: Bundle?, persistentState: Bundle?) = LifecycleCallbacks.Defaults.onCreate(this, savedInstanceState, persistentState)
    override fun onSaveState(outState: Bundle) = LifecycleCallbacks.Defaults.onSaveState(this, outState)
    /**
     * Override this to free resources; it runs after super.onCleared().
     */
    protected open fun releaseResources() { }
    override fun onCleared() {
        super.onCleared()
        releaseResources()
    }
}
