/*
 * Binds HelpListActivity's toolbar, RecyclerView and root layout by id and clears them on unbind.
 * Required lookups make a layout without one of these ids fail at bind time.
 */
package com.zallador.idport.main.help;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallador.idport.R;

public class HelpListActivity_ViewBinding implements Unbinder {
  private HelpListActivity target;

  public HelpListActivity_ViewBinding(HelpListActivity target) {
    // The decor view is the default root, so ids are found anywhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public HelpListActivity_ViewBinding(HelpListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerViewHelpItems = Utils.findRequiredViewAsType(source, R.id.recyclerViewHelpItems, "field 'recyclerViewHelpItems'", RecyclerView.class);
    target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraintRootView, "field 'constraintRootView'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    HelpListActivity target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerViewHelpItems = null;
    target.constraintRootView = null;
  }
}
