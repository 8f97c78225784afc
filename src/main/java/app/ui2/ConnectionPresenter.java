/*
 * Logs a debug line whenever the network-aware base reports a connection or disconnection.
 */
package app.ui2;

import android.os.Bundle;
import androidx.annotation.Nullable;
import app.common.base.ContextView;
import app.viewmodel.NetworkAwareViewModel;
import logging2.Logger;

/**
 * Only logs connectivity changes. It touches no view.
 */
public class ConnectionPresenter extends NetworkAwareViewModel<ContextView> {

	private static final String TAG = "d";

	@Override
	public void onNetworkConnected() {
		Logger.logDebug(TAG, "onConnect");
	}

	@Override
	public void onNetworkDisconnected() {
		Logger.logDebug(TAG, "onDisconnect");
	}

	/**
	 * Adds nothing to the base setup; any restored state is handled by the superclass.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState, @Nullable Bundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}
}
