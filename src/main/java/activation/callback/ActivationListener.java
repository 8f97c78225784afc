/*
 * Declares a single no-argument, no-result callback that listeners implement.
 */
package activation.callback;

public interface ActivationListener {

    void onActivationChanged();

}
