// Stand-in for the eu.inloop AndroidViewModel library (not served here): only the members the app calls.
package eu.inloop.viewmodel;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Gives a screen its view model: created on the first onCreate, found again under the id kept in the saved state
 * when the screen is re-created, and dropped when the screen finishes for good.
 */
public class ViewModelHelper<T extends IView, R extends AbstractViewModel<T>> {

    private static final String STATE_ID = "eu.inloop.viewmodel.id";

    /** The activity's models, kept in its androidx ViewModelStore, which outlives re-creation. */
    public static class Store extends ViewModel {
        final Map<String, AbstractViewModel<?>> models = new HashMap<>();

        @Override
        protected void onCleared() {
            for (AbstractViewModel<?> model : models.values()) {
                model.onDestroy();
            }
            models.clear();
        }
    }

    private String id;
    private R viewModel;
    private boolean removed;

    @SuppressWarnings("unchecked")
    public void onCreate(Activity activity, Bundle savedInstanceState, Class<R> viewModelClass, Bundle arguments) {
        id = savedInstanceState != null ? savedInstanceState.getString(STATE_ID) : null;
        boolean created = id == null;
        if (created) {
            id = UUID.randomUUID().toString();
        }
        Map<String, AbstractViewModel<?>> models = store(activity).models;
        viewModel = (R) models.get(id);
        // A screen that names no concrete view model (only the abstract base) gets none.
        if (viewModel == null && !Modifier.isAbstract(viewModelClass.getModifiers())) {
            try {
                viewModel = viewModelClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot create " + viewModelClass, e);
            }
            models.put(id, viewModel);
            viewModel.onCreate(arguments, created ? null : savedInstanceState);
        }
    }

    public R getViewModel() {
        return viewModel;
    }

    public void setView(T view) {
        if (viewModel != null) {
            viewModel.onBindView(view);
        }
    }

    public void onStart() {
        if (viewModel != null) {
            viewModel.onStart();
        }
    }

    public void onStop() {
        if (viewModel != null) {
            viewModel.onStop();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_ID, id);
        if (viewModel != null) {
            viewModel.onSaveInstanceState(outState);
        }
    }

    public void onDestroyView(Fragment fragment) {
        if (viewModel != null) {
            viewModel.clearView();
        }
    }

    public void onDestroy(Fragment fragment) {
        if (viewModel == null) {
            return;
        }
        viewModel.clearView();
        Activity activity = fragment.getActivity();
        if (fragment.isRemoving() || activity == null || activity.isFinishing()) {
            removeViewModel(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (viewModel == null) {
            return;
        }
        viewModel.clearView();
        if (activity.isFinishing()) {
            removeViewModel(activity);
        }
    }

    /** Drops the model for good; a later onCreate of the same screen makes a new one. */
    public void removeViewModel(Activity activity) {
        if (viewModel == null || removed) {
            return;
        }
        removed = true;
        if (activity != null) {
            store(activity).models.remove(id);
        }
        viewModel.onDestroy();
    }

    private static Store store(Activity activity) {
        return new ViewModelProvider((ComponentActivity) activity).get(Store.class);
    }
}
