/*
 * Connects BaseQrLoadingActivity's txtValue, txtTitle, progressBar and constraintRootView to the
 * views with matching ids under a root view. Each is found as required with its type checked, and
 * unbind nulls all four.
 */
package com.zallador.idport.base;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.airbnb.lottie.LottieAnimationView;

public class BaseQrLoadingActivity_ViewBinding implements Unbinder {
  private BaseQrLoadingActivity target;

  public BaseQrLoadingActivity_ViewBinding(BaseQrLoadingActivity target) {
    // With no explicit root the window's decor view is searched, and it holds the views only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public BaseQrLoadingActivity_ViewBinding(BaseQrLoadingActivity target, View source) {
    this.target = target;

    target.txtValue = Utils.findRequiredViewAsType(source, R.id.txtValue, "field 'txtValue'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", LottieAnimationView.class);
    target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraintRootView, "field 'constraintRootView'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    BaseQrLoadingActivity target = this.target;
    // Clearing target first makes a repeat unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtValue = null;
    target.txtTitle = null;
    target.progressBar = null;
    target.constraintRootView = null;
  }
}
