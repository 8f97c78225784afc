/*
 * Shows the offline main screen with two menu rows: one opens the OTP generation screen, the other
 * opens the QR code scanner once the camera permission is held. onCreateView inflates the layout,
 * binds the annotated fields through ButterKnife and sets the toolbar title. It then colors the
 * bound views from the view model's resource lookup, picking dark or light keys from the app
 * preference. Both click handlers share lastClickTime from the base class, so a tap on either row
 * blocks the other for 800 ms. A missing camera permission is requested with code 31, and
 * onRequestPermissionsResult opens the scanner only when the camera was granted.
 */
package com.zallador.idport.fragments;

import logging2.Logger;

import app.common.base.ContextView;

import app.events.AppPreferences;

import app.ui2.ConnectionPresenter;

import settings.ResourceLookup;

import android.Manifest;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallador.idport.R;
import com.zallador.idport.base.ViewModelCoreFragment;
import com.zallador.idport.main.otp.GenerateOtpActivity;
import com.zallador.idport.transaction.TransactionQrCodeScannerActivity;
import com.zallador.idport.utils.IdportHelper;

/**
 * Implements ContextView by handing out the fragment's own context through getContext2.
 */
public class MainOfflineFragment extends ViewModelCoreFragment<ContextView, ConnectionPresenter> implements ContextView {
    @BindView(R.id.constraintRootView)
    ConstraintLayout constraintRootView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtSubtitle)
    TextView txtSubtitle;
    @BindView(R.id.imgMainIcon)
    ImageView imgMainIcon;
    @BindView(R.id.upperBar)
    ConstraintLayout upperBar;
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.viewDivider1)
    View viewDivider1;

    @BindView(R.id.imgIconLogin)
    ImageView imgIconLogin;

    @BindView(R.id.txtMenuScanQR)
    TextView txtMenuScanQR;
    @BindView(R.id.imgIconScan)
    ImageView imgIconScan;
    @BindView(R.id.relativeScanQrCode)
    RelativeLayout relativeScanQrCode;
    @BindView(R.id.txtMenuGenerateOTP)
    TextView txtMenuGenerateOTP;
    @BindView(R.id.relativeGenerateOtp)
    RelativeLayout relativeGenerateOtp;

    /**
     * Ended in onPause when non-null, so a running animation jumps to its final values instead of
     * carrying on while the fragment is paused.
     */
    private AnimatorSet animatorSet;

    public MainOfflineFragment() {

    }

    /**
     * Builds the fragment with no argument bundle.
     */
    public static MainOfflineFragment newInstance() {
        return new MainOfflineFragment();
    }

    /**
     * Returns null while the fragment is not attached to a host, as Fragment.getContext does.
     */
    @Override
    public Context getContext2() {
        return getContext();
    }

    /**
     * All eight colors are read before any view is changed, so an exception while reading leaves
     * every view untouched. One thrown while applying leaves the earlier views already recolored.
     * Either way the exception is logged and the screen still opens.
     */
    public void applyThemeColors() {
        try {
            ResourceLookup rl = getViewModel().getComponent(getContext());

            int colorMainNavbarText = 0;
            int colorListHeader = 0;
            int colorListAccent = 0;
            int colorListLabel = 0;
            int colorListSeparator = 0;
            int colorListBg = 0;
            int colorMainBg = 0;
            int colorMainNavBg = 0;

            // The dark-mode preference only picks the key set; both branches assign all eight
            // colors, so the zero initial values above are never applied.
            if (AppPreferences.getInstance(getContext()).isDarkModeAllowed()) {
                colorMainNavbarText = rl.getColorOrDefault("dark.main.navbar.text");
                colorListHeader = rl.getColorOrDefault("dark.list.header");
                colorListAccent = rl.getColorOrDefault("dark.list.accent");
                colorListLabel = rl.getColorOrDefault("dark.list.label");
                colorListSeparator = rl.getColorOrDefault("dark.list.separator");
                colorListBg = rl.getColorOrDefault("dark.list.bg");
                colorMainBg = rl.getColorOrDefault("dark.main.bg");
                colorMainNavBg = rl.getColorOrDefault("dark.main.navbar.bg");
            } else {
                colorMainNavbarText = rl.getColorOrDefault("main.navbar.text");
                colorListHeader = rl.getColorOrDefault("list.header");
                colorListAccent = rl.getColorOrDefault("list.accent");
                colorListLabel = rl.getColorOrDefault("list.label");
                colorListSeparator = rl.getColorOrDefault("list.separator");
                colorListBg = rl.getColorOrDefault("list.bg");
                colorMainBg = rl.getColorOrDefault("main.bg");
                colorMainNavBg = rl.getColorOrDefault("main.navbar.bg");
            }

            // The navbar text color serves both the toolbar title and the main icon tint, and the
            // list accent tints both menu icons.
            toolbar.setTitleTextColor(colorMainNavbarText);
            txtSubtitle.setTextColor(colorListHeader);
            imgMainIcon.setColorFilter(colorMainNavbarText);
            imgIconLogin.setColorFilter(colorListAccent);
            imgIconScan.setColorFilter(colorListAccent);
            txtMenuGenerateOTP.setTextColor(colorListLabel);
            txtMenuScanQR.setTextColor(colorListLabel);
            viewDivider1.setBackgroundColor(colorListSeparator);
            constraintRootView.setBackgroundColor(colorMainBg);
            upperBar.setBackgroundColor(colorMainNavBg);

            //Set dynamic colors to background of buttons
            relativeGenerateOtp.setBackground(IdportHelper.createPressedDrawable(colorListBg));
            relativeScanQrCode.setBackground(IdportHelper.createPressedDrawable(colorListBg));

        } catch (Exception ex) {
            Logger.recordException(ex, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main_offline, container, false);
        // ButterKnife.bind constructs MainOfflineFragment_ViewBinding, which fills the @BindView
        // fields and wires both click handlers, and the returned Unbinder is kept in the base
        // class's unbinder field. This must come before the two calls below, which use bound
        // fields.
        unbinder = ButterKnife.bind(this, view);

        toolbar.setTitle(R.string.main_offline_title);
        applyThemeColors();
        return view;
    }

    @OnClick(R.id.relativeGenerateOtp)
    void onGenerateOtpClicked() {
        // Debounce shared with onScanQrClicked; lastClickTime advances only on an accepted tap.
        // Example: taps at 10,000, 10,500 and 10,900 ms elapsed; the second gives 500 < 800 and is
        // dropped, and the third gives 900 and proceeds. elapsedRealtime keeps counting through
        // deep sleep and does not jump with wall-clock changes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        final FragmentActivity fa = getActivity();
        Intent intent = GenerateOtpActivity.getStartIntent(fa);
        startActivity(intent);
        // The slide animations replace the default activity transition, and the call has to follow
        // startActivity directly to take effect.
        fa.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void onPause() {
        if (animatorSet != null) {
            animatorSet.end();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded to the superclass before this fragment checks for its own request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result arrays are empty when the permission request is interrupted
        if (requestCode == 31 && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchQrScanner(getActivity());
        }
    }

    @OnClick(R.id.relativeScanQrCode)
    void onScanQrClicked() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        final FragmentActivity fa = getActivity();
        // The request goes through the fragment, so its result comes back to this fragment's
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(fa, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 31);
        } else {
            launchQrScanner(fa);
        }
    }

    /**
     * Shared by the already-granted path and the permission-result path, so both open the scanner
     * with the same transition.
     */
    private void launchQrScanner(FragmentActivity fa) {
        Intent intent = TransactionQrCodeScannerActivity.newIntent(fa);
        startActivity(intent);
        fa.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

}
