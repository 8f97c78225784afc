/*
 * Shows a static about screen whose button opens a fixed web address with ACTION_VIEW. The home
 * button and the back button both close the screen with a slide-out. That slide mirrors the
 * slide-in that CheckDeviceActivity plays when it opens this screen.
 */
package com.zallador.idport.talsec

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import com.zallador.idport.R
import com.zallador.idport.base.ViewModelCoreActivity
import eu.inloop.viewmodel.AbstractViewModel
import eu.inloop.viewmodel.IView

class TalsecAboutActivity : ViewModelCoreActivity<IView, AbstractViewModel<IView>>() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, TalsecAboutActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_talsec_about)
        setupActionBar(1, getText(R.string.talsec_about_title))
        // Each click starts a new ACTION_VIEW activity, and this screen stays open underneath.
        findViewById<Button>(R.id.btnTalsecWeb)!!.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://security-vendor.example/")))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reverses the right_slide_in and left_slide_out pair used when this screen was opened.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out)
    }

    override fun getScreenName() = "T2"
}
