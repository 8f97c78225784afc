/*
 * Providers are looked up by exact class, so a class with no binding throws
 * IllegalArgumentException instead of falling back. setSavedState and setRestoredState must be
 * called before the ViewModelProvider asks for a new model, because create reads whichever bundles
 * are set at that moment; either may be null.
 */
package app.presentation.di;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Provider;

import app.viewmodel2.LifecycleCallbacks;

/**
 * Makes the screens' view models from the injected providers. A new model is handed the screen's saved state (its
 * intent extras) and restored state before the screen gets it.
 */
public class BaseViewModelFactory implements ViewModelProvider.Factory {

    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders;
    /**
     * Kept across create calls, so later models get the same bundles unless the setters are called
     * again.
     */
    private Bundle savedState;
    private Bundle restoredState;

    public BaseViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders) {
        this.viewModelProviders = viewModelProviders;
    }

    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    public void setRestoredState(Bundle restoredState) {
        this.restoredState = restoredState;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        Provider<ViewModel> provider = viewModelProviders.get(modelClass);
        if (provider == null) {
            throw new IllegalArgumentException("No view model bound for " + modelClass);
        }
        T viewModel = (T) provider.get();
        // Only models implementing LifecycleCallbacks receive the bundles; others are returned as
        // the provider built them.
        if (viewModel instanceof LifecycleCallbacks) {
            ((LifecycleCallbacks) viewModel).onCreate2(savedState, restoredState);
        }
        return viewModel;
    }
}
