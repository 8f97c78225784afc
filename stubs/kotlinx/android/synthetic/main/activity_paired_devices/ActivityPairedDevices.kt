// Stands in for what the kotlin-android-extensions compiler plugin (no Maven plugin, gone from Kotlin 2) made for
// layout/activity_paired_devices: one view property per id the app reads.
package kotlinx.android.synthetic.main.activity_paired_devices

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.zallador.idport.R

val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.recyclerViewDevices: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerViewDevices)!!
val Activity.constraintRootView: LinearLayout get() = findViewById<LinearLayout>(R.id.constraintRootView)!!
