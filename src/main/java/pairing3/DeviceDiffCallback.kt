package pairing3

import androidx.recyclerview.widget.DiffUtil
import model.Device

/**
 * A paired PC is the same item while its uuidP is; its row is redrawn when any field changed.
 */
class DeviceDiffCallback : DiffUtil.ItemCallback<Device>() {
    override fun areItemsTheSame(oldItem: Device, newItem: Device): Boolean = oldItem.uuidP == newItem.uuidP

    override fun areContentsTheSame(oldItem: Device, newItem: Device): Boolean = oldItem == newItem
}
