/*
 * Maps five transaction operations onto ActivationProcessor calls. signTransaction calls
 * rejectTransaction2 with a reason code and text, cancelTransaction calls acknowledgeInfoMessage,
 * and verifyTransaction calls authorizeTransaction2 with an Authenticator. findTransaction calls
 * getTransactionById2 and listTransactions calls getPendingTransactions2, and only these two pass
 * a result to their callback.
 */
package app.service.gateway;

import activation.ActivationProcessor;
import activation.model.SdkAsyncTask;
import activation.model.SdkException;
import activation.model.TaskHelper;

import account.sdk.ActionCallback;
import account.sdk.CMAccount;
import account.sdk.SimpleCallback;
import account.sdk.TransactionResultCallback;
import account.sdk.TransactionsCallback;
import account.sdk.VoidResultCallback;

import android.content.Context;

import app.biometric.Authenticator;
import app.error2.CryptoException;

import com.zallador.casemobilesdk.object.CMTransaction;

import java.util.EnumSet;

/**
 * Each method runs one ActivationProcessor call in a background task. The store call inside doWork
 * determines the actual operation.
 */
public class TransactionGateway extends TaskHelper {

    /**
     * Built once in the constructor from the Context and CMAccount; the CryptoException the
     * constructor declares can only come from that call.
     */
    private ActivationProcessor store;


    public TransactionGateway(Context context, CMAccount cardName) throws CryptoException {

        store = new ActivationProcessor(context, cardName);
    }

    public void signTransaction(final CMTransaction transaction, final int reasonCode, final String reason, final VoidResultCallback callback) {
        executeTask(new SdkAsyncTask<Void>() {
            @Override
            protected Void doWork() throws Exception {
                // reasonCode and reason go to rejectTransaction2 unchanged; nothing is checked
                // here, so a null reason is passed on as null.
                store.rejectTransaction2(transaction, reasonCode, reason);
                return null;
            }

            @Override
            protected void onError(SdkException e) {
                callback.onError(e);
            }

            @Override
            protected void onSuccess(Void result) {
                callback.onSuccess();
            }
        });
    }

    public void cancelTransaction(final CMTransaction transaction, final ActionCallback callback){
        executeTask(new SdkAsyncTask<Void>() {
            @Override
            protected Void doWork() throws Exception {
                // acknowledgeInfoMessage needs only the transaction, and the callback hears
                // success with no value.
                store.acknowledgeInfoMessage(transaction);
                return null;
            }

            @Override
            protected void onError(SdkException e) {
                callback.onError(e);
            }

            @Override
            protected void onSuccess(Void aVoid) {
                callback.onSuccess();
            }
        });
    }

    public void verifyTransaction(final CMTransaction transaction, final Authenticator authenticator, final SimpleCallback callback) {
        executeTask(new SdkAsyncTask<Void>() {
            @Override
            protected Void doWork() throws Exception {
                // The Authenticator goes to authorizeTransaction2 together with the transaction;
                // success means only that the call returned without throwing.
                store.authorizeTransaction2(transaction, authenticator);
                return null;
            }

            @Override
            protected void onError(SdkException e) {
                callback.onError(e);
            }

            @Override
            protected void onSuccess(Void result) {
                callback.onSuccess();
            }
        });
    }

    public void findTransaction(final String transactionId, final boolean pinRequired, final TransactionResultCallback transactionResultCallback) {
        executeTask(new SdkAsyncTask<CMTransaction>() {
            @Override
            protected CMTransaction doWork() throws Exception {
                // pinRequired is passed through unchanged, and whatever CMTransaction
                // getTransactionById2 returns goes straight to the callback.
                return store.getTransactionById2(transactionId, pinRequired);
            }

            @Override
            protected void onError(SdkException e) {
                transactionResultCallback.onError(e);
            }

            @Override
            protected void onSuccess(CMTransaction result) {
                transactionResultCallback.onSuccess(result);
            }
        });
    }

    public void listTransactions(final EnumSet<CMTransaction.TrxType> trxTypes, final TransactionsCallback callback) {
        // The task is raw, so doWork returns Object and onSuccess casts it to CMTransaction[].
        // getPendingTransactions2 must therefore return that array type or null, or the cast
        // throws ClassCastException.
        executeTask(new SdkAsyncTask() {
            @Override
            protected Object doWork() throws Exception {
                // The EnumSet is captured by reference, so the types used are those in the set at
                // the moment doWork runs.
                return store.getPendingTransactions2(trxTypes);
            }

            @Override
            protected void onError(SdkException e) {
                callback.onError(e);
            }

            @Override
            protected void onSuccess(Object transactions) {
                callback.onSuccess((CMTransaction[]) transactions);
            }
        });
    }

}
