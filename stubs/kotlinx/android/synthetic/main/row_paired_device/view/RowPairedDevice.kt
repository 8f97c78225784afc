// Stand-in for what the kotlin-android-extensions compiler plugin made of layout row_paired_device (views of a row).
package kotlinx.android.synthetic.main.row_paired_device.view

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.zallador.idport.R

val View.txtPcName: TextView get() = findViewById(R.id.txtPcName)!!

val View.txtPairedDate: TextView get() = findViewById(R.id.txtPairedDate)!!

val View.btnRemoveDevice: ImageButton get() = findViewById(R.id.btnRemoveDevice)!!
