/*
 * Inflates the choose-PIN layout and records what its keyboard reports. Digit keys reach
 * onCharTyped, and the delete key reaches onAction, recorded as '<'. Clicking 5, 0 and delete must
 * therefore give "50<". The same layout's PinInputView, set to a PIN length of 4, must build
 * exactly 4 child views.
 */
package com.zallador.numerickeyboard;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.zallador.idport.R;
import com.zallador.pininput.PinInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.input.TextInputListener;

/** The choose-PIN screen's keyboard hands digits and delete to its listener; the PIN row builds one dot per digit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomKeyboardTest {

    @Test
    public void keysReachTheListenerAndPinRowHasOneDotPerDigit() {
        // The AppTheme wrapper lets the layout's theme attributes resolve when it is inflated.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View screen = LayoutInflater.from(context).inflate(R.layout.activity_choose_pin, null);
        CustomKeyboard keyboard = screen.findViewById(R.id.customKeyboard);
        StringBuilder typed = new StringBuilder();
        keyboard.setPressedActionsListener(new TextInputListener() {
            @Override
            public void onViewChanged(View view) {
            }

            @Override
            public void onCharTyped(char c) {
                typed.append(c);
            }

            @Override
            public void onAction() {
                // Written as '<' so the expected string shows where delete was pressed.
                typed.append('<');
            }
        });
        keyboard.findViewById(R.id.btnKey5).performClick();
        keyboard.findViewById(R.id.btnKey0).performClick();
        keyboard.findViewById(R.id.btnKeyDel).performClick();
        assertEquals("50<", typed.toString());

        PinInputView pin = screen.findViewById(R.id.pinInput);
        pin.applyConfig(new PinInputView.PinInputConfig().setPinLength(4));
        // One child per digit of the configured length.
        assertEquals(4, pin.getChildCount());
    }
}
