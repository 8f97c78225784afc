// Stand-in for the eu.inloop AndroidViewModel library (not served here): only the members the app calls.
package eu.inloop.viewmodel;

/** What a view model talks to: a screen or a dialog. */
public interface IView {
}
