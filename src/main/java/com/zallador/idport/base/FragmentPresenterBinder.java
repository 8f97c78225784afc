package com.zallador.idport.base;

import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.IView;

import app.presentation.di.BaseViewModelFactory;

public final class FragmentPresenterBinder<T extends IView, R extends AbstractViewModel<T>> {

    /**
     * Replaces any view-model factory already set on the fragment. A null value is stored as given.
     */
    public static <T extends IView, R extends AbstractViewModel<T>> void setViewModelFactory(ViewModelCoreFragment<T, R> fragment, BaseViewModelFactory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }
}
