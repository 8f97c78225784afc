/*
 * Callbacks a view receives for an online transaction: start, ready with an OnlineTransaction,
 * progress hiding, PIN entry and card read, plus finish, error or cancel.
 */
package app.transaction.listener;

import android.content.Context;

import app.common.base.BaseView;

import com.zallador.idport.transaction.models.OnlineTransaction;

public interface TransactionListener extends BaseView {

    Context getContext4();

    void onTransactionStarted();

    void onTransactionReady(OnlineTransaction transaction);

    void hideProgress();

    void showPinEntry();

    void onFinished();

    void onError();

    void onCancelled();

    void onCardRead();

}
