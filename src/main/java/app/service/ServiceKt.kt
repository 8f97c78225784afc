/*
 * Reports whether a running service has the given class name, or null if ActivityManager is
 * unavailable. From Android 8, getRunningServices lists only the caller's own services.
 */
@file:JvmName("ServiceKt")

package app.service

import android.app.ActivityManager
import android.content.Context

fun <T> Context.isServiceRunning(service: Class<T>): Boolean? {
    return (getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
        ?.getRunningServices(Integer.MAX_VALUE)
        ?.any { it.service.className == service.name }
}
