/*
 * Base fragment that registers itself as its view model's view once its view exists, and releases
 * ButterKnife bindings when the view is destroyed.
 */
package com.zallador.idport.base;

import android.os.Bundle;
import android.view.View;

import butterknife.Unbinder;

import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.IView;
import eu.inloop.viewmodel.base.ViewModelBaseFragment;

import app.presentation.di.BaseViewModelFactory;

public abstract class ViewModelCoreFragment<T extends IView, R extends AbstractViewModel<T>> extends ViewModelBaseFragment<T,R> {

    protected Unbinder unbinder;

    public BaseViewModelFactory viewModelFactory;

    protected long lastClickTime = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is an unchecked cast, so each subclass must implement T.
        setModelView((T) this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subclass must set unbinder before the view is destroyed.
        unbinder.unbind();
    }
}
