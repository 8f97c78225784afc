/*
 * ButterKnife binding for EnterUsernameActivity. The constructor looks up the four bound views in
 * the given root, by default the activity's decor view, and fails if any of them is missing or of
 * the wrong type. It also wires the continue button's click to activateWithIdCode through a
 * debouncing listener. unbind reverses this by nulling the fields and removing the listener, and
 * it may be called only once.
 */
package com.zallador.idport.activation;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class EnterUsernameActivity_ViewBinding implements Unbinder {
  private EnterUsernameActivity activity;

  private View clickView;

  public EnterUsernameActivity_ViewBinding(EnterUsernameActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    EnterUsernameActivity activity = this.activity;
    // activity doubles as the bound flag: a second unbind finds it null and throws.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.coordinatorRootView = null;
    activity.editUsername = null;
    activity.tilUsername = null;
    activity.fabContinue = null;
    clickView.setOnClickListener(null);
    clickView = null;
  }

  public EnterUsernameActivity_ViewBinding(EnterUsernameActivity activity, View source) {
    this.activity = activity;
    activity.coordinatorRootView = Utils.findRequiredViewAsType(source, R.id.coordinator_root_view, "field 'coordinatorRootView'", CoordinatorLayout.class);
    activity.editUsername = Utils.findRequiredViewAsType(source, R.id.editUsername, "field 'editUsername'", MaterialEditText.class);
    activity.tilUsername = Utils.findRequiredViewAsType(source, R.id.til_username, "field 'tilUsername'", TextInputLayout.class);
    View view = Utils.findRequiredView(source, R.id.fabContinue, "field 'fabContinue' and method 'activateWithIdCode'");
    activity.fabContinue = Utils.castView(view, R.id.fabContinue, "field 'fabContinue'", FloatingActionButton.class);
    clickView = view;
    // This ButterKnife debounce comes on top of the 800 ms check inside activateWithIdCode.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.activateWithIdCode();
      }
    });
  }
}
