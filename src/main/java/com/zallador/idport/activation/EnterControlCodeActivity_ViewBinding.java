/*
 * Connects an EnterControlCodeActivity to its views and click handlers, and disconnects them
 * again. The constructor looks each required view up by id under a root view, casts it to the
 * field type and stores it on the activity. The continue and show/hide views also get listeners
 * that call onFabClicked and onShowHideClicked, and they are kept in view2131362047 and
 * view2131361936 so unbind can detach those listeners. unbind clears target first, so it works
 * only once.
 */
package com.zallador.idport.activation;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseCustomKeyboardActivity_ViewBinding;
import com.zallador.sensitiveuserinputview.SensitiveUserInputView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class EnterControlCodeActivity_ViewBinding extends BaseCustomKeyboardActivity_ViewBinding {
  private EnterControlCodeActivity target;

  private View view2131362047;

  private View view2131361936;

  public EnterControlCodeActivity_ViewBinding(EnterControlCodeActivity target) {
    // With no root given, the activity window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EnterControlCodeActivity_ViewBinding(final EnterControlCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent or the view has another
    // type.
    target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraintRootView, "field 'constraintRootView'", ConstraintLayout.class);
    target.switcherHint = Utils.findRequiredViewAsType(source, R.id.switcherHint, "field 'switcherHint'", TextSwitcher.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fabContinue, "field 'fabContinue' and method 'onFabClicked'");
    target.fabContinue = Utils.castView(view, R.id.fabContinue, "field 'fabContinue'", FloatingActionButton.class);
    view2131362047 = view;
    // DebouncingOnClickListener filters rapid repeat clicks itself, before the activity's own 800
    // ms check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnShowHide, "field 'btnShowHide' and method 'onShowHideClicked'");
    target.btnShowHide = Utils.castView(view, R.id.btnShowHide, "field 'btnShowHide'", Button.class);
    view2131361936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowHideClicked();
      }
    });
    target.txtControlCodeArrival = Utils.findRequiredViewAsType(source, R.id.txtControlCodeArrival, "field 'txtControlCodeArrival'", TextView.class);
    target.sensitiveUserInput = Utils.findRequiredViewAsType(source, R.id.sensitiveUserInput, "field 'sensitiveUserInput'", SensitiveUserInputView.class);
  }

  @Override
  public void unbind() {
    EnterControlCodeActivity target = this.target;
    // Nulling target before the fields makes a second unbind throw instead of acting on cleared
    // bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintRootView = null;
    target.switcherHint = null;
    target.fabContinue = null;
    target.progressBar = null;
    target.btnShowHide = null;
    target.txtControlCodeArrival = null;
    target.sensitiveUserInput = null;

    // The listeners are removed so these views no longer call back into the activity after unbind.
    view2131362047.setOnClickListener(null);
    view2131362047 = null;
    view2131361936.setOnClickListener(null);
    view2131361936 = null;

    super.unbind();
  }
}
