/*
 * Connects DeviceNameDialogFragment's fields to the views in its inflated layout and wires the two
 * buttons to the fragment's click methods. The fragment calls it through ButterKnife.bind, and
 * unbind reverses every step. Each required lookup fails with the quoted description if the layout
 * lacks that id or the view has another type. The field named activity actually holds the
 * fragment.
 */
package com.zallador.idport.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public class DeviceNameDialogFragment_ViewBinding implements Unbinder {
  private DeviceNameDialogFragment activity;

  /**
   * The two button views are kept so that unbind can detach their listeners after the fragment's
   * fields have been nulled.
   */
  private View changeButton;

  private View backButton;

  public DeviceNameDialogFragment_ViewBinding(final DeviceNameDialogFragment activity,
      View view) {
    this.activity = activity;

    activity.editDeviceName = Utils.findRequiredViewAsType(view, R.id.editDeviceName, "field 'editDeviceName'", MaterialEditText.class);
    activity.tilDeviceName = Utils.findRequiredViewAsType(view, R.id.til_device_name, "field 'tilDeviceName'", TextInputLayout.class);
    // A plain lookup and a separate cast are used because this view is needed both as a typed
    // field and as a click target.
    View changeView = Utils.findRequiredView(view, R.id.btnChangeDeviceName, "field 'btnChangeDeviceName' and method 'onBtnChangeDeviceNameClicked'");
    activity.btnChangeDeviceName = Utils.castView(changeView, R.id.btnChangeDeviceName, "field 'btnChangeDeviceName'", Button.class);
    changeButton = changeView;
    // ButterKnife's debouncing listener drops rapid repeat clicks before they reach
    // onBtnChangeDeviceNameClicked.
    changeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onBtnChangeDeviceNameClicked();
      }
    });
    View backView = Utils.findRequiredView(view, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClicked'");
    activity.btnBack = Utils.castView(backView, R.id.btn_back, "field 'btnBack'", Button.class);
    backButton = backView;
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onBtnBackClicked();
      }
    });
    activity.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    activity.txtProgress = Utils.findRequiredViewAsType(view, R.id.txt_progress, "field 'txtProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceNameDialogFragment target = activity;
    // A second unbind call throws, because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.editDeviceName = null;
    target.tilDeviceName = null;
    target.btnChangeDeviceName = null;
    target.btnBack = null;
    target.progressBar = null;
    target.txtProgress = null;

    // Detaching the listeners stops the buttons from calling back into a fragment whose views are
    // already gone.
    changeButton.setOnClickListener(null);
    changeButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
