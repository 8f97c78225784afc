// Stand-in for the eu.inloop AndroidViewModel library (not served here): only the members the app calls.
package eu.inloop.viewmodel.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.IView;
import eu.inloop.viewmodel.ProxyViewHelper;
import eu.inloop.viewmodel.ViewModelHelper;

/** A fragment with one view model, kept across its re-creation; it binds itself with setModelView. */
public abstract class ViewModelBaseFragment<T extends IView, R extends AbstractViewModel<T>> extends Fragment
        implements IView {

    private final ViewModelHelper<T, R> viewModelHelper = new ViewModelHelper<>();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<R> type = (Class<R>) ProxyViewHelper.getGenericType(getClass(), AbstractViewModel.class);
        viewModelHelper.onCreate(requireActivity(), savedInstanceState, type, getArguments());
    }

    public void setModelView(T view) {
        viewModelHelper.setView(view);
    }

    public R getViewModel() {
        return viewModelHelper.getViewModel();
    }

    public ViewModelHelper<T, R> getViewModelHelper() {
        return viewModelHelper;
    }

    @Override
    public void onStart() {
        super.onStart();
        viewModelHelper.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        viewModelHelper.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        viewModelHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        viewModelHelper.onDestroyView(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        viewModelHelper.onDestroy(this);
        super.onDestroy();
    }
}
