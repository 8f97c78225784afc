// Stands in for what the kotlin-android-extensions compiler plugin (no Maven plugin, gone from Kotlin 2) made for
// layout/activity_feedback: one view property per id the app reads.
package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zallador.idport.R

/**
 * Each access calls findViewById anew and throws on a missing id; the plugin's accessors cache
 * views per activity and give null instead.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.relativeHeader: RelativeLayout get() = findViewById<RelativeLayout>(R.id.relativeHeader)!!
val Activity.inputEmail: TextInputLayout get() = findViewById<TextInputLayout>(R.id.inputEmail)!!
val Activity.inputDescription: TextInputLayout get() = findViewById<TextInputLayout>(R.id.inputDescription)!!
val Activity.editEmail: TextInputEditText get() = findViewById<TextInputEditText>(R.id.editEmail)!!
val Activity.editDescription: TextInputEditText get() = findViewById<TextInputEditText>(R.id.editDescription)!!
val Activity.btnSendFeedback: Button get() = findViewById<Button>(R.id.btnSendFeedback)!!
val Activity.progressCircular: ProgressBar get() = findViewById<ProgressBar>(R.id.progressCircular)!!
val Activity.txtFeedbackDiagnosticInfo: TextView get() = findViewById<TextView>(R.id.txtFeedbackDiagnosticInfo)!!
