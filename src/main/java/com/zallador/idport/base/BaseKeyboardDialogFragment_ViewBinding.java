/*
 * Binds BaseKeyboardDialogFragment's customKeyboard from a root view that the caller must pass,
 * since there is no window-based constructor, and nulls the field on unbind.
 */
package com.zallador.idport.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.zallador.numerickeyboard.CustomKeyboard;

public class BaseKeyboardDialogFragment_ViewBinding implements Unbinder {
  private BaseKeyboardDialogFragment target;

  public BaseKeyboardDialogFragment_ViewBinding(BaseKeyboardDialogFragment target, View source) {
    this.target = target;

    target.customKeyboard = Utils.findRequiredViewAsType(source, R.id.customKeyboard, "field 'customKeyboard'", CustomKeyboard.class);
  }

  @Override
  public void unbind() {
    BaseKeyboardDialogFragment target = this.target;
    // The first unbind clears target, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customKeyboard = null;
  }
}
