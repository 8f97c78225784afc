package app.ui.view;

/**
 * Main screen contract built on app.common.base.LoginView, which is a different interface from the
 * LoginView in this package.
 */
public interface MainView extends app.common.base.LoginView {

    public void showHome();

    public void showNotifications();

    public void showMenu();

    public void hideMenu();

    public void openSettings2();

    public void logout();

    public void refresh();

    public void showAbout();
}
