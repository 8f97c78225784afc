/*
 * Shows a themed list of device-check states and keeps two ThreatOption flags up to date while the
 * screen is open. onCreate reads the theme colors first, then builds the CheckStateAdapter from
 * the configured threat types, then subscribes to the unlock signal so that each emission redraws
 * every row. Every touch and generic motion event goes through applyThemeState to set
 * ThreatOption.Option8, and only the adapter's selected row is redrawn. refreshSecurityState sets
 * ThreatOption.Option11 once from the biometric availability.
 */
package com.zallador.idport.talsec

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.checkstate.CheckStateAdapter
import app.events.AppPreferences
import app.threat.ThreatOption
import app.util.bytes.BiometricStatusChecker
import com.zallador.idport.IDportApplication
import com.zallador.idport.R
import com.zallador.idport.base.ViewModelCoreActivity
import com.zallador.idport.utils.IdportHelper
import eu.inloop.viewmodel.AbstractViewModel
import eu.inloop.viewmodel.IView
import logging2.Logger
import security.util.SecureInputEvents
import settings.ConfigClient
import settings.ResourceLookupFactory

class CheckDeviceActivity :
    ViewModelCoreActivity<IView, AbstractViewModel<IView>>(),
    Observer<Unit> {

    /**
     * Created in onCreate after applyThemeColors, so touch handlers and onChanged must not run
     * before onCreate finishes.
     */
    private lateinit var adapter: CheckStateAdapter
    /**
     * Both colors start at 0 and stay 0 if applyThemeColors throws before assigning them.
     */
    private var labelColor = 0
    private var separatorColor = 0

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, CheckDeviceActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_device)

        // The first argument 1 is passed through to the base class as is.
        setupActionBar(1, getText(R.string.check_device_title))

        // This has to run before the adapter is built, because the adapter receives labelColor and
        // separatorColor as plain Int values and will not see later changes.
        applyThemeColors()

        adapter = CheckStateAdapter(
            IDportApplication.threatListenerConfig
                .getThreatTypes(),
            labelColor,
            separatorColor
        )

        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerCheckDevice)!!.apply {
            (itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
            this.layoutManager = layoutManager
            adapter = this@CheckDeviceActivity.adapter
        }

        // The activity is both LifecycleOwner and Observer, so updates arrive only while it is
        // started and stop when it is destroyed.
        IDportApplication.threatListenerConfig
            .getUnlockSignal()
            .observe(this, this)

        // This runs in onCreate before the first layout pass, so the first row binding already
        // sees the Option11 state.
        refreshSecurityState()
    }

    override fun getScreenName() = "T1"

    /**
     * Does nothing when the flag would not change. For example, previous true and current false
     * sets Option8 to false and redraws only the selected row, or no row if selectedPosition is
     * null. Repeated events with the same result therefore cause no redraws.
     */
    private fun applyThemeState(previousSecure: Boolean, currentSecure: Boolean) {
        if (previousSecure != currentSecure) {
            ThreatOption.Option8.isEnabled = currentSecure
            adapter.selectedPosition?.let { position ->
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * OK enables Option11. NOT_ENROLLED disables it and calls reserved only if
     * negativeResourceIdOption2 is non-null. A null availability or any other status falls through
     * to the final lines, which disable the option and pass negativeResourceId.
     */
    private fun refreshSecurityState() {
        val availability = BiometricStatusChecker(this).getAvailability()
        val option = ThreatOption.Option11

        if (availability != null) {
            when (availability) {
                BiometricStatusChecker.Status.OK -> {
                    option.isEnabled = true
                    return
                }
                BiometricStatusChecker.Status.NOT_ENROLLED -> {
                    option.isEnabled = false
                    option.group.negativeResourceIdOption2?.let { value ->
                        option.reserved(value)
                    }
                    return
                }
                else -> Unit
            }
        }

        option.isEnabled = false
        option.reserved(option.group.negativeResourceId)
    }

    /**
     * In dark mode every lookup key gets the "dark." prefix. Any exception is recorded and the
     * views keep their layout colors. Colors assigned before the failure keep their new values,
     * and the rest stay as they were.
     */
    private fun applyThemeColors() {
        try {
            val appPreferences = AppPreferences.getInstance(context)
            val configClient = ConfigClient(context)
            val resourceLookup = ResourceLookupFactory.create(
                configClient.getStoredRevision(appPreferences.getTmpDomain())
            )

            val navBarTextColor: Int
            val navBarColor: Int
            val statusBarColor: Int
            val backgroundColor: Int

            if (appPreferences.isDarkModeAllowed()) {
                navBarTextColor = resourceLookup.getColorOrDefault("dark.main.navbar.text")
                navBarColor = resourceLookup.getColorOrDefault("dark.main.navbar.bg")
                statusBarColor = resourceLookup.getColorOrDefault("dark.main.statusbar.bg")
                backgroundColor = resourceLookup.getColorOrDefault("dark.list.bg")
                separatorColor = resourceLookup.getColorOrDefault("dark.list.separator")
                labelColor = resourceLookup.getColorOrDefault("dark.list.label")
            } else {
                navBarTextColor = resourceLookup.getColorOrDefault("main.navbar.text")
                navBarColor = resourceLookup.getColorOrDefault("main.navbar.bg")
                statusBarColor = resourceLookup.getColorOrDefault("main.statusbar.bg")
                backgroundColor = resourceLookup.getColorOrDefault("list.bg")
                separatorColor = resourceLookup.getColorOrDefault("list.separator")
                labelColor = resourceLookup.getColorOrDefault("list.label")
            }

            findViewById<FrameLayout>(R.id.layoutRootCheckDevice)!!.setBackgroundColor(backgroundColor)
            IdportHelper.setStatusBarColor(this, statusBarColor)
            IdportHelper.tintHomeIcon(this, navBarTextColor)
            findViewById<Toolbar>(R.id.toolbar)!!.setTitleTextColor(navBarTextColor)
            findViewById<Toolbar>(R.id.toolbar)!!.setBackgroundColor(navBarColor)
        } catch (exception: Exception) {
            Logger.recordException(exception, true)
        }
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        // When isEventSecure is true, Option8 is set to false and the event is consumed without
        // being dispatched. Otherwise Option8 is set to true and the event is dispatched normally.
        return if (SecureInputEvents.isEventSecure(event)) {
            applyThemeState(ThreatOption.Option8.isEnabled, false)
            true
        } else {
            applyThemeState(ThreatOption.Option8.isEnabled, true)
            super.dispatchGenericMotionEvent(event)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The negation means an event that isEventSecure reports as true sets Option8 to false.
        // Unlike the generic motion path, the touch is always dispatched.
        val secure = !SecureInputEvents.isEventSecure(event)
        applyThemeState(ThreatOption.Option8.isEnabled, secure)
        return super.dispatchTouchEvent(event)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.check_device, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            // The transition runs right after startActivity. This branch does not return, so the
            // superclass decides the result.
            R.id.action_about -> {
                startActivity(TalsecAboutActivity.createIntent(context))
                overridePendingTransition(
                    R.anim.right_slide_in,
                    R.anim.left_slide_out
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Uses the reverse of the slide pair played when a screen is opened from here.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out)
    }

    /**
     * The signal carries no data, so every emission redraws all rows.
     */
    override fun onChanged(t: Unit?) {
        adapter.notifyDataSetChanged()
    }
}
