/*
 * View contract for an online transaction screen: loading, messages, dismiss, retry and clearing
 * input.
 */
package view;

import app.common.base.BaseView;

public interface OnlineTransactionView extends BaseView {

    void showLoading();

    void showMessage(String message);

    void dismiss2();

    void retry();

    void clearInput();
}
