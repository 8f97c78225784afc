/*
 * View contract whose only method gives access to an Android Context.
 */
package app.common.base;

import android.content.Context;

import eu.inloop.viewmodel.IView;

public interface ContextView extends IView {
    Context getContext2();
}
