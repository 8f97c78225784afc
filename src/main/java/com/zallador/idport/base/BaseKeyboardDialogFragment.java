/*
 * Fragment counterpart of the keyboard activity base. navigateBack sets a listener on the bound
 * CustomKeyboard that sends digits to the view model's onDigitEntered and the action key to
 * onBackspace.
 */
package com.zallador.idport.base;

import app.viewmodel.PinViewModel;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.zallador.idport.R;

import com.zallador.idport.utils.IdportHelper;
import com.zallador.numerickeyboard.CustomKeyboard;

import app.common.base.LoginView;
import app.input.TextInputListener;

public abstract class BaseKeyboardDialogFragment<T extends LoginView, S extends PinViewModel<T>> extends ErrorNavigationBaseFragment<T, S> implements LoginView {

    @BindView(R.id.customKeyboard)
    protected CustomKeyboard customKeyboard;

    @Override
    public void navigateBack() {
        customKeyboard.setPressedActionsListener(new TextInputListener() {
            @Override
            public void onCharTyped(char c) {
                getViewModel().onDigitEntered(c);
                // The digit is always forwarded, but vibration is skipped when the fragment has no
                // activity.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    IdportHelper.vibrateIfEnabled(activity);
                }
            }

            @Override
            public void onAction() {
                getViewModel().onBackspace();
            }

            @Override
            public void onViewChanged(View view) {

            }
        });
    }

    @Override
    public Context getViewContext() {
        // getContext() is null once the fragment is detached, so call this only while it is
        // attached.
        return getContext().getApplicationContext();
    }
}
