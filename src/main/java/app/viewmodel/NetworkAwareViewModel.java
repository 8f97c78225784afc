/*
 * Base view model that listens for connectivity changes while started and lazily builds a
 * ResourceLookup from stored configuration. Registration is tied to onStart and onStop, so the
 * receiver is active only between them.
 */
package app.viewmodel;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import app.common.base.ContextView;
import app.error2.StorageException;
import app.events.AppPreferences;

import com.zallador.idport.utils.NetworkStateChangedReceiver;

import eu.inloop.viewmodel.AbstractViewModel;

import settings.ConfigClient;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

/**
 * ViewModel with network event handlers
 */

public abstract class NetworkAwareViewModel<T extends ContextView> extends AbstractViewModel<T> implements NetworkStateChangedReceiver.NetworkStateListener {

	/**
	 * The receiver reports back to this view model as its NetworkStateListener.
	 */
	private NetworkStateChangedReceiver networkReceiver = new NetworkStateChangedReceiver(this);

	private ResourceLookup component;

	/**
	 * Built on the first call and cached for the life of this instance; later calls ignore the
	 * context passed in.
	 */
	public ResourceLookup getComponent(Context context) throws StorageException {
		if (component == null) {
			ConfigClient client = new ConfigClient(context);
			component = ResourceLookupFactory.create(client.getStoredRevision(AppPreferences.getInstance(context).getTmpDomain()));
		}
		return component;
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Must stay paired with the unregister in onStop. Unregistering a receiver that was never
		// registered throws.
		getView().getContext2().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onStop() {
		// Unregisters before super.onStop, while the view and its context are still reachable.
		getView().getContext2().unregisterReceiver(networkReceiver);
		super.onStop();
	}

}
