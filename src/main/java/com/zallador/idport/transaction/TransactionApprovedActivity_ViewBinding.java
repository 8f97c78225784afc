/*
 * Binds the approved-transaction screen's views to the activity's fields, wires the OK button to
 * onButtonClicked, and undoes both in unbind. With only the activity given, lookups start at the
 * window's decor view. A missing id or a wrong view type throws, with the field name in the
 * message.
 */
package com.zallador.idport.transaction;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallador.idport.R;

public class TransactionApprovedActivity_ViewBinding implements Unbinder {
  private TransactionApprovedActivity target;

  /**
   * Kept apart from target.btnOK so unbind can remove the click listener after the activity's
   * fields are nulled.
   */
  private View btnOKView;

  @UiThread
  public TransactionApprovedActivity_ViewBinding(TransactionApprovedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransactionApprovedActivity_ViewBinding(final TransactionApprovedActivity target,
      View source) {
    this.target = target;

    View view;
    target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraint_root_view, "field 'constraintRootView'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOK' and method 'onButtonClicked'");
    target.btnOK = Utils.castView(view, R.id.btn_ok, "field 'btnOK'", Button.class);
    btnOKView = view;
    // A click goes through ButterKnife's debouncing listener to onButtonClicked, which cancels the
    // timer and applies its own 800 ms guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked();
      }
    });
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtText = Utils.findRequiredViewAsType(source, R.id.txt_text, "field 'txtText'", TextView.class);
    target.imgMainImage = Utils.findRequiredViewAsType(source, R.id.img_main_image, "field 'imgMainImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionApprovedActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintRootView = null;
    target.btnOK = null;
    target.txtTitle = null;
    target.txtText = null;
    target.imgMainImage = null;

    // Removing the listener drops the view's path back to the activity through the anonymous
    // listener, which captures target.
    btnOKView.setOnClickListener(null);
    btnOKView = null;
  }
}
