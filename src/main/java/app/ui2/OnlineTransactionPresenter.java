/*
 * Loads online transactions and info messages for the active account, splits them into two cached
 * lists, and drives a transaction list view with them and with a connection state: online, no
 * internet or backend unavailable. loadTransactions fetches four transaction types, clears
 * notifications, and routes the result to handleTransactions or handleNoTransactions; errors clear
 * the lists and go to handleResult. Connectivity and local push broadcasts, registered from
 * onStart to onStop, trigger state changes and reloads. While no view is bound, a transaction to
 * open and a refresh are kept in fields and replayed in onBindView, which also restores the
 * display from the cached lists and the saved state.
 */
package app.ui2;

import activation.model.SdkException;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.device.info2.CmsdkCore;
import app.error2.CryptoException;
import app.error2.StorageException;
import app.events.AppPreferences;
import app.events.OnceGuard;
import app.transaction.ConfirmTransactionsTask;
import app.util3.CollectionUtils;
import app.viewmodel.ServiceViewModel;
import account.sdk.CMAccount;
import account.sdk.CompletionCallback;
import account.sdk.TransactionsCallback;
import com.zallador.casemobilesdk.object.CMTransaction;
import com.zallador.idport.transaction.models.JsonTransaction;
import com.zallador.idport.transaction.models.OnlineTransaction;
import com.zallador.idport.utils.IdportHelper;
import com.zallador.idport.utils.MissingAccountException;
import com.zallador.idport.utils.NetworkStateChangedReceiver;
import com.zallador.idport.utils.SessionCache;
import logging2.Logger;
import model.state.ConnectionState;
import network.base.ErrorException;
import settings.ConfigClient;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;
import view.TransactionListView;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineTransactionPresenter extends ServiceViewModel<TransactionListView> implements NetworkStateChangedReceiver.NetworkStateListener {

	private static final String TAG = "f";

	/**
	 * Starts as ONLINE, but onCreate may replace it with a saved value that can be null;
	 * onBindView handles the null case.
	 */
	private ConnectionState connectionStatus = ConnectionState.ONLINE;
	/**
	 * Both lists are null after an error or an empty fetch, so readers wrap them with nullToEmpty
	 * or isNullOrEmpty.
	 */
	private List<JsonTransaction> messages;
	private List<JsonTransaction> transactions;
	private NetworkStateChangedReceiver networkReceiver = new NetworkStateChangedReceiver(this);
	/**
	 * A local push broadcast triggers a reload only while the view reports an active selection.
	 */
	private BroadcastReceiver localReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.logDebug(TAG, "Localbroadcast - onReceive");
			if (getViewOptional().isSelectionActive()) {
				loadTransactions(context);
			}
		}
	};

	/**
	 * Holds the transaction to open once a view is bound; onBindView consumes and clears it.
	 */
	private OnlineTransaction pendingTransaction;
	/**
	 * Records that loading is showing, so onBindView can show it again on a newly bound view.
	 */
	private boolean loadingShown2;
	private boolean pendingNotify;
	/**
	 * Set when refreshView runs with no view; the next onBindView then calls refreshView instead
	 * of restoring content.
	 */
	private boolean pendingRefresh;
	/**
	 * Built lazily by getSigner and reused afterwards.
	 */
	private ResourceLookup signer;

	@Override
	public void onError(SdkException exception) {
		// Both SDK error paths set the backend-unavailable state; repeated calls change nothing
		// once that state is set.
		setBackendUnavailable();
	}

	@Override
	public void onEvent(SdkException exception) {
		setBackendUnavailable();
	}

	private void handleResultError(Context context, SdkException e) {
		Logger.logWarning(TAG, "onGptResultError");
		Logger.recordException(e, false);
		clearLists();
		handleResult(context, e);
	}

	private void handleNoTransactions(Context context) {
		Logger.logDebug(TAG, "onGptResultNoTransactions");
		resetContent();
		setOnlineStatus(false);

		// The certificate check runs only when the guard grants acquireOnce.
		if (OnceGuard.getInstance().acquireOnce()) {
			checkCertificate(context);
		}
	}

	private void handleTransactions(Context context, CMTransaction[] trxs) {
		Logger.logDebug(TAG, "onGPTResultTransactions");
		setOnlineStatus(false);

		// The splitter always fills both keys, so the two lists read below are never null.
		Map<String, List<JsonTransaction>> transactionsMap = TransactionSplitter.split(trxs);
		List<JsonTransaction> trnsactions = transactionsMap.get("TRANSACTIONS_ID");
		List<JsonTransaction> messages = transactionsMap.get("MESSAGES_ID");
		setTransactions(trnsactions);
		setMessages(messages);

		showItems(context, trnsactions, messages);
	}

	private void showTransaction2(OnlineTransaction trx) {
		if (getView() == null) {
			// With no view bound the transaction is stored for onBindView; a later call before
			// binding replaces it.
			pendingTransaction = trx;
		} else {
			getView().showTransaction(trx);
		}
	}

	private void clearLists() {
		this.transactions = null;
		this.messages = null;
	}

	private void setUnavailableInternet(boolean force) {
		// Without force a repeated no-internet state is ignored, so repeated disconnect events do
		// not show the loading list again.
		if (!force && connectionStatus == ConnectionState.UNAVAILABLE_INTERNET) return;

		connectionStatus = ConnectionState.UNAVAILABLE_INTERNET;
		getViewOptional().showLoadingList();
		refreshStatus();
	}

	private void setOnlineStatus(boolean force) {
		if (!force && connectionStatus == ConnectionState.ONLINE) return;

		connectionStatus = ConnectionState.ONLINE;
		refreshStatus();
	}

	private void setBackendUnavailable() {
		// Has no force flag: the view is updated only when the state actually changes to backend
		// unavailable.
		if (connectionStatus == ConnectionState.UNAVAILABLE_BE) return;

		connectionStatus = ConnectionState.UNAVAILABLE_BE;
		getViewOptional().hideLoadingList();
		refreshStatus();
	}

	private void refreshStatus() {
		getViewOptional().showSelection(connectionStatus);
	}

	private void showItems(Context context, List<JsonTransaction> transactions,
	                       List<JsonTransaction> messages) {
		// Zero items do nothing. One transaction and no messages give size 1, so that item may be
		// opened directly; two or more items only fill the list.
		int size = transactions.size() + messages.size();

		if (size > 1) {
			displayItems(transactions, messages, context);
		} else if (size == 1) {
			OnlineTransaction trx;
			if (!transactions.isEmpty()) {
				trx = (OnlineTransaction) transactions.get(0);
			} else {
				trx = (OnlineTransaction) messages.get(0);
			}
			// The single item is opened directly only when markOnce returns true for its
			// transaction id; otherwise the list is shown as usual.
			if (OnceGuard.getInstance().markOnce(trx.getCmTransaction().getTransactionId())) {
				try {
					showTransaction2(trx);
					displayItems(transactions, messages, context);
				} catch (Exception e) {
					// A failure while opening is handled like an empty result: the lists are
					// cleared and the content reset.
					Logger.recordException(e, true);
					handleNoTransactions(context);
				}
			} else {
				displayItems(transactions, messages, context);
			}
		}
	}

	private void showLoading2() {
		loadingShown2 = true;
		getViewOptional().onDataLoaded();
	}

	private void displayItems(List<JsonTransaction> transactions,
	                          List<JsonTransaction> messages, Context context) {
		try {
			// getSigner can throw; the error is only logged and the list is not updated.
			getViewOptional().showTransactions(transactions, messages, getSigner(context));
		} catch (Exception e) {
			Logger.recordException(e, true);
		}
	}

	private void checkCertificate(Context context) {
		try {
			final CMAccount account = SessionCache.getActiveInstance(context);
			long certificateValidDays = account.getCertificateRemainingTime(context);
			Logger.logDebug(TAG, "certificateValidDays = " + certificateValidDays);
			// A refresh is requested when getCertificateRemainingTime returns less than 455. The
			// value is logged as days.
			if (certificateValidDays < 455L) {
				// Only an ErrorException is passed on to handleResult; any other error is just
				// recorded.
				account.updateDeviceCertificate(context, new CompletionCallback() {
					@Override
					public void onSuccess() {
						Logger.logDebug(TAG, "onUpdateDeviceCertificateSuccess");
					}

					@Override
					public void onError(SdkException exception) {
						Logger.logWarning(TAG, "onUpdateDeviceCertificateFailure");
						Logger.recordException(exception, true);
						if (exception instanceof ErrorException) {
							handleResult(context, exception);
						}
					}
				});
			}
		} catch (Exception e) {
			// Any failure, including a missing account or a certificate read error, is only
			// logged.
			Logger.recordException(e, true);
		}
	}

	private void refreshView() {
		if (getView() != null) {
			// With a view bound the error is shown now; otherwise the request is deferred to the
			// next onBindView.
			getView().showError();
		} else {
			pendingRefresh = true;
		}
	}

	private void resetContent() {
		clearLists();
		getViewOptional().refreshList();
	}

	private void clearNotifications(Context context) {
		try {
			NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notifier != null) {
				// On O and above the three channels are deleted; on older versions all of the
				// app's notifications are cancelled.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					notifier.deleteNotificationChannel("idport_trx");
					notifier.deleteNotificationChannel("idport_msg");
					notifier.deleteNotificationChannel("idport_wake_up");
				} else {
					notifier.cancelAll();
				}
			}
		} catch (Exception e) {
			Logger.recordException(e, false);
		}
	}

	private void hideLoading2() {
		loadingShown2 = false;
		getViewOptional().scrollToTop();
	}

	@Override
	public void onBindView(TransactionListView view) {
		super.onBindView(view);

		// An empty list is shown first, and the branches below then restore the content.
		view.showEmptyList();

		// A pending refresh takes precedence, and the restore branch is skipped, so any pending
		// transaction waits for a later bind.
		if (pendingRefresh) {
			pendingRefresh = false;
			refreshView();
		} else {
			if (connectionStatus == null) {
				//default state is ONLINE; the restored state may be null
				if (!IdportHelper.isNetworkConnected(view.getContext3())) {
					clearLists();
					setUnavailableInternet(true);
				} else {
					showItems(view.getContext3(), CollectionUtils.nullToEmpty(transactions), CollectionUtils.nullToEmpty(messages));
					setOnlineStatus(true);
				}
			} else if (connectionStatus == ConnectionState.UNAVAILABLE_INTERNET) {
				// The forced call updates the view even though the stored state already says no
				// internet.
				clearLists();
				setUnavailableInternet(true);
			} else {
				// Covers ONLINE and backend unavailable; both leave the state forced to ONLINE.
				if (CollectionUtils.isNullOrEmpty(transactions) && CollectionUtils.isNullOrEmpty(messages)) {
					view.refreshList();
					setOnlineStatus(true);
				} else {
					showItems(view.getContext3(), CollectionUtils.nullToEmpty(transactions), CollectionUtils.nullToEmpty(messages));
					setOnlineStatus(true);
				}
			}
			// Shows loading again if a load was still running when the previous view was unbound.
			if (loadingShown2) showLoading2();
			if (pendingNotify) {
				view.clearSelection();
				pendingNotify = false;
			}
			if (pendingTransaction != null) {
				view.showTransaction(pendingTransaction);
				pendingTransaction = null;
			}
		}
	}

	public void openTransaction(JsonTransaction trx) {
		// The cast holds for items produced by the splitter, which wraps every entry in an
		// OnlineTransaction.
		showTransaction2((OnlineTransaction) trx);
	}

	public void openInfoMessage(JsonTransaction trx) {
		showTransaction2((OnlineTransaction) trx);
	}

	public void setMessages(List<JsonTransaction> messages) {
		this.messages = messages;
	}

	public void setTransactions(List<JsonTransaction> transactions) {
		this.transactions = transactions;
	}

	@Override
	public void onNetworkConnected() {
		Logger.logDebug(TAG, "onConnect");
		// Does nothing while already online; otherwise it resets the content, sets the state to
		// online and reloads. It needs a bound view for its context.
		if (connectionStatus == ConnectionState.ONLINE) return;

		resetContent();
		setOnlineStatus(false);
		loadTransactions(getView().getContext3());
	}

	@Override
	public void onNetworkDisconnected() {
		Logger.logDebug(TAG, "onDisconnect");
		// Not forced, so a repeated disconnect leaves the state and the view untouched.
		setUnavailableInternet(false);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState, @Nullable Bundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		if (savedInstanceState != null) {
			// Null if the key is absent, which onBindView treats as a fresh start.
			connectionStatus = (ConnectionState) savedInstanceState.getSerializable("MainOnlineViewModel.APP_STATUS_KEY");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Needs a bound view at onStart; onStop unregisters the same two receivers.
		LocalBroadcastManager.getInstance(getView().getContext3()).registerReceiver(localReceiver, new IntentFilter("SECONDARY_PUSH_BROADCAST"));
		getView().getContext3().registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	@Override
	public void onStop() {
		// Receivers are removed before the base stop runs, while the view is still available for
		// its context.
		LocalBroadcastManager.getInstance(getView().getContext3()).unregisterReceiver(localReceiver);
		getView().getContext3().unregisterReceiver(networkReceiver);
		super.onStop();
	}

	public void loadTransactions(Context context) {
		try {
			showLoading2();
			CMAccount account = SessionCache.getActiveInstance(context);
			if (!IdportHelper.isNetworkConnected(context)) {
				// When offline, no fetch runs and loading hides after 500 ms; the connection state
				// is left as it is.
				new Handler().postDelayed(this::hideLoading2, 500);
			} else {
				// Info messages are fetched together with the three transaction types, and the
				// splitter separates them.
				account.fetchTransactions(context, EnumSet.of(CMTransaction.TrxType.B_PIN, CMTransaction.TrxType.B_NO_PIN, CMTransaction.TrxType.B_INFO_MESSAGE, CMTransaction.TrxType.B_TRANSACTION), new TransactionsCallback() {
					@Override
					public void onSuccess(CMTransaction[] responses) {
						// Notifications are cleared on every successful fetch, including an empty
						// one.
						clearNotifications(context);
						if (responses.length > 0) {
							handleTransactions(context, responses);
						} else {
							handleNoTransactions(context);
						}
						hideLoading2();
					}

					@Override
					public void onError(SdkException exception) {
						hideLoading2();
						handleResultError(context, exception);
					}
				});
			}
		} catch (CryptoException e) {
			Logger.recordException(e, false);
			hideLoading2();
		} catch (MissingAccountException e) {
			Logger.recordException(e, false);
			hideLoading2();
			refreshView();
		}
	}

	/**
	 * The first call builds the signer from the stored configuration of the temporary domain; if
	 * that throws, the field stays null and the next call tries again.
	 */
	public ResourceLookup getSigner(Context context) throws StorageException {
		if (signer == null) {
			signer = ResourceLookupFactory.create(new ConfigClient(context).getStoredRevision(AppPreferences.getInstance(context).getTmpDomain()));
		}
		return signer;
	}

	public void markAllMessagesAsRead(Context context) {
		// Nothing is done, and no loading is shown, when there are no cached messages.
		if (CollectionUtils.isNullOrEmpty(messages)) return;
		showLoading2();
		try {
			// The unread flag is cleared before the confirm task starts, whatever its outcome.
			CmsdkCore.getSecureStorage().setUnreadMessages(false);
			new ConfirmTransactionsTask(context.getApplicationContext(), messages, new ConfirmTransactionsTask.ProgressListener() {
				@Override
				public void onProgress(int total, int success, int error) {
					Logger.logDebug(TAG, "markAllMessagesAsRead -> onProgress total amount: " + total + " success: " + success + " fail: " + error);
				}

				@Override
				public void onSuccess(JsonTransaction transaction) {
					Logger.logDebug(TAG, "markAllMessagesAsRead -> onSuccess");
					// Each confirmed message is removed from the cache by its position. With [a,
					// b, c], confirming b removes index 1, leaving [a, c], and calls showCount(1).
					int index = messages.indexOf(transaction);
					if (index == -1) {
						Logger.logWarning(TAG, "Messages list does not contain the info message element!");
						return;
					}
					messages.remove(index);
					getViewOptional().showCount(index);
				}

				@Override
				public void onFinished() {
					Logger.logDebug(TAG, "markAllMessagesAsRead -> onCompleted");
					// The reload after the task refreshes the lists and hides loading through its
					// own callbacks.
					loadTransactions(context);
				}

				@Override
				public void onFailure(JsonTransaction transaction) {
					Logger.logDebug(TAG, "markAllMessagesAsRead -> onFailure");
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			Logger.recordException(e, true);
			hideLoading2();
		}
	}

	@SuppressLint("UseSparseArrays")
	static final class TransactionSplitter {

		/**
		 * Wraps each entry and puts info messages in messages and all others in transactions;
		 * entries that fail to wrap are logged and dropped. For INFO, PIN and one bad entry, each
		 * list gets one item.
		 */
		static Map<String, List<JsonTransaction>> split(CMTransaction[] trxs) {
			List<JsonTransaction> messages = new ArrayList<>();
			List<JsonTransaction> transactions = new ArrayList<>();

			for (CMTransaction trx : trxs) {
				try {
					OnlineTransaction trxItem = new OnlineTransaction(trx);
					if (trx.getType() == CMTransaction.TrxType.B_INFO_MESSAGE) {
						messages.add(trxItem);
					} else {
						transactions.add(trxItem);
					}
				} catch (Exception e) {
					Logger.recordException(e, false);
				}
			}

			// Both keys are always present, even when their lists are empty.
			Map<String, List<JsonTransaction>> result = new HashMap<>();
			result.put("TRANSACTIONS_ID", transactions);
			result.put("MESSAGES_ID", messages);
			return result;
		}
	}
}
