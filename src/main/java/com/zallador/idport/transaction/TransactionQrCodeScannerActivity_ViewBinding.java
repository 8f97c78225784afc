/*
 * Binds the scanner activity's two views to its fields, and clears them again in unbind.
 */
package com.zallador.idport.transaction;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.zallador.idport.ui.common.FullScreenZXingScannerView;

public final class TransactionQrCodeScannerActivity_ViewBinding implements Unbinder {
    private TransactionQrCodeScannerActivity target;

    public TransactionQrCodeScannerActivity_ViewBinding(TransactionQrCodeScannerActivity target) {
        // Uses the window's decor view as the root for the view lookups, so the activity's content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public TransactionQrCodeScannerActivity_ViewBinding(TransactionQrCodeScannerActivity target, View sourceView) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view has a
        // different type.
        target.zxingScannerView = Utils.findRequiredViewAsType(sourceView, R.id.zxingScannerView, "field 'zxingScannerView'", FullScreenZXingScannerView.class);
        target.txtWrongQrCode = Utils.findRequiredViewAsType(sourceView, R.id.txtWrongQrCode, "field 'txtWrongQrCode'", TextView.class);
    }

    @Override
    public void unbind() {
        TransactionQrCodeScannerActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.zxingScannerView = null;
        target.txtWrongQrCode = null;
    }
}
