// Stand-in for the eu.inloop AndroidViewModel library (not served here): only the members the app calls.
package eu.inloop.viewmodel;

import android.os.Bundle;

import java.lang.reflect.Proxy;

/**
 * One per screen, kept by {@link ViewModelHelper} across the screen's re-creation. The view is bound while the screen
 * lives and cleared when it goes away; {@link #getViewOptional()} then answers with a view that does nothing.
 */
public abstract class AbstractViewModel<T extends IView> {

    private T view;
    private T emptyView;

    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    }

    public void onBindView(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public T getViewOptional() {
        if (view != null) {
            return view;
        }
        if (emptyView == null) {
            Class<?> type = ProxyViewHelper.getGenericType(getClass(), IView.class);
            emptyView = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, method, args) -> ProxyViewHelper.defaultValue(method.getReturnType()));
        }
        return emptyView;
    }

    public void clearView() {
        view = null;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
