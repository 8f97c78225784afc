/*
 * Shows a list of help entries as rows, each with a title, a tinted icon, a pressed-state
 * background and a divider. The three colors come from the constructor and are reapplied on every
 * bind, together with the title from the matching Help item. The last row hides its divider, and
 * because holders are recycled, every other row sets it visible again.
 */
package app.checkstate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zallador.idport.R;
import com.zallador.idport.main.help.Help;
import com.zallador.idport.utils.IdportHelper;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {

    /**
     * Held as passed in; getItemCount and binding read the list's current contents each time.
     */
    private List<Help> items;
    /**
     * Used both as the icon tint and as the color of the pressed-state row background.
     */
    private int iconColor;
    /**
     * Despite its name, this colors only the divider, not the row itself.
     */
    private int backgroundColor;
    private int textColor;

    public HelpAdapter(List<Help> items, int iconColor, int backgroundColor, int textColor) {
        this.items = items;
        this.iconColor = iconColor;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void onBindViewHolder(HelpAdapter.HelpViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        holder.title.setTextColor(textColor);

        holder.icon.setColorFilter(iconColor);

        holder.container.setBackground(IdportHelper.createPressedDrawable(iconColor));

        // With four items, only position 3 hides its divider and positions 0 to 2 show it.
        holder.divider.setBackgroundColor(backgroundColor);
        // Recycled holders must get their divider back
        if(position==items.size()-1) holder.divider.setVisibility(View.GONE);
        else holder.divider.setVisibility(View.VISIBLE);
    }

    @Override
    public HelpAdapter.HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help, parent, false);

        return new HelpViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    static class HelpViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;
        ConstraintLayout container;
        View divider;

        HelpViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_main_help_view_text);
            icon = view.findViewById(R.id.item_main_help_image);
            container = view.findViewById(R.id.item_main_help_container);
            divider = view.findViewById(R.id.item_main_help_divider);
        }
    }

}
