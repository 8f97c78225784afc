/*
 * Gives custom views a shared setup: the constructor inflates the given layout straight into this
 * FrameLayout, and when inflation from XML finishes, onFinishInflate calls the subclass's
 * bindViews so it can look up the child views. Subclasses pass in the layout id and implement
 * bindViews.
 */
package com.zallador.numerickeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

/**
 * Base view that inflates the supplied custom layout and binds views in the layout.
 */
public abstract class BaseCompoundView extends FrameLayout{

    private static LayoutInflater getLayoutInflater(final Context context){
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BaseCompoundView(final Context context, AttributeSet attrs, @LayoutRes int layoutId){
        this(context, attrs, 0, layoutId);
    }

    public BaseCompoundView(final Context context, AttributeSet attrs, int defStyle, @LayoutRes int layoutId){
        super(context, attrs, defStyle);
        inflate(context, layoutId);
    }

    private void inflateLayout(final LayoutInflater layoutInflater, @LayoutRes final int layoutId){
        // Passing this as the root attaches the inflated views as children of this layout.
        layoutInflater.inflate(layoutId, this);
    }
    protected abstract void bindViews();

    private void inflate(final Context context, @LayoutRes final int layoutId){
        inflateLayout(getLayoutInflater(context), layoutId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only after the whole constructor chain has returned, so fields a subclass sets
        // in its own constructor are ready when bindViews reads them.
        bindViews();
    }
}
