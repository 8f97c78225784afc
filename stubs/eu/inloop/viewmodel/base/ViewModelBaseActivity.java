// Stand-in for the eu.inloop AndroidViewModel library (not served here): only the members the app calls.
package eu.inloop.viewmodel.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.IView;
import eu.inloop.viewmodel.ProxyViewHelper;
import eu.inloop.viewmodel.ViewModelHelper;

/** A screen with one view model, kept across its re-creation; the screen binds itself with setModelView. */
public abstract class ViewModelBaseActivity<T extends IView, R extends AbstractViewModel<T>> extends AppCompatActivity
        implements IView {

    private final ViewModelHelper<T, R> viewModelHelper = new ViewModelHelper<>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<R> type = (Class<R>) ProxyViewHelper.getGenericType(getClass(), AbstractViewModel.class);
        viewModelHelper.onCreate(this, savedInstanceState, type, getIntent().getExtras());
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
    protected void onStart() {
        super.onStart();
        viewModelHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModelHelper.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        viewModelHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        viewModelHelper.onDestroy(this);
        super.onDestroy();
    }
}
