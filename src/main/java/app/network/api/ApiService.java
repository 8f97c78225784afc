/*
 * Interface adding two no-argument operations, cancel and reset, to BaseView.
 */
package app.network.api;

import app.common.base.BaseView;

public interface ApiService extends BaseView {
    void cancel();

    void reset();
}
