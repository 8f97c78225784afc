/*
 * Fills a detail row holder's label and value fields from its item view, and nulls them in unbind.
 */
package com.zallador.idport.transaction.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallador.idport.R;

public class TransactionDetailAdapter$TransactionDetailHolder_ViewBinding implements Unbinder {
  private TransactionDetailAdapter.TransactionDetailHolder target;

  public TransactionDetailAdapter$TransactionDetailHolder_ViewBinding(
      TransactionDetailAdapter.TransactionDetailHolder target, View source) {
    this.target = target;

    // Both views are required: a missing id or a wrong view type throws during construction.
    target.txtLabel = Utils.findRequiredViewAsType(source, R.id.txtLabel, "field 'txtLabel'", TextView.class);
    target.txtValue = Utils.findRequiredViewAsType(source, R.id.txtValue, "field 'txtValue'", TextView.class);
  }

  @Override
  public void unbind() {
    TransactionDetailAdapter.TransactionDetailHolder target = this.target;
    // unbind can run only once per binding; after that target is null and the call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLabel = null;
    target.txtValue = null;
  }
}
