/*
 * Callback interface with a single method that receives an Android View.
 */
package app.input;

import android.view.View;

public interface ViewListener {
    void onViewChanged(View view);
}
