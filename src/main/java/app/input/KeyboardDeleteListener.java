package app.input;

/**
 * Called when the keyboard's delete key is pressed.
 */
public interface KeyboardDeleteListener {
    void onDelete();
}
