/*
 * Binds EnterActivationCodeActivity's six view fields under a source view and wires clicks on the
 * FAB and on the show/hide button to onFabClicked and onShowHideClicked. Clicks go through
 * ButterKnife's debouncing listener, which sits in front of the activity's own 800 ms check. The
 * two clickable views are kept in fields so unbind can detach their listeners after clearing the
 * target's fields. The base keyboard binding is applied first and released last.
 */
package com.zallador.idport.activation;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseCustomKeyboardActivity_ViewBinding;
import com.zallador.sensitiveuserinputview.SensitiveUserInputView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class EnterActivationCodeActivity_ViewBinding extends BaseCustomKeyboardActivity_ViewBinding {
  private EnterActivationCodeActivity target;

  /**
   * Kept only so unbind can remove the listener even after the target's field is cleared.
   */
  private View fabView;

  private View showHideView;

  public EnterActivationCodeActivity_ViewBinding(EnterActivationCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EnterActivationCodeActivity_ViewBinding(final EnterActivationCodeActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.layoutRootView = Utils.findRequiredViewAsType(source, R.id.layoutRootView, "field 'layoutRootView'", CoordinatorLayout.class);
    // The view is looked up once and used twice: it is cast into the field and also given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.fabContinue, "field 'fabContinue' and method 'onFabClicked'");
    target.fabContinue = Utils.castView(view, R.id.fabContinue, "field 'fabContinue'", FloatingActionButton.class);
    fabView = view;
    // The listener calls the target captured by the constructor, so it must be removed in unbind
    // to drop that reference.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFabClicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnShowHide, "field 'btnShowHide' and method 'onShowHideClicked'");
    target.btnShowHide = Utils.castView(view, R.id.btnShowHide, "field 'btnShowHide'", Button.class);
    showHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShowHideClicked();
      }
    });
    target.txtHint = Utils.findRequiredViewAsType(source, R.id.txtHint, "field 'txtHint'", TextView.class);
    target.sensitiveUserInput = Utils.findRequiredViewAsType(source, R.id.sensitiveUserInput, "field 'sensitiveUserInput'", SensitiveUserInputView.class);
  }

  @Override
  public void unbind() {
    EnterActivationCodeActivity target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRootView = null;
    target.fabContinue = null;
    target.progressBar = null;
    target.btnShowHide = null;
    target.txtHint = null;
    target.sensitiveUserInput = null;

    // Detaching the listeners stops the views from calling into the unbound activity. The view
    // fields are then cleared as well.
    fabView.setOnClickListener(null);
    fabView = null;
    showHideView.setOnClickListener(null);
    showHideView = null;

    // Base fields are released last, the reverse of the binding order.
    super.unbind();
  }
}
