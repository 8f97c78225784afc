/*
 * View contract for a transaction list screen: loading, empty and error states, a selection tied
 * to a ConnectionState, a count, and transaction lists.
 */
package view;

import android.content.Context;

import app.common.base.BaseView;

import com.zallador.idport.transaction.models.JsonTransaction;
import com.zallador.idport.transaction.models.OnlineTransaction;

import model.state.ConnectionState;

import settings.ResourceLookup;

import java.util.List;

public interface TransactionListView extends BaseView {

    Context getContext3();

    void showSelection(ConnectionState state);

    void showCount(int size);

    void showLoadingList();

    void showEmptyList();

    void showError();

    /**
     * Detail and summary lists arrive separately, together with a ResourceLookup that gives the
     * view colors and bitmaps by key.
     */
    void showTransactions(List<JsonTransaction> details, List<JsonTransaction> summaries, ResourceLookup lookup);

    void showTransaction(OnlineTransaction transaction);

    void clearSelection();

    boolean isSelectionActive();

    void refreshList();

    void hideLoadingList();
}
