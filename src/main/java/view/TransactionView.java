/*
 * View contract for a transaction screen: empty, summary and detail states, paging, filter, title,
 * refresh indicator, and fingerprint dialog and setup failure.
 */
package view;

import app.common.base.BaseView;

public interface TransactionView extends BaseView {

    void showEmpty();

    void showSummary();

    void showDetails();

    void hideDetails();

    void showPaging();

    void showFilter();

    void showTitle(String title);

    void showRefresh();

    void hideRefresh();

    void onFingerprintSetupFailed();

    void showFingerprintDialog();
}
