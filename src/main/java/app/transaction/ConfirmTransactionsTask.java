/*
 * Confirms a batch of transactions through the active account and reports each result to a
 * ProgressListener. doInBackground only starts one confirmation per transaction and returns.
 * Results arrive later in callbacks, which update the counters under a lock and publish a snapshot
 * of a shared ProgressUpdate. onProgressUpdate runs on the main thread, forwards the counts and
 * the transaction, and calls onFinished once successes plus failures reach the total.
 * onPostExecute calls onFinished only when setup threw.
 */
package app.transaction;

import activation.model.SdkException;

import account.sdk.ActionCallback;
import account.sdk.CMAccount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import app.util3.CollectionUtils;

import com.zallador.idport.transaction.models.JsonTransaction;
import com.zallador.idport.transaction.models.OnlineTransaction;
import com.zallador.idport.utils.SessionCache;

import java.util.List;

import logging2.Logger;

public class ConfirmTransactionsTask extends AsyncTask<Void, ConfirmTransactionsTask.ProgressUpdate, Exception> {

    private final String tag = ConfirmTransactionsTask.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private Context context;
    private List<JsonTransaction> transactions;
    private ProgressListener listener;

    private final Object lock = new Object();

    private volatile int successCount = 0;
    private volatile int failureCount = 0;

    public ConfirmTransactionsTask(Context context, List<JsonTransaction> transactions, ProgressListener listener) {
        this.context = context;
        this.transactions = transactions;
        this.listener = listener;
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        List<JsonTransaction> transactionList = CollectionUtils.copyToList(transactions);
        final int totalTransactions = transactionList.size();

        try {
            // Any exception here or while starting confirmations is logged and returned, including
            // a ClassCastException for an item that is not an OnlineTransaction. Confirmations
            // already started still report through their callbacks.
            CMAccount account = SessionCache.getActiveInstance(context);
            // One ProgressUpdate is shared by every callback. Each publish sends a copy, so a queued
            // update keeps the fields it had when it was published.
            final ProgressUpdate progress = new ProgressUpdate(totalTransactions);

            for (final JsonTransaction txn : transactionList) {
                ((OnlineTransaction)txn)
                        .getCmTransaction()
                        .confirm(context, account, new ActionCallback() {
                            @Override
                            public void onSuccess() {
                                Logger.logDebug(tag, "onConfirmInfoMessageSuccess");
                                // Holding the lock keeps each counter increment and its publish
                                // together, so snapshots are published in the order the counts
                                // changed.
                                synchronized (lock) {
                                    successCount += 1;
                                    // Only the success count is set; the failure count keeps
                                    // whatever the shared object last held. With 3 transactions,
                                    // one failure then one success gives a snapshot of 1 success
                                    // and 1 failure. Their sum is 2, so onFinished waits for the
                                    // third result.
                                    publishProgress(progress.withSuccessCount(successCount)
                                            .withTransaction(txn)
                                            .withSuccess(true)
                                            .copy());
                                }
                            }

                            @Override
                            public void onError(SdkException exception) {
                                Logger.logDebug(tag, "onConfirmInfoMessageFailure");
                                Logger.recordException(exception, false);
                                synchronized (lock) {
                                    failureCount += 1;
                                    publishProgress(progress.withFailureCount(failureCount)
                                            .withTransaction(txn)
                                            .withSuccess(false)
                                            .copy());
                                }
                            }
                });
            }

            // Null means every confirmation was started, not that any has finished.
            return null;
        }
        catch (Exception e) {
            Logger.recordException(e, false);
            return e;
        }
    }

    @Override
    protected void onProgressUpdate(ProgressUpdate... values) {
        super.onProgressUpdate(values);
        ProgressUpdate progress = values[0];

        this.listener.onProgress(progress.total, progress.successCount, progress.failureCount);

        if(progress.isSuccess()) {
            this.listener.onSuccess(progress.transaction);
        }
        else {
            this.listener.onFailure(progress.transaction);
        }

        // For a total of 3, the updates (1,0), (1,1) and (2,1) reach the total on the third, which
        // calls onFinished.
        if(progress.successCount + progress.failureCount >= progress.total) {
            this.listener.onFinished();
        }
    }

    @Override
    protected void onPostExecute(Exception e) {
        super.onPostExecute(e);

        // A null result means confirmations may still be pending, so finishing is left to
        // onProgressUpdate.
        if (e != null) {
            this.listener.onFinished();
        }
    }

    /**
     * Mutable holder whose setters return this, so one chain can update several fields before copy
     * takes a snapshot.
     */
    static class ProgressUpdate {
        private int total;
        private int successCount;
        private int failureCount;
        private boolean success;
        private JsonTransaction transaction;

        /**
         * @param total Total number of actions to be completed
         */
        ProgressUpdate(int total) {
            this.total = total;
        }

        boolean isSuccess() {
            return this.success;
        }

        ProgressUpdate withTransaction(JsonTransaction transaction) {
            this.transaction = transaction;
            return this;
        }

        ProgressUpdate withSuccess(boolean isSuccess) {
            this.success = isSuccess;
            return this;
        }

        ProgressUpdate withSuccessCount(int successCount) {
            this.successCount = successCount;
            return this;
        }

        ProgressUpdate withFailureCount(int failureCount) {
            this.failureCount = failureCount;
            return this;
        }

        private ProgressUpdate copy() {
            ProgressUpdate copy = new ProgressUpdate(this.total);
            copy.successCount = this.successCount;
            copy.failureCount = this.failureCount;
            copy.success = this.success;
            copy.transaction = this.transaction;
            return copy;
        }
    }

    public interface ProgressListener {
        void onProgress(int totalTransactions, int successCount, int failureCount);
        void onSuccess(JsonTransaction transaction);
        void onFailure(JsonTransaction transaction);
        void onFinished();
    }
}
