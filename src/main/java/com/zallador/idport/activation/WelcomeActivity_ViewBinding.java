/*
 * Connects WelcomeActivity's annotated fields and click methods to the views in its layout, and
 * undoes that wiring on unbind. The constructor looks up each view by id and assigns it to the
 * activity's field. For the three buttons it also installs a listener that calls the matching
 * handler and keeps the button view, so unbind can detach every listener and clear every field.
 */
package com.zallador.idport.activation;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallador.idport.R;

public final class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View qrCodeButtonView;
  private View manualButtonView;
  private View feedbackButtonView;

  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or wrong view type fails here, and the quoted field
    // name appears in the error.
    target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraint_root_view, "field 'constraintRootView'", ConstraintLayout.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtFooter = Utils.findRequiredViewAsType(source, R.id.txt_footer, "field 'txtFooter'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_activate_with_qr_code, "field 'btnActivateWithQRCode' and method 'activateWithQRCode'");
    target.btnActivateWithQRCode = Utils.castView(view, R.id.btn_activate_with_qr_code, "field 'btnActivateWithQRCode'", Button.class);
    qrCodeButtonView = view;
    // After this listener calls the handler, the handler still applies its own 800 ms check on
    // lastClickTime.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.activateWithQRCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_activate_manually, "field 'btnActivateManually' and method 'activateManually'");
    target.btnActivateManually = Utils.castView(view, R.id.btn_activate_manually, "field 'btnActivateManually'", Button.class);
    manualButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.activateManually();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_feedback, "field 'btnFeedback' and method 'openFeedback'");
    target.btnFeedback = Utils.castView(view, R.id.btn_feedback, "field 'btnFeedback'", ImageButton.class);
    feedbackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openFeedback();
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind throws instead of clearing twice; target is nulled first so that a later
    // call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintRootView = null;
    target.imgLogo = null;
    target.txtTitle = null;
    target.txtFooter = null;
    target.btnActivateWithQRCode = null;
    target.btnActivateManually = null;
    target.btnFeedback = null;

    // Listeners are removed so that the views no longer call into the activity.
    qrCodeButtonView.setOnClickListener(null);
    qrCodeButtonView = null;
    manualButtonView.setOnClickListener(null);
    manualButtonView = null;
    feedbackButtonView.setOnClickListener(null);
    feedbackButtonView = null;
  }
}
