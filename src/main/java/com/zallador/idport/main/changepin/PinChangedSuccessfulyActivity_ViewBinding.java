/*
 * Binds PinChangedSuccessfulyActivity's views from a view tree and wires btnOK to onButtonClicked
 * through ButterKnife's DebouncingOnClickListener. unbind nulls the fields and detaches that
 * listener. It has no base binding and implements Unbinder directly, and it can be unbound only
 * once.
 */
package com.zallador.idport.main.changepin;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallador.idport.R;

public class PinChangedSuccessfulyActivity_ViewBinding implements Unbinder {
    private PinChangedSuccessfulyActivity target;

    /**
     * Kept separately so unbind can still remove the click listener after target.btnOK has been
     * nulled.
     */
    private View viewBtnOK;

    public PinChangedSuccessfulyActivity_ViewBinding(PinChangedSuccessfulyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PinChangedSuccessfulyActivity_ViewBinding(final PinChangedSuccessfulyActivity target, View source) {
        this.target = target;

        View view;
        // Looked up as a plain View first because the same view gets both the field and the click
        // listener; the message names both for the error case.
        view = Utils.findRequiredView(source, R.id.btnOK, "field 'btnOK' and method 'onButtonClicked'");
        target.btnOK = Utils.castView(view, R.id.btnOK, "field 'btnOK'", Button.class);
        viewBtnOK = view;
        // This library debounce sits in front of the 800 ms check in onButtonClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClicked();
            }
        });
        target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraintRootView, "field 'constraintRootView'", ConstraintLayout.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.txtText = Utils.findRequiredViewAsType(source, R.id.txt_text, "field 'txtText'", TextView.class);
        target.imgMainImage = Utils.findRequiredViewAsType(source, R.id.img_main_image, "field 'imgMainImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        PinChangedSuccessfulyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnOK = null;

        target.constraintRootView = null;
        target.txtTitle = null;
        target.txtText = null;
        target.imgMainImage = null;

        // Removing the listener drops the anonymous class's captured reference to the activity.
        viewBtnOK.setOnClickListener(null);
        viewBtnOK = null;
    }
}
