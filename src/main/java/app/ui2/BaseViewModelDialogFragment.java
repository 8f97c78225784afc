/*
 * Forwards a dialog fragment's lifecycle to a ViewModelHelper, which creates, keeps and releases a
 * view model of type R that is bound to this fragment as its view T. onCreate resolves the
 * view-model class, onViewCreated binds the fragment as the view, and start, stop, save and
 * destroy are relayed in step. Each resume stretches the dialog window to full width. Subclasses
 * that override these callbacks must call super.
 */
package app.ui2;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import androidx.annotation.CallSuper;
import androidx.fragment.app.DialogFragment;
import butterknife.Unbinder;
import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.IView;
import eu.inloop.viewmodel.ProxyViewHelper;
import eu.inloop.viewmodel.ViewModelHelper;

/**
 * Wrapper class for dialog fragments
 */

public abstract class BaseViewModelDialogFragment<T extends IView, R extends AbstractViewModel<T>> extends DialogFragment implements IView {

	/**
	 * One helper per fragment instance; it holds the view model across the lifecycle calls below.
	 */
	private final ViewModelHelper<T, R> viewModelHelper = new ViewModelHelper<T, R>();

	/**
	 * Released in onDestroyView after the helper has detached the view and the base teardown has
	 * run.
	 */
	protected Unbinder unbinder;

	/**
	 * Assumes getDialog() and its window are non-null; it is only called from onResume, after the
	 * dialog exists.
	 */
	private void setDialogFullWidth() {
		WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getDialog().getWindow().setAttributes(lp);
	}

	public R getViewModel() {
		return getViewModelHelper().getViewModel();
	}

	public ViewModelHelper<T, R> getViewModelHelper() {
		return viewModelHelper;
	}

	@SuppressWarnings("unchecked")
	@CallSuper
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null result from getViewModelClass falls back to the generic type argument of the
		// concrete class that extends AbstractViewModel.
		Class<R> vmClass = getViewModelClass();
		if (vmClass == null) {
			vmClass = (Class<R>) ProxyViewHelper.getGenericType(this.getClass(), AbstractViewModel.class);
		}
		getViewModelHelper().onCreate(getActivity(), savedInstanceState, vmClass, getArguments());
	}

	@CallSuper
	@Override
	public void onDestroy() {
		getViewModelHelper().onDestroy(this);
		super.onDestroy();
	}

	@CallSuper
	@Override
	public void onDestroyView() {
		getViewModelHelper().onDestroyView(this);
		super.onDestroyView();
		if (unbinder != null) unbinder.unbind();
	}

	@Override
	public void onResume() {
		super.onResume();
		setDialogFullWidth();
	}

	@CallSuper
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getViewModelHelper().onSaveInstanceState(outState);
	}

	@CallSuper
	@Override
	public void onStart() {
		super.onStart();
		getViewModelHelper().onStart();
	}

	@CallSuper
	@Override
	public void onStop() {
		super.onStop();
		getViewModelHelper().onStop();
	}

	@SuppressWarnings("unchecked")
	@CallSuper
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The unchecked cast relies on the concrete subclass implementing T.
		setModelView((T) this);
	}

	public void removeViewModel() {
		viewModelHelper.removeViewModel(getActivity());
	}

	protected void setModelView(T modelView) {
		getViewModelHelper().setView(modelView);
	}

	/**
	 * Returning null makes onCreate resolve the class from the generic type instead; override this
	 * to name the class explicitly.
	 */
	public Class<R> getViewModelClass() {
		return null;
	}
}
