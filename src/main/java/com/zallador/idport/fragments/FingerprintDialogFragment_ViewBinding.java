/*
 * Binds FingerprintDialogFragment's own views on top of the keyboard views that
 * BaseKeyboardDialogFragment_ViewBinding binds. The base constructor runs first. unbind clears
 * this class's fields, then delegates to the base class for the rest. No click listeners are set
 * here; input arrives through the keyboard and the PIN view.
 */
package com.zallador.idport.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseKeyboardDialogFragment_ViewBinding;
import com.zallador.pininput.PinInputView;

public class FingerprintDialogFragment_ViewBinding extends
    BaseKeyboardDialogFragment_ViewBinding {
  private FingerprintDialogFragment fragment;

  public FingerprintDialogFragment_ViewBinding(FingerprintDialogFragment fragment, View view) {
    // The base binding runs first, so the inherited keyboard fields are set before this class adds
    // its own.
    super(fragment, view);
    this.fragment = fragment;

    fragment.pinInput = Utils.findRequiredViewAsType(view, R.id.pin_input, "field 'pinInput'", PinInputView.class);
    fragment.txtTitle = Utils.findRequiredViewAsType(view, R.id.txt_title, "field 'txtTitle'", TextView.class);
    fragment.txtProgressText = Utils.findRequiredViewAsType(view, R.id.txt_progress_text, "field 'txtProgressText'", TextView.class);
    fragment.linearProgress = Utils.findRequiredViewAsType(view, R.id.linear_progress, "field 'linearProgress'", LinearLayout.class);
    // This uses an untyped lookup because the field is declared as a plain View.
    fragment.view = Utils.findRequiredView(view, R.id.view, "field 'view'");
    fragment.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    fragment.constraintRootView = Utils.findRequiredViewAsType(view, R.id.constraint_fingerprint_root_view, "field 'constraintRootView'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    FingerprintDialogFragment target = fragment;
    // Throws on a second call, before the base unbind is reached again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.pinInput = null;
    target.txtTitle = null;
    target.txtProgressText = null;
    target.linearProgress = null;
    target.view = null;
    target.progressBar = null;
    target.constraintRootView = null;

    // The base bindings are cleared last, after this class's fields.
    super.unbind();
  }
}
