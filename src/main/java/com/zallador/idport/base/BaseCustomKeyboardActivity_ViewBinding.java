/*
 * Binds and clears BaseCustomKeyboardActivity's customKeyboard field. The constructor finds
 * R.id.customKeyboard as a required view of type CustomKeyboard under the given root, which by
 * default is the window's decor view, and unbind nulls the field.
 */
package com.zallador.idport.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.zallador.numerickeyboard.CustomKeyboard;

public class BaseCustomKeyboardActivity_ViewBinding implements Unbinder {
  private BaseCustomKeyboardActivity target;

  public BaseCustomKeyboardActivity_ViewBinding(BaseCustomKeyboardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseCustomKeyboardActivity_ViewBinding(BaseCustomKeyboardActivity target, View source) {
    this.target = target;

    target.customKeyboard = Utils.findRequiredViewAsType(source, R.id.customKeyboard, "field 'customKeyboard'", CustomKeyboard.class);
  }

  @Override
  public void unbind() {
    BaseCustomKeyboardActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customKeyboard = null;
  }
}
