/*
 * Base for PIN screens built around a CustomKeyboard bound from the layout. navigateBack installs
 * a listener that sends each typed digit to the view model's onDigitEntered, with an optional
 * vibration, and sends the action key to onBackspace. disableKeyboard and enableKeyboard toggle
 * the keyboard's buttons.
 */
package com.zallador.idport.base;

import app.viewmodel.PinViewModel;

import android.content.Context;
import android.view.View;

import butterknife.BindView;

import com.zallador.idport.R;

import com.zallador.idport.utils.IdportHelper;
import com.zallador.numerickeyboard.CustomKeyboard;

import app.common.base.LoginView;
import app.input.TextInputListener;

public abstract class BaseCustomKeyboardActivity<T extends LoginView, S extends PinViewModel<T>> extends ServerCallActivity<T, S> implements LoginView {

    @BindView(R.id.customKeyboard)
    protected CustomKeyboard customKeyboard;

    @Override
    public void navigateBack() {
        // customKeyboard is null until the layout is bound, so this must run after binding.
        customKeyboard.setPressedActionsListener(new TextInputListener() {
            @Override
            public void onCharTyped(char c) {
                getViewModel().onDigitEntered(c);
                IdportHelper.vibrateIfEnabled(context);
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

    public void disableKeyboard() {
        customKeyboard.disableButtons();
    }

    public void enableKeyboard() {
        customKeyboard.enableButtons();
    }

    @Override
    public Context getViewContext() {
        // Returns the application context rather than the activity itself.
        return context.getApplicationContext();
    }
}
