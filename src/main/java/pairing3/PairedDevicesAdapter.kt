/*
 * A RecyclerView list adapter for paired devices. Submitted lists are diffed by
 * DeviceDiffCallback, each row is inflated from row_paired_device, and DeviceViewHolder.bind fills
 * in the name and the formatted pairing date. The colors and the remove callback are adapter-wide
 * mutable properties that are read at bind time, so a later change only affects rows bound
 * afterwards. The remove button hands the row's Device to removeItemListener, which decides what
 * removal means.
 */
package pairing3

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.pairing.R
import app.ui.inflate
import kotlinx.android.synthetic.main.row_paired_device.view.*
import model.Device
import java.text.SimpleDateFormat
import java.util.Date

class PairedDevicesAdapter :
    ListAdapter<Device, PairedDevicesAdapter.DeviceViewHolder>(DeviceDiffCallback()) {

    /**
     * The default listener does nothing, so the remove buttons have no effect until it is
     * replaced.
     */
    var removeItemListener: (Device) -> Unit = { _ -> }
    /**
     * Like the other three colors below, it defaults to black and is read again at every bind.
     */
    @ColorInt
    var iconTintColor: Int = Color.BLACK
    @ColorInt
    var nameTextColor: Int = Color.BLACK
    @ColorInt
    var dateTextColor: Int = Color.BLACK
    @ColorInt
    var buttonTintColor: Int = Color.BLACK

    /**
     * Passes the adapter's current property values, so each rebind picks up any colors or listener
     * changed since the last bind.
     */
    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = getItem(position)
        holder.bind(
            device,
            removeItemListener,
            iconTintColor,
            nameTextColor,
            dateTextColor,
            buttonTintColor
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val v = parent.inflate(R.layout.row_paired_device)
        return DeviceViewHolder(v)
    }

    class DeviceViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun bind(
            device: Device,
            removeItemListener: (Device) -> Unit,
            @ColorInt iconTintColor: Int,
            @ColorInt nameTextColor: Int,
            @ColorInt dateTextColor: Int,
            @ColorInt buttonTintColor: Int
        ) {
            // The click listener is replaced on every bind, so a recycled row reports the device
            // it currently shows and not an earlier one.
            itemView.btnRemoveDevice.setOnClickListener {
                removeItemListener(device)
            }

            itemView.btnRemoveDevice.apply {
                // SRC_IN paints iconTintColor over the icon's own pixels and keeps its shape.
                this.drawable.setColorFilter(PorterDuffColorFilter(iconTintColor, PorterDuff.Mode.SRC_IN))
                backgroundTintList = ColorStateList.valueOf(buttonTintColor)
            }

            itemView.txtPcName.apply {
                setTextColor(nameTextColor)
            }

            itemView.txtPairedDate.apply {
                setTextColor(dateTextColor)
            }

            itemView.txtPcName.text = device.pcName
            // The formatted date is inserted into the paired_devices_subtitle string resource.
            itemView.txtPairedDate.text = itemView.context.getString(
                R.string.paired_devices_subtitle,
                formatDate(device.datePaired)
            )
        }

        private fun formatDate(millis: Long): String {
            val date = Date(millis)
            // Uses the default locale and time zone with a 24-hour clock; for example, millis 0
            // formatted in UTC gives "01.01.1970 00:00".
            val simpleDateFormater = SimpleDateFormat("dd.MM.yyyy HH:mm")
            return simpleDateFormater.format(date)
        }
    }
}
