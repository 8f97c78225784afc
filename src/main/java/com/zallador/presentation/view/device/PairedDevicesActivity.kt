/*
 * Lists paired devices from DevicesViewModel in a RecyclerView backed by an injected adapter.
 * setupViews wires the toolbar, starts the color requests and configures the list, and
 * setupObservers then hands every devicesLiveData emission to adapter.submitList. When the adapter
 * calls removeItemListener with a device, the device goes to the view model, and the list changes
 * only when the view model emits again. Colors come from seven sendRequest calls with light and
 * dark keys, awaited in order in lifecycleScope. Each Right value styles a view or sets a color on
 * the adapter, and a Left leaves that part unchanged.
 */
package com.zallador.presentation.view.device

import com.zallador.idport.R.anim as AnimRes
import com.zallador.idport.R.layout as LayoutRes
import android.app.Activity
import android.view.MenuItem
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.devices.DevicesViewModel
import app.result.Either
import com.zallador.architecture.presentation.view.ViewModelBaseActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_paired_devices.*
import kotlinx.coroutines.launch
import pairing3.PairedDevicesAdapter

class PairedDevicesActivity : ViewModelBaseActivity<DevicesViewModel>(
    LayoutRes.activity_paired_devices,
) {

    /**
     * LIST_ACCENT has no dark counterpart, so its request passes the same key twice.
     */
    private companion object {
        const val MENU_TEXT = "main.navbar.text"
        const val MENU_TEXT_DARK = "dark.main.navbar.text"
        const val MENU_BACKGROUND = "main.navbar.bg"
        const val MENU_BACKGROUND_DARK = "dark.main.navbar.bg"
        const val LIST_BACKGROUND = "list.bg"
        const val LIST_BACKGROUND_DARK = "dark.list.bg"
        const val LIST_ACCENT = "list.accent"
        const val LIST_LABEL = "list.label"
        const val LIST_LABEL_DARK = "dark.list.label"
        const val INTERNAL_TEXT = "internal.text"
        const val INTERNAL_TEXT_DARK = "dark.internal.text"
        const val STATUS_BAR_BACKGROUND = "main.statusbar.bg"
        const val STATUS_BAR_BACKGROUND_DARK = "dark.main.statusbar.bg"
    }

    /**
     * The same adapter instance receives the color properties, the remove listener and every
     * submitted list.
     */
    @Inject
    lateinit var adapter: PairedDevicesAdapter

    override fun getViewModelClass(): Class<DevicesViewModel> = DevicesViewModel::class.java

    /**
     * Finishing before overridePendingTransition lets the slide animation apply to this screen's
     * exit.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(AnimRes.left_slide_in, AnimRes.right_slide_out)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun setupViews() {
        super.setupViews()

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        applyThemeColors()
        setupRecyclerView()
    }

    override fun setupObservers() {
        super.setupObservers()

        // Each emission replaces the whole displayed list, so a removal shows up only once the
        // view model emits a list without that device.
        viewModel.devicesLiveData.observe(this, Observer { devices ->
            adapter.submitList(devices)
        })
    }

    /**
     * Drawing system bar backgrounds and clearing the translucent flag are both needed, otherwise
     * statusBarColor is ignored or overridden.
     */
    private fun applyStatusBarColor(activity: Activity, @ColorInt colorInt: Int) {
        activity.window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = colorInt
        }
    }

    private fun setupRecyclerView() {
        // The listener only forwards the device; nothing is removed from the adapter directly.
        adapter.removeItemListener = { device ->
            viewModel.removeDevice(device)
        }

        recyclerViewDevices.adapter = adapter
        // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
        recyclerViewDevices.setHasFixedSize(true)
        recyclerViewDevices.layoutManager = LinearLayoutManager(this)
        // With no item animator, updates from submitList redraw rows without change animations.
        recyclerViewDevices.itemAnimator = null
    }

    private fun applyThemeColors() {

        // The requests run one after another in this order, and lifecycleScope cancels any still
        // pending once the activity is destroyed.
        lifecycleScope.launch {
            // Toolbar text
            viewModel.sendRequest(
                lightColor = MENU_TEXT,
                darkColor = MENU_TEXT_DARK,
            ).also { either ->
                when (either) {
                    is Either.Left -> {}
                    is Either.Right -> toolbar.setTitleTextColor(either.right)
                }
            }

            // Toolbar background
            viewModel.sendRequest(
                lightColor = MENU_BACKGROUND,
                darkColor = MENU_BACKGROUND_DARK,
            ).also { either ->
                when (either) {
                    is Either.Left -> {}
                    is Either.Right -> toolbar.setBackgroundColor(either.right)
                }
            }

            // Root background
            viewModel.sendRequest(
                lightColor = LIST_BACKGROUND,
                darkColor = LIST_BACKGROUND_DARK,
            ).also { either ->
                when (either) {
                    is Either.Left -> {}
                    is Either.Right -> {
                        // One color fills the root view and also becomes the adapter's button
                        // tint, so the buttons take the list background color.
                        val intColor = either.right
                        constraintRootView.setBackgroundColor(intColor)
                        adapter.buttonTintColor = intColor
                    }
                }
            }

            // Both arguments are LIST_ACCENT, so the icon tint comes from the same key in light
            // and dark mode.
            viewModel.sendRequest(
                lightColor = LIST_ACCENT,
                darkColor = LIST_ACCENT,
            ).also { either ->
                when (either) {
                    is Either.Left -> {}
                    is Either.Right -> adapter.iconTintColor = either.right
                }
            }

            // The list label color is used for the device name text.
            viewModel.sendRequest(
                lightColor = LIST_LABEL,
                darkColor = LIST_LABEL_DARK,
            ).also { either ->
                when (either) {
                    is Either.Left -> {}
                    is Either.Right -> adapter.nameTextColor = either.right
                }
            }

            // The internal text color is used for each device's date text.
            viewModel.sendRequest(
                lightColor = INTERNAL_TEXT,
                darkColor = INTERNAL_TEXT_DARK,
            ).also { either ->
                when (either) {
                    is Either.Left -> {}
                    is Either.Right -> adapter.dateTextColor = either.right
                }
            }

            // Status bar
            viewModel.sendRequest(
                lightColor = STATUS_BAR_BACKGROUND,
                darkColor = STATUS_BAR_BACKGROUND_DARK,
            ).also { either ->
                when (either) {
                    is Either.Left -> {}
                    is Either.Right -> applyStatusBarColor(this@PairedDevicesActivity, either.right)
                }
            }
        }
    }
}
