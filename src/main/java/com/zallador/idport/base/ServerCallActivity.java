/*
 * Base for activities that talk to the server. Each BaseView callback here starts a dedicated
 * status screen with a slide transition; for example, showDialog opens
 * UnsupportedAppVersionActivity and updateTimestamp opens MethodTemporarilyBlockedActivity with
 * the remaining milliseconds. Between onStart and onStop a TransactionReceiver listens for
 * "transaction_broadcast". A received transaction is marked through OnceGuard and opens
 * TransactionDetailActivity, and if that fails TransactionFailureActivity is shown. The failure
 * and completion callbacks return Unit and do nothing unless overridden.
 */
package com.zallador.idport.base;

import app.viewmodel.ServiceViewModel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zallador.architecture.error.Failure;
import com.zallador.casemobilesdk.object.CMTransaction;
import com.zallador.idport.R;
import com.zallador.idport.error.InstanceBlockedActivity;
import com.zallador.idport.error.InstanceDeactivatedActivity;
import com.zallador.idport.error.InstanceNotFoundActivity;
import com.zallador.idport.error.MethodDeactivatedActivity;
import com.zallador.idport.error.MethodPermanentlyBlockedActivity;
import com.zallador.idport.error.MethodTemporarilyBlockedActivity;
import com.zallador.idport.error.MobileAppMethodBlockedActivity;
import com.zallador.idport.error.TransactionFailureActivity;
import com.zallador.idport.error.UnsupportedAppOsVersionActivity;
import com.zallador.idport.error.UnsupportedAppVersionActivity;
import com.zallador.idport.error.UnsupportedOsVersionActivity;
import com.zallador.idport.transaction.TransactionDetailActivity;
import com.zallador.idport.transaction.models.OnlineTransaction;
import com.zallador.services.receiver.TransactionReceiver;

import app.common.base.BaseView;
import app.events.OnceGuard;
import logging2.Logger;

import kotlin.Unit;

public abstract class ServerCallActivity<T extends BaseView, S extends ServiceViewModel<T>> extends ViewModelCoreActivity<T, S> implements BaseView {

    /**
     * markOnce is called on this instance with each received transaction id.
     */
    OnceGuard transactionHandler = OnceGuard.getInstance();

    /**
     * One receiver per activity, registered in onStart and unregistered in onStop, so it delivers
     * only while the activity is started.
     */
    private final TransactionReceiver transactionReceiver = new TransactionReceiver();

    @Override
    public void showDialog() {
        // None of these handoffs finish the current activity, so pressing back from the status
        // screen returns here.
        startActivity(UnsupportedAppVersionActivity.createIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void dismissDialog() {
        startActivity(MethodPermanentlyBlockedActivity.getStartIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    /**
     * Screens without input keep this no-op; screens with input override it.
     */
    @Override
    public void enableInput() {
    }

    @Override
    public void disableInput() {
        startActivity(InstanceBlockedActivity.createIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void reloadData() {
        startActivity(InstanceDeactivatedActivity.createIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void openSettings() {
        startActivity(UnsupportedOsVersionActivity.createIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void updateTimestamp(long milisUntilUnblocking) {

        // The value is passed on unchanged; for example, 60000 would hand one minute to the
        // blocked screen.
        startActivity(MethodTemporarilyBlockedActivity.getStartIntent(context, milisUntilUnblocking));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showEmptyMessage() {
        startActivity(UnsupportedAppOsVersionActivity.getStartIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void hideKeyboard() {
        Intent mobileAppMethodBlockedIntent = MobileAppMethodBlockedActivity.getStartIntent(context);
        startActivity(mobileAppMethodBlockedIntent);
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void showKeyboard() {
        startActivity(InstanceNotFoundActivity.createIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void resetForm() {
        startActivity(MethodDeactivatedActivity.createIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 added the export flag, and RECEIVER_NOT_EXPORTED keeps other apps'
            // broadcasts from reaching this receiver.
            registerReceiver(transactionReceiver, new IntentFilter("transaction_broadcast"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(transactionReceiver, new IntentFilter("transaction_broadcast"));
        }
        // Listeners are set on every onStart as method references, so subclass overrides of these
        // methods are the ones called.
        transactionReceiver.setTransactionListener(this::onTransactionReceived);
        transactionReceiver.setFailureListener(this::onTransactionFailed);
        transactionReceiver.setCompleteListener(this::onTransactionCancelled);
    }

    @Override
    public void onStop() {
        // Must pair with the registration in onStart, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(transactionReceiver);
        super.onStop();
    }

    /**
     * Returns Unit to match the receiver's listener type.
     */
    protected Unit onTransactionReceived(CMTransaction cmTransaction) {
        try {
            // The id is marked before the detail screen starts. An exception from marking,
            // building the OnlineTransaction or starting the activity skips the remaining steps
            // and goes to the catch block.
            transactionHandler.markOnce(cmTransaction.getTransactionId());
            startActivity(TransactionDetailActivity.createOnlineIntent(this, new OnlineTransaction(cmTransaction)));
            // Runs after the detail screen is started but before the transition is overridden; the
            // base version is empty.
            onTransactionDetailOpened();
            overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        } catch (Exception e) {
            Logger.recordException(e, false);
            // After logging, the user is sent to the unexpected-error variant of
            // TransactionFailureActivity.
            onCardRead();
        }
        return Unit.INSTANCE;
    }

    protected void onTransactionDetailOpened() {

    }

    private void onCardRead() {
        startActivity(TransactionFailureActivity.createUnexpectedIntent(context));
        overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    /**
     * The base versions ignore failure broadcasts and completion callbacks; override them to
     * react.
     */
    protected Unit onTransactionFailed(Failure failure) {
        return Unit.INSTANCE;
    }

    protected Unit onTransactionCancelled() {
        return Unit.INSTANCE;
    }
}
