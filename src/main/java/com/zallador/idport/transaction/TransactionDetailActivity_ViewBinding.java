/*
 * Binds the transaction detail screen's views to the activity's fields: header, PIN entry,
 * progress indicators and the reject and approve buttons. These come on top of the bindings made
 * by BaseCustomKeyboardActivity_ViewBinding. The constructor calls the superclass first, so base
 * bindings exist before these; unbind clears this class's fields and listeners first and calls
 * super.unbind last. Each lookup throws, with the field name in its message, when the id is
 * missing or the view has another type, so the layout must contain every id bound here.
 */
package com.zallador.idport.transaction;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseCustomKeyboardActivity_ViewBinding;
import com.zallador.pininput.PinInputView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class TransactionDetailActivity_ViewBinding extends BaseCustomKeyboardActivity_ViewBinding {
  /**
   * Typed as TransactionDetailActivity so the fields of that class can be assigned; unbind also
   * uses it to detect a second call.
   */
  private TransactionDetailActivity target;

  /**
   * Held so the reject listener can be removed after the activity's button field is nulled.
   */
  private View btnRejectView;

  /**
   * Held so the approve listener can be removed after the activity's button field is nulled.
   */
  private View btnApproveView;

  @UiThread
  public TransactionDetailActivity_ViewBinding(TransactionDetailActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransactionDetailActivity_ViewBinding(final TransactionDetailActivity target,
      View source) {
    // The superclass binds first; if it throws, no field below is set.
    super(target, source);

    this.target = target;

    View view;
    target.recyclerTransactionDetail = Utils.findRequiredViewAsType(source, R.id.recycler_transaction_detail, "field 'recyclerTransactionDetail'", RecyclerView.class);
    target.constraintLayoutButtons = Utils.findRequiredViewAsType(source, R.id.constraint_layout_buttons, "field 'constraintLayoutButtons'", ConstraintLayout.class);
    target.constraintLayoutApprove = Utils.findRequiredViewAsType(source, R.id.constraint_layout_approve, "field 'constraintLayoutApprove'", ConstraintLayout.class);
    target.coordinatorTransactionDetailRoot = Utils.findRequiredViewAsType(source, R.id.coordinator_transaction_detail_root, "field 'coordinatorTransactionDetailRoot'", CoordinatorLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBar'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.constraintHeader = Utils.findRequiredViewAsType(source, R.id.constraint_header, "field 'constraintHeader'", ConstraintLayout.class);
    target.constraintFirstPart = Utils.findRequiredViewAsType(source, R.id.constraint_first_part, "field 'constraintFirstPart'", ConstraintLayout.class);
    target.imgHeaderLogo = Utils.findRequiredViewAsType(source, R.id.img_header_logo, "field 'imgHeaderLogo'", SimpleDraweeView.class);
    target.txtHeaderTitle = Utils.findRequiredViewAsType(source, R.id.txt_header_title, "field 'txtHeaderTitle'", TextView.class);
    target.txtHeaderSummary = Utils.findRequiredViewAsType(source, R.id.txt_header_summary, "field 'txtHeaderSummary'", TextView.class);
    target.txtHeaderDescription = Utils.findRequiredViewAsType(source, R.id.txt_header_description, "field 'txtHeaderDescription'", TextView.class);
    target.linearHeaderSummary2 = Utils.findRequiredViewAsType(source, R.id.linear_header_summary2, "field 'linearHeaderSummary2'", LinearLayout.class);
    target.txtHeaderSummary2Label = Utils.findRequiredViewAsType(source, R.id.txt_header_summary2_label, "field 'txtHeaderSummary2Label'", TextView.class);
    target.txtHeaderSummary2Value = Utils.findRequiredViewAsType(source, R.id.txt_header_summary2_value, "field 'txtHeaderSummary2Value'", TextView.class);
    target.txtHeaderSummary2Alias = Utils.findRequiredViewAsType(source, R.id.txt_header_summary2_alias, "field 'txtHeaderSummary2Alias'", TextView.class);
    // PinInputView is a custom view type, and the type check throws if the layout uses another
    // class for this id.
    target.pinInput = Utils.findRequiredViewAsType(source, R.id.pin_input, "field 'pinInput'", PinInputView.class);
    target.txtErrorText = Utils.findRequiredViewAsType(source, R.id.txt_error_text, "field 'txtErrorText'", TextView.class);
    target.linearProgress = Utils.findRequiredViewAsType(source, R.id.linear_progress, "field 'linearProgress'", LinearLayout.class);
    // The description names both the field and the click method, so a missing button is reported
    // against both.
    view = Utils.findRequiredView(source, R.id.btn_reject, "field 'btnReject' and method 'rejectTransaction'");
    target.btnReject = Utils.castView(view, R.id.btn_reject, "field 'btnReject'", Button.class);
    btnRejectView = view;
    // Reject and approve each get their own debouncing listener, which calls straight into the
    // activity method named in the lookup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rejectTransaction();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_approve, "field 'btnApprove' and method 'approveTransaction'");
    target.btnApprove = Utils.castView(view, R.id.btn_approve, "field 'btnApprove'", Button.class);
    btnApproveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.approveTransaction();
      }
    });
    target.relativePinContainer = Utils.findRequiredViewAsType(source, R.id.relative_pin_container, "field 'relativePinContainer'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.txtCustomToolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_custom_toolbar_title, "field 'txtCustomToolbarTitle'", TextView.class);
  }

  /**
   * Clears in the reverse of the constructor's order: this class's fields and listeners first,
   * then the base bindings through super.unbind.
   */
  @Override
  public void unbind() {
    TransactionDetailActivity target = this.target;
    // A second call throws here, before super.unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerTransactionDetail = null;
    target.constraintLayoutButtons = null;
    target.constraintLayoutApprove = null;
    target.coordinatorTransactionDetailRoot = null;
    target.appBar = null;
    target.collapsingToolbarLayout = null;
    target.constraintHeader = null;
    target.constraintFirstPart = null;
    target.imgHeaderLogo = null;
    target.txtHeaderTitle = null;
    target.txtHeaderSummary = null;
    target.txtHeaderDescription = null;
    target.linearHeaderSummary2 = null;
    target.txtHeaderSummary2Label = null;
    target.txtHeaderSummary2Value = null;
    target.txtHeaderSummary2Alias = null;
    target.pinInput = null;
    target.txtErrorText = null;
    target.linearProgress = null;
    target.btnReject = null;
    target.btnApprove = null;
    target.relativePinContainer = null;
    target.progressBar = null;
    target.txtCustomToolbarTitle = null;

    // Listeners are removed through the saved views because target.btnReject and target.btnApprove
    // are already null at this point.
    btnRejectView.setOnClickListener(null);
    btnRejectView = null;
    btnApproveView.setOnClickListener(null);
    btnApproveView = null;

    // Called last so the base binder clears its own bindings after this class is done.
    super.unbind();
  }
}
