/*
 * Declares the same callbacks as ViewListener and CharInputListener without extending them, and
 * adds onAction.
 */
package app.input;

import android.view.View;

public interface TextInputListener {
    void onViewChanged(View view);

    void onCharTyped(char c);

    void onAction();
}
