// Stands in for what the kotlin-android-extensions compiler plugin (no Maven plugin, gone from Kotlin 2) made for
// layout/activity_consent: one view property per id the app reads.
package kotlinx.android.synthetic.main.activity_consent

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zallador.idport.R

val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.txtConsentDescription: TextView get() = findViewById<TextView>(R.id.txtConsentDescription)!!
val Activity.btnGrant: Button get() = findViewById<Button>(R.id.btnGrant)!!
