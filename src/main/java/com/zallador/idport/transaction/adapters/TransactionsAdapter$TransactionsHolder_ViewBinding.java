/*
 * Binds a transaction list row holder's seven views from its item view, and clears them in unbind.
 */
package com.zallador.idport.transaction.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class TransactionsAdapter$TransactionsHolder_ViewBinding implements Unbinder {
  private TransactionsAdapter.TransactionsHolder target;

  public TransactionsAdapter$TransactionsHolder_ViewBinding(TransactionsAdapter.TransactionsHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the item layout or has a different type, so the
    // row layout must contain every id below.
    target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraintRootView, "field 'constraintRootView'", ConstraintLayout.class);
    target.roundedImageView = Utils.findRequiredViewAsType(source, R.id.roundedImageView, "field 'roundedImageView'", SimpleDraweeView.class);
    target.txtFailureInformation = Utils.findRequiredViewAsType(source, R.id.txtFailureInformation, "field 'txtFailureInformation'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.txtValidity = Utils.findRequiredViewAsType(source, R.id.txtValidity, "field 'txtValidity'", TextView.class);
    // The separator is found as a plain View with no type check, because only its background
    // colour is set.
    target.viewTransactionSeparator = Utils.findRequiredView(source, R.id.viewTransactionSeparator, "field 'viewTransactionSeparator'");
  }

  @Override
  public void unbind() {
    TransactionsAdapter.TransactionsHolder target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintRootView = null;
    target.roundedImageView = null;
    target.txtFailureInformation = null;
    target.txtTitle = null;
    target.txtDescription = null;
    target.txtValidity = null;
    target.viewTransactionSeparator = null;
  }
}
