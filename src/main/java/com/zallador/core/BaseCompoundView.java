package com.zallador.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

/**
 * A row of children, each inflated from a layout and added at the end. Subclasses build their
 * content in initContent, which runs once the view has been inflated from XML.
 */
public abstract class BaseCompoundView extends LinearLayout {

    public BaseCompoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    protected abstract void initContent();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initContent();
    }

    protected View inflateAndAdd(Context context, @LayoutRes int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, this, false);
        addView(view);
        return view;
    }
}
