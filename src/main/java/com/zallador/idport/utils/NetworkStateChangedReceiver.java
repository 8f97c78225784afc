/*
 * Turns connectivity broadcasts into connected or disconnected calls on the listener given at
 * construction. Each broadcast that has extras is resolved by querying the current active network
 * rather than reading the extras, so repeated broadcasts can report the same state more than once.
 */
package com.zallador.idport.utils;

import logging2.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class NetworkStateChangedReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkStateChangedReceiver.class.getSimpleName();

    public interface NetworkStateListener {
        void onNetworkConnected();
        void onNetworkDisconnected();
    }

    private NetworkStateListener listener;

    public NetworkStateChangedReceiver(NetworkStateListener networkStateListener) {
        listener = networkStateListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug(TAG, "Network connectivity state changed");
        Bundle extras = intent.getExtras();
        // Broadcasts without extras are ignored and the listener is not called.
        if (extras != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE
            );
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Connecting counts as connected; a null active network counts as disconnected.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                Logger.logDebug(TAG, "Network " + networkInfo.getTypeName() + " connected");
                listener.onNetworkConnected();
            } else {
                Logger.logDebug(TAG, "Network disconnected");
                listener.onNetworkDisconnected();
            }
        }
    }
}
