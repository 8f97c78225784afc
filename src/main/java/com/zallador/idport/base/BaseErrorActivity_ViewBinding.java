/*
 * Connects BaseErrorActivity's view fields to the views of a root layout and routes clicks on the
 * feedback button to openFeedback; unbind reverses both. Every lookup is required and its type is
 * checked, so a missing id or wrong view class makes binding fail instead of leaving a field null.
 */
package com.zallador.idport.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallador.idport.R;

public class BaseErrorActivity_ViewBinding implements Unbinder {
  private BaseErrorActivity target;

  private View feedbackView;

  public BaseErrorActivity_ViewBinding(BaseErrorActivity target) {
    // The activity form searches the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public BaseErrorActivity_ViewBinding(final BaseErrorActivity target, View source) {
    this.target = target;

    View view;
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.btnButtonTop = Utils.findRequiredViewAsType(source, R.id.btnButtonTop, "field 'btnButtonTop'", Button.class);
    target.btnButtonBottom = Utils.findRequiredViewAsType(source, R.id.btnButtonBottom, "field 'btnButtonBottom'", Button.class);
    target.coordinatorRootView = Utils.findRequiredViewAsType(source, R.id.coordinatorRootView, "field 'coordinatorRootView'", CoordinatorLayout.class);
    target.imgMainImage = Utils.findRequiredViewAsType(source, R.id.imgMainImage, "field 'imgMainImage'", ImageView.class);
    // The feedback view is found once, cast to Button for the field and kept in feedbackView so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.btnFeedback, "field 'btnFeedback' and method 'openFeedback'");
    target.btnFeedback = Utils.castView(view, R.id.btnFeedback, "field 'btnFeedback'", Button.class);
    feedbackView = view;
    // The debouncing listener also drops rapid repeat clicks, in addition to openFeedback's own
    // 800 ms check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openFeedback();
      }
    });
  }

  @Override
  public void unbind() {
    BaseErrorActivity target = this.target;
    // target is nulled before the fields, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtDescription = null;
    target.btnButtonTop = null;
    target.btnButtonBottom = null;
    target.coordinatorRootView = null;
    target.imgMainImage = null;
    target.btnFeedback = null;

    // Removing the listener stops later clicks from calling openFeedback on an unbound activity.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
