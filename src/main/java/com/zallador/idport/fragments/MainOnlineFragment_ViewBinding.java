/*
 * Connects MainOnlineFragment's annotated fields and click handlers to its inflated layout, and
 * removes those connections again. The constructor looks up each required view by id and casts it
 * into the fragment's field. It attaches click listeners that call markAsRead and onFabClicked.
 * unbind sets every field to null and removes both listeners. It may run only once per binding.
 */
package com.zallador.idport.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainOnlineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private MainOnlineFragment target;

  /**
   * Kept so that unbind can remove the click listener from the mark-as-read button.
   */
  private View markAsReadView;

  private View fabScanQrView;

  public MainOnlineFragment_ViewBinding(final MainOnlineFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails immediately when an id is missing from the layout. The quoted description
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.constraintLayoutStatusInfo = Utils.findRequiredViewAsType(source, R.id.constraintLayoutStatusInfo, "field 'constraintLayoutStatusInfo'", ConstraintLayout.class);
    target.nestedScrollViewTransactions = Utils.findRequiredViewAsType(source, R.id.nestedScrollViewTransactions, "field 'nestedScrollViewTransactions'", NestedScrollView.class);
    target.txtTransactions = Utils.findRequiredViewAsType(source, R.id.txtTransactions, "field 'txtTransactions'", TextView.class);
    target.txtMessages = Utils.findRequiredViewAsType(source, R.id.txtMessages, "field 'txtMessages'", TextView.class);
    target.imgStatusInfo = Utils.findRequiredViewAsType(source, R.id.imgStatusInfo, "field 'imgStatusInfo'", ImageView.class);
    target.textSwitcherStatusInfoTitle = Utils.findRequiredViewAsType(source, R.id.textSwitcherStatusInfoTitle, "field 'textSwitcherStatusInfoTitle'", TextView.class);
    target.textSwitcherStatusInfoDesc = Utils.findRequiredViewAsType(source, R.id.textSwitcherStatusInfoDesc, "field 'textSwitcherStatusInfoDesc'", TextView.class);
    // This view is looked up first and then cast separately, because it serves both as a field and
    // as a click source.
    view = Utils.findRequiredView(source, R.id.appCompatImageButtonMarkAsRead, "field 'appCompatImageButtonMarkAsRead' and method 'markAsRead'");
    target.appCompatImageButtonMarkAsRead = Utils.castView(view, R.id.appCompatImageButtonMarkAsRead, "field 'appCompatImageButtonMarkAsRead'", AppCompatImageButton.class);
    markAsReadView = view;
    // ButterKnife's debouncing listener works alongside the fragment's own 800 ms lastClickTime
    // check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.markAsRead();
      }
    });
    target.recyclerViewTransactions = Utils.findRequiredViewAsType(source, R.id.recyclerViewTransactions, "field 'recyclerViewTransactions'", RecyclerView.class);
    target.recyclerViewMessages = Utils.findRequiredViewAsType(source, R.id.recyclerViewMessages, "field 'recyclerViewMessages'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fabScanQr, "field 'fabScanQr' and method 'onFabClicked'");
    target.fabScanQr = Utils.castView(view, R.id.fabScanQr, "field 'fabScanQr'", FloatingActionButton.class);
    fabScanQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked();
      }
    });
    target.txtUpdateBar = Utils.findRequiredViewAsType(source, R.id.txtUpdateBar, "field 'txtUpdateBar'", TextView.class);
  }

  @Override
  public void unbind() {
    MainOnlineFragment target = this.target;
    // A second call throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.swipeRefreshLayout = null;
    target.constraintLayoutStatusInfo = null;
    target.nestedScrollViewTransactions = null;
    target.txtTransactions = null;
    target.txtMessages = null;
    target.imgStatusInfo = null;
    target.textSwitcherStatusInfoTitle = null;
    target.textSwitcherStatusInfoDesc = null;
    target.appCompatImageButtonMarkAsRead = null;
    target.recyclerViewTransactions = null;
    target.recyclerViewMessages = null;
    target.fabScanQr = null;
    target.txtUpdateBar = null;

    // Removing the listeners stops the views from holding this binding's anonymous listeners,
    // which reference the fragment.
    markAsReadView.setOnClickListener(null);
    markAsReadView = null;
    fabScanQrView.setOnClickListener(null);
    fabScanQrView = null;
  }
}
