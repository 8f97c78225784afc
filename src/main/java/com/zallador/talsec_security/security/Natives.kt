/*
 * Exposes native checks through public wrappers that forward their arguments unchanged to private
 * external functions. Any call throws UnsatisfiedLinkError unless the native library implementing
 * them has been loaded.
 */
package com.zallador.talsec_security.security

/**
 * Thin wrappers over the native security checks.
 */
object Natives {

    fun checkApks(names: Array<String?>) = c(names)

    private external fun c(apks: Array<String?>): Boolean

    /**
     * Computes a value for [data] in native code.
     */
    fun hashData(data: String, isDebug: Boolean, freeRasp: Boolean, data_path: String?): ByteArray {
        // isDebug is passed as devBuild, and a null data_path is forwarded as is.
        return d(data, isDebug, freeRasp, data_path)
    }

    private external fun d(data: String, devBuild: Boolean, freeRasp: Boolean, dir: String?): ByteArray

    fun isNativeCheckPassed() = g()

    private external fun g(): Boolean

    fun getNativeApkList() = b()

    private external fun b(): Array<String>

    fun isNativeCheckActive() = a()

    private external fun a(): Boolean

    fun isNativeHookAbsent() = e()

    private external fun e(): Boolean

    fun isNativeEnvironmentSafe() = f()

    private external fun f(): Boolean
}
