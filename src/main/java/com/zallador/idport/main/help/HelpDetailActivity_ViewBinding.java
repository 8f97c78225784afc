/*
 * Binds HelpDetailActivity's annotated view fields by id from a root view and clears them again on
 * unbind. Each lookup is a required one, so a layout lacking any of the five ids fails at bind
 * time rather than later.
 */
package com.zallador.idport.main.help;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallador.idport.R;

public class HelpDetailActivity_ViewBinding implements Unbinder {
  private HelpDetailActivity target;

  public HelpDetailActivity_ViewBinding(HelpDetailActivity target) {
    // With no explicit root, the window's decor view is searched, which covers the whole inflated
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public HelpDetailActivity_ViewBinding(HelpDetailActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
    target.relativeHeader = Utils.findRequiredViewAsType(source, R.id.relativeHeader, "field 'relativeHeader'", RelativeLayout.class);
    target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraintRootView, "field 'constraintRootView'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    HelpDetailActivity target = this.target;
    // A second unbind throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is detached before its fields are cleared, so any later call fails fast instead of
    // touching a stale activity.
    this.target = null;

    target.toolbar = null;
    target.txtTitle = null;
    target.txtContent = null;
    target.relativeHeader = null;
    target.constraintRootView = null;
  }
}
