/*
 * View calls for a transaction result: error code, success, loading, navigating back.
 */
package ui.transaction;

import app.common.base.BaseView;

public interface TransactionResultView extends BaseView {

	void showErrorCode(int state);

	void showSuccess();

	void hideLoading();

	void navigateBack();
}
