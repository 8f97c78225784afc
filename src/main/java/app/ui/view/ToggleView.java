/*
 * Base view for a control that can be enabled or disabled and can show a busy state.
 */
package app.ui.view;

import app.common.base.BaseView;

public interface ToggleView extends BaseView {

    public void setEnabled(boolean isEnabled);

    public void showBusy();

    public void hideBusy();
}
