/*
 * Connects the account screen's layout to MainAccountFragment. The constructor looks up each
 * required view in the inflated hierarchy by resource id and stores it in the fragment's matching
 * field. It also attaches click listeners that forward taps to the fragment's handler methods.
 * Eleven clickable views are also kept in this object's own fields, so unbind can detach their
 * listeners after the fragment's fields have been cleared. The constructor must run once on a
 * fully inflated layout before any fragment code touches those fields, and unbind may be called
 * only once; a second call throws.
 */
package com.zallador.idport.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallador.idport.R;

/**
 * ButterKnife Views init
 */
public class MainAccountFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, and that null is what marks the binding as
     * cleared.
     */
    private MainAccountFragment target;

    /**
     * The change-PIN row, kept here as well as in the fragment so unbind can still remove its
     * listener after target.relativeChangePin has been nulled; each View field below plays the
     * same role for its own row.
     */
    private View changePinView;

    private View nfcAuthView;

    private View deviceNameView;

    private View helpView;

    private View aboutView;

    private View checkView;

    private View fingerprintsView;

    private View hapticResponseView;

    private View pairedDevicesView;

    private View feedbackView;

    private View deactivateView;

    /**
     * Each lookup throws an IllegalStateException if the id is absent from source, and the quoted
     * description, naming the field and the handler, goes into that message. A layout missing any
     * of these ids therefore fails here rather than later with a null field. The quoted names
     * follow the fragment's fields, not the ids: txtNfcTitle comes from txtNfcAuthTitle and
     * cardView from cardViewHeader.
     */
    public MainAccountFragment_ViewBinding(final MainAccountFragment target, View source) {
        this.target = target;

        View view;
        // The change-PIN row needs both a RelativeLayout field and a click handler, so the view is
        // fetched once as a plain View, cast separately for the field, and the uncast reference is
        // kept for the listener and for unbind.
        view = Utils.findRequiredView(source, R.id.relativeChangePin, "field 'relativeChangePin' and method 'onChangePinClicked'");
        // castView throws IllegalStateException when the view found under this id is not a
        // RelativeLayout.
        target.relativeChangePin = Utils.castView(view, R.id.relativeChangePin, "field 'relativeChangePin'", RelativeLayout.class);
        changePinView = view;
        // DebouncingOnClickListener drops clicks on debounced views until a reset posted to the
        // main thread has run, so a fast double tap reaches onChangePinClicked once; every row
        // below gets the same listener. The anonymous listener captures target, which is why
        // unbind has to detach it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangePinClicked();
            }
        });
        // Fields with no handler use findRequiredViewAsType, which does the lookup and the type
        // check in one call.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.txtAccountName = Utils.findRequiredViewAsType(source, R.id.txtAccountName, "field 'txtAccountName'", TextView.class);
        target.txtAcronym = Utils.findRequiredViewAsType(source, R.id.txtAcronym, "field 'txtAcronym'", TextView.class);
        target.txtSubtitle = Utils.findRequiredViewAsType(source, R.id.txtSubtitle, "field 'txtSubtitle'", TextView.class);
        target.txtMenuChangePin = Utils.findRequiredViewAsType(source, R.id.txtMenuChangePin, "field 'txtMenuChangePin'", TextView.class);
        target.txtDeviceName = Utils.findRequiredViewAsType(source, R.id.txtDeviceName, "field 'txtDeviceName'", TextView.class);
        target.txtMenuTitle = Utils.findRequiredViewAsType(source, R.id.txtMenuTitle, "field 'txtMenuTitle'", TextView.class);
        target.txtNfcTitle = Utils.findRequiredViewAsType(source, R.id.txtNfcAuthTitle, "field 'txtNfcTitle'", TextView.class);
        target.txtNfcSubtext = Utils.findRequiredViewAsType(source, R.id.txtNfcAuthSubtext, "field 'txtNfcSubtext'", TextView.class);
        target.imgAccountLogo = Utils.findRequiredViewAsType(source, R.id.imgAccountLogo, "field 'imgAccountLogo'", ImageView.class);
        target.imgIconChangePin = Utils.findRequiredViewAsType(source, R.id.imgIconChangePin, "field 'imgIconChangePin'", ImageView.class);
        target.imgIconHelp = Utils.findRequiredViewAsType(source, R.id.imgIconHelp, "field 'imgIconHelp'", ImageView.class);
        target.imgIconCheck = Utils.findRequiredViewAsType(source, R.id.imgIconCheck, "field 'imgIconCheck'", ImageView.class);
        target.imgIconAbout = Utils.findRequiredViewAsType(source, R.id.imgIconAbout, "field 'imgIconAbout'", ImageView.class);
        target.imgIconPairedDevices = Utils.findRequiredViewAsType(source, R.id.imgIconPairedDevices, "field 'imgIconPairedDevices'", ImageView.class);
        target.imgIconFeedback = Utils.findRequiredViewAsType(source, R.id.imgIconFeedback, "field 'imgIconFeedback'", ImageView.class);
        target.imgIconDeactivate = Utils.findRequiredViewAsType(source, R.id.imgIconDeactivate, "field 'imgIconDeactivate'", ImageView.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.cardViewHeader, "field 'cardView'", CardView.class);
        target.switchFingerprint = Utils.findRequiredViewAsType(source, R.id.switchFingerprint, "field 'switchFingerprint'", SwitchCompat.class);
        target.switchHapticResponse = Utils.findRequiredViewAsType(source, R.id.switchHapticResponse, "field 'switchHapticResponse'", SwitchCompat.class);
        target.switchNfc = Utils.findRequiredViewAsType(source, R.id.switchNfcAuth, "field 'switchNfc'", SwitchCompat.class);
        // Rows declared as plain View need no cast: the found view goes straight into the fragment
        // field and is also kept in nfcAuthView for unbind.
        view = Utils.findRequiredView(source, R.id.viewNfcAuth, "field 'viewNfcAuth' and method 'onNfcClicked'");
        target.viewNfcAuth = view;
        nfcAuthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNfcClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.viewDeviceName, "field 'viewDeviceName' and method 'onDeviceNameClicked'");
        target.viewDeviceName = view;
        deviceNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeviceNameClicked();
            }
        });
        // viewAccount has no handler, so only the fragment field is set and no reference is kept
        // here for unbind.
        target.viewAccount = Utils.findRequiredView(source, R.id.viewAccount, "field 'viewAccount'");
        view = Utils.findRequiredView(source, R.id.viewHelp, "field 'viewHelp' and method 'onHelpClicked'");
        target.viewHelp = view;
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHelpClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.viewAbout, "field 'viewAbout' and method 'onAboutClicked'");
        target.viewAbout = view;
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAboutClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.viewCheck, "field 'viewCheck' and method 'onCheckStateClicked'");
        target.viewCheck = view;
        checkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckStateClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.viewFingerprints, "field 'viewFingerprints' and method 'onFingerprintLayoutClicked'");
        target.viewFingerprints = view;
        fingerprintsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFingerprintLayoutClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.viewHapticResponse, "field 'viewHapticResponse' and method 'onHapticResponseLayoutClicked'");
        target.viewHapticResponse = view;
        hapticResponseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHapticResponseLayoutClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.viewPairedDevices, "field 'viewPairedDevices' and method 'onPairedDevicesClicked'");
        target.viewPairedDevices = view;
        pairedDevicesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPairedDevicesClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.viewFeedback, "field 'viewFeedback' and method 'onFeedbackClicked'");
        target.viewFeedback = view;
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFeedbackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.viewDeactivate, "field 'viewDeactivate' and method 'onDeactivateClicked'");
        target.viewDeactivate = view;
        deactivateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeactivateClicked();
            }
        });
        // The nine dividers are bound as plain Views only and take no clicks.
        target.viewDivider0 = Utils.findRequiredView(source, R.id.viewDivider0, "field 'viewDivider0'");
        target.viewDivider1 = Utils.findRequiredView(source, R.id.viewDivider1, "field 'viewDivider1'");
        target.viewDivider2 = Utils.findRequiredView(source, R.id.viewDivider2, "field 'viewDivider2'");
        target.viewDivider3 = Utils.findRequiredView(source, R.id.viewDivider3, "field 'viewDivider3'");
        target.viewDivider4 = Utils.findRequiredView(source, R.id.viewDivider4, "field 'viewDivider4'");
        target.viewDivider5 = Utils.findRequiredView(source, R.id.viewDivider5, "field 'viewDivider5'");
        target.viewDivider6 = Utils.findRequiredView(source, R.id.viewDivider6, "field 'viewDivider6'");
        target.viewDivider7 = Utils.findRequiredView(source, R.id.viewDivider7, "field 'viewDivider7'");
        target.viewDivider8 = Utils.findRequiredView(source, R.id.viewDivider8, "field 'viewDivider8'");
    }

    /**
     * The fragment fields are nulled so the fragment no longer holds views of a layout that is
     * going away. The listeners are then removed because each anonymous listener holds the
     * captured target. Without that, a view still referenced elsewhere would keep the fragment
     * reachable.
     */
    @Override
    public void unbind() {
        // Local copy, because this.target is cleared before the fragment's fields are; clearing it
        // first makes a repeated call hit the null check and throw instead of running twice.
        MainAccountFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.relativeChangePin = null;
        target.toolbar = null;
        target.txtAccountName = null;
        target.txtAcronym = null;
        target.txtSubtitle = null;
        target.txtMenuChangePin = null;
        target.txtDeviceName = null;
        target.txtMenuTitle = null;
        target.txtNfcTitle = null;
        target.txtNfcSubtext = null;
        target.imgAccountLogo = null;
        target.imgIconChangePin = null;
        target.imgIconHelp = null;
        target.imgIconCheck = null;
        target.imgIconAbout = null;
        target.imgIconPairedDevices = null;
        target.imgIconFeedback = null;
        target.imgIconDeactivate = null;
        target.cardView = null;
        target.switchFingerprint = null;
        target.switchHapticResponse = null;
        target.switchNfc = null;
        target.viewNfcAuth = null;
        target.viewDeviceName = null;
        target.viewAccount = null;
        target.viewHelp = null;
        target.viewAbout = null;
        target.viewCheck = null;
        target.viewFingerprints = null;
        target.viewHapticResponse = null;
        target.viewPairedDevices = null;
        target.viewFeedback = null;
        target.viewDeactivate = null;
        target.viewDivider0 = null;
        target.viewDivider1 = null;
        target.viewDivider2 = null;
        target.viewDivider3 = null;
        target.viewDivider4 = null;
        target.viewDivider5 = null;
        target.viewDivider6 = null;
        target.viewDivider7 = null;
        target.viewDivider8 = null;

        // Listeners are removed through the references kept in the constructor, since the
        // fragment's own fields for these rows are already null by this point.
        changePinView.setOnClickListener(null);
        changePinView = null;
        nfcAuthView.setOnClickListener(null);
        nfcAuthView = null;
        deviceNameView.setOnClickListener(null);
        deviceNameView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        checkView.setOnClickListener(null);
        checkView = null;
        fingerprintsView.setOnClickListener(null);
        fingerprintsView = null;
        hapticResponseView.setOnClickListener(null);
        hapticResponseView = null;
        pairedDevicesView.setOnClickListener(null);
        pairedDevicesView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        deactivateView.setOnClickListener(null);
        deactivateView = null;
    }
}
