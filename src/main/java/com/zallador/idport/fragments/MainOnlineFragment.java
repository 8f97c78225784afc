/*
 * Runs the online home screen, which shows pending transactions and messages in two lists, or a
 * status panel with an icon, title and description when there is nothing to list. The presenter
 * from getViewModel() drives the screen through the TransactionListView callbacks, and onResume or
 * a swipe-to-refresh asks it to load transactions again. showStatus and showTransactions use
 * crossFadeViews to swap the status panel and the list scroll view, and each one reads the other
 * view's visibility to decide whether to animate. Taps on the scan button, the mark-as-read button
 * and list items share the inherited lastClickTime, so one tap blocks all of them for 800 ms.
 */
package com.zallador.idport.fragments;

import app.error2.CryptoException;
import app.events.AppPreferences;
import app.ui2.OnlineTransactionPresenter;

import input.ResultListener;

import logging2.Logger;

import model.state.ConnectionState;

import settings.ResourceLookup;

import view.TransactionListView;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallador.idport.R;
import com.zallador.idport.base.ErrorNavigationFragment;
import com.zallador.idport.error.UnsupportedAppVersionActivity;
import com.zallador.idport.main.HomeActivity;
import com.zallador.idport.transaction.TransactionDetailActivity;
import com.zallador.idport.transaction.TransactionQrCodeScannerActivity;
import com.zallador.idport.transaction.adapters.TransactionsAdapter;
import com.zallador.idport.transaction.models.JsonTransaction;
import com.zallador.idport.transaction.models.OnlineTransaction;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MainOnlineFragment extends ErrorNavigationFragment<TransactionListView, OnlineTransactionPresenter> implements TransactionListView, SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.constraintLayoutStatusInfo)
    ConstraintLayout constraintLayoutStatusInfo;
    @BindView(R.id.nestedScrollViewTransactions)
    NestedScrollView nestedScrollViewTransactions;
    @BindView(R.id.txtTransactions)
    TextView txtTransactions;
    @BindView(R.id.txtMessages)
    TextView txtMessages;
    @BindView(R.id.imgStatusInfo)
    ImageView imgStatusInfo;
    @BindView(R.id.textSwitcherStatusInfoTitle)
    TextView textSwitcherStatusInfoTitle;
    @BindView(R.id.textSwitcherStatusInfoDesc)
    TextView textSwitcherStatusInfoDesc;
    @BindView(R.id.appCompatImageButtonMarkAsRead)
    AppCompatImageButton appCompatImageButtonMarkAsRead;
    @BindView(R.id.recyclerViewTransactions)
    RecyclerView recyclerViewTransactions;
    @BindView(R.id.recyclerViewMessages)
    RecyclerView recyclerViewMessages;
    @BindView(R.id.fabScanQr)
    FloatingActionButton fabScanQr;
    @BindView(R.id.txtUpdateBar)
    TextView txtUpdateBar;
    /**
     * Request code that onRequestPermissionsResult matches, so it reacts only to the camera
     * request made in onFabClicked.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 51;

    /**
     * Host activity that is cast in onAttach. showSelection forwards connection states to it.
     */
    private ResultListener networkListener;

    /**
     * Stores the state in the arguments under the quoted key rather than in a field, so the
     * framework keeps it when it recreates the fragment.
     */
    public static MainOnlineFragment newInstance(ConnectionState state) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MainOnlineViewModel.APP_STATUS_KEY", state);

        MainOnlineFragment transactionListFragment = new MainOnlineFragment();
        transactionListFragment.setArguments(bundle);

        return transactionListFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ResultListener. Otherwise the cast failure is thrown again with
        // a message naming the context, so attaching fails at once instead of later in
        // showSelection.
        try {
            networkListener = (ResultListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OnNetworkStateListener!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_online, container, false);
        // The inherited unbinder keeps the binding so that it can be released later. Every
        // @BindView field is null until this line runs.
        unbinder = ButterKnife.bind(this, view);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Runs after binding because it writes colours into the bound views.
        refreshThemeColors();
        return view;
    }

    @OnClick(R.id.fabScanQr)
    void onFabClicked() {
        // Debounce: with the last accepted tap at 1000 ms, a tap at 1500 ms (500 < 800) is ignored
        // and a tap at 1900 ms (900) goes through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        int permissionStatus = ContextCompat.checkSelfPermission(getContext().getApplicationContext(), Manifest.permission.CAMERA);

        // Without the camera permission it asks for it, and the scanner then opens from
        // onRequestPermissionsResult once the permission is granted.
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
        } else {
            openQrScanner();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first entry is checked, because onFabClicked requests exactly one permission.
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // the result arrays are empty when the request was interrupted
            if (!(permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(getContext(), R.string.camera_permission_denied, Toast.LENGTH_LONG).show();
            } else {
                openQrScanner();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Uses the application context so that the load holds no reference to the activity.
        getViewModel().loadTransactions(getContext().getApplicationContext());
    }

    /**
     * Start of a load: shows the refresh spinner and the updating text until scrollToTop stops it
     * and stamps the time.
     */
    @Override
    public void onDataLoaded() {
        swipeRefreshLayout.setRefreshing(true);
        txtUpdateBar.setText(R.string.main_online_updating);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment comes back to the foreground, on top of manual swipe
        // refreshes.
        getViewModel().loadTransactions(getContext().getApplicationContext());
    }

    @Override
    public void refreshList() {
        // Shows the empty-state text with the info icon in the status panel.
        showStatus(R.string.main_online_transactions_empty_title, R.string.main_online_transactions_empty_description, R.drawable.ic_status_info);
    }

    @Override
    public void showLoadingList() {
        showStatus(R.string.main_online_loading_title, R.string.main_online_loading_description, R.drawable.ic_status_loading);
    }

    @Override
    public void showEmptyList() {
        toolbar.setTitle(R.string.main_online_title);
    }

    @Override
    public void showTransactions(List<JsonTransaction> transactions, List<JsonTransaction> messages, ResourceLookup resourceLookup) {
        // If the status panel is showing, it is cross-faded out. Otherwise the scroll view is
        // simply made visible and the lists are filled without animation.
        if (constraintLayoutStatusInfo.getVisibility() == View.VISIBLE) {
            crossFadeViews(nestedScrollViewTransactions, constraintLayoutStatusInfo);
        } else {
            nestedScrollViewTransactions.setVisibility(View.VISIBLE);
        }
        populateLists(transactions, messages, resourceLookup);
    }

    @Override
    public void showTransaction(OnlineTransaction transaction) {
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // The cast requires the host to be HomeActivity. The detail screen opens only while that
        // activity allows a dialog.
        if (homeActivity.canShowDialog()) {
            startActivity(TransactionDetailActivity.createOnlineIntent(getContext(), transaction));
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        }
    }

    @Override
    public void hideLoadingList() {
        // Shows the server-unavailable text in the status panel.
        showStatus(R.string.main_online_server_unavailable_title, R.string.main_online_server_unavailable_description, R.drawable.ic_status_info);
    }

    @Override
    public Context getContext3() {
        return getContext();
    }

    /**
     * End of a load: stops the spinner and puts the current time on the update bar as day, month,
     * year and 24-hour time in the default locale.
     */
    @Override
    public void scrollToTop() {
        swipeRefreshLayout.setRefreshing(false);
        SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("d. M. y HH:mm:ss", Locale.getDefault());
        txtUpdateBar.setText(getString(R.string.main_online_updated, dateFormat.format(new java.util.Date())));
    }

    @Override
    public void enableInput() {
    }

    @Override
    public void showError() {
        getActivity().finish();
    }

    @Override
    public void showSelection(ConnectionState appState) {
        networkListener.onResultSelected(appState);
    }

    @Override
    public boolean isSelectionActive() {
        // The selection counts as active only while the fragment is the one the user can see.
        return getUserVisibleHint();
    }

    @Override
    public void clearSelection() {
        // Opens the unsupported-app-version screen with the same slide animation used by the other
        // screens.
        Intent intent = UnsupportedAppVersionActivity.createIntent(getContext());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    /**
     * Needs the messages adapter, which populateLists installs only when the message list is not
     * empty. position is an index in that adapter.
     */
    @Override
    public void showCount(int position) {
        recyclerViewMessages.getAdapter().notifyItemRemoved(position);
    }

    @OnClick(R.id.appCompatImageButtonMarkAsRead)
    void markAsRead() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        getViewModel().markAllMessagesAsRead(getContext().getApplicationContext());
    }

    /**
     * Any failure while theming is logged and not thrown, so onCreateView still returns a view.
     * Views not reached before the failure keep their earlier colours.
     */
    public void refreshThemeColors() {
        try {
            applyThemeColors();
        } catch (Exception e) {
            Logger.recordException(e,true);
        }
    }

    // aplikovanie barev z configu
    private void applyThemeColors() throws CryptoException {
        int textColor;
        int primary;
        int fabColor;
        int fabTextColor;
        // Colours come from the presenter's config through getColorOrDefault, so a missing key
        // yields a default instead of a failure.
        ResourceLookup config = getViewModel().getSigner(getContext().getApplicationContext());
        int updatingBackground, updatingTextBackground, transactionQueueHeader, awaitingText, illustration;

        // When dark mode is allowed, the same nine keys are read with a "dark." prefix. For
        // example, "main.fab.bg" becomes "dark.main.fab.bg".
        if (AppPreferences.getInstance(getContext3()).isDarkModeAllowed()) {
            textColor = config.getColorOrDefault("dark.main.navbar.text");
            primary = config.getColorOrDefault("dark.main.navbar.bg");
            fabColor = config.getColorOrDefault("dark.main.fab.bg");
            fabTextColor = config.getColorOrDefault("dark.main.fab.icon");
            updatingBackground = config.getColorOrDefault("dark.awaiting.update.bg");
            updatingTextBackground = config.getColorOrDefault("dark.awaiting.update.text");
            transactionQueueHeader = config.getColorOrDefault("dark.awaiting.queue.header");
            awaitingText = config.getColorOrDefault("dark.awaiting.text");
            illustration = config.getColorOrDefault("dark.awaiting.illustration");
        } else {
            textColor = config.getColorOrDefault("main.navbar.text");
            primary = config.getColorOrDefault("main.navbar.bg");
            fabColor = config.getColorOrDefault("main.fab.bg");
            fabTextColor = config.getColorOrDefault("main.fab.icon");
            updatingBackground = config.getColorOrDefault("awaiting.update.bg");
            updatingTextBackground = config.getColorOrDefault("awaiting.update.text");
            transactionQueueHeader = config.getColorOrDefault("awaiting.queue.header");
            awaitingText = config.getColorOrDefault("awaiting.text");
            illustration = config.getColorOrDefault("awaiting.illustration");
        }

        imgStatusInfo.setColorFilter(illustration);
        textSwitcherStatusInfoTitle.setTextColor(awaitingText);
        textSwitcherStatusInfoDesc.setTextColor(awaitingText);

        toolbar.setTitleTextColor(textColor);
        toolbar.setBackgroundColor(primary);

        // The refresh spinner uses the toolbar background colour.
        swipeRefreshLayout.setColorSchemeColors(primary);

        fabScanQr.setBackgroundTintList(ColorStateList.valueOf(fabColor));
        Drawable fabIcon = fabScanQr.getDrawable();
        // SRC_IN replaces the icon's colour while keeping its shape, so the icon matches
        // fabTextColor.
        fabIcon.setColorFilter(fabTextColor, PorterDuff.Mode.SRC_IN);

        txtUpdateBar.setBackgroundColor(updatingBackground);
        txtUpdateBar.setTextColor(updatingTextBackground);

        txtTransactions.setTextColor(transactionQueueHeader);
        txtMessages.setTextColor(transactionQueueHeader);
    }

    /**
     * Both 200 ms animations run together. The incoming view becomes visible only when its fade
     * starts, and the outgoing one becomes GONE when its fade ends, which is the state the
     * visibility checks in showStatus and showTransactions rely on.
     */
    private void crossFadeViews(final View fadeInView, final View fadeOutView) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(fadeInView, View.ALPHA, 0f, 1f);
        fadeIn.setDuration(200L);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(fadeOutView, View.ALPHA, 1f, 0f);
        fadeOut.setDuration(200L);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeIn).with(fadeOut);

        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                fadeInView.setVisibility(View.VISIBLE);
            }
        });

        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fadeOutView.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    private void openQrScanner() {
        startActivity(TransactionQrCodeScannerActivity.newIntent(getContext().getApplicationContext()));
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    /**
     * The icon is set in both branches. Only an animated swap is needed when the list is the view
     * currently showing.
     */
    private void showStatus(int title, int desc, int icon) {
        imgStatusInfo.setImageDrawable(AppCompatResources.getDrawable(getContext(), icon));
        if (nestedScrollViewTransactions.getVisibility() == View.VISIBLE) {
            textSwitcherStatusInfoTitle.setText(getString(title));
            textSwitcherStatusInfoDesc.setText(getString(desc));
            crossFadeViews(constraintLayoutStatusInfo, nestedScrollViewTransactions);
        } else {
            constraintLayoutStatusInfo.setVisibility(View.VISIBLE);
            textSwitcherStatusInfoTitle.setText(getString(title));
            textSwitcherStatusInfoDesc.setText(getString(desc));
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView, List<JsonTransaction> transactionList, ResourceLookup config, TransactionsAdapter.OnItemClickListener listener) {
        // Each call installs a new TransactionsAdapter, so a refresh replaces the whole list
        // instead of updating it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new TransactionsAdapter(transactionList, config, listener));
    }

    private void populateLists(List<JsonTransaction> transactionList, final List<JsonTransaction> messageList, ResourceLookup config) {
        // An empty list hides both its header and its RecyclerView, a filled one shows them again (a
        // message after an empty fetch). For messages, the mark-as-read button goes with them.
        if (transactionList.isEmpty()) {
            txtTransactions.setVisibility(View.GONE);
            recyclerViewTransactions.setVisibility(View.GONE);
        } else {
            txtTransactions.setVisibility(View.VISIBLE);
            recyclerViewTransactions.setVisibility(View.VISIBLE);
            setupRecyclerView(recyclerViewTransactions, transactionList, config, (t, view) -> onTransactionItemClicked(t, view));
        }

        if (messageList.isEmpty()) {
            txtMessages.setVisibility(View.GONE);
            recyclerViewMessages.setVisibility(View.GONE);
            appCompatImageButtonMarkAsRead.setVisibility(View.GONE);
        } else {
            txtMessages.setVisibility(View.VISIBLE);
            recyclerViewMessages.setVisibility(View.VISIBLE);
            appCompatImageButtonMarkAsRead.setVisibility(View.VISIBLE);
            setupRecyclerView(recyclerViewMessages, messageList, config, (t, view) -> onMessageItemClicked(t, view));
        }
    }

    /**
     * Transaction rows call openInfoMessage on the presenter. The 800 ms debounce works as in
     * onFabClicked.
     */
    private void onTransactionItemClicked(JsonTransaction transaction, View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        getViewModel().openInfoMessage(transaction);
    }

    /**
     * Message rows call openTransaction on the presenter, with the same shared debounce.
     */
    private void onMessageItemClicked(JsonTransaction transaction, View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        getViewModel().openTransaction(transaction);
    }
}
