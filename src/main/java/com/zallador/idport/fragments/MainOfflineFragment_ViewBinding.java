/*
 * Connects the offline screen's layout to MainOfflineFragment. The constructor looks up each
 * required view by id into the fragment's fields and makes the OTP and QR rows call the fragment's
 * click handlers. Those two rows are also held here so unbind can remove their listeners after the
 * fragment fields are nulled. unbind runs once and throws on a second call.
 */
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

import com.zallador.idport.R;

/**
 * ButterKnife Views init
 */
public class MainOfflineFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private MainOfflineFragment target;

    /**
     * Kept apart from target.relativeGenerateOtp, which unbind nulls before clearing this row's
     * listener; scanQrCodeView has the same role for the QR row.
     */
    private View generateOtpView;

    private View scanQrCodeView;

    /**
     * Any id missing from source, or a view of the wrong type, throws IllegalStateException here
     * with the quoted field description, so a layout mismatch shows up as soon as onCreateView
     * binds.
     */
    public MainOfflineFragment_ViewBinding(final MainOfflineFragment target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.txtSubtitle = Utils.findRequiredViewAsType(source, R.id.txtSubtitle, "field 'txtSubtitle'", TextView.class);
        target.txtMenuScanQR = Utils.findRequiredViewAsType(source, R.id.txtMenuScanQR, "field 'txtMenuScanQR'", TextView.class);
        target.txtMenuGenerateOTP = Utils.findRequiredViewAsType(source, R.id.txtMenuGenerateOTP, "field 'txtMenuGenerateOTP'", TextView.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
        target.upperBar = Utils.findRequiredViewAsType(source, R.id.upperBar, "field 'upperBar'", ConstraintLayout.class);
        target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraintRootView, "field 'constraintRootView'", ConstraintLayout.class);
        target.viewDivider1 = Utils.findRequiredView(source, R.id.viewDivider1, "field 'viewDivider1'");
        target.imgIconLogin = Utils.findRequiredViewAsType(source, R.id.imgIconLogin, "field 'imgIconLogin'", ImageView.class);
        target.imgIconScan = Utils.findRequiredViewAsType(source, R.id.imgIconScan, "field 'imgIconScan'", ImageView.class);
        target.imgMainIcon = Utils.findRequiredViewAsType(source, R.id.imgMainIcon, "field 'imgMainIcon'", ImageView.class);
        // The row is fetched once as a View so the same reference can be cast for the
        // RelativeLayout field, stored for unbind and given the listener.
        view = Utils.findRequiredView(source, R.id.relativeGenerateOtp, "field 'relativeGenerateOtp' and method 'onGenerateOtpClicked'");
        target.relativeGenerateOtp = Utils.castView(view, R.id.relativeGenerateOtp, "field 'relativeGenerateOtp'", RelativeLayout.class);
        generateOtpView = view;
        // This listener filters very fast repeat taps before onGenerateOtpClicked applies its own
        // 800 ms check; the QR row below is wired the same way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGenerateOtpClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.relativeScanQrCode, "field 'relativeScanQrCode' and method 'onScanQrClicked'");
        target.relativeScanQrCode = Utils.castView(view, R.id.relativeScanQrCode, "field 'relativeScanQrCode'", RelativeLayout.class);
        scanQrCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScanQrClicked();
            }
        });
    }

    /**
     * this.target is cleared before the fields, so a second call throws at the check. The
     * listeners are removed last because each one captured the fragment and would otherwise keep
     * it reachable from the views.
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

        generateOtpView.setOnClickListener(null);
        generateOtpView = null;
        scanQrCodeView.setOnClickListener(null);
        scanQrCodeView = null;
    }
}
