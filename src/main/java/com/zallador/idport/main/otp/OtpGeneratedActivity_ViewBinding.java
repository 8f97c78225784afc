/*
 * Binds the views of the one-time code screen to the activity's fields, routes OK-button clicks to
 * onFabClicked, and undoes both in unbind. The one-argument constructor searches from the window's
 * decor view, so the activity's content view must already be set. Each lookup throws, with the
 * field name in its message, when the id is missing or the view has another type.
 */
package com.zallador.idport.main.otp;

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

public class OtpGeneratedActivity_ViewBinding implements Unbinder {
  private OtpGeneratedActivity target;

  /**
   * Kept apart from target.btnOK so unbind can still remove the click listener after it has
   * cleared the activity's fields.
   */
  private View btnOKView;

  @UiThread
  public OtpGeneratedActivity_ViewBinding(OtpGeneratedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtpGeneratedActivity_ViewBinding(final OtpGeneratedActivity target, View source) {
    this.target = target;

    View view;
    target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraint_root_view, "field 'constraintRootView'", ConstraintLayout.class);
    target.txtOTP = Utils.findRequiredViewAsType(source, R.id.txt_otp, "field 'txtOTP'", TextView.class);
    target.txtText = Utils.findRequiredViewAsType(source, R.id.txt_text, "field 'txtText'", TextView.class);
    target.imgLightbulb = Utils.findRequiredViewAsType(source, R.id.img_lightbulb, "field 'imgLightbulb'", ImageView.class);
    target.txtGenerating = Utils.findRequiredViewAsType(source, R.id.txt_generating, "field 'txtGenerating'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOK' and method 'onFabClicked'");
    target.btnOK = Utils.castView(view, R.id.btn_ok, "field 'btnOK'", Button.class);
    btnOKView = view;
    // A click passes through ButterKnife's debouncing listener and then onFabClicked, which
    // applies its own 800 ms check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OtpGeneratedActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintRootView = null;
    target.txtOTP = null;
    target.txtText = null;
    target.imgLightbulb = null;
    target.txtGenerating = null;
    target.btnOK = null;

    // Removing the listener drops the view's path back to the activity through the anonymous
    // listener, which captures target.
    btnOKView.setOnClickListener(null);
    btnOKView = null;
  }
}
