/*
 * Binds ChoosePinActivity's view fields to the views with matching ids under a source view and
 * clears them again on unbind. The base keyboard binding runs first, in both directions. Each
 * lookup passes a field description that the ButterKnife helper uses when the view is missing or
 * has another type. unbind may run only once per binding object, because the target reference it
 * works on is cleared on the first call.
 */
package com.zallador.idport.activation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseCustomKeyboardActivity_ViewBinding;
import com.zallador.pininput.PinInputView;

public final class ChoosePinActivity_ViewBinding extends BaseCustomKeyboardActivity_ViewBinding {
  /**
   * Held only so that unbind can reach the fields; null once unbind has run.
   */
  private ChoosePinActivity target;

  public ChoosePinActivity_ViewBinding(ChoosePinActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this binding is created.
    this(target, target.getWindow().getDecorView());
  }

  public ChoosePinActivity_ViewBinding(ChoosePinActivity target, View source) {
    // The base fields are bound before this class's fields.
    super(target, source);

    this.target = target;

    // Each lookup also casts the view. A layout whose view under this id has a different class
    // fails here rather than later at use.
    target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraintRootView, "field 'constraintRootView'", ConstraintLayout.class);
    target.switcherTitle = Utils.findRequiredViewAsType(source, R.id.switcherTitle, "field 'switcherTitle'", TextSwitcher.class);
    target.switcherSubTitle = Utils.findRequiredViewAsType(source, R.id.switcherSubTitle, "field 'switcherSubTitle'", TextSwitcher.class);
    target.pinInput = Utils.findRequiredViewAsType(source, R.id.pinInput, "field 'pinInput'", PinInputView.class);
    target.linearProgress = Utils.findRequiredViewAsType(source, R.id.linearProgress, "field 'linearProgress'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.txtProgressText = Utils.findRequiredViewAsType(source, R.id.txtProgressText, "field 'txtProgressText'", TextView.class);
    target.imgChoosePinIllu = Utils.findRequiredViewAsType(source, R.id.imgChoosePinIllu, "field 'imgChoosePinIllu'", ImageView.class);
    target.relativePinContainer = Utils.findRequiredViewAsType(source, R.id.relativePinContainer, "field 'relativePinContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChoosePinActivity target = this.target;
    // A second unbind on the same binding throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintRootView = null;
    target.switcherTitle = null;
    target.switcherSubTitle = null;
    target.pinInput = null;
    target.linearProgress = null;
    target.progressBar = null;
    target.txtProgressText = null;
    target.imgChoosePinIllu = null;
    target.relativePinContainer = null;

    // The base fields are released after this class's fields, the reverse of the order used when
    // binding.
    super.unbind();
  }
}
