/*
 * Shows a fixed list of threat options in a RecyclerView as expandable rows, using the given text
 * and divider colours. Each bind applies the colours, sets the title from the option's group,
 * picks a green or red status icon from isEnabled, and shows or hides the description based on
 * isVisible. Tapping a row flips that option's isVisible and rebinds just that position, so
 * expansion state lives on the items, not in the adapter. selectedPosition records where an
 * Option8 item was bound.
 */
package app.checkstate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zallador.idport.R
import app.threat.ThreatOption

class CheckStateAdapter(private val items: List<ThreatOption>,
                        private @ColorInt val textColor: Int,
                        private @ColorInt val backgroundColor: Int)
    : RecyclerView.Adapter<CheckStateAdapter.CheckStateViewHolder>() {

    /**
     * Stays null until a row holding ThreatOption.Option8 is bound. With several such items it
     * keeps the last one bound, and rows that have not been bound never change it.
     */
    var selectedPosition: Int? = null
    private set


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckStateViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_main, parent, false)
        return CheckStateViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CheckStateViewHolder, position: Int) {
        // The colours are set again on every bind because holders are recycled across positions.
        holder.applyColors()
        val item = items[position]
        if(item is ThreatOption.Option8){
            selectedPosition = position
        }
        holder.title.text = holder.getText(item.group.titleResourceId)
        // Despite its name, this sets the status icon: green when the option is enabled, red
        // otherwise. The expand arrow is set in bindStatus.
        bindExpandIcon(item.isEnabled, holder.statusIcon)
        bindStatus(holder, item)

        // Expansion state is stored on the item, so notifyItemChanged reruns onBindViewHolder for
        // this row and bindStatus reads the flipped flag.
        holder.container.setOnClickListener {
            item.isVisible = !item.isVisible
            notifyItemChanged(position)
        }
    }

    private fun bindExpandIcon(expanded: Boolean, icon: ImageView) {
        if (expanded) icon.setImageResource(R.drawable.expand_green) else icon.setImageResource(R.drawable.expand_red)
    }

    private fun bindStatus(holder: CheckStateViewHolder, item: ThreatOption) {
        // Description text is resolved only for expanded rows. Collapsed rows are GONE and keep
        // whatever text they last had.
        if (item.isVisible) {
            holder.expandIcon.setImageResource(R.drawable.collapse)
            holder.description.visibility = View.VISIBLE
            bindDescription(holder, item)
        } else {
            holder.expandIcon.setImageResource(R.drawable.expand)
            holder.description.visibility = View.GONE
        }
    }

    private fun bindDescription(holder: CheckStateViewHolder, item: ThreatOption) {
        // An enabled option shows its group's positive string and a disabled one shows the
        // negative string.
        if(item.isEnabled) {
            holder.description.text =  holder.getText(item.group.positiveResourceId)
        } else {
            holder.description.text = holder.getText(item.group.negativeResourceId)
        }
    }

    /**
     * Declared inner so that applyColors can read the adapter's textColor and backgroundColor.
     */
    inner class CheckStateViewHolder(private val view: View): RecyclerView.ViewHolder(view){
        fun getText(@StringRes resId: Int): String =
            view.context.getString(resId)

        fun applyColors(){
            title.setTextColor(textColor)
            description.setTextColor(textColor)
            view.findViewById<View>(R.id.horizontal_line)!!.setBackgroundColor(backgroundColor)
        }
        /**
         * The views are looked up once when the holder is created. The !! throws at that point if
         * item_main lacks the id.
         */
        val container: ConstraintLayout = view.findViewById(R.id.containerCheckStateGroup)!!

        val statusIcon: ImageView = view.findViewById(R.id.imgStatusIcon)!!

        val expandIcon: ImageView = view.findViewById(R.id.imgExpandIcon)!!

        val title: TextView = view.findViewById(R.id.txtCheckStateGroupTitle)!!

        val description: TextView = view.findViewById(R.id.txtCheckStateGroupDescription)!!
    }
}
