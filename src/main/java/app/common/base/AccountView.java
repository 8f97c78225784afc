/*
 * Account screen view contract adding message, loading, empty-state and error callbacks to
 * BaseView.
 */
package app.common.base;

public interface AccountView extends BaseView {
    void showMessages(String... messages);

    void showEmptyState();

    void showLoading();

    void clearErrors();

    void hideLoading();
}
