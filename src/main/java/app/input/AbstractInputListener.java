/*
 * Abstract base that implements TextInputListener but supplies none of its methods.
 */
package app.input;

public abstract class AbstractInputListener implements TextInputListener {
}
