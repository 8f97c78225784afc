package com.zallador.idport.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * ButterKnife Views init
 */
public class MainOfflineFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind(), which makes a repeated unbind() throw instead of clearing twice.
     */
    private MainOfflineFragment target;

    private View generateOtpView;

    private View scanQrCodeView;

    /**
     * Every id is required. A missing view, or one of the wrong type, throws during binding rather
     * than leaving a field null.
     */
    public MainOfflineFragment_ViewBinding(final MainOfflineFragment target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, 2131362432, "field 'toolbar'", Toolbar.class);
        target.txtSubtitle = Utils.findRequiredViewAsType(source, 2131362500, "field 'txtSubtitle'", TextView.class);
        target.txtMenuScanQR = Utils.findRequiredViewAsType(source, 2131362485, "field 'txtMenuScanQR'", TextView.class);
        target.txtMenuGenerateOTP = Utils.findRequiredViewAsType(source, 2131362482, "field 'txtMenuGenerateOTP'", TextView.class);
        target.cardView = Utils.findRequiredViewAsType(source, 2131361942, "field 'cardView'", CardView.class);
        target.upperBar = Utils.findRequiredViewAsType(source, 2131362514, "field 'upperBar'", ConstraintLayout.class);
        target.constraintRootView = Utils.findRequiredViewAsType(source, 2131361980, "field 'constraintRootView'", ConstraintLayout.class);
        target.viewDivider1 = Utils.findRequiredView(source, 2131362527, "field 'viewDivider1'");
        target.imgIconLogin = Utils.findRequiredViewAsType(source, 2131362114, "field 'imgIconLogin'", ImageView.class);
        target.imgIconScan = Utils.findRequiredViewAsType(source, 2131362116, "field 'imgIconScan'", ImageView.class);
        target.imgMainIcon = Utils.findRequiredViewAsType(source, 2131362121, "field 'imgMainIcon'", ImageView.class);
        // Same id as the fragment's @OnClick for onGenerateOtpClicked. One view serves as both the
        // field and the click target.
        view = Utils.findRequiredView(source, 2131362302, "field 'relativeGenerateOtp' and method 'onGenerateOtpClicked'");
        target.relativeGenerateOtp = Utils.castView(view, 2131362302, "field 'relativeGenerateOtp'", RelativeLayout.class);
        generateOtpView = view;
        // This debounce sits on top of the fragment's own 800 ms check. A tap must pass both
        // before a screen opens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGenerateOtpClicked();
            }
        });
        view = Utils.findRequiredView(source, 2131362306, "field 'relativeScanQrCode' and method 'onScanQrClicked'");
        target.relativeScanQrCode = Utils.castView(view, 2131362306, "field 'relativeScanQrCode'", RelativeLayout.class);
        scanQrCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScanQrClicked();
            }
        });
    }

    /**
     * Clears the fragment's fields first, then detaches listeners through this class's own view
     * references, which stay valid after the fields are nulled.
     */
    @Override
    public void unbind() {
        MainOfflineFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.txtSubtitle = null;
        target.txtMenuScanQR = null;
        target.txtMenuGenerateOTP = null;
        target.cardView = null;
        target.upperBar = null;
        target.constraintRootView = null;
        target.viewDivider1 = null;
        target.imgIconLogin = null;
        target.imgIconScan = null;
        target.imgMainIcon = null;
        target.relativeGenerateOtp = null;
        target.relativeScanQrCode = null;

        // The listeners capture target. Detaching them stops the views from keeping the fragment
        // reachable.
        generateOtpView.setOnClickListener(null);
        generateOtpView = null;
        scanQrCodeView.setOnClickListener(null);
        scanQrCodeView = null;
    }
}
