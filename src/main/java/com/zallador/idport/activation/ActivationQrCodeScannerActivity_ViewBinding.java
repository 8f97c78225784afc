/*
 * Binds the QR scanner activity's annotated fields to their views and wires the manual-entry
 * button click, in the form used by the ButterKnife library. One constructor searches the window's
 * decor view, and the other accepts any root view. unbind clears the fields and the click
 * listener, and it may be called only once.
 */
package com.zallador.idport.activation;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.zallador.idport.ui.common.FullScreenZXingScannerView;

public final class ActivationQrCodeScannerActivity_ViewBinding implements Unbinder {
  private ActivationQrCodeScannerActivity target;

  private View enterManuallyView;

  public ActivationQrCodeScannerActivity_ViewBinding(ActivationQrCodeScannerActivity target) {
    // With only the activity given, the lookup root is the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ActivationQrCodeScannerActivity_ViewBinding(final ActivationQrCodeScannerActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type. The quoted text
    // names the field in that error.
    target.zxingScannerView = Utils.findRequiredViewAsType(source, R.id.zxing_scannerview, "field 'zxingScannerView'", FullScreenZXingScannerView.class);
    target.txtWrongQrCode = Utils.findRequiredViewAsType(source, R.id.txtWrongQrCode, "field 'txtWrongQrCode'", TextView.class);
    // The button is looked up once, used both as the bound field and as the click source, and kept
    // so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.btnEnterManually, "field 'btnEnterManually' and method 'onEnterManullyClicked'");
    target.btnEnterManually = Utils.castView(view, R.id.btnEnterManually, "field 'btnEnterManually'", Button.class);
    enterManuallyView = view;
    // DebouncingOnClickListener limits repeated clicks before forwarding to onEnterManullyClicked.
    // The activity then applies its own 800 ms check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEnterManullyClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ActivationQrCodeScannerActivity target = this.target;
    // A second call to unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zxingScannerView = null;
    target.txtWrongQrCode = null;
    target.btnEnterManually = null;

    // Removing the listener breaks the reference from the view back to the activity.
    enterManuallyView.setOnClickListener(null);
    enterManuallyView = null;
  }
}
