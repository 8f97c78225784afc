/*
 * Binds HomeActivity's root layout, bottom navigation and pager fields to their views by id and
 * type, and nulls them on unbind. Each lookup is required, so a missing or mistyped view fails at
 * bind time.
 */
package com.zallador.idport.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.zallador.idport.utils.NoSwipePager;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.coordinatorRootView = Utils.findRequiredViewAsType(source, R.id.coordinatorRootView, "field 'coordinatorRootView'", CoordinatorLayout.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", AHBottomNavigation.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'viewPager'", NoSwipePager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // Unbinding twice throws; the target reference is cleared before its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorRootView = null;
    target.bottomNavigation = null;
    target.viewPager = null;
  }
}
