/*
 * Connects GuideFragment's title and text fields to its inflated layout, and clears them again on
 * unbind.
 */
package com.zallador.idport.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallador.idport.R;

public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment fragment;

  public GuideFragment_ViewBinding(GuideFragment fragment, View view) {
    this.fragment = fragment;

    fragment.txtTitle = Utils.findRequiredViewAsType(view, R.id.txt_title, "field 'txtTitle'", TextView.class);
    fragment.txtText = Utils.findRequiredViewAsType(view, R.id.txt_text, "field 'txtText'", TextView.class);
  }

  @Override
  public void unbind() {
    GuideFragment target = fragment;
    // A repeated unbind throws, because the fragment reference is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.txtTitle = null;
    target.txtText = null;
  }
}
