/*
 * Shows a transaction's label/value detail pairs as RecyclerView rows, colouring each row from a
 * style configuration. The adapter only hands the style and dark-mode flag to each new holder. The
 * holder picks the dark or light colour keys when it binds a Detail.
 */
package com.zallador.idport.transaction.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallador.idport.R;
import com.zallador.idport.transaction.models.Detail;

import settings.ConfigValues;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import java.util.List;

public class TransactionDetailAdapter extends RecyclerView.Adapter<TransactionDetailAdapter.TransactionDetailHolder> {
    private List<Detail> details;
    private ConfigValues styleProvider;
    /**
     * Fixed at construction, so switching the theme needs a new adapter instance.
     */
    private final boolean darkMode;

    public TransactionDetailAdapter(List<Detail> details, ConfigValues styleProvider, boolean darkMode) {
        this.details = details;
        this.styleProvider = styleProvider;
        this.darkMode = darkMode;
    }

    @Override
    public TransactionDetailHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detail, parent, false);
        // Each new holder builds its own ResourceLookup from the same ConfigValues.
        return new TransactionDetailHolder(view, styleProvider, darkMode);
    }

    @Override
    public void onBindViewHolder(TransactionDetailHolder holder, int position) {
        holder.bind(details.get(position));
    }

    @Override
    public int getItemCount() {
        // A null details list would throw here, so the constructor needs a non-null list.
        return details.size();
    }

    static class TransactionDetailHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtLabel)
        TextView txtLabel;
        @BindView(R.id.txtValue)
        TextView txtValue;

        private ResourceLookup colors;

        private boolean darkMode;

        TransactionDetailHolder(View detailView, ConfigValues styleProvider, boolean darkMode) {
            super(detailView);
            // The lookup is created once per holder and reused every time the holder is rebound to
            // a new row.
            this.colors = ResourceLookupFactory.create(styleProvider);
            this.darkMode = darkMode;
            ButterKnife.bind(this, detailView);
        }

        /**
         * The colours are looked up on every bind; the dark-mode choice switches between
         * "dark."-prefixed keys and the plain keys.
         */
        public void bind(Detail detail) {

            int labelColor;
            int valueColor;

            // Let's see what color should be applied depending on dark mode
            if (darkMode) {
                labelColor = colors.getColorOrDefault("dark.transaction.label");
                valueColor = colors.getColorOrDefault("dark.transaction.value");
            } else {
                labelColor = colors.getColorOrDefault("transaction.label");
                valueColor = colors.getColorOrDefault("transaction.value");
            }

            // Fill the data
            txtLabel.setText(detail.getLabel());
            txtLabel.setTextColor(labelColor);

            txtValue.setText(detail.getValue());
            txtValue.setTextColor(valueColor);

        }
    }
}
