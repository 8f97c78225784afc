package app.resources;

import com.zallador.idport.R;

/** The CustomKeyboard styleable of R, under the name the keyboard code uses. */
public final class KeyboardStyleables {
    public static final int[] CustomKeyboard = R.styleable.CustomKeyboard;
    public static final int CustomKeyboard_backgroundColor = R.styleable.CustomKeyboard_backgroundColor;
    public static final int CustomKeyboard_btnMinWidth = R.styleable.CustomKeyboard_btnMinWidth;
    public static final int CustomKeyboard_btnPadding = R.styleable.CustomKeyboard_btnPadding;
    public static final int CustomKeyboard_btnPressedColor = R.styleable.CustomKeyboard_btnPressedColor;
    public static final int CustomKeyboard_deleteTintColor = R.styleable.CustomKeyboard_deleteTintColor;
    public static final int CustomKeyboard_numberTintColor = R.styleable.CustomKeyboard_numberTintColor;
    public static final int CustomKeyboard_ownKeyClickable = R.styleable.CustomKeyboard_ownKeyClickable;
    public static final int CustomKeyboard_ownKeyColor = R.styleable.CustomKeyboard_ownKeyColor;
    public static final int CustomKeyboard_ownKeyDrawable = R.styleable.CustomKeyboard_ownKeyDrawable;
    public static final int CustomKeyboard_ownKeyPadding = R.styleable.CustomKeyboard_ownKeyPadding;
    public static final int CustomKeyboard_rowHeight = R.styleable.CustomKeyboard_rowHeight;
}
