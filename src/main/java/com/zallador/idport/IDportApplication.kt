/*
 * Sets up app-wide services when the process starts and holds static threat and lock flags for the
 * whole process. onCreate runs in a fixed order: Firebase, then the Timber trees, then the Logger
 * at warning level, then Fresco, then threat detection and the secure input listener. The
 * companion keeps both flags in private static fields. The lock flag is set only through
 * ThreatCallback. The threat flag is changed only through raiseThreatFlag and clearThreatFlag.
 */
package com.zallador.idport

import app.di.DaggerAppComponent
import app.di2.AppComponentImpl
import app.ble.di.BleComponentImpl
import app.threat.ThreatEventRelay
import com.zallador.architecture.application.BaseApplication
import com.zallador.talsec_security.security.api.ThreatListener
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.FirebaseApp
import inject.base.BaseApplicationInjector
import json.JsonModule
import logging2.Logger
import logging2.LoggerConfig
import logging3.FileLogTree
import security.util.SecureInputEvents
import timber.log.Timber

class IDportApplication : BaseApplication() {

    /**
     * Plants two trees, so each Timber call is written both to logcat debug output and to the file
     * log tree.
     */
    private fun initLogging() {
        // Debug logging
        Timber.plant(Timber.DebugTree())

        // File logs
        val fileLogTree = FileLogTree
        // getExternalFilesDir returns null when shared storage is unavailable, so the log
        // directory may be passed as empty.
        fileLogTree.setLogDirectory(getExternalFilesDir(null)?.absolutePath ?: "")

        Timber.plant(fileLogTree)
    }

    /**
     * This is a getter, so each read builds a new component through the Dagger factory rather than
     * returning a cached one. The graph is built from the app, BLE and JSON sub-components.
     */
    override val appComponent: BaseApplicationInjector
        get() = DaggerAppComponent.factory()
            .create(
                this,
                AppComponentImpl.builder().create(this),
                BleComponentImpl.builder().build(this),
                JsonModule.factory().create(this)
            )

    /** Locks the app when the secure input listener is triggered  */
    object ThreatCallback : SecureInputEvents.InputListener {
        override fun onEvent() {
            // The companion has no call that resets this flag, so the lock lasts until the process
            // ends. LauncherActivity reads the flag and finishes at once while it is set.
            setAppLocked(true)
        }
    }

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)

        initLogging()

        val logConfig = LoggerConfig()
        logConfig.setLevel(Logger.LogLevel.WARNING)
        logConfig.setLogcatEnabled(true)

        Logger.init(logConfig)

        Fresco.initialize(this)

        // Talsec threat detection
        val config = threatListenerConfig
        // The same relay instance is passed as both constructor arguments.
        ThreatListener(config, config).register(this)
        SecureInputEvents.setListener(ThreatCallback)
        SecureInputEvents.init(this)
    }

    companion object {
        /** Whether a threat has been detected  */
        private var threatDetected = false

        /** Whether the app has been locked  */
        private var appLocked = false
        val isAppLocked: Boolean
            get() = appLocked

        /**
         * Shared singleton relay that onCreate registers with ThreatListener.
         */
        val threatListenerConfig = ThreatEventRelay.INSTANCE
        val isThreatDetected: Boolean
            get() = threatDetected

        private fun setThreatDetected(threatDetected: Boolean) {
            Companion.threatDetected = threatDetected
        }

        private fun setAppLocked(appLocked: Boolean) {
            Companion.appLocked = appLocked
        }

        /** Clear threat detection state  */
        @JvmStatic
        fun clearThreatFlag() {
            setThreatDetected(false)
        }

        /** Raise threat detection state  */
        @JvmStatic
        fun raiseThreatFlag() {
            setThreatDetected(true)
        }
    }
}
