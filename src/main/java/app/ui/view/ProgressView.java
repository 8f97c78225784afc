/*
 * Base view that can show and hide a loading bar and report completion.
 */
package app.ui.view;

import app.common.base.BaseView;

public interface ProgressView extends BaseView {

    public void showLoadingBar();

    public void showDone();

    public void hideLoadingBar();
}
