/*
 * Base for custom views that inflate a layout resource into themselves. The constructor inflates
 * the given layout with this FrameLayout as parent. When the view finishes inflating from XML,
 * ButterKnife binds the children and onLayoutReady runs.
 */
package com.zallador.idport.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public abstract class BaseCompoundView extends FrameLayout {
    protected LayoutInflater inflater;

    public BaseCompoundView(Context context, AttributeSet attrs, int layoutResource) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateLayout(layoutResource);
    }

    /**
     * This runs from the base constructor, before subclass field initializers, so an override must
     * not rely on subclass fields.
     */
    protected void inflateLayout(int layoutResource) {
        inflater.inflate(layoutResource, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout editor preview skips binding and the hook.
        if (!isInEditMode()) {
            ButterKnife.bind(this);
            onLayoutReady();
        }
    }

    public void onLayoutReady() {
    }
}
