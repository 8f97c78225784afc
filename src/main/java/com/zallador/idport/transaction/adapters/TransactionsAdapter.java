/*
 * Shows waiting transactions as RecyclerView rows with the app logo, title, description, expiry
 * time and themed colours. The adapter passes the shared ResourceLookup and the click listener to
 * each holder. On each bind the holder re-reads the dark-mode preference to choose colour keys,
 * then fills the views and sets the row's click handler.
 */
package com.zallador.idport.transaction.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallador.idport.R;
import com.zallador.idport.transaction.models.Header;
import com.zallador.idport.transaction.models.JsonTransaction;
import com.zallador.idport.transaction.models.OnlineTransaction;
import com.zallador.idport.utils.IdportHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import app.events.AppPreferences;
import settings.ResourceLookup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.TransactionsHolder> {
    private List<JsonTransaction> transactions;
    /**
     * Stored once and passed to every holder on bind; item clicks go to it with the tapped
     * transaction.
     */
    private OnItemClickListener listener;
    private ResourceLookup colors;

    public interface OnItemClickListener {
        void onItemClick(JsonTransaction transaction, View view);
    }

    public TransactionsAdapter(List<JsonTransaction> transactions, ResourceLookup colors, OnItemClickListener l) {
        this.transactions = transactions;
        this.colors = colors;
        listener = l;
    }

    @Override
    public TransactionsHolder onCreateViewHolder(ViewGroup parent, int position) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View childView = layoutInflater.inflate(R.layout.item_transaction, parent, false);
        // All holders share the single ResourceLookup given to the adapter.
        return new TransactionsHolder(childView, context, colors);
    }

    @Override
    public void onBindViewHolder(TransactionsHolder holder, int position) {
        holder.bind(transactions.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    static class TransactionsHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.constraintRootView)
        ConstraintLayout constraintRootView;

        @BindView(R.id.roundedImageView)
        SimpleDraweeView roundedImageView;

        @BindView(R.id.txtFailureInformation)
        TextView txtFailureInformation;

        @BindView(R.id.txtTitle)
        TextView txtTitle;

        @BindView(R.id.txtDescription)
        TextView txtDescription;

        @BindView(R.id.txtValidity)
        TextView txtValidity;

        @BindView(R.id.viewTransactionSeparator)
        View viewTransactionSeparator;

        /**
         * Static, so every holder shares one formatter; the locale is read once when the class
         * loads.
         */
        private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        private Context context;

        private ResourceLookup colors;
        private int backgroundColor;
        private int titleColor;
        private int descriptionColor;
        private int expirationColor;
        private int separatorColor;


        TransactionsHolder(View v, Context context, ResourceLookup colors) {
            super(v);
            this.context = context;
            this.colors = colors;
            ButterKnife.bind(this, v);
        }

        /**
         * The listener receives the row's root itemView and not the view passed in by the click
         * callback.
         */
        private void dispatchClick(OnItemClickListener listener, JsonTransaction t, View view) {
            listener.onItemClick(t, itemView);
        }

        /**
         * Reads the dark-mode preference on every bind, so a row picks up a changed setting the
         * next time it is rebound.
         */
        private void loadColors() {

            // Get colors
            if (AppPreferences.getInstance(context).isDarkModeAllowed()) {
                backgroundColor = colors.getColorOrDefault("dark.awaiting.queue.bg");
                titleColor = colors.getColorOrDefault("dark.awaiting.queue.title");
                descriptionColor = colors.getColorOrDefault("dark.awaiting.queue.description");
                expirationColor = colors.getColorOrDefault("dark.awaiting.queue.expiration");
                separatorColor = colors.getColorOrDefault("dark.awaiting.queue.separator");
            } else {
                backgroundColor = colors.getColorOrDefault("awaiting.queue.bg");
                titleColor = colors.getColorOrDefault("awaiting.queue.title");
                descriptionColor = colors.getColorOrDefault("awaiting.queue.description");
                expirationColor = colors.getColorOrDefault("awaiting.queue.expiration");
                separatorColor = colors.getColorOrDefault("awaiting.queue.separator");
            }
        }

        /**
         * Shows the description, falls back to the summary when the description is empty, and
         * hides the view when both are empty.
         */
        private void bindDescription(Header details) {
            String description = details.getDescription();

            if (TextUtils.isEmpty(description)) {
                if (TextUtils.isEmpty(details.getSummary())) {
                    txtDescription.setVisibility(View.GONE);
                } else {
                    txtDescription.setVisibility(View.VISIBLE);
                    txtDescription.setText(details.getSummary());
                    txtDescription.setTextColor(descriptionColor);
                }
            } else {
                txtDescription.setVisibility(View.VISIBLE);
                txtDescription.setText(description);
                txtDescription.setTextColor(descriptionColor);
            }
        }

        private void bindTitle(Header details) {
            txtTitle.setText(details.getTitle());
            txtTitle.setTextColor(titleColor);
        }

        private void bindValidity(Date expiration) {
            // Integer division truncates: an expiry 95.5 minutes away gives 5,730,000 ms, then
            // 5730 s, then 95 minutes, which is above 60 and is shown as 1 hour and 35 minutes.
            // Exactly 60 minutes, or an expiry already past (negative minutes), uses the plain
            // minutes text.
            int minutes = (int) ((expiration.getTime() - new Date().getTime()) / 1000L / 60L);
            if (minutes > 60) {
                txtValidity.setText(String.format(context.getString(R.string.valid_until_hours), timeFormat.format(expiration), minutes / 60, minutes % 60));
            } else {
                txtValidity.setText(String.format(context.getString(R.string.valid_until), timeFormat.format(expiration), minutes));
            }
            txtValidity.setTextColor(expirationColor);
        }

        /**
         * loadColors must run before the bind helpers, because they read the colour fields it
         * sets.
         */
        public void bind(JsonTransaction transaction, OnItemClickListener l) {

            String clientId = transaction.getChannel().getChannelId();
            IdportHelper.loadAppLogo(context, clientId, roundedImageView, -1);

            Header details = transaction.getHeader();

            loadColors();

            bindTitle(details);
            bindDescription(details);
            // Every item must be an OnlineTransaction; any other JsonTransaction subtype throws
            // ClassCastException here.
            bindValidity(((OnlineTransaction) transaction).getCmTransaction().getExpiration());

            viewTransactionSeparator.setBackgroundColor(separatorColor);
            constraintRootView.setBackgroundColor(backgroundColor);

            // The click handler is set again on each bind, because recycled holders show different
            // transactions.
            itemView.setOnClickListener(v -> dispatchClick(l, transaction, v));
        }
    }
}
