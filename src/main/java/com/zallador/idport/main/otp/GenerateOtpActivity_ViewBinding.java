/*
 * Binds GenerateOtpActivity's own view fields after the base keyboard activity binding has bound
 * its fields, and unbinds in the reverse order. Each lookup is required, so a missing id fails at
 * bind time. The subclass keeps its own typed target reference alongside the one held by the base
 * binding.
 */
package com.zallador.idport.main.otp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseCustomKeyboardActivity_ViewBinding;
import com.zallador.pininput.PinInputView;

public class GenerateOtpActivity_ViewBinding extends BaseCustomKeyboardActivity_ViewBinding {
  private GenerateOtpActivity target;

  public GenerateOtpActivity_ViewBinding(GenerateOtpActivity target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public GenerateOtpActivity_ViewBinding(GenerateOtpActivity target, View source) {
    // The base constructor runs first and binds the fields that BaseCustomKeyboardActivity
    // declares, such as the keyboard, from the same root.
    super(target, source);

    this.target = target;

    target.imgTimer = Utils.findRequiredViewAsType(source, R.id.imgTimer, "field 'imgTimer'", ImageView.class);
    target.txtText = Utils.findRequiredViewAsType(source, R.id.txtText, "field 'txtText'", TextView.class);
    target.pinInput = Utils.findRequiredViewAsType(source, R.id.pinInput, "field 'pinInput'", PinInputView.class);
    target.linearProgress = Utils.findRequiredViewAsType(source, R.id.linearProgress, "field 'linearProgress'", LinearLayout.class);
    target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraintRootView, "field 'constraintRootView'", ConstraintLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.relativePinContainer = Utils.findRequiredViewAsType(source, R.id.relativePinContainer, "field 'relativePinContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GenerateOtpActivity target = this.target;
    // A second unbind throws here before any field is touched, because the first call nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgTimer = null;
    target.txtText = null;
    target.pinInput = null;
    target.linearProgress = null;
    target.constraintRootView = null;
    target.progressBar = null;
    target.relativePinContainer = null;

    // The base fields are cleared only after this class's own fields, so the base binding's own
    // target check runs last.
    super.unbind();
  }
}
