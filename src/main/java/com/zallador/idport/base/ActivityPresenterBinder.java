package com.zallador.idport.base;

import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.IView;

import app.presentation.di.BaseViewModelFactory;

public final class ActivityPresenterBinder<T extends IView, S extends AbstractViewModel<T>> {

    /**
     * Replaces any view-model factory already set on the activity. A null value is stored as given.
     */
    public static <T extends IView, S extends AbstractViewModel<T>> void setViewModelFactory(ViewModelCoreActivity<T, S> activity, BaseViewModelFactory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }
}
